package unnamed

/** Makes the result array of a combine: one slot per flow of [flows]. */
class ArrayFactory(val flows: Array<Source>)
