package unnamed

/** The default Firebase app the messaging calls run in. */
typealias AppInstance = com.google.firebase.FirebaseApp
