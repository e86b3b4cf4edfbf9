/*
 * Needs a no-argument constructor that can be called; a reflection failure is rethrown unchecked,
 * naming the class.
 */
package unnamed

/** Creates screen models through their no-argument constructors. */
object ModelInstantiator {
    @JvmStatic
    fun newInstance(modelClass: Class<*>): ScreenModel = try {
        modelClass.getDeclaredConstructor().newInstance() as ScreenModel
    } catch (e: ReflectiveOperationException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    }
}
