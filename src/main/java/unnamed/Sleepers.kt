package unnamed

/** The waits the connector uses: the same sleep as [Timing]. */
typealias Sleepers = Timing
