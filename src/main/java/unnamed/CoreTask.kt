package unnamed

/** The core's threads run [ServiceAction]s: kind 4 stops the loop, kind 0 waits and starts the core. */
typealias CoreTask = ServiceAction
