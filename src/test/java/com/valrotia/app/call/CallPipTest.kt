/*
 * Checks call picture-in-picture on MainActivity: the BfCallPip module and the CallPip state it
 * drives, the params handed to the activity, the mode callbacks, and the ongoing-call service with
 * its notification. Each test turns the picture-in-picture feature on and launches the activity.
 * Because CallPip keeps its state statically across tests, teardown leaves picture-in-picture and
 * clears eligibility. The tests play the system's part by calling onPictureInPictureModeChanged
 * themselves and by moving the controller through pause, stop and resume.
 */
package com.valrotia.app.call

import android.app.Activity
import android.app.Notification
import android.app.PictureInPictureParams
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.util.Rational
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import com.facebook.react.bridge.ReadableMap
import com.valrotia.app.MainActivity
import com.valrotia.app.ask
import com.valrotia.app.app
import com.valrotia.app.events
import com.valrotia.app.launch
import com.valrotia.app.module
import com.valrotia.app.reactContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CallPipTest.PipParamsShadow::class])
class CallPipTest {

  /** Keeps the picture-in-picture params the system would receive; Robolectric records none. */
  @Implements(Activity::class)
  class PipParamsShadow : ShadowActivity() {
    /**
     * The last params the app set, or null; a test resets it to null to prove that a later update
     * sets them again.
     */
    var params: PictureInPictureParams? = null

    @Implementation
    fun setPictureInPictureParams(params: PictureInPictureParams) {
      this.params = params
    }
  }

  private lateinit var controller: ActivityController<MainActivity>

  private val activity: MainActivity
    get() = controller.get()

  private val pip: BfCallPipModule
    get() = module("BfCallPip")

  /**
   * Fails with a null-pointer error when the activity has not set params yet.
   */
  private fun params(of: Activity = activity) = Shadow.extract<PipParamsShadow>(of).params!!

  private fun titles() = params().actions.map { it.title.toString() }

  private fun pipModeChanged(inPip: Boolean) =
      activity.onPictureInPictureModeChanged(inPip, activity.resources.configuration)

  /**
   * The most recent mode event, as a map with inPip and dismissed.
   */
  private fun lastModeEvent() = (events(CallPip.EVENT_MODE).last() as ReadableMap).toHashMap()

  /**
   * True while the Fabric UI manager is resumed, so React keeps drawing.
   */
  private val uiUpdates: Boolean
    get() = reactContext.fabricUIManager.resumed

  private fun keepsScreenOn() = activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0

  @Before
  fun start() {
    // Set before launch, so every test starts on a device that supports picture-in-picture.
    shadowOf(app.packageManager).setSystemFeature(FEATURE, true)
    controller = launch()
  }

  @After
  fun leaveNoCall() {
    // CallPip's state outlives the test, so a test left in picture-in-picture or eligible would
    // leak into the next.
    if (CallPip.inPip) pipModeChanged(false)
    CallPip.setEligible(null, false, false, null, null)
  }

  @Test
  fun isSupportedFollowsTheDeviceFeatureAndIsInPipTheCurrentState() {
    assertEquals(true, ask(pip::isSupported).resolved)
    assertEquals(false, ask(pip::isInPip).resolved)
    shadowOf(app.packageManager).setSystemFeature(FEATURE, false)
    assertEquals(false, ask(pip::isSupported).resolved)
  }

