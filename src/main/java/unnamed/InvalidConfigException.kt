package unnamed

/** A profile the Xray backend refuses, such as one with a badly formed uuid. */
class InvalidConfigException(message: String) : Exception(message)
