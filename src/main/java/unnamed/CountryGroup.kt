package unnamed

/** The group a server falls in on the country sheet: its id, its country code (null for custom groups) and title. */
data class CountryGroup(val id: String, val code: String?, val title: String)
