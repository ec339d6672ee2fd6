package unnamed

/**
 * One onboarding page: text for the bottom panel, the illustration and its glow, an optional badge.
 * isAccessScreen marks the apps page (OnboardingAdapter shows the icon carousel there); isFinal marks
 * the last page.
 */
data class OnboardingScreen(
    @JvmField val title: String,
    @JvmField val description: String,
    @JvmField val iconRes: Int,
    @JvmField val glowRes: Int,
    @JvmField val badge: String = "",
    @JvmField val isAccessScreen: Boolean = false,
    @JvmField val isFinal: Boolean = false,
)
