package unnamed

/** The ids that can name a user when the config names none. */
data class Identity(val primaryId: String?, val secondaryId: String?)
