package com.valrotia.app.call

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * JS bridge for native call PiP. The JS side drives when PiP is eligible; the
 * PiP handling itself lives in CallPip.
 */
class BfCallPipModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    override fun getName() = "BfCallPip"

    /** Marks whether the current call may enter PiP, with its mute state and peer. */
    @ReactMethod
    fun setEligible(on: Boolean, micMuted: Boolean, callId: String?, peerName: String?) {
        // currentActivity may be null, for example when the app is headless; it is passed on
        // as-is.
        CallPip.setEligible(context.currentActivity, on, micMuted, callId, peerName)
    }

    /** Passes the mic mute state on to CallPip. */
    @ReactMethod
    fun setMuted(micMuted: Boolean) {
        CallPip.setMuted(context.currentActivity, micMuted)
    }

    /** Toggles FLAG_KEEP_SCREEN_ON on the current activity's window. */
    @ReactMethod
    fun setKeepScreenOn(on: Boolean) {
        // Without an activity the request is dropped, not retried later.
        val activity = context.currentActivity ?: return
        // Window flags must be changed on the UI thread; React methods are not called on it.
        activity.runOnUiThread {
            if (on) activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else activity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    @ReactMethod
    fun isSupported(promise: Promise) {
        promise.resolve(CallPip.supported(context))
    }

    @ReactMethod
    fun isInPip(promise: Promise) {
        // A snapshot at call time; later PiP changes are not reported through this promise.
        promise.resolve(CallPip.inPip)
    }

    override fun invalidate() {
        // Host/module teardown (e.g. dev reload): make sure nothing stays parked.
        CallPip.setEligible(context.currentActivity, false, false, null, null)
        // And take the keep-screen-on flag back out so the device is not left awake.
        val activity = context.currentActivity
        // The flag is cleared in a posted task, so super.invalidate() may run before it.
        activity?.runOnUiThread {
            activity.window.clearFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        super.invalidate()
    }
}
