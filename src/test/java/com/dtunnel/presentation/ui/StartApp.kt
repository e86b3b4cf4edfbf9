/*
 * A single Robolectric run that brings MainActivity up and writes each visible text on its screen
 * to standard output, walking the view tree from the window's decor view.
 */
package com.dtunnel.presentation.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity in its host (create, start, resume) and prints its screen's texts. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible().get()
        // Drains the main looper so work posted during startup has run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle()
        fun print(view: View) {
            // An invisible or gone view is skipped with its whole subtree; an empty text falls
            // back to the hint, then to nothing.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView) println(view.text.ifEmpty { view.hint ?: "" })
            if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
        }
        print(activity.window.decorView)
    }
}
