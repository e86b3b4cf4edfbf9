package unnamed

/** A callback that takes one value. */
interface Callback : (Any?) -> Any?
