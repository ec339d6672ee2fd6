/*
 * Pairs a Uri with a descendants flag and compares by both fields, so equal triggers match inside
 * hash sets and maps.
 */
package unnamed

import android.net.Uri

internal class UriTrigger(
    val triggerForDescendants: Boolean,
    val uri: Uri
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as UriTrigger
        if (uri != other.uri) {
            return false
        }
        if (triggerForDescendants != other.triggerForDescendants) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        // Both fields feed the hash, which keeps it consistent with equals.
        result = 31 * result + triggerForDescendants.hashCode()
        return result
    }
}
