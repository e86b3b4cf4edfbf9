package unnamed

/** What [EventRouter] does with an event it receives. */
enum class RouteType {
    /**
     * Route codes 1 to 4 in RouteTypeMappings match these entries in order.
     */
    PublishState,
    Stop,
    Restart,
    Delegate,
}
