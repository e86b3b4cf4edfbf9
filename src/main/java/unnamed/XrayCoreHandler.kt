package unnamed

/** The handler the Xray core calls back: [CoreCallbacks]. */
typealias XrayCoreHandler = CoreCallbacks
