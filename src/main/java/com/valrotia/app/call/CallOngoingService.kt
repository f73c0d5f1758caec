/*
 * Runs a foreground service whose only work is to post a low-importance, ongoing notification
 * naming the call's peer; tapping it reopens MainActivity. start and stop are the entry points. A
 * start through startForegroundService must reach startForeground, and onStartCommand does so on
 * every start.
 */
package com.valrotia.app.call

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.valrotia.app.MainActivity
import com.valrotia.app.R

/** Keeps an ongoing-call notification in the foreground while the call is in picture-in-picture. */
class CallOngoingService : Service() {

    companion object {
        private const val CHANNEL_ID = "bf_ongoing_call"
        /**
         * A fixed id, so each start replaces the one notification rather than adding another.
         */
        private const val NOTIFICATION_ID = 7201

        fun start(context: Context, callId: String, peerName: String) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, CallOngoingService::class.java)
                    .putExtra("bfCallId", callId)
                    .putExtra("peerName", peerName),
            )
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, CallOngoingService::class.java))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Ongoing calls", NotificationManager.IMPORTANCE_LOW))
        }
        val open = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_call)
            .setContentTitle(intent?.getStringExtra("peerName").orEmpty())
            .setContentText("Ongoing call")
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(open)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        // The service is not recreated on its own if its process is killed.
        return START_NOT_STICKY
    }

    /**
     * Start-only; binding is refused.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
