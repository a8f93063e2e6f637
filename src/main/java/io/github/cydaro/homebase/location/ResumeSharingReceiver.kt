package io.github.cydaro.homebase.location

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import dagger.hilt.android.AndroidEntryPoint

import io.github.cydaro.homebase.data.location.SharingController

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Fired by the alarm set in [schedule]; resumes sharing if it is due. */
@AndroidEntryPoint
class ResumeSharingReceiver : Hilt_ResumeSharingReceiver() {

    @Inject lateinit var controller: SharingController

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class injects the fields here, so it has to run before they are read.
        super.onReceive(context, intent)
        // goAsync keeps the broadcast alive after onReceive returns; finish in finally releases it
        // even when the coroutine ends early.
        val result = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            // runCatching drops any failure from resumeIfDue, so a failed resume is never rethrown
            // here.
            try { runCatching { controller.resumeIfDue(System.currentTimeMillis()) } }
            finally { result.finish() }
        }
    }

    companion object {
        /** Wake at [until]. Null cancels the alarm. */
        fun schedule(context: Context, until: Long?) {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, ResumeSharingReceiver::class.java)
            // The same intent and request code 0 always yield one PendingIntent, so a new schedule
            // replaces the previous alarm and cancel finds it.
            val pending = PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            if (until == null) {
                am.cancel(pending)
            } else {
                // Allowed to fire while the device is idle.
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, until, pending)
            }
        }
    }
}
