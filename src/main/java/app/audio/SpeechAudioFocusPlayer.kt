/*
 * Wraps the shared AudioPlayer with Android audio focus handling. requestFocus asks the
 * AudioManager for music-stream focus and records the result in hasFocus. The focus listener
 * pauses playback on loss and may resume it on gain. togglePlayPause, pause and resume keep the
 * paused flag in step with the player, and stop releases focus after stopping playback.
 */
package app.audio

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import app.player.AudioPlayer
import app.route.Logger

class SpeechAudioFocusPlayer(val activity: Activity) {

    var audioManager: AudioManager? = null
    var hasFocus = false
    var paused = false
    /**
     * Starts true and nothing here sets it back to true, so at most one AUDIOFOCUS_GAIN resumes
     * playback; a permanent loss clears it so a later gain does not restart audio.
     */
    var resumeOnFocus = true
    val player: AudioPlayer?

    var focusChangeListener: AudioManager.OnAudioFocusChangeListener? = AudioManager.OnAudioFocusChangeListener {
        when (it) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                Logger.logDebug("SpeechDemo", "onAudioFocusChange: AUDIOFOCUS_LOSS")
                resumeOnFocus = false
                pause()
                hasFocus = false
            }
            // A transient loss pauses playback but leaves hasFocus and resumeOnFocus unchanged.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Logger.logDebug("SpeechDemo", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT")
                pause()
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                Logger.logDebug(
                    "SpeechDemo",
                    "onAudioFocusChange: AUDIOFOCUS_GAIN, $resumeOnFocus"
                )
                if (resumeOnFocus) {
                    resumeOnFocus = false
                    resume()
                }
            }
        }
    }

    init {
        audioManager = activity.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        player = AudioPlayer.getInstance(activity)
    }

    fun requestFocus() {
        val result = audioManager?.requestAudioFocus(
            focusChangeListener,
            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
        )
        when (result) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                hasFocus = false

            }
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                hasFocus = true
            }
        }
    }

    fun togglePlayPause() {
        Logger.logDebug("SpeechDemo", "Pause or resume player, current player status: $paused")
        if (paused) {
            // Focus is requested again only when hasFocus is false, and playback resumes even if
            // that request fails.
            if (!hasFocus) {
                requestFocus()
            }
            resume()
        } else {
            pause()
        }
    }

    fun pause() {
        player?.pause()
        paused = true
    }

    fun resume() {
        player?.resume()
        paused = false
    }


    fun releaseFocus(msg: String) {
        // Clearing paused means the next togglePlayPause pauses rather than resumes.
        paused = false
        if (hasFocus) {
            audioManager?.abandonAudioFocus(focusChangeListener)
            hasFocus = false
        }
    }

    fun stop() {
        player?.stop()
        releaseFocus("")
    }

    fun destroy() {
        player?.release()
    }
}
