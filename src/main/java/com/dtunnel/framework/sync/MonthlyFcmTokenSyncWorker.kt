package com.dtunnel.framework.sync

import android.content.Context
import androidx.work.Worker
import com.google.firebase.messaging.FirebaseMessaging
import unnamed.FailedResult
import unnamed.awaitTask

/**
 * Queued once a month by the main screen: fetches the messaging token, which makes the push
 * service refresh it. Yields the token, or a [FailedResult] when it could not be had.
 */
class MonthlyFcmTokenSyncWorker(context: Context) : Worker(context) {
    override fun doWork(): Any = try {
        // doWork runs on a worker thread, so blocking until the token task completes does not hold
        // the UI. awaitTask wraps a failure in ExecutionException, and the catch turns it into a
        // FailedResult.
        awaitTask(FirebaseMessaging.getInstance().token)
    } catch (e: Exception) {
        FailedResult(e)
    }
}
