package unnamed

/** An on/off state that its owner switches with [set]; [changes] tells its observers each switch. */
class ToggleState(initial: Boolean = false) {
    val changes = ObservableValue(initial)

    /**
     * True only for a stored true; an unset value reads as off.
     */
    val on: Boolean get() = changes.value == true

    fun set(value: Boolean) = changes.post(value)
}
