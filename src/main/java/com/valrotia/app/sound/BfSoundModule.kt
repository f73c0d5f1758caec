/*
 * Plays raw sound resources and drives the incoming-call vibration when asked by React Native
 * JavaScript. play resolves bf_<name> to a resource, releases any earlier player stored under that
 * name, then prepares and starts a new MediaPlayer and records it in the players map. Completion,
 * stop, stopAll and invalidate remove entries and release them. Every read or write of the map is
 * synchronized on the map itself.
 */
package com.valrotia.app.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Plays the bundled ValroTia SFX (raw resources named bf_<name>).
 *
 * Audio is dispatched by USAGE:
 *  - ringtone      -> USAGE_NOTIFICATION_RINGTONE
 *  - tap (UI)      -> USAGE_ASSISTANCE_SONIFICATION
 *  - anything else -> USAGE_VOICE_COMMUNICATION_SIGNALLING
 *
 * One MediaPlayer per name so sounds can overlap; rapid re-play of the same
 * sound restarts it.
 */
class BfSoundModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String = "BfSound"

    /**
     * Keyed by sound name, so each name holds at most one player: one that has started and has not
     * yet completed, been stopped or been replaced.
     */
    private val players = mutableMapOf<String, MediaPlayer>()

    private fun usageFor(name: String): Int = when (name) {
        "ringtone" -> AudioAttributes.USAGE_NOTIFICATION_RINGTONE
        "tap" -> AudioAttributes.USAGE_ASSISTANCE_SONIFICATION
        else -> AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING
    }

    @ReactMethod
    fun play(name: String, loop: Boolean) {
        val resId = context.resources.getIdentifier("bf_$name", "raw", context.packageName)
        // getIdentifier returns 0 when no raw resource named bf_<name> exists, so unknown names do
        // nothing.
        if (resId == 0) return
        synchronized(players) {
            players.remove(name)?.let { release(it) }
        }
        try {
            val mp = MediaPlayer()
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(usageFor(name))
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            mp.setDataSource(context, Uri.parse("android.resource://${context.packageName}/$resId"))
            mp.isLooping = loop
            // The identity check only removes the entry if it still points at this player, so a
            // newer player stored under the same name stays in place. Looping players never reach
            // this listener.
            mp.setOnCompletionListener {
                synchronized(players) {
                    if (players[name] === it) players.remove(name)
                }
                release(it)
            }
            // prepare is blocking. If any step throws, the catch swallows it and the player is
            // never stored.
            mp.prepare()
            mp.start()
            synchronized(players) {
                players[name] = mp
            }
        } catch (_: Exception) {
            // best-effort; never crash the app on audio
        }
    }

    @ReactMethod
    fun stop(name: String) {
        val mp = synchronized(players) {
            players.remove(name)
        }
        mp?.let { release(it) }
    }

    @ReactMethod
    fun stopAll() {
        // The map is copied and cleared under the lock, and the players are released after the
        // lock is dropped.
        val active = synchronized(players) {
            val list = players.values.toList()
            players.clear()
            list
        }
        active.forEach { release(it) }
        cancelVibration()
    }

    // Incoming-call pulse: 800 ms on, 1200 ms off, repeating from index 0
    // until cancelVibration().
    // pattern = [delayMs, onMs, offMs, ...]; a non-negative repeat index loops.
    @ReactMethod
    fun vibrateRinging() {
        val pattern = longArrayOf(0, 800, 1200)
        val vibrator = vibrator() ?: return
        if (!vibrator.hasVibrator()) return
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0))
    }

    @ReactMethod
    fun cancelVibration() {
        vibrator()?.cancel()
    }

    private fun vibrator(): Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    private fun release(mp: MediaPlayer) {
        try {
            // isPlaying or stop can throw when the player is in a bad state. That error is ignored
            // so that release still runs.
            if (mp.isPlaying) mp.stop()
        } catch (_: Exception) {
        }
        mp.release()
    }

    /**
     * On module teardown, every player is released and vibration is cancelled before the base
     * class cleans up.
     */
    override fun invalidate() {
        stopAll()
        super.invalidate()
    }
}
