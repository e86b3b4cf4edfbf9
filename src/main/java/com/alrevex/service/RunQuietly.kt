package com.alrevex.service

import android.util.Log

/** Runs each of [steps] in turn; a failing step is logged and does not keep the next from running. */
internal fun runQuietly(vararg steps: () -> Unit) {
    for (step in steps) {
        // runCatching also catches Errors. Every failure is logged under the XrayVpnService tag,
        // whoever calls this.
        runCatching(step).onFailure { Log.w("XrayVpnService", "Step failed", it) }
    }
}
