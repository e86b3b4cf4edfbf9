package unnamed

/** Saves [name] as the user name the account is known by. */
class SaveUsernameAction(val kind: Int, val sync: AccountSync, val name: String) : () -> Any? {
    /**
     * Overwrites any earlier name under KEY_USERNAME; returns the result of the prefs call.
     */
    override fun invoke(): Any? = sync.prefs.putString(AccountSync.KEY_USERNAME, name)
}
