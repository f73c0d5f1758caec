/*
 * Exposes device functions to JS under the name BfDevice. These cover a prefixed Android ID,
 * lock-screen window flags, cached initials avatars, incoming-call notifications, hardware and
 * WebView details, and opening the full-screen-intent settings. The call methods only convert
 * arguments and forward to CallNotifications and PendingCallAction. Most promise methods catch
 * exceptions and reject with a fixed code. setCallWindowFlags and cancelIncomingCall return
 * nothing to JS.
 */
package com.valrotia.app.device

import android.content.Context
import android.content.Intent
import android.app.ActivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.WebView
import com.valrotia.app.call.CallNotifications
import com.valrotia.app.call.PendingCallAction
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * The React context supplies system services, the content resolver and the current activity.
 */
class BfDeviceModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
  override fun getName() = "BfDevice"

  @ReactMethod
  fun getDeviceId(promise: Promise) {
    // A null or blank ID rejects. Otherwise the ID is resolved with an "android:" prefix.
    val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    if (androidId.isNullOrBlank()) {
      promise.reject("no_device_id", "Device ID unavailable")
    } else {
      promise.resolve("android:$androidId")
    }
  }

  /** Lets the current activity show over the lock screen and turn the screen
   *  on (API 27+); passing false clears both again. */
  @ReactMethod
  fun setCallWindowFlags(on: Boolean) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return
    // With no foreground activity the call does nothing.
    val activity = context.currentActivity ?: return
    // Window changes must run on the UI thread. They are posted, so the method returns before they
    // apply.
    activity.runOnUiThread {
      activity.setShowWhenLocked(on)
      activity.setTurnScreenOn(on)
    }
  }

  /** Renders an initials avatar and resolves the file:// URI of the cached PNG. */
  @ReactMethod
  fun notificationAvatar(
      initials: String,
      from: String,
      to: String,
      promise: Promise,
  ) {
    try {
      // Uses the same cache as the notification code, so repeated calls with equal arguments reuse
      // one PNG.
      val file = Avatars.initialsFile(context, initials, from, to)
      promise.resolve(Uri.fromFile(file).toString())
    } catch (e: Exception) {
      promise.reject("avatar_failed", e.message, e)
    }
  }

  @ReactMethod
  fun showIncomingCall(args: ReadableMap, promise: Promise) {
    try {
      // callId is required: a missing one throws and rejects with call_notification_failed. Other
      // fields get defaults. timeoutMs is raised to at least 1000, so 500 becomes 1000. whenMs
      // defaults to the current time.
      val callArgs =
          CallNotifications.Args(
              callId = args.getString("callId") ?: throw IllegalArgumentException("callId"),
              uid = args.getString("uid") ?: "",
              callerName = args.getString("callerName") ?: "Someone",
              initials = args.getString("initials") ?: "?",
              gradientFrom = args.getString("from") ?: "#9F5BFF",
              gradientTo = args.getString("to") ?: "#3A0CA3",
              profileImage = if (args.hasKey("avatarUrl") && !args.isNull("avatarUrl"))
                  args.getString("avatarUrl") else null,
              text = args.getString("text") ?: "Incoming video call",
              subText = if (args.hasKey("subText") && !args.isNull("subText"))
                  args.getString("subText") else null,
              timeoutMs = args.getDouble("timeoutMs").toLong().coerceAtLeast(1000),
              whenMs = if (args.hasKey("whenMs")) args.getDouble("whenMs").toLong()
                  else System.currentTimeMillis(),
              payload = args.getString("payload") ?: "",
          )
      // Exceptions thrown while posting the notification reject through the same catch.
      CallNotifications.show(context, callArgs)
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("call_notification_failed", e.message, e)
    }
  }

  @ReactMethod
  fun cancelIncomingCall(callId: String) {
    // Fire-and-forget: JS gets no confirmation.
    CallNotifications.cancel(context, callId)
  }

  @ReactMethod
  fun isIncomingCallShowing(callId: String, promise: Promise) {
    // Resolves whatever CallNotifications reports for this callId.
    promise.resolve(CallNotifications.isShowing(context, callId))
  }

  @ReactMethod
  fun takeCallAction(promise: Promise) {
    // Resolves the value PendingCallAction.take() returns, unchanged.
    promise.resolve(PendingCallAction.take())
  }

  /**
   * Device capabilities for the JS layer: total RAM, the low-RAM flag, logical
   * core count, the SoC model (API 31+) and the GL ES / WebView versions.
   */
  @ReactMethod
  fun getPerformanceInfo(promise: Promise) {
    try {
      val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      // getMemoryInfo fills the MemoryInfo object in place.
      val memInfo = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
      // SOC_MODEL exists from API 31. A blank value or Build.UNKNOWN is sent as null.
      val socModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        Build.SOC_MODEL.takeIf { !it.isNullOrBlank() && it != Build.UNKNOWN }
      } else null

      val map = Arguments.createMap().apply {
        // Sent as a double because bridge maps have no long type. 8 GiB is 8589934592, beyond the
        // Int range.
        putDouble("totalRamBytes", memInfo.totalMem.toDouble())
        putBoolean("isLowRamDevice", am.isLowRamDevice)
        putInt("cpuCores", Runtime.getRuntime().availableProcessors())
        putInt("sdkInt", Build.VERSION.SDK_INT)
        if (socModel != null) putString("socModel", socModel) else putNull("socModel")
      }

      @Suppress("DEPRECATION")
      val glEs = am.deviceConfigurationInfo.reqGlEsVersion
      map.putMap("glEs", Arguments.createMap().apply {
        putInt("major", glEs shr 16)
        putInt("minor", glEs and 0xffff)
      })

      // getCurrentWebViewPackage exists from API 26, and failures become null. Below API 26 the
      // webView key is omitted entirely. On API 26+ with no package it is an explicit null.
      val wv = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          runCatching { WebView.getCurrentWebViewPackage() }.getOrNull() else null
      if (wv != null) {
        map.putMap("webView", Arguments.createMap().apply {
          putString("package", wv.packageName)
          // A missing versionName is sent as an empty string.
          putString("version", wv.versionName ?: "")
        })
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        map.putNull("webView")
      }

      promise.resolve(map)
    } catch (e: Exception) {
      promise.reject("performance_info_failed", e.message, e)
    }
  }

  /** Opens the app's full-screen-intent setting on API 34+, otherwise its app
   *  details screen; falls back to the app details screen if the first can't
   *  be started. */
  @ReactMethod
  fun openFullScreenIntentSettings(promise: Promise) {
    try {
      val uri = Uri.parse("package:" + context.packageName)
      // The full-screen-intent settings action exists from API 34.
      val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, uri)
      } else {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
      }
      // NEW_TASK is needed because the activity is started from the application context, not from
      // an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      try {
        context.startActivity(intent)
      } catch (_: Exception) {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
      // Resolves once a screen was launched. It does not report what the user chose.
      promise.resolve(null)
    } catch (e: Exception) {
      promise.reject("open_settings_failed", e.message, e)
    }
  }
}
