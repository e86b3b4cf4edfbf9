package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

/** What this device tells the other end about itself. */
class ClientInfo(val context: Context) {
    /** Device, Android release and app version, separated by ";". */
    fun details(): String {
        // A missing versionName becomes empty, giving for example "<maker> <model>;14;".
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        return "${Build.MANUFACTURER} ${Build.MODEL};${Build.VERSION.RELEASE};$version"
    }

    /** The device's Android id and this process's client id. */
    @SuppressLint("HardwareIds")
    fun identity() = Identity(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID), id())

    companion object {
        // It is made once when the companion loads, so every process gets a new id that is never
        // stored.
        private val clientId = UUID.randomUUID().toString()

        /** The client id, made once per process. */
        fun id(): String = clientId
    }
}
