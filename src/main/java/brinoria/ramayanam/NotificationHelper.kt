/*
 * Builds and posts notifications with plain, big-text, big-picture and custom-layout styles, all
 * on one high-importance channel registered when the helper is created. Each public builder sets
 * the same base options (small icon, group named after the title, high priority, sound,
 * auto-cancel), adds a style and a tap action, then passes the builder to notify. Tap actions are
 * PendingIntents built from a TaskStackBuilder, so the target activity opens on top of its
 * declared parent stack. Images come from largeIcon, which downloads them on the calling thread
 * and falls back to the app logo.
 */
package brinoria.ramayanam

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * Extends ContextWrapper around the given context, so getSystemService, getString, resources and
 * packageName all resolve through that context, including inside init.
 */
class NotificationHelper(val context: Context) : ContextWrapper(context) {
    var sharedPreference: SharedPreference

    private var chan1: NotificationChannel? = null
    /**
     * Cached by getManager. It must be declared above the init block: property initializers and
     * init run in textual order, so a later "= null" initializer would wipe the manager that init
     * caches.
     */
    private var manager: NotificationManager? = null
    /**
     * Looks up the system NotificationManager on first use and returns the cached instance after
     * that.
     */
    private fun getManager(): NotificationManager? {
        if (manager == null) {
            manager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }
        return manager
    }

    /**
     * Always returns the default notification sound URI. The argument is not used.
     */
    private fun getSoundUri(context: Context?): Uri {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }

    /**
     * The title argument only names the group. The visible title is the app name, and bm is used
     * both as the big text and as the "title" extra of the tap intent.
     */
    fun notificationBm(
        id: Int,
        title: String,
        body: String?,
        imgg: String,
        style: String,
        bm: String?,
        activity: Class<*>?
    ) {
        val nb = NotificationCompat.Builder(this, PRIMARY_CHANNEL)
        // largeIcon(imgg) runs once here and again for the big picture, so a URL image is
        // downloaded twice.
        nb.setSmallIcon(smallIcon).setLargeIcon(
            largeIcon(imgg)
        ).setContentTitle(getString(R.string.app_name)).setContentText("")
            .setGroup("" + title).setContentIntent(resultPendingIntent(bm, body, id, activity))
            .setPriority(NotificationCompat.PRIORITY_HIGH).setSound(getSoundUri(context))
            .setAutoCancel(true)
        // Any style other than "bt" falls through to big-picture.
        if (style == "bt") {
            nb.setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(bm)
            )
        } else {
            nb.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(
                        largeIcon(
                            imgg
                        )
                    )
            )
        }
        notify(id, nb)
    }

    /**
     * Unlike notificationBm, this shows the given title. What bm means depends on style: with "bt"
     * it is the tap intent's title extra; otherwise it is the URL that a tap opens.
     */
    fun notification1(
        id: Int,
        title: String,
        body: String?,
        imgg: String,
        style: String,
        bm: String,
        activity: Class<*>?
    ) {
        val nb = NotificationCompat.Builder(
            this, PRIMARY_CHANNEL
        )
        nb.setSmallIcon(smallIcon).setLargeIcon(largeIcon(imgg))
            .setContentTitle(title).setContentText("").setGroup("" + title)
            .setPriority(NotificationCompat.PRIORITY_HIGH).setSound(getSoundUri(context))
            .setAutoCancel(true)
        if (style == "bt") {
            // Passing a null activity makes resultPendingIntent throw on cls!!.
            nb.setContentIntent(resultPendingIntent(bm, body, id, activity))
            nb.setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(title)
            )
        } else {
            // Picture style opens the given link directly
            nb.setContentIntent(resultpendingintentIns(this, bm))
            nb.setStyle(
                NotificationCompat.BigPictureStyle()
                    .setBigContentTitle(title).bigPicture(
                        largeIcon(
                            imgg
                        )
                    )
            )
        }
        notify(id, nb)
    }

    /**
     * Wraps an ACTION_VIEW intent for the parsed URL, so a tap opens whatever app handles that
     * link. There is no parent stack in this case.
     */
    private fun resultpendingintentIns(context: Context, url: String): PendingIntent? {
        val instaIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val resultPendingIntent: PendingIntent?
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(instaIntent)
        // The request code is the current time in milliseconds truncated to Int. Notifications
        // built in different milliseconds therefore get separate PendingIntents and don't
        // overwrite each other's extras.
        resultPendingIntent = stackBuilder.getPendingIntent(
            System.currentTimeMillis().toInt(),
            pendingIntent
        )
        return resultPendingIntent
    }

    /**
     * Uses a custom collapsed layout showing the logo and bm. The caller-supplied type is
     * forwarded as the "type" extra rather than the fixed "NOTI".
     */
    fun notification2(
        id: Int,
        title: String,
        body: String?,
        imgg: String,
        style: String,
        bm: String?,
        type: String?,
        activity: Class<*>?
    ) {
        val notificationLayout = RemoteViews(
            packageName,
            R.layout.notification_shown_st
        )
        notificationLayout.setImageViewResource(R.id.image, logo)
        notificationLayout.setTextViewText(R.id.title, bm)
        val nb = NotificationCompat.Builder(this, PRIMARY_CHANNEL)
        nb.setSmallIcon(smallIcon).setLargeIcon(largeIcon(imgg))
            .setGroup("" + title).setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(getSoundUri(context)).setAutoCancel(true).setContent(notificationLayout)
            .setContentIntent(resultPendingIntent2(bm, body, type, id, activity))
        // Only "bi" adds an expanded layout, and only that layout shows the downloaded image. Any
        // other style keeps the collapsed view alone.
        if (style == "bi") {
            val notificationLayoutExpanded = RemoteViews(
                packageName,
                R.layout.notification_shown_bi
            )
            notificationLayoutExpanded.setImageViewResource(R.id.image, logo)
            notificationLayoutExpanded.setTextViewText(R.id.title, bm)
            notificationLayoutExpanded.setImageViewBitmap(R.id.imgg, largeIcon(imgg))
            nb.setCustomBigContentView(notificationLayoutExpanded)
        }
        // The decorated style, which wraps the custom views in the system header and icon, is
        // applied only on Android 12 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            nb.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }
        notify(id, nb)
    }

    /**
     * Same layouts as notification2, but with no large icon, and the tap intent carries the fixed
     * type "NOTI".
     */
    fun notificationCustom(
        id: Int,
        title: String,
        body: String?,
        imgg: String,
        style: String,
        bm: String?,
        activity: Class<*>?
    ) {
        val notificationLayout = RemoteViews(
            packageName,
            R.layout.notification_shown_st
        )
        notificationLayout.setImageViewResource(R.id.image, logo)
        notificationLayout.setTextViewText(R.id.title, bm)
        val nb = NotificationCompat.Builder(this, PRIMARY_CHANNEL)
        nb.setSmallIcon(smallIcon)
            .setGroup("" + title).setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(getSoundUri(context)).setAutoCancel(true).setContent(notificationLayout)
            .setContentIntent(resultPendingIntent(bm, body, id, activity))
        if (style == "bi") {
            val notificationLayoutExpanded = RemoteViews(
                packageName,
                R.layout.notification_shown_bi
            )
            notificationLayoutExpanded.setImageViewResource(R.id.image, logo)
            notificationLayoutExpanded.setTextViewText(R.id.title, bm)
            notificationLayoutExpanded.setImageViewBitmap(R.id.imgg, largeIcon(imgg))
            nb.setCustomBigContentView(notificationLayoutExpanded)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            nb.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }
        notify(id, nb)
    }

    /**
     * Builds the notification and posts it under id. Reusing an id replaces the notification that
     * is already showing with that id.
     */
    fun notify(id: Int, notification: NotificationCompat.Builder) {
        val nm: NotificationManager? = getManager()
        nm!!.notify(id, notification.build())
    }

    // Downloads the image for longer URLs, otherwise falls back to the app logo
    private fun largeIcon(url: String): Bitmap {
        val myBitmap: Bitmap
        if (url.length > 5) {
            myBitmap = try {
                val imageUrl = URL(url)
                // This blocks the calling thread until the connection returns content or fails.
                val inputStream = imageUrl.content as InputStream
                inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                e.printStackTrace()
                BitmapFactory.decodeResource(resources, logo)
            }
        } else {
            myBitmap = BitmapFactory.decodeResource(resources, logo)
        }
        return myBitmap
    }

    fun getAction(
        drawable: Int,
        lable: String?,
        resultPendingIntent: PendingIntent?
    ): NotificationCompat.Action {
        // Wraps a drawable, label and PendingIntent into a notification action button.
        return NotificationCompat.Action.Builder(drawable, lable, resultPendingIntent).build()
    }

    /**
     * Builds the activity intent from setIntent, then stacks the activity's manifest-declared
     * parents beneath it, so pressing back goes to the parent instead of leaving the app.
     */
    private fun resultPendingIntent(
        titt: String?,
        msgg: String?,
        idd: Int,
        cls: Class<*>?
    ): PendingIntent? {
        val resultPendingIntent: PendingIntent?
        val intent: Intent = setIntent(context, idd, titt, msgg, cls)
        val stackBuilder = TaskStackBuilder.create(context)
        // cls must not be null here, or this line throws a NullPointerException.
        stackBuilder.addParentStack(cls!!)
        stackBuilder.addNextIntent(intent)
        resultPendingIntent = stackBuilder.getPendingIntent(
            System.currentTimeMillis().toInt(),
            pendingIntent
        )
        return resultPendingIntent
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the activity if it is already in the
     * task, and finishes the activities above it. Noti_add is always 1 and type is always "NOTI",
     * so the receiving activity can tell this launch came from a notification.
     */
    fun setIntent(context: Context?, iddd: Int, titt: String?, msgg: String?, activity: Class<*>?): Intent {
        val intent = Intent(context, activity)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("message", msgg)
        intent.putExtra("title", titt)
        intent.putExtra("idd", iddd)
        intent.putExtra("Noti_add", 1)
        intent.putExtra("type", "NOTI")
        return intent
    }

    /**
     * Same as resultPendingIntent, but the intent comes from setIntent2 and so carries the
     * caller's type.
     */
    private fun resultPendingIntent2(
        titt: String?,
        msgg: String?,
        type: String?,
        idd: Int,
        cls: Class<*>?
    ): PendingIntent? {
        val resultPendingIntent: PendingIntent?
        val intent: Intent = setIntent2(context, idd, titt, msgg, type, cls)
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(cls!!)
        stackBuilder.addNextIntent(intent)
        resultPendingIntent = stackBuilder.getPendingIntent(
            System.currentTimeMillis().toInt(),
            pendingIntent
        )
        return resultPendingIntent
    }

    /**
     * Puts the same extras as setIntent, except that type is the caller's value and may be null.
     */
    private fun setIntent2(
        context: Context?,
        iddd: Int,
        titt: String?,
        msgg: String?,
        type: String?,
        cls: Class<*>?
    ): Intent {
        val intent = Intent(context, cls)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("message", msgg)
        intent.putExtra("title", titt)
        intent.putExtra("idd", iddd)
        intent.putExtra("type", type)
        intent.putExtra("Noti_add", 1)
        return intent
    }

    /**
     * Targets the same kind of back stack, but the intent carries only a "dn" type and the datee
     * string as its title.
     */
    private fun resultPendingIntent1(datee: String, cls: Class<*>?): PendingIntent? {
        val resultPendingIntent: PendingIntent?
        val intent: Intent = setIntent1(context, 0, datee, cls)
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(cls!!)
        stackBuilder.addNextIntent(intent)
        resultPendingIntent = stackBuilder.getPendingIntent(
            System.currentTimeMillis().toInt(),
            pendingIntent
        )
        return resultPendingIntent
    }

    /**
     * iddd is accepted but not put into the intent, which holds only the type and title extras.
     */
    private fun setIntent1(
        context: Context?,
        iddd: Int,
        datee: String?,
        cls: Class<*>?
    ): Intent {
        val intent = Intent(context, cls)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("type", "dn")
        intent.putExtra("title", datee)
        return intent
    }

    private val smallIcon: Int
        private get() = R.drawable.ramicon1

    private val logo: Int
        private get() = R.drawable.rama_app_logo

    /**
     * A PendingIntent flag rather than an intent: FLAG_IMMUTABLE on Android 12 and later, which
     * requires a mutability flag, and FLAG_UPDATE_CURRENT on earlier versions.
     */
    val pendingIntent: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

    companion object {
        /**
         * Every builder posts to this channel ID, and init registers the channel under it.
         */
        const val PRIMARY_CHANNEL = "default"
    }

    init {
        sharedPreference = SharedPreference()
        // Channels exist only from Android 8.0. On those versions the channel's sound, lights and
        // importance decide behaviour, and the builder's own sound and priority settings apply
        // only on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            chan1 = NotificationChannel(
                PRIMARY_CHANNEL,
                "Primary Channel", NotificationManager.IMPORTANCE_HIGH
            )
            chan1!!.lightColor = Color.GREEN
            chan1!!.setShowBadge(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                chan1!!.setAllowBubbles(true)
            }
            chan1!!.shouldShowLights()
            val audioAttributes =
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            chan1!!.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                audioAttributes
            )
            // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
            chan1!!.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            chan1!!.enableLights(true);
            chan1!!.enableVibration(true)
            chan1!!.description = getString(R.string.app_name)
            val manager: NotificationManager? = getManager()
            // This runs every time a helper is constructed. Android treats creating an existing
            // channel as an update of its name and description only, so the other settings here
            // take effect only the first time the channel is created.
            manager!!.createNotificationChannel(chan1!!)
        }
    }
}
