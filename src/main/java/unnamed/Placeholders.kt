package unnamed

/** Marker values that never equal a real value. */
object Placeholders {
    /** Fills the slot of a flow that has not emitted yet. */
    val unset = Any()
}
