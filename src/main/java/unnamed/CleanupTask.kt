package unnamed

/** Deletes the rows of every table in [store]'s database; with [close] the database is closed after. */
class CleanupTask(val store: SessionStore, val close: Boolean) : Runnable {
    override fun run() {
        val db = store.db.sqlite
        // Only app tables are emptied. The sqlite_ internals and android_metadata are left alone.
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)
            .use { cursor -> List(cursor.count) { cursor.moveToNext(); cursor.getString(0) } }
        db.beginTransaction()
        try {
            // Names are quoted so unusual table names still parse. One transaction empties all
            // tables or, on a throw, none.
            tables.forEach { db.delete("\"$it\"", null, null) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        if (close) db.close()
    }
}
