package unnamed

/** What Home's traffic card shows: days left (-1 when no expiry), bytes used and the limit (0 or less: unlimited). */
data class SubscriptionSummary(val daysLeft: Int, val usedBytes: Long, val limitBytes: Long)
