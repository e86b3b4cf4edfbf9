package unnamed

/** The keys of the app's settings ([Settings]). */
object SettingKeys {
    /** The page the web page screen opens; blank for none. */
    const val webPage = "WEB_PAGE"

    /** "false" turns the feedback toasts off. */
    const val feedbackToasts = "FEEDBACK_TOASTS"

    val all = listOf(webPage, feedbackToasts)
}
