/*
 * Checks the incoming-call path through the BfDevice module. showIncomingCall posts the
 * notification, its Show, Accept and Decline intents are delivered the way Android would, and the
 * test reads what reached JavaScript through events, takeCallAction or a headless task. It also
 * covers the lock-screen flags while a call rings, notification avatars and how long a pending
 * call action is kept. Every call uses callId c1 with the same uid and payload, so expected builds
 * the one map each action should yield.
 */
package com.valrotia.app.call

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.valrotia.app.MainActivity
import com.valrotia.app.ask
import com.valrotia.app.app
import com.valrotia.app.device.BfDeviceModule
import com.valrotia.app.events
import com.valrotia.app.launch
import com.valrotia.app.module
import com.valrotia.app.reactContext
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {

  private val device: BfDeviceModule
    get() = module("BfDevice")

  private val nm: NotificationManager
    get() = app.getSystemService(NotificationManager::class.java)!!

  /**
   * callId can be left out to provoke a rejection; timeoutMs is put as a Double, the way
   * JavaScript numbers arrive.
   */
  private fun show(callId: String? = "c1", avatarUrl: String? = null) =
      ask {
        device.showIncomingCall(
            Arguments.createMap().apply {
              callId?.let { id -> putString("callId", id) }
              putString("uid", "u7")
              putString("callerName", "Asha")
              putString("initials", "AS")
              putString("from", "#FF5722")
              putString("to", "#3F51B5")
              putString("text", "Incoming video call")
              putString("payload", "{\"room\":9}")
              putDouble("timeoutMs", 30_000.0)
              avatarUrl?.let { url -> putString("avatarUrl", url) }
            },
            it)
      }

  /**
   * Fails unless exactly one notification is active.
   */
  private val notification: Notification
    get() = nm.activeNotifications.single().notification

  /**
   * The Intent behind the action with that title, as Robolectric saved it.
   */
  private fun action(title: String): Intent =
      shadowOf(notification.actions.single { it.title == title }.actionIntent).savedIntent

  private fun isShowing() = ask { device.isIncomingCallShowing("c1", it) }.resolved

  /**
   * Null once no action is pending.
   */
  private fun takeCallAction() =
      (ask(device::takeCallAction).resolved as ReadableMap?)?.toHashMap()

  private fun expected(action: String) =
      hashMapOf<String, Any?>("action" to action, "callId" to "c1", "uid" to "u7", "payload" to "{\"room\":9}")

  @Test
  fun showIncomingCallPostsTheCallNotificationUntilCancelled() {
    launch()
    assertEquals(true, show().resolved)
    val posted = nm.activeNotifications.single()
    assertEquals(MainActivity.CALL_TAG, posted.tag)
    assertEquals(Notification.CATEGORY_CALL, posted.notification.category)
    assertEquals("Asha", posted.notification.extras.getString(Notification.EXTRA_TITLE))
    // The 30000 Double arrives as a 30 second timeout on the notification.
    assertEquals(30_000L, posted.notification.timeoutAfter)
    assertEquals(
        "com.valrotia.app.CALL_SHOW", shadowOf(posted.notification.fullScreenIntent).savedIntent.action)
    assertEquals(true, isShowing())

    device.cancelIncomingCall("c1")
    assertEquals(false, isShowing())
    assertTrue(nm.activeNotifications.isEmpty())
  }

  @Test
  fun aCallWithoutCallIdRejectsAndPostsNothing() {
    launch()
    // Without a callId the promise rejects and nothing is posted.
    assertEquals("call_notification_failed", show(callId = null).rejectCode)
    assertTrue(nm.activeNotifications.isEmpty())
  }

  @Test
  fun anAvatarUrlBecomesTheCallersPhoto() {
    launch()
    val photo = File(app.cacheDir, "photo.png")
    photo.outputStream().use {
      // A 64 by 96 PNG in the cache, passed as a file URI.
      Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }
    show(avatarUrl = Uri.fromFile(photo).toString())
    assertTrue(isShowing() as Boolean)
    val cached = File(app.cacheDir, "notif-avatars").list()!!.toList()
    // The photo leaves a cached avatar whose name starts with p1_.
    assertTrue(cached.toString(), cached.any { it.startsWith("p1_") })
  }

  @Test
  fun acceptReachesTheRunningActivityAndJavaScriptOnce() {
    val controller = launch()
    show()
    controller.newIntent(action("Accept"))
    // Delivered to the running activity, accept emits one event and cancels the notification;
    // takeCallAction hands it out once, then null.
    assertEquals(1, events("BfCallAction").size)
    assertEquals(false, isShowing())
    assertEquals(expected("accept"), takeCallAction())
    assertNull(takeCallAction())
  }

  @Test
  fun acceptOnAColdLaunchIsCapturedBeforeTheSurfaceStarts() {
    launch()
    show()
    val accept = action("Accept")
    Robolectric.buildActivity(MainActivity::class.java, accept).setup()
    // After the cold launch the intent reads ACTION_MAIN, yet the accept is still pending.
    assertEquals(Intent.ACTION_MAIN, accept.action)
    assertEquals(expected("accept"), takeCallAction())
  }

  @Test
  fun showKeepsTheNotification() {
    val controller = launch()
    show()
    controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
    // The Show intent yields a show action but, unlike accept, leaves the notification up.
    assertEquals(expected("show"), takeCallAction())
    assertEquals(true, isShowing())
  }

  @Test
  fun declineCancelsTheNotificationAndRunsTheHeadlessTask() {
    launch()
    show()
    Robolectric.buildService(CallActionService::class.java, action("Decline")).create().startCommand(0, 1)
    assertEquals(false, isShowing())
    // Decline runs the BfCallAction headless task with the call's data.
    val task = reactContext.startedTasks.single()
    assertEquals("BfCallAction", task.taskKey)
    assertEquals(expected("decline"), task.data.toHashMap())

    // A decline intent with no call extras starts no second task.
    Robolectric.buildService(CallActionService::class.java, Intent("decline")).create().startCommand(0, 2)
    assertEquals(1, reactContext.startedTasks.size)
  }

  @Test
  fun theActivityShowsOverTheLockScreenOnlyWhileACallRings() {
    val quiet = launch()
    assertFalse(shadowOf(quiet.get()).showWhenLocked)
    show()
    // A new intent while the call rings turns lock-screen showing on for the running activity.
    quiet.newIntent(Intent(Intent.ACTION_MAIN))
    assertTrue(shadowOf(quiet.get()).showWhenLocked)
    val ringing = launch()
    assertTrue(shadowOf(ringing.get()).showWhenLocked)
    assertTrue(shadowOf(ringing.get()).turnScreenOn)
    // Once the call no longer rings, locking and waking the device leaves the app behind the lock.
    device.cancelIncomingCall("c1")
    ringing.pause().stop().restart().start().resume()
    assertFalse(shadowOf(ringing.get()).showWhenLocked || shadowOf(ringing.get()).turnScreenOn)
  }

  @Test
  fun notificationAvatarResolvesOneCachedPngPerInitialsAndColours() {
    launch()
    fun avatar(initials: String) =
        ask { device.notificationAvatar(initials, "#FF5722", "#3F51B5", it) }.resolved as String
    val uri = Uri.parse(avatar("AS"))
    assertEquals("file", uri.scheme)
    // Bytes 1 to 3 of a PNG file's signature spell PNG.
    assertTrue(File(uri.path!!).readBytes().copyOfRange(1, 4).contentEquals("PNG".toByteArray()))
    // The same initials and colours give the same cached file; other initials give another.
    assertEquals(uri.toString(), avatar("AS"))
    assertFalse(uri.toString() == avatar("BK"))
  }

  @Test
  @Config(instrumentedPackages = ["com.valrotia.app.call"]) // so that its clock is the looper's
  fun aPendingActionOlderThanTwoMinutesIsDropped() {
    launch()
    show()
    PendingCallAction.capture(app, action("Accept"))
    // 121 seconds is just past the two minutes a pending action is kept.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
    assertNull(takeCallAction())
  }

  @Test
  fun aNonCallIntentIsNotCaptured() {
    val view = Intent(Intent.ACTION_VIEW, Uri.parse("valrotia://chat/42"))
    // A VIEW intent is not captured and its action is left as it was, unlike the accept intent,
    // whose action is rewritten.
    assertFalse(PendingCallAction.capture(app, view))
    assertEquals(Intent.ACTION_VIEW, view.action)
  }
}
