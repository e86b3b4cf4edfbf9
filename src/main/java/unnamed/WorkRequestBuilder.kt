package unnamed

import java.util.LinkedHashSet
import java.util.UUID

/** Builds a one-off work request for a worker class: its [tags] and [workSpec]; [build] builds it. */
class WorkRequestBuilder(workerClass: Class<*>) {
    val tags: MutableSet<String> = LinkedHashSet()
    /**
     * The spec keeps this same tags set, so tags added after construction still reach it.
     */
    val workSpec = WorkSpec(UUID.randomUUID().toString(), workerClass.name, tags)

    fun build(): WorkSpec = workSpec
}
