package unnamed

import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.Subscription

/**
 * One row of the server lists: the Home feed (HomeFeedAdapter), the country sheet (ServerAdapter)
 * and ServersViewModel's grouped feed. Rows are compared by value (FeedItemDiffCallback).
 */
sealed class CynotiaListItem {
    /** A subscription's header row; expanded when its servers are listed below it. */
    data class SubscriptionItem(@JvmField val subscription: Subscription, @JvmField val expanded: Boolean) : CynotiaListItem()

    /**
     * A server row. animKey marks the last row of an opened subscription (ItemAnimTag); checking is set while
     * the server is being pinged.
     */
    data class ServerItem(
        @JvmField val server: Server,
        @JvmField val animKey: Boolean = false,
        @JvmField val checking: Boolean = false,
    ) : CynotiaListItem()

    /** The auto-select row: the server auto mode would use, whether auto mode is the current choice, and a ping in progress. */
    data class AutoSelectItem(
        @JvmField val server: Server? = null,
        @JvmField val active: Boolean = false,
        @JvmField val checking: Boolean = false,
    ) : CynotiaListItem()

    /** A country (or allow-list / custom) group header of the country sheet; key is the group id. */
    data class CountryHeaderItem(
        @JvmField val key: String,
        @JvmField val countryCode: String?,
        @JvmField val name: String,
        @JvmField val keyCount: Int,
        @JvmField val ping: Long,
        @JvmField val expanded: Boolean,
        @JvmField val selected: Boolean,
    ) : CynotiaListItem()
}
