package unnamed

/** Extra values handed to a [ModelFactory] along with the model class. */
class ModelExtras(@JvmField val values: Map<String, Any?> = emptyMap())
