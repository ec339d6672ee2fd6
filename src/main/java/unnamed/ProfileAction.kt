package unnamed

/** One contact link of the profile screen: its label and the address it opens. */
class ProfileAction(
    @JvmField val title: String,
    @JvmField val url: String,
)
