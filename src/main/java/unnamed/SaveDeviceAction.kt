package unnamed

/** Registers this device with the account: saves its details and marks it saved. */
class SaveDeviceAction(val kind: Int, val sync: AccountSync) : () -> Any? {
    /**
     * The details are written before the flag that marks them saved.
     */
    override fun invoke(): Any? = sync.prefs
        .putString(AccountSync.KEY_DEVICE, sync.identities.details())
        .putBoolean(AccountSync.KEY_HAS_DEVICE, true)
}
