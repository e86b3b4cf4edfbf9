package unnamed

/** A value sent by the flow at [index] of a combined set of flows. */
class IndexedItem(val index: Int, val value: Any?)

typealias FlowItem = IndexedItem
