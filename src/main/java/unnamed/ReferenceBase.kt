package unnamed

/**
 * A callable reference to the method [name] of [owner], bound to [receiver]; calling it runs that
 * method with the given arguments. [AbstractLambda] is the same base.
 */
open class ReferenceBase(
    @JvmField val arity: Int,
    @JvmField val receiver: Any?,
    @JvmField val owner: Class<*>,
    @JvmField val name: String,
    @JvmField val signature: String,
    @JvmField val flags: Int,
    @JvmField val extra: Int,
) {
    fun call(vararg args: Any?): Any? {
        // Searches owner, then its superclasses, matching by name and argument count only. The
        // first match wins, and none found throws NoSuchElementException.
        val method = generateSequence<Class<*>>(owner) { it.superclass }
            .flatMap { it.declaredMethods.asSequence() }
            .first { it.name == name && it.parameterCount == args.size }
        // Required for private or protected methods found through declaredMethods.
        method.isAccessible = true
        return try {
            // A null receiver works only for static methods.
            method.invoke(receiver, *args)
        } catch (e: java.lang.reflect.InvocationTargetException) {
            // Rethrows what the method itself threw, not the reflection wrapper.
            throw e.targetException
        }
    }
}

typealias AbstractLambda = ReferenceBase

/** A bound reference to a method with no arguments. */
class NoArgReference(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, extra: Int,
    @JvmField val kind: Int,
) : ReferenceBase(arity, receiver, owner, name, signature, flags, extra), () -> Any? {
    /**
     * Matches a method with no parameters.
     */
    override fun invoke(): Any? = call()
}

/** A bound reference to a (message, arguments) method, adapted to take the message alone. */
class AdaptedReference(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, extra: Int,
    @JvmField val kind: Int,
) : ReferenceBase(arity, receiver, owner, name, signature, flags, extra), (Any?) -> Any? {
    /**
     * An empty array is passed as the second argument, so the target must take two parameters.
     */
    override fun invoke(message: Any?): Any? = call(message, arrayOf<Any?>())
}

/** A bound reference to a method with two arguments. */
class BoundReference(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, extra: Int,
    @JvmField val kind: Int,
) : ReferenceBase(arity, receiver, owner, name, signature, flags, extra), (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? = call(first, second)
}
