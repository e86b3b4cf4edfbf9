package unnamed

/** An on/off state that its owner switches with [set]. */
class ToggleState(initial: Boolean = false) {
    var on = initial
        private set

    fun set(value: Boolean) {
        on = value
    }
}
