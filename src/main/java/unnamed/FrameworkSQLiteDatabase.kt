package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import java.lang.reflect.Method

/**
 * An SQLite database handle (androidx.sqlite's framework database). A deferred transaction has no public begin method, so it is begun
 * through the database's hidden thread session, found by reflection ([threadSessionMethod],
 * [beginTransactionMethod], null where they cannot be reached).
 */
class FrameworkSQLiteDatabase(val sqlite: SQLiteDatabase) {
    fun inTransaction(): Boolean = sqlite.inTransaction()

    fun beginTransaction() = sqlite.beginTransaction()

    fun beginTransactionNonExclusive() = sqlite.beginTransactionNonExclusive()

    fun setTransactionSuccessful() = sqlite.setTransactionSuccessful()

    fun endTransaction() = sqlite.endTransaction()

    companion object {
        // Looked up once; any reflection failure, such as a missing or blocked hidden method,
        // leaves null.
        val threadSessionMethod: Lazy<Method?> = lazy {
            runCatching {
                // isAccessible lets the private method be called from outside its class.
                SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply { isAccessible = true }
            }.getOrNull()
        }

        val beginTransactionMethod: Lazy<Method?> = lazy {
            runCatching {
                // The begin method is sought on the class that getThreadSession returns; if that
                // lookup gave null, !! throws and runCatching turns this one into null too.
                threadSessionMethod.value!!.returnType.getDeclaredMethod(
                    "beginTransaction", Int::class.java, SQLiteTransactionListener::class.java,
                    Int::class.java, CancellationSignal::class.java
                ).apply { isAccessible = true }
            }.getOrNull()
        }
    }
}
