package unnamed

/** The service class a backend runs in. */
class ServiceRef(val serviceClass: Class<*>)
