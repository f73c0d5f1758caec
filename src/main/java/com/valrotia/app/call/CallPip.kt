package com.valrotia.app.call

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Log
import android.util.Rational
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valrotia.app.R
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.common.UIManagerType

/**
 * Picture-in-Picture controller for the call screen.
 *
 * PiP is only allowed while [eligible] is set for the current call; the
 * Activity enters PiP automatically on Android 12+ and from `onUserLeaveHint`
 * on Android 8–11. The PiP remote actions broadcast to [CallPipReceiver],
 * which forwards them to JS as [EVENT_ACTION]; an ongoing-call service runs
 * while the Activity is in PiP.
 */
object CallPip {

    const val EVENT_MODE = "BfPipModeChanged"
    const val EVENT_ACTION = "BfPipAction"

    const val ACTION_MUTE = "com.valrotia.app.PIP_MUTE"
    const val ACTION_UNMUTE = "com.valrotia.app.PIP_UNMUTE"
    const val ACTION_HANGUP = "com.valrotia.app.PIP_HANGUP"

    private const val TAG = "BfCallPip"

    fun supported(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            context.packageManager.hasSystemFeature("android.software.picture_in_picture")

    @Volatile var eligible = false; private set
    @Volatile var inPip = false; private set

    /** True while the remote actions show "Unmute". */
    @Volatile var muted = false; private set
    @Volatile private var callId: String? = null
    @Volatile private var peerName: String = ""

    /** Enables or disables PiP for the current call. */
    fun setEligible(activity: Activity?, on: Boolean, micMuted: Boolean, call: String?, peer: String?) {
        // The flags are set before posting to the UI thread so that update() builds params from
        // the new state.
        eligible = on
        muted = micMuted
        if (on) {
            callId = call
            peerName = peer ?: ""
        } else {
            activity?.applicationContext?.let { CallOngoingService.stop(it) }
        }
        // With a null activity, only the flags change and the PiP params stay as they were.
        activity?.runOnUiThread {
            update(activity)
            // A call ending while the app is in PiP must leave PiP.
            if (!on && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                activity.isInPictureInPictureMode) {
                activity.moveTaskToBack(true)
            }
        }
    }

    /** Keep the PiP remote-action icon in sync with the in-call mic state. */
    fun setMuted(activity: Activity?, micMuted: Boolean) {
        // A repeated state is skipped to avoid rebuilding the params for no change.
        if (muted == micMuted) return
        muted = micMuted
        activity?.runOnUiThread { update(activity) }
    }

    fun update(activity: Activity) {
        if (!supported(activity)) return
        try {
            // Failures are logged, not thrown, so the call screen keeps running without PiP.
            activity.setPictureInPictureParams(params(activity))
        } catch (e: Exception) {
            Log.w(TAG, "setPictureInPictureParams failed", e)
        }
    }

    /** Pre-Android 12 manual entry (home/recents while a call is up). */
    fun onUserLeaveHint(activity: Activity) {
        // On Android 12+ auto-enter from params() handles this, so manual entry here is skipped to
        // avoid a second request.
        if (!eligible || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || !supported(activity)) return
        try {
            activity.enterPictureInPictureMode(params(activity))
        } catch (e: Exception) {
            Log.w(TAG, "enterPictureInPictureMode failed", e)
        }
    }

    fun <A> onModeChanged(activity: A, isInPip: Boolean) where A : Activity, A : LifecycleOwner {
        // The previous state is read before it is overwritten, so exit transitions can be told
        // apart from repeated calls.
        val wasInPip = inPip
        inPip = isInPip
        // Leaving PiP while the activity is only CREATED means the user closed
        // the PiP window rather than expanding it.
        val pipDismissed = wasInPip && !isInPip && eligible &&
            activity.lifecycle.currentState == Lifecycle.State.CREATED
        val appContext = activity.applicationContext
        if (isInPip && eligible) {
            // Keep an ongoing-call service running while in PiP.
            CallOngoingService.start(appContext, callId ?: "", peerName)
        }
        // The service is stopped on every exit from PiP, even when the call is no longer eligible.
        if (!isInPip) CallOngoingService.stop(appContext)
        // Resume Fabric UI updates while in PiP; pause them when leaving PiP
        // without returning to a resumed activity.
        if (isInPip) {
            setUiUpdates(appContext, true)
        } else if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            setUiUpdates(appContext, false)
        }
        emit(
            appContext,
            EVENT_MODE,
            Arguments.createMap().apply {
                putBoolean("inPip", isInPip)
                putBoolean("dismissed", pipDismissed)
            },
        )
    }

