package unnamed

/** The account sync's thread factory. */
class SyncThreadFactory(val kind: Int) : LabeledThreadFactory("AccountSync")
