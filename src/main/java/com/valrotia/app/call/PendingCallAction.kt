package com.valrotia.app.call

import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

/**
 * Holds a call notification action (accept/show) delivered in a launch
 * intent until JS takes it.
 */
object PendingCallAction {

    private data class Item(
        val action: String,
        val callId: String,
        val uid: String,
        val payload: String,
        val at: Long,
    )

    @Volatile private var item: Item? = null

    /**
     * @return true when the intent carried a call action: it stashes the
     *         action and turns the intent into a plain launch intent so it
     *         is not captured again.
     */
    fun capture(context: Context, intent: Intent?): Boolean {
        val action = intent?.action ?: return false
        val kind = when (action) {
            "com.valrotia.app.CALL_ACCEPT" -> "accept"
            "com.valrotia.app.CALL_SHOW" -> "show"
            else -> return false
        }
        // Without a call id, nothing is stored and the intent is left unchanged.
        val callId = intent.getStringExtra("bfCallId") ?: return false
        // Only one action is held, so a newer capture replaces any earlier one not yet taken.
        item = Item(
            kind, callId,
            intent.getStringExtra("bfUid") ?: "",
            intent.getStringExtra("bfCallPayload") ?: "",
            System.currentTimeMillis(),
        )
        // Dismiss the call notification once the call is accepted.
        if (kind == "accept") {
            CallNotifications.cancel(context, callId)
        }
        // Neutralize the intent so a redelivered intent does not replay this call.
        intent.action = Intent.ACTION_MAIN
        return true
    }

    /** @return the pending action as a JS-bound map, or null when none is fresh. */
    fun take(): WritableMap? {
        val pending = item ?: return null
        // The item is cleared even when stale, so an expired action is discarded once and never
        // returned later.
        item = null
        // Drop anything older than 2 minutes.
        if (System.currentTimeMillis() - pending.at > 120_000L) return null
        return Arguments.createMap().apply {
            putString("action", pending.action)
            putString("callId", pending.callId)
            putString("uid", pending.uid)
            putString("payload", pending.payload)
        }
    }
}