  @Test
  fun eligibilitySetsTheParamsMuteFlipsTheFirstActionAndEndingTurnsAutoEnterOff() {
    pip.setEligible(true, false, "c9", "Ravi")
    // Eligibility sets a 9:16 aspect ratio, Mute and Hang up actions, and auto-enter.
    assertEquals(Rational(9, 16), params().aspectRatio)
    assertEquals(listOf("Mute", "Hang up"), titles())
    assertTrue(params().isAutoEnterEnabled)

    pip.setMuted(true)
    assertEquals(listOf("Unmute", "Hang up"), titles())

    // Ending eligibility turns auto-enter off and stops the ongoing-call service.
    pip.setEligible(false, false, null, null)
    assertFalse(params().isAutoEnterEnabled)
    assertEquals(CallOngoingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
  }

  @Test
  fun enteringPipRunsTheServiceAndUiAndLeavingByDismissalStopsThem() {
    pip.setEligible(true, false, "c9", "Ravi")
    // Pausing stops React UI updates, which entering picture-in-picture turns back on.
    controller.pause()
    assertFalse(uiUpdates)
    pipModeChanged(true)
    val started = shadowOf(app).nextStartedService
    assertEquals(CallOngoingService::class.java.name, started.component!!.className)
    assertEquals("c9", started.getStringExtra("bfCallId"))
    assertEquals("Ravi", started.getStringExtra("peerName"))
    assertTrue(uiUpdates)
    assertEquals(hashMapOf<String, Any?>("inPip" to true, "dismissed" to false), lastModeEvent())

    // Leaving picture-in-picture while the activity is stopped counts as a dismissal and stops the
    // service and the UI updates.
    controller.stop()
    pipModeChanged(false)
    assertEquals(hashMapOf<String, Any?>("inPip" to false, "dismissed" to true), lastModeEvent())
    assertEquals(CallOngoingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    assertFalse(uiUpdates)
  }

  @Test
  fun leavingPipBackToTheResumedActivityIsNoDismissal() {
    pip.setEligible(true, false, "c9", "Ravi")
    controller.pause()
    pipModeChanged(true)
    controller.resume()
    // Leaving back to a resumed activity is not a dismissal, and UI updates keep running.
    pipModeChanged(false)
    assertEquals(hashMapOf<String, Any?>("inPip" to false, "dismissed" to false), lastModeEvent())
    assertTrue(uiUpdates)
  }

  @Test
  fun aCallThatEndsInPipLeavesIt() {
    pip.setEligible(true, false, "c9", "Ravi")
    activity.enterPictureInPictureMode(params())
    pip.setEligible(false, false, null, null)
    // Ending the call while in picture-in-picture moves the task to the back.
    assertTrue(shadowOf(activity).isTaskMovedToBack)
  }

  @Test
  fun pipButtonsReachJavaScriptAsBfPipAction() {
    pip.setEligible(true, false, "c9", "Ravi")
    // Unmuted, the buttons send mute and hangup; after setMuted(true) the first sends unmute.
    // Idling delivers the broadcasts, and an unknown action adds no event, so exactly three
    // follow.
    params().actions.forEach { it.actionIntent.send() }
    pip.setMuted(true)
    params().actions.first().actionIntent.send()
    shadowOf(Looper.getMainLooper()).idle()
    CallPipReceiver().onReceive(app, Intent("com.valrotia.app.PIP_OTHER"))
    assertEquals(
        listOf("mute", "hangup", "unmute"),
        events(CallPip.EVENT_ACTION).map { (it as ReadableMap).getString("action") })
  }

  @Test
  fun keepScreenOnIsSetAndClearedAndTeardownClearsItAndEligibility() {
    pip.setKeepScreenOn(true)
    assertTrue(keepsScreenOn())
    pip.setKeepScreenOn(false)
    assertFalse(keepsScreenOn())

    pip.setEligible(true, false, "c9", "Ravi")
    pip.setKeepScreenOn(true)
    // Destroying the React host clears eligibility and the keep-screen-on flag.
    app.reactHost.destroy()
    assertFalse(CallPip.eligible)
    assertFalse(keepsScreenOn())
  }

  @Test
  fun aConfigurationChangeDuringAnEligibleCallUpdatesTheParams() {
    pip.setEligible(true, false, "c9", "Ravi")
    // Clearing the recorded params proves that the configuration change sets them anew; the update
    // lands once the main looper idles.
    Shadow.extract<PipParamsShadow>(activity).params = null
    activity.onConfigurationChanged(activity.resources.configuration)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf("Mute", "Hang up"), titles())
  }

  @Test
  fun theSourceRectIsTheCentred9By16AreaOnceTheWindowIsLaidOut() {
    val created = Robolectric.buildActivity(MainActivity::class.java).create().get()
    CallPip.update(created)
    // An activity that is only created, never laid out, gets params but no source rect hint.
    assertNull(params(created).sourceRectHint)

    fun rectFor(width: Int, height: Int): Rect? {
      activity.window.decorView.layout(0, 0, width, height)
      CallPip.update(activity)
      return params().sourceRectHint
    }
    // 1080 by 2400 is limited by width: height 1080 × 16 / 9 = 1920, centred at top (2400 − 1920)
    // / 2 = 240. 1600 by 2560 is limited by height: width 2560 × 9 / 16 = 1440, left (1600 − 1440)
    // / 2 = 80.
    assertEquals(Rect(0, 240, 1080, 2160), rectFor(1080, 2400))
    assertEquals(Rect(80, 0, 1520, 2560), rectFor(1600, 2560))
  }

  @Test
  fun theOngoingCallServiceKeepsAForegroundNotificationNamingThePeer() {
    CallOngoingService.start(app, "c9", "Ravi")
    // The service is built from the intent that start handed to the system, then run through
    // onStartCommand.
    val service =
        Robolectric.buildService(CallOngoingService::class.java, shadowOf(app).nextStartedService)
            .create()
            .startCommand(0, 1)
            .get()
    val notification = shadowOf(service).lastForegroundNotification
    assertEquals("Ravi", notification.extras.getString(Notification.EXTRA_TITLE))
    assertEquals(Notification.CATEGORY_CALL, notification.category)
    assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
    assertEquals(
        MainActivity::class.java.name,
        shadowOf(notification.contentIntent).savedIntent.component!!.className)

    CallOngoingService.stop(app)
    assertEquals(CallOngoingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
  }

  private companion object {
    /**
     * The system feature name for picture-in-picture, toggled on the package manager.
     */
    const val FEATURE = "android.software.picture_in_picture"
  }
}
