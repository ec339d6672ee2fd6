package unnamed

/** One installed app in the per-app proxy list; [selected] means its package is in bypass_apps. */
data class AppItem(
    val packageName: String,
    val label: String,
    val isSystem: Boolean,
    val selected: Boolean,
)
