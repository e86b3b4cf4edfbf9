package unnamed

/** [RouteType] ordinal to the branch [EventRouter]'s handler takes: 1 publish, 2 stop, 3 restart, 4 delegate. */
object EventRouterMappings {
    /**
     * Ordinal n gives branch n + 1, so reordering RouteType shifts every branch.
     */
    @JvmField
    val branchByRoute: IntArray = IntArray(RouteType.entries.size) { it + 1 }
}