    private fun setUiUpdates(context: Context, enabled: Boolean) {
        try {
            // No React host or context means a silent no-op. A non-React application fails the
            // cast, which is caught and logged.
            val host = (context.applicationContext as ReactApplication).reactHost ?: return
            val reactContext = host.currentReactContext ?: return
            val manager = UIManagerHelper.getUIManager(reactContext, UIManagerType.FABRIC)
                as? FabricUIManager ?: return
            if (enabled) manager.onHostResume() else manager.onHostPause()
        } catch (e: Exception) {
            Log.w(TAG, "could not switch UI updates", e)
        }
    }

    fun emit(context: Context, name: String, args: WritableMap?) {
        try {
            val host = (context.applicationContext as ReactApplication).reactHost
            // With no current React context, the event is dropped, not queued.
            host?.currentReactContext?.emitDeviceEvent(name, args)
        } catch (e: Exception) {
            Log.w(TAG, "could not reach JS for $name", e)
        }
    }

    fun actionIntent(context: Context, action: String, code: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            code,
            Intent(context, CallPipReceiver::class.java).setAction(action),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

    private fun params(activity: Activity): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
            // Portrait video call: a tall tile.
            .setAspectRatio(Rational(9, 16))
            .setActions(actions(activity))
        sourceRect(activity)?.let { builder.setSourceRectHint(it) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Auto-enter follows eligibility, so every change to eligible must be followed by
            // update() for the system to see it.
            builder.setAutoEnterEnabled(eligible)
            builder.setSeamlessResizeEnabled(false)
        }
        return builder.build()
    }

    /** Mute/unmute + hang up icons in the PiP window. */
    private fun actions(ctx: Context): List<RemoteAction> = listOf(
        if (muted) {
            RemoteAction(
                Icon.createWithResource(ctx, R.drawable.ic_pip_mic_off), "Unmute", "Unmute your microphone",
                actionIntent(ctx, ACTION_UNMUTE, 7101),
            )
        } else {
            // Each action has its own request code so the three PendingIntents stay separate.
            RemoteAction(
                Icon.createWithResource(ctx, R.drawable.ic_pip_mic), "Mute", "Mute your microphone",
                actionIntent(ctx, ACTION_MUTE, 7102),
            )
        },
        RemoteAction(
            Icon.createWithResource(ctx, R.drawable.ic_pip_call_end), "Hang up", "End the call",
            actionIntent(ctx, ACTION_HANGUP, 7103),
        ),
    )

    /** Animate into PiP from the centered 9:16 area of the window instead of jumping. */
    private fun sourceRect(activity: Activity): Rect? {
        val view = activity.window?.decorView ?: return null
        val width = view.width
        val height = view.height
        // Before layout the decor view reports zero size, so no source hint is set.
        if (width <= 0 || height <= 0) return null
        // Fits the largest 9:16 rect in the window. For 1080x2400, 17280 <= 21600, so
        // targetHeight=1920 and the rect is (0,240,1080,2160). For 1600x2560, targetWidth=1440 and
        // the rect is (80,0,1520,2560).
        return if (width * 16 > height * 9) {
            val targetWidth = height * 9 / 16
            Rect((width - targetWidth) / 2, 0, (width + targetWidth) / 2, height)
        } else {
            val targetHeight = width * 16 / 9
            Rect(0, (height - targetHeight) / 2, width, (height + targetHeight) / 2)
        }
    }
}
