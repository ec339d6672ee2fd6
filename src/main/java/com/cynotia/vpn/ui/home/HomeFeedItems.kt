package com.cynotia.vpn.ui.home

/**
 * Bundles the three arguments unchanged into a Triple.
 */
internal fun homeFeedItems(list: List<*>, list2: List<*>, select: Set<*>): Triple<List<*>, List<*>, Set<*>>{
    return Triple(list, list2, select)
}
