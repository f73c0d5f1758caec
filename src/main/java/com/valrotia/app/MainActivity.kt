package com.valrotia.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.valrotia.app.call.CallPip
import com.valrotia.app.call.PendingCallAction
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactApplication
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory

class MainActivity : ReactActivity() {

  companion object {
    // Tag of the call-ringing notification; used to detect an incoming call for lock-screen mode.
    const val CALL_TAG = "bf_call"
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "ValroTia"

  /**
   * Returns a DefaultReactActivityDelegate for the main component, with Fabric enabled
   * according to DefaultNewArchitectureEntryPoint.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  override fun onCreate(savedInstanceState: Bundle?) {
    // Launched from history (recents): drop the stale deep-link URL of the original intent.
    if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
      intent.data = null
    }
    // Show over the lock screen for full-screen incoming-call notifications.
    showOverLockScreenIfRinging()
    // Must be set before super.onCreate(), which restores saved fragments through this factory.
    supportFragmentManager.fragmentFactory = RNScreensFragmentFactory()
    // Capture a cold-start call action before super.onCreate() starts the React surface.
    PendingCallAction.capture(this, intent)
    super.onCreate(savedInstanceState)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // The parameter shadows Activity.intent, so this check and capture below use the new intent,
    // not the launch one.
    showOverLockScreenIfRinging()
    // A call action delivered to the running activity: notify JS directly.
    if (PendingCallAction.capture(this, intent)) {
      // Best-effort: a missing host or React context, or any failure reaching JS, is swallowed so
      // intent delivery never crashes the activity.
      try {
        val reactHost = (application as ReactApplication).reactHost
        // The event carries no payload; it only signals that a call action arrived.
        reactHost?.currentReactContext?.emitDeviceEvent("BfCallAction", null)
      } catch (_: Exception) { }
    }
  }

  override fun onStop() {
    super.onStop()
    // Leaving the screen (e.g. the device locks): a call that has stopped ringing must not keep the
    // activity over the lock screen when the device wakes.
    showOverLockScreenIfRinging()
  }

  /**
   * The system is about to leave this activity (Home, recents…) — enter PiP if a call
   * is eligible.
   */
  override fun onUserLeaveHint() {
    super.onUserLeaveHint()
    CallPip.onUserLeaveHint(this)
  }

  /** Forwards PiP mode changes to CallPip. */
  override fun onPictureInPictureModeChanged(
    isInPictureInPictureMode: Boolean,
    newConfig: android.content.res.Configuration
  ) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    CallPip.onModeChanged(this, isInPictureInPictureMode)
  }

  /**
   * Keep the PiP params in line with the window size after configuration changes
   * (rotation, split-screen). One post after the config settles so the new decorView
   * bounds are in.
   */
  override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
    super.onConfigurationChanged(newConfig)
    if (CallPip.eligible && !CallPip.inPip) {
      window?.decorView?.post { CallPip.update(this) }
    }
  }

  private fun showOverLockScreenIfRinging() {
    // setShowWhenLocked and setTurnScreenOn exist from API 27; older devices are simply not shown
    // over the lock screen.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return
    try {
      val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // Both tag and category must match, so other notifications with this tag do not unlock the
      // screen.
      val ringing = nm.activeNotifications.any {
        it.tag == CALL_TAG && it.notification.category == Notification.CATEGORY_CALL
      }
      // The flags follow the ringing state, so they are cleared again once no call rings.
      setShowWhenLocked(ringing)
      setTurnScreenOn(ringing)
    } catch (_: Exception) {
      // Best-effort; never block launch.
    }
  }
}
