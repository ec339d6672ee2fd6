package unnamed

/**
 * What one subscription download gives (SubscriptionRepository.fetchSubscription): the body, the
 * title from the headers, traffic in bytes, expiry in epoch ms (0 when unknown), the announce text
 * (or a description built from the body) and the support/web page URL.
 */
data class SubscriptionInfo(
    val content: String,
    val title: String?,
    val usedBytes: Long,
    val totalBytes: Long,
    val expiry: Long,
    val remark: String,
    val supportUrl: String,
)
