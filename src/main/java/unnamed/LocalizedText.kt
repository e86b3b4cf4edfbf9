package unnamed

/**
 * One text of the catalog: its [key], its [template] and the arguments formatted into it. The
 * other text names ([Text], [Messages]) point here.
 */
class LocalizedText(val key: String, val template: String, val args: Array<out Any?>?) {
    /**
     * Without args the template is returned as is, so a bare % needs no escaping; with args
     * String.format uses the default locale.
     */
    val text: String get() = if (args.isNullOrEmpty()) template else String.format(template, *args)
    val value: String get() = text
    val string: String get() = text

    fun chars(): CharSequence = text
    fun asCharSequence(): CharSequence = text
    fun styledText(): CharSequence = text
    fun charSequence(): CharSequence = text

    /**
     * Keeps key and template; the new arguments replace the old ones.
     */
    fun withArgs(vararg arguments: Any?): LocalizedText = LocalizedText(key, template, arguments)

    /**
     * Only String and CharSequence resolve; any other type fails at run time.
     */
    inline fun <reified T> resolve(): T = when (T::class) {
        String::class -> text as T
        CharSequence::class -> chars() as T
        else -> Errors.illegalState("Type ${T::class} not supported")
    }

    override fun toString(): String = text

    companion object {
        fun get(key: String): LocalizedText = Strings.get(key)

        fun format(key: String, vararg args: Any?): LocalizedText = Strings.format(key, *args)
    }
}

typealias Text = LocalizedText
typealias Messages = LocalizedText
