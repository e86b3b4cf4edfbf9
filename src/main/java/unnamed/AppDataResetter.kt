package unnamed

import android.content.Context
import com.tencent.mmkv.MMKV
import java.security.KeyStore
import java.security.Security

/** What resetting the app wipes: the database's rows, the key-value [storage] and the app's key entry. */
class AppDataResetter(val context: Context, val storage: MMKV) {
    /**
     * This is lazy so WorkManager is touched only when a reset needs the database. WorkManager
     * must already be initialised by then.
     */
    val sessionStore: SessionStore by lazy { SessionStore(FrameworkSQLiteDatabase(WorkManager.getInstance(context).runtime.database.sqlite)) }
    val keyStoreHolder = KeyStoreHolder()

    /** The platform key store where the platform has one (AndroidKeyStore), the default type elsewhere. */
    class KeyStoreHolder {
        val keyStore: KeyStore by lazy {
            // Where no AndroidKeyStore provider is registered, the JVM's default type is used.
            val type = if (Security.getProvider("AndroidKeyStore") != null) "AndroidKeyStore" else KeyStore.getDefaultType()
            // load(null) is required before any use, or the key store throws KeyStoreException.
            KeyStore.getInstance(type).apply { load(null) }
        }
    }
}
