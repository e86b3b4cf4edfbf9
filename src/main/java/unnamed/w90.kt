package unnamed

import java.util.LinkedHashSet
import java.util.UUID

/** Builds a one-off work request for a worker class: [e] its tags, [d] its spec; [g] builds it. */
class w90(workerClass: Class<*>) {
    val e: Set<String> = LinkedHashSet()
    val d: Any = rz2(UUID.randomUUID().toString(), workerClass.name, e)

    fun g(): rz2 = d as rz2
}
