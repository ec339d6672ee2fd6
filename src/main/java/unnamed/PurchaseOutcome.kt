/*
 * A sealed hierarchy, so a when over it covers success, shortfall and failure without an else
 * branch.
 */
package unnamed

/** Result of a key purchase (AuthRepository.buyKey); amounts are kopecks. */
sealed class PurchaseOutcome {
    object Success : PurchaseOutcome()

    /**
     * Example: need 15000 and have 9950 is a shortfall of 5050 kopecks, or 50.50 roubles.
     */
    data class InsufficientFunds(val needKopecks: Long, val haveKopecks: Long) : PurchaseOutcome()

    data class Failure(val reason: String) : PurchaseOutcome()
}
