package unnamed

import android.content.Context

/** Permission checks (ContextCompat's role). */
object kp2 {
    /** PERMISSION_GRANTED when [context] holds [permission], PERMISSION_DENIED otherwise. */
    fun p(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}
