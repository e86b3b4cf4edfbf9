package unnamed

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/** Plays short sounds from the app's raw resources: each one plays as soon as it has loaded. */
class SoundPlayer(private val context: Context) {
    /**
     * Only one sound plays at a time.
     */
    val pool: SoundPool = SoundPool.Builder()
        .setMaxStreams(1)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build())
        .build()
        .apply { setOnLoadCompleteListener { pool, id, status -> if (status == 0) pool.play(id, 1f, 1f, 1, 0, 1f) } }

    fun play(resId: Int) {
        // Each call loads the resource again before it plays.
        pool.load(context, resId, 1)
    }
}
