/*
 * Turns a name-count entry into its key, appending " · count" only when count exceeds one.
 */
package com.cynotia.vpn.repository

private object DescriptionKeyMapper : (Map.Entry<String, Int>) -> String {
    override fun invoke(entry: Map.Entry<String, Int>): String =
        if (entry.value > 1) "${entry.key} · ${entry.value}" else entry.key
}
