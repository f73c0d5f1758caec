/*
 * Drives each native module under Robolectric the way JavaScript would. Every test first launches
 * MainActivity so the React context exists, then fetches a module by name, calls it directly and
 * reads promise results through ask. Device state is set up through Robolectric shadows for media
 * players, the vibrator, secure settings and the activity manager, and the tests read back what
 * the module did to them.
 */
package com.valrotia.app

import android.app.ActivityManager
import android.content.pm.ConfigurationInfo
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.VibratorManager
import android.provider.Settings
import com.facebook.react.bridge.ReadableMap
import com.valrotia.app.clipboard.BfClipboardModule
import com.valrotia.app.device.BfDeviceModule
import com.valrotia.app.devtools.BfAppInfoModule
import com.valrotia.app.sound.BfSoundModule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class NativeModulesTest {

  @Test
  fun soundPlaysRawSoundsByNameWithTheirUsageAndStopsThem() {
    launch()
    val players = mutableListOf<MediaPlayer>()
    // The device's part: every sound has media info, and each new player is seen.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
    ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    val sound: BfSoundModule = module("BfSound")
    sound.play("tap", false)
    sound.play("ringtone", true)
    sound.play("connect", false)
    // An unknown name creates no player, which is why three players follow.
    sound.play("unknown", false)
    assertEquals(3, players.size)
    // Players are destructured in creation order: tap, ringtone, connect.
    val (tap, ringtone, connect) = players
    assertEquals(
        DataSource.toDataSource(app, Uri.parse("android.resource://com.valrotia.app/${R.raw.bf_tap}")),
        shadowOf(tap).dataSource)
    // Each sound gets its own audio usage, and the ringtone loops.
    assertEquals(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION, shadowOf(tap).audioAttributes.usage)
    assertEquals(AudioAttributes.USAGE_NOTIFICATION_RINGTONE, shadowOf(ringtone).audioAttributes.usage)
    assertTrue(ringtone.isLooping)
    assertEquals(
        AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING, shadowOf(connect).audioAttributes.usage)
    assertEquals(State.STARTED, shadowOf(tap).state)

    // Playing tap again ends the earlier tap player and starts a fresh one, now the last in the
    // list.
    sound.play("tap", false)
    assertEquals(State.END, shadowOf(tap).state)
    assertEquals(State.STARTED, shadowOf(players.last()).state)
    sound.stop("ringtone")
    assertEquals(State.END, shadowOf(ringtone).state)
    // stopAll ends every sound still playing: connect and the second tap.
    sound.stopAll()
    assertEquals(listOf(State.END, State.END), listOf(connect, players.last()).map { shadowOf(it).state })

    // Destroying the React host ends a sound left playing.
    sound.play("coin", false)
    app.reactHost.destroy()
    assertEquals(State.END, shadowOf(players.last()).state)
  }

  @Test
  fun soundVibratesTheRingingPulseUntilCancelled() {
    launch()
    val sound: BfSoundModule = module("BfSound")
    val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
    sound.vibrateRinging()
    // The pattern waits 0 ms, vibrates 800 ms and pauses 1200 ms; repeat index 0 loops it from the
    // start, a 2 second cycle.
    assertArrayEquals(longArrayOf(0, 800, 1200), vibrator.pattern)
    assertEquals(0, vibrator.repeat)
    assertTrue(vibrator.isVibrating)
    sound.cancelVibration()
    assertFalse(vibrator.isVibrating)
    sound.vibrateRinging()
    // stopAll also cancels the ringing vibration.
    sound.stopAll()
    assertFalse(vibrator.isVibrating)
  }

  @Test
  fun clipboardSetsAndGetsTextAndAnEmptyOneGivesNull() {
    launch()
    val clipboard: BfClipboardModule = module("BfClipboard")
    // An empty clipboard resolves null.
    assertNull(ask(clipboard::getString).resolved)
    assertEquals(true, ask { clipboard.setString("invite", "VAL-4711", it) }.resolved)
    assertEquals("VAL-4711", ask(clipboard::getString).resolved)
  }

  @Test
  fun appInfoConstantsComeFromTheManifestAndTheDevice() {
    launch()
    val constants = module<BfAppInfoModule>("BfAppInfo").getConstants()
    assertEquals("com.valrotia.app", constants["packageName"])
    assertEquals("1.0.0", constants["versionName"])
    // versionCode comes through as a string while sdkInt stays an integer.
    assertEquals("1", constants["versionCode"])
    assertEquals(Build.MANUFACTURER, constants["manufacturer"])
    assertEquals(Build.MODEL, constants["model"])
    assertEquals(Build.VERSION.RELEASE, constants["androidRelease"])
    assertEquals(Build.VERSION.SDK_INT, constants["sdkInt"])
  }

  @Test
  fun deviceIdIsTheAndroidIdOrRejectsWithoutOne() {
    launch()
    val device: BfDeviceModule = module("BfDevice")
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9f3c21")
    assertEquals("android:9f3c21", ask(device::getDeviceId).resolved)
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
    // A missing ANDROID_ID rejects with the code no_device_id instead of resolving.
    assertEquals("no_device_id", ask(device::getDeviceId).rejectCode)
  }

  @Test
  fun performanceInfoDescribesTheDevice() {
    launch()
    val activityManager = shadowOf(app.getSystemService(ActivityManager::class.java))
    // reqGlEsVersion keeps the major version in its upper 16 bits and the minor in its lower, so
    // 0x30002 is OpenGL ES 3.2.
    activityManager.setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x30002 })
    activityManager.setIsLowRamDevice(true)
    val info = (ask(module<BfDeviceModule>("BfDevice")::getPerformanceInfo).resolved as ReadableMap).toHashMap()
    assertEquals(hashMapOf("major" to 3, "minor" to 2), info["glEs"])
    assertEquals(true, info["isLowRamDevice"])
    assertEquals(Runtime.getRuntime().availableProcessors(), info["cpuCores"])
    assertEquals(Build.VERSION.SDK_INT, info["sdkInt"])
    // Only the type of totalRamBytes is checked; socModel and webView need only be present, and
    // webView is null here.
    assertTrue(info["totalRamBytes"] is Double)
    assertTrue(info.containsKey("socModel"))
    assertTrue(info.containsKey("webView"))
    assertNull(info["webView"])
  }

  @Test
  fun callWindowFlagsAreSetAndClearedOnTheCurrentActivity() {
    val activity = shadowOf(launch().get())
    val device: BfDeviceModule = module("BfDevice")
    device.setCallWindowFlags(true)
    // Both lock-screen flags are set and cleared together on the current activity.
    assertTrue(activity.showWhenLocked && activity.turnScreenOn)
    device.setCallWindowFlags(false)
    assertFalse(activity.showWhenLocked || activity.turnScreenOn)
  }

  @Test
  fun fullScreenIntentSettingsOpenForThisPackage() {
    launch()
    // Only settling is checked, whether by resolve or reject; the started activity shows where it
    // went.
    assertTrue(ask(module<BfDeviceModule>("BfDevice")::openFullScreenIntentSettings).settled)
    val started = shadowOf(app).nextStartedActivity
    assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, started.action)
    assertEquals(Uri.parse("package:com.valrotia.app"), started.data)
  }
}
