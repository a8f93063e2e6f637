package io.github.cydaro.homebase.sos

import android.content.Context
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

import io.github.cydaro.homebase.R

/**
 * A MediaPlayer looping on the alarm-stream attributes, with a repeating vibration. The default
 * alarm tone is tried first, then the default ringtone, then the siren bundled with the app.
 */
internal class LoudAlarm(private val app: Context) : AlarmSound {

    private var player: MediaPlayer? = null
    /**
     * VibratorManager exists from API 31; older devices get the deprecated Vibrator service.
     */
    private val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        app.getSystemService(VibratorManager::class.java)?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        app.getSystemService(Vibrator::class.java)
    }

    override fun start() {
        val bundled = Uri.parse("android.resource://${app.packageName}/${R.raw.sos_siren}")
        val sources = listOf(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM),
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
            bundled, // always last: the build ships it.
        )
        // firstPlayable skips null default URIs. [player] is set only by the source that actually
        // started.
        AlarmTone.firstPlayable(sources) { source ->
            val candidate = MediaPlayer()
            try {
                candidate.setAudioAttributes(SosAlarmPolicy.audio())
                candidate.setDataSource(app, source)
                candidate.isLooping = true
                // A synchronous prepare, so a failure surfaces here and moves on to the next
                // source.
                candidate.prepare()
                candidate.start()
                player = candidate
                true
            } catch (e: Exception) {
                candidate.release() // never leak a half-built player
                false
            }
        }

        // 0.8 s on, 0.4 s off, repeating.
        vibrator?.vibrate(
            VibrationEffect.createWaveform(longArrayOf(0, 800, 400, 800, 400), 0),
            SosAlarmPolicy.audio(),
        )
    }

    /**
     * stop() can throw on a player in a bad state. Release still runs afterwards.
     */
    override fun stop() {
        player?.let { running ->
            runCatching { running.stop() }
            running.release()
        }
        // Cleared even when nothing played, so a later start() begins clean.
        player = null
        vibrator?.cancel()
    }
}
