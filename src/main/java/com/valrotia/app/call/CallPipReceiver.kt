/*
 * Turns taps on the PiP window's buttons into a JS device event named "mute", "unmute" or
 * "hangup", ignoring other actions.
 */
package com.valrotia.app.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.Arguments

/** Routes in-PiP mute/unmute/hang-up taps into the running JS call. */
class CallPipReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val name = when (intent.action) {
            CallPip.ACTION_MUTE -> "mute"
            CallPip.ACTION_UNMUTE -> "unmute"
            CallPip.ACTION_HANGUP -> "hangup"
            else -> return
        }
        // CallPip.emit logs failures instead of throwing, so a tap with no live React context is
        // dropped.
        CallPip.emit(context, CallPip.EVENT_ACTION, Arguments.createMap().apply {
            putString("action", name)
        })
    }
}
