/*
 * Returns the three inputs unchanged as a Triple.
 */
package com.cynotia.vpn.ui.home

internal fun homeFeedItems(subscriptions: List<*>, servers: List<*>, expanded: Set<*>): Triple<List<*>, List<*>, Set<*>>{
    return Triple(subscriptions, servers, expanded)
}
