package unnamed

/**
 * Suspending callbacks: kind 0 lets [StoreOwner] finish its work once a flow completes,
 * kind 1 reads the data of a [FileSource].
 */
class CoroutineStep private constructor(private val kind: Int, private val owner: StoreOwner?) :
    suspend (Any?, Any?) -> Any? {

    constructor(owner: StoreOwner) : this(0, owner)

    constructor() : this(1, null)

    /**
     * Kind 0 ignores both arguments; kind 1 expects a FileSource as the first.
     */
    override suspend fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                (owner as StoreOwner).handleCompletion()
                return Unit
            }

            else -> {
                return (first as FileSource).readFile()
            }
        }
    }
}
