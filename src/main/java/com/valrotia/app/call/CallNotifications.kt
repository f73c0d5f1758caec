/*
 * Posts, cancels and looks up the incoming-call notification of a call. Every notify, cancel and
 * lookup pairs the tag MainActivity.CALL_TAG with an id derived from the callId, so they meet on
 * one notification only when given the same callId. show creates the high-importance channel when
 * it is missing, builds three PendingIntents carrying callId, uid and payload, and posts a
 * notification that opens full-screen, opens the app on tap and offers Decline and Accept.
 */
package com.valrotia.app.call

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.valrotia.app.MainActivity
import com.valrotia.app.R
import com.valrotia.app.device.Avatars

/**
 * The incoming-call notification: one per call, posted under [MainActivity.CALL_TAG] with an id
 * made from the callId, full-screen on the lock screen, with Accept and Decline actions.
 */
object CallNotifications {

    /**
     * Kept apart from the ongoing-call channel, which is created with low importance; this one is
     * created with high importance.
     */
    private const val CHANNEL_ID = "bf_incoming_call"

    data class Args(
        val callId: String,
        val uid: String,
        val callerName: String,
        val initials: String,
        val gradientFrom: String,
        val gradientTo: String,
        val profileImage: String?,
        val text: String,
        val subText: String?,
        val timeoutMs: Long,
        val whenMs: Long,
        val payload: String,
    )

    /**
     * The same callId always yields the same id, so showing a call again replaces its
     * notification. For example "c1" gives 99 × 31 + 49 = 3118, so its intents use request codes
     * 3118, 3119 and 3120.
     */
    private fun id(callId: String) = callId.hashCode()

    private fun manager(context: Context) =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun show(context: Context, args: Args) {
        val nm = manager(context)
        // The channel is made only when missing, and only on Android 8.0 and later, where channels
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Incoming calls", NotificationManager.IMPORTANCE_HIGH))
        }
        val id = id(args.callId)
        // Request codes id, id + 1 and id + 2 keep the three intents of a call, and those of other
        // calls, apart.
        fun intent(cls: Class<*>, action: String) = Intent(context, cls).setAction(action)
            .putExtra("bfCallId", args.callId)
            .putExtra("bfUid", args.uid)
            .putExtra("bfCallPayload", args.payload)
        // FLAG_UPDATE_CURRENT lets a repeated show for the same call refresh the extras of the
        // intents already handed out.
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        val show = PendingIntent.getActivity(
            context, id, intent(MainActivity::class.java, "com.valrotia.app.CALL_SHOW"), flags)
        val accept = PendingIntent.getActivity(
            context, id + 1, intent(MainActivity::class.java, "com.valrotia.app.CALL_ACCEPT"), flags)
        // Decline goes to a service rather than the activity, so it is handled without opening the
        // app.
        val decline = PendingIntent.getService(
            context, id + 2, intent(CallActionService::class.java, "decline"), flags)
        // Falls back to an initials bitmap in the call's gradient whenever no photo bitmap is
        // returned.
        val avatar = Avatars.photoBitmap(context, args.profileImage)
            ?: Avatars.initialsBitmap(context, args.initials, args.gradientFrom, args.gradientTo)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_call)
            .setColor(context.getColor(R.color.bf_notification_accent))
            .setLargeIcon(avatar)
            .setContentTitle(args.callerName)
            .setContentText(args.text)
            .setSubText(args.subText)
            .setWhen(args.whenMs)
            .setShowWhen(true)
            .setTimeoutAfter(args.timeoutMs)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(show)
            .setFullScreenIntent(show, true)
            .addAction(0, "Decline", decline)
            .addAction(0, "Accept", accept)
            .build()
        nm.notify(MainActivity.CALL_TAG, id, notification)
    }

    fun cancel(context: Context, callId: String) {
        manager(context).cancel(MainActivity.CALL_TAG, id(callId))
    }

    /**
     * False once the notification is cancelled, dismissed or removed after its timeout.
     */
    fun isShowing(context: Context, callId: String): Boolean =
        manager(context).activeNotifications.any { it.tag == MainActivity.CALL_TAG && it.id == id(callId) }
}
