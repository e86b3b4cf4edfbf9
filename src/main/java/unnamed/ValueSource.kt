package unnamed

/** A source of one value, supplied the way a [ValueSupplier] does. */
fun interface ValueSource : ValueSupplier
