package unnamed

import kotlin.reflect.KClass

/** Creates screen models of a given class. */
interface ModelFactory {
    fun create(modelClass: Class<*>): ScreenModel
    /**
     * Takes a Kotlin class where the other methods take a Java class.
     */
    fun createForType(modelType: KClass<*>, extras: ModelExtras): ScreenModel
    fun createWithExtras(modelClass: Class<*>, extras: ModelExtras): ScreenModel
}
