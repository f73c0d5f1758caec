package com.valrotia.app.call

import android.content.Intent
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

/**
 * Runs the JS-side call actions as a headless `BfCallAction` task for a specific
 * `callId`, without booting the full UI.
 */
class CallActionService : HeadlessJsTaskService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val callId = intent?.getStringExtra("bfCallId")
        // Dismiss the native ringing notification as soon as a decline arrives.
        if (callId != null && intent.action == "decline") CallNotifications.cancel(this, callId)
        // Super starts the JS task using getTaskConfig().
        return super.onStartCommand(intent, flags, startId)
    }

    override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
        if (intent == null) return null
        // Without a call id no task config is returned, so no JS task runs.
        val callId = intent.getStringExtra("bfCallId") ?: return null
        val data = Arguments.createMap().apply {
            // Missing values become empty strings, so JS always receives string fields.
            putString("action", intent.action ?: "")
            putString("callId", callId)
            putString("uid", intent.getStringExtra("bfUid") ?: "")
            putString("payload", intent.getStringExtra("bfCallPayload") ?: "")
        }
        // 20 s timeout; the task is allowed to run in the foreground.
        return HeadlessJsTaskConfig("BfCallAction", data, 20_000, true)
    }
}
