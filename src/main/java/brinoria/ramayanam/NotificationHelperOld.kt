/*
 * Builds and posts the app's notifications through one cached NotificationManager. It uses the
 * framework Notification.Builder on Android O and later and NotificationCompat.Builder below O.
 * Each of the three public entry points takes a style string: "bt" gives an expanded text layout,
 * and any other value gives an expanded picture or a big custom view. That image comes from
 * LargeIcon, which downloads a URL or falls back to the bundled logo. A tap fires a PendingIntent
 * from resultPendingIntent, which opens a given activity with extras from set_intent, or from
 * resultPendingIntent1, which views a URL. The shared channel is registered in the initializer, so
 * on O and later an instance must be constructed before anything is posted.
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
 * Wraps the given context, so getSystemService, getResources and getPackageName resolve against
 * it. Constructing an instance also registers the notification channel on O and later.
 */
class NotificationHelperOld(context: Context) : ContextWrapper(context) {
    /**
     * Holds the same context as the wrapper's base; it is passed to every builder, to
     * TaskStackBuilder and to the tap intents.
     */
    var context: Context
    /**
     * Set only on O and later; it stays null below O.
     */
    var chan1: NotificationChannel? = null

    /**
     * Filled on first use by getManager and reused for every post after that.
     */
    private var manager: NotificationManager? = null

    init {
        this.context = context

        // Android O+ required to create NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannels
            chan1 = NotificationChannel(
                PRIMARY_CHANNEL,
                "Primary Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // A channel's settings can be changed only until createNotificationChannel is called.
            // After that, the system keeps the light, badge and visibility it first registered for
            // this id.
            chan1!!.setLightColor(Color.GREEN)
            chan1!!.setShowBadge(true)
            // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen and
            // shows only basic information there.
            chan1!!.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)

            val manager: NotificationManager = getManager()
            manager.createNotificationChannel(chan1!!)
        }
    }

    // Get the notification manager. Notifications will be posted via the manager.
    // Needed for all Android versions.
    private fun getManager(): NotificationManager {
        // manager is declared before the init block, so it already holds null when the initializer
        // calls this method; the first call stores the system service.
        if (manager == null) {
            manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return manager!!
    }

    /**
     * Posts notification id with bm as the visible text. In the "bt" style the title is the app
     * name and bm is the expanded text; otherwise bm is the title over a big picture loaded from
     * imgg. title serves only as the group key, and a tap opens activity with bm and body as the
     * "title" and "message" extras. Posting again with the same id replaces the earlier
     * notification.
     */
    fun Notification_bm(
        id: Int,
        title: String,
        body: String?,
        imgg: String,
        style: String,
        bm: String?,
        activity: Class<*>?,
    ) {
        try {
            val mUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            println("mUri : $mUri")
            // On O and later the builder is bound to PRIMARY_CHANNEL, so sound and importance come
            // from that channel, and LargeIcon(imgg) supplies the large icon. Below O the compat
            // builder carries its own sound and priority, and the large icon is always the bundled
            // logo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel: NotificationChannel
                val builder: Notification.Builder
                if (style == "bt") {
                    channel = NotificationChannel(
                        PRIMARY_CHANNEL, "Primary Channel",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.setLightColor(Color.parseColor("#6460AA"))
                    channel.setShowBadge(true)
                    channel.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                    builder = Notification.Builder(
                        context,
                        PRIMARY_CHANNEL
                    )
                        .setContentTitle("இராமாயணம்")
                        .setContentText("")
                        .setContentIntent(resultPendingIntent(bm, body, id, activity))
                        .setSmallIcon(smallIcon)
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(LargeIcon(imgg))
                        .setGroup("" + title)
                        .setStyle(bigtext1("இராமாயணம்", "இராமாயணம்", bm))
                        .setAutoCancel(true)
                } else {
                    channel = NotificationChannel(
                        PRIMARY_CHANNEL, "Primary Channel",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.setLightColor(Color.parseColor("#6460AA"))
                    channel.setShowBadge(true)
                    channel.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                    builder = Notification.Builder(
                        context,
                        PRIMARY_CHANNEL
                    )
                        .setContentTitle(bm)
                        .setContentText("")
                        .setContentIntent(resultPendingIntent(bm, body, id, activity))
                        .setSmallIcon(smallIcon)
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(LargeIcon(imgg))
                        .setGroup("" + title)
                        .setStyle(bigimg1("இராமாயணம்", bm, imgg))
                        .setAutoCancel(true)
                }
                // Goes through the Builder overload of notify, which calls build() at post time.
                notify(id, builder)
            } else {
                val notification: Notification
                if (style == "bt") {
                    // Below O there are no channels, so heads-up display depends on the sound and
                    // PRIORITY_MAX set on this builder.
                    notification = NotificationCompat.Builder(
                        context,
                        PRIMARY_CHANNEL
                    )
                        .setSound(mUri)
                        .setSmallIcon(smallIcon)
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(logo1)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(
                            resultPendingIntent(
                                bm,
                                body,
                                id,
                                activity
                            )
                        )
                        .setContentTitle("இராமாயணம்")
                        .setContentText("")
                        .setGroup("" + title)
                        .setStyle(bigtext("இராமாயணம்", "இராமாயணம்", bm))
                        .build()
                } else {
                    notification = NotificationCompat.Builder(
                        context,
                        PRIMARY_CHANNEL
                    )
                        .setSound(mUri)
                        .setSmallIcon(smallIcon)
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(logo1)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(
                            resultPendingIntent(
                                bm,
                                body,
                                id, activity
                            )
                        )
                        .setContentTitle(bm)
                        .setContentText("")
                        .setGroup("" + title)
                        .setStyle(bigimg("இராமாயணம்", bm, imgg))
                        .build()
                }
                notify(id, notification)
            }
        } catch (e: Exception) {
            // Any failure while building is printed and nothing is posted for this id, including a
            // null activity or a bitmap that fails to decode.
            e.printStackTrace()
        }
    }

    // Send a notification.
    fun Notification1(
        id: Int,
        title: String,
        body1: String?,
        imgg: String,
        style: String,
        bm: String,
        sund_chk1: Int,
        activity: Class<*>?,
    ) {
        // Here title is both the collapsed title and the expanded title, and the "bt" style shows
        // an empty expanded text. Only the "bt" style opens activity, with bm and body1 as extras.
        // Any other style hands bm to resultPendingIntent1 as a URI to view, so for that style bm
        // has to be a URI, not display text.
        try {
            val mUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel: NotificationChannel
                val builder: Notification.Builder
                if (style == "bt") {
                    channel = NotificationChannel(
                        PRIMARY_CHANNEL, "Primary Channel",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.setLightColor(Color.parseColor("#6460AA"))
                    channel.setShowBadge(true)
                    channel.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                    builder = Notification.Builder(
                        context,
                        PRIMARY_CHANNEL
                    )
                        .setContentTitle(title)
                        .setContentText("")
                        .setContentIntent(
                            resultPendingIntent(
                                bm,
                                body1,
                                id,
                                activity
                            )
                        )
                        .setSmallIcon(smallIcon)
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(LargeIcon(imgg))
                        .setGroup("" + title)
                        .setStyle(bigtext1(title, "இராமாயணம்", ""))
                        .setAutoCancel(true)
                } else {
                    channel = NotificationChannel(
                        PRIMARY_CHANNEL, "Primary Channel",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.setLightColor(Color.parseColor("#6460AA"))
                    channel.setShowBadge(true)
                    channel.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                    // On this path activity and body1 do not reach the tap action; only bm does.
                    builder = Notification.Builder(
                        context,
                        PRIMARY_CHANNEL
                    )
                        .setContentTitle(title)
                        .setContentText("")
                        .setContentIntent(resultPendingIntent1(bm))
                        .setSmallIcon(smallIcon)
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(LargeIcon(imgg))
                        .setGroup("" + title)
                        .setStyle(bigimg1(title, "இராமாயணம்", imgg))
                        .setAutoCancel(true)
                }
                notify(id, builder)
            } else {
                val notification: Notification
                if (style == "bt") {
                    notification = NotificationCompat.Builder(
                        context,
                        PRIMARY_CHANNEL
                    )
                        .setSound(mUri)
                        .setSmallIcon(smallIcon)
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(logo1)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(
                            resultPendingIntent(
                                bm,
                                body1,
                                id,
                                activity
                            )
                        )
                        .setContentTitle(title)
                        .setContentText("")
                        .setGroup("" + title)
                        .setStyle(bigtext(title, "இராமாயணம்", ""))
                        .build()
                } else {
                    // The pre-O picture style uses the same URI-viewing tap action as the O and
                    // later branch above.
                    notification = NotificationCompat.Builder(
                        context,
                        PRIMARY_CHANNEL
                    )
                        .setSound(mUri)
                        .setSmallIcon(smallIcon)
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(logo1)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(resultPendingIntent1(bm))
                        .setContentTitle(title)
                        .setGroup("" + title)
                        .setContentText("")
                        .setStyle(bigimg(title, "இராமாயணம்", imgg))
                        .build()
                }
                notify(id, notification)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts notification id using the app's own layouts. notification_shown_st shows the logo and
     * bm as the collapsed view. For any style other than "bt", notification_shown_bi also shows
     * the image from imgg and serves as the expanded view. Flags and the tap intent are written
     * onto the built Notification object, and posting goes straight to the manager. sund_chk1 is
     * read only below O.
     */
    fun Notification_custom(
        id: Int,
        titlee: String,
        body: String?,
        imgg: String,
        style: String,
        bm: String?,
        sund_chk1: Int,
        activity: Class<*>?,
    ) {
        try {
            val defaultUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val customView: RemoteViews = RemoteViews(
                    getPackageName(),
                    R.layout.notification_shown_st
                )
                customView.setImageViewResource(R.id.image, logo)
                customView.setTextViewText(R.id.title, bm)
                val builder: Notification.Builder
                if (style == "bt") {
                    builder = Notification.Builder(context, PRIMARY_CHANNEL)
                        .setSmallIcon(smallIcon).setColor(Color.parseColor("#6460AA"))
                        .setGroup("" + titlee)
                        .setCustomContentView(customView)
                } else {
                    val custom = RemoteViews(getPackageName(), R.layout.notification_shown_bi)
                    custom.setImageViewResource(R.id.image, logo)
                    custom.setTextViewText(R.id.title, bm)
                    custom.setImageViewBitmap(R.id.imgg, LargeIcon(imgg))
                    builder = Notification.Builder(context, PRIMARY_CHANNEL)
                        .setSmallIcon(smallIcon).setGroup("" + titlee).setColor(Color.parseColor("#6460AA"))
                        .setCustomContentView(customView).setCustomBigContentView(custom)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Wrap the custom views in the system notification decoration
                    builder.setStyle(Notification.DecoratedCustomViewStyle())
                }
                val notification: Notification = builder.build()
                // These field writes happen after build() and take effect when the manager posts
                // the object. priority is the per-notification field; on O and later channel
                // importance takes its place.
                notification.priority = notification.priority or Notification.PRIORITY_MAX
                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the
                // notification shade is opened.
                notification.flags = notification.flags or Notification.FLAG_INSISTENT
                // The tap opens activity with bm and body as extras, as in Notification_bm.
                // Because FLAG_AUTO_CANCEL is set, the notification is removed on tap.
                notification.contentIntent = resultPendingIntent(bm, body, id, activity)

                val manager: NotificationManager = getManager()
                manager.notify(id, notification)
            } else {
                val customView = RemoteViews(getPackageName(), R.layout.notification_shown_st)
                customView.setImageViewResource(R.id.image, logo)
                customView.setTextViewText(R.id.title, bm)

                val builder: NotificationCompat.Builder
                if (style == "bt") {
                    builder = NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                        .setSmallIcon(smallIcon).setColor(Color.parseColor("#6460AA"))
                        .setGroup("" + titlee)
                        .setContent(customView)
                } else {
                    val custom: RemoteViews = RemoteViews(getPackageName(), R.layout.notification_shown_bi)
                    custom.setImageViewResource(R.id.image, logo)
                    custom.setTextViewText(R.id.title, bm)
                    custom.setImageViewBitmap(R.id.imgg, LargeIcon(imgg))
                    // setContent is the compat call for the collapsed custom view, matching
                    // setCustomContentView in the O and later branch.
                    builder = NotificationCompat.Builder(context, PRIMARY_CHANNEL)
                        .setSmallIcon(smallIcon).setColor(Color.parseColor("#6460AA"))
                        .setGroup("$titlee")
                        .setContent(customView)
                        .setCustomBigContentView(custom)
                }

                val notification: Notification = builder.build()

                // sund_chk1 picks how the sound is set. 0 turns on the DEFAULT_SOUND default; any
                // other value, for example 1, assigns the default notification ringtone URI to
                // sound explicitly.
                if (sund_chk1 == 0)
                    notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
                else
                    notification.sound = defaultUri

                notification.priority = notification.priority or Notification.PRIORITY_MAX
                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                // FLAG_SHOW_LIGHTS requests the notification light; no light colour or timing is
                // set on this notification.
                notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS

                notification.contentIntent = resultPendingIntent(bm, body, id, activity)

                val manager: NotificationManager = getManager()
                manager.notify(id, notification)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Overload for a builder: the notification is built here, just before posting.
     */
    fun notify(id: Int, notification: Notification.Builder) {
        val manager = getManager()
        manager.notify(id, notification.build())
    }

    // Send a notification.
    fun notify(id: Int, myNotification: Notification?) {
        // Passes myNotification to the manager unchanged; an id that is already showing is
        // replaced.
        val manager = getManager()
        manager.notify(id, myNotification)
    }

    /**
     *
     * @return logo image resource
     */
    private val logo: Int
        get() = R.drawable.rama_app_logo

    /**
     *
     * @return icon image resource
     */
    private val smallIcon: Int
        get() = R.drawable.ramicon1

    /**
     * @return logo decoded as a bitmap
     */
    private val logo1: Bitmap
        get() {
            // Decodes the logo again on every access; the !! throws if the resource cannot be
            // decoded into a bitmap.
            var textureBitmap: Bitmap? = BitmapFactory.decodeResource(getResources(), logo)
            return textureBitmap!!
        }

    private fun LargeIcon(url: String): Bitmap {
        val bitmap = BitmapFactory.decodeResource(getResources(), logo)
        var textureBitmap: Bitmap? = null
        if (url.length > 5) {
            // Load the remote image, falling back to the app logo
            try {
                // Casts the URL's content object to InputStream; use closes the stream once
                // decoding finishes.
                val urlConnection: Any = URL(url).content
                textureBitmap = (urlConnection as InputStream).use { BitmapFactory.decodeStream(it) }
            } catch (ex: IOException) {
                ex.printStackTrace()
                textureBitmap = BitmapFactory.decodeResource(getResources(), logo)
            }
        } else {
            textureBitmap = BitmapFactory.decodeResource(getResources(), logo)
        }
        return textureBitmap!!
    }

    /**
     * Compat expanded-text style: body becomes the expanded title, sub the summary line and big
     * the expanded body text.
     */
    fun bigtext(
        body: String?,
        sub: String?,
        big: String?,
    ): NotificationCompat.BigTextStyle {
        val bigTextStyle1: NotificationCompat.BigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle1.setBigContentTitle(body)
        bigTextStyle1.setSummaryText(sub)
        bigTextStyle1.bigText(big)
        return bigTextStyle1
    }

    /**
     * Framework counterpart of bigtext for the O and later builders; the arguments map the same
     * way.
     */
    fun bigtext1(
        body: String?,
        sub: String?,
        big: String?,
    ): Notification.BigTextStyle {
        val bigTextStyle1: Notification.BigTextStyle = Notification.BigTextStyle()
        bigTextStyle1.setBigContentTitle(body)
        bigTextStyle1.setSummaryText(sub)
        bigTextStyle1.bigText(big)
        return bigTextStyle1
    }

    /**
     * Compat expanded-picture style with body as the expanded title and the picture from
     * LargeIcon(big), so a short or failing big falls back to the logo.
     */
    fun bigimg(
        body: String?,
        sub: String?,
        big: String,
    ): NotificationCompat.BigPictureStyle {
        val bigTextStyle1: NotificationCompat.BigPictureStyle = NotificationCompat.BigPictureStyle()
        bigTextStyle1.setBigContentTitle(body)
        bigTextStyle1.bigPicture(LargeIcon(big))
        return bigTextStyle1
    }

    /**
     * Framework counterpart for the O and later builders; it also shows sub as the summary line.
     */
    fun bigimg1(
        body: String?,
        sub: String?,
        big: String,
    ): Notification.BigPictureStyle {
        val bigTextStyle1: Notification.BigPictureStyle = Notification.BigPictureStyle()
        bigTextStyle1.setBigContentTitle(body)
        bigTextStyle1.setSummaryText(sub)
        bigTextStyle1.bigPicture(LargeIcon(big))
        return bigTextStyle1
    }

    /**
     * Builds a back stack of activity's manifest parents followed by the intent from set_intent,
     * so Back from the opened screen goes to its parent. activity must be non-null: the !! throws
     * NullPointerException, which the calling Notification method catches, so nothing is posted.
     */
    fun resultPendingIntent(
        titt: String?,
        msgg: String?,
        idd: Int,
        activity: Class<*>?,
    ): PendingIntent? {
        val resultPendingIntent: PendingIntent?
        val intent = set_intent(context, idd, titt, msgg, activity)

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(activity!!)
        stackBuilder.addNextIntent(intent)


        // From S on, a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE. Earlier
        // versions use FLAG_UPDATE_CURRENT, so a matching existing PendingIntent takes the new
        // extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent =
                stackBuilder.getPendingIntent(
                    System.currentTimeMillis().toInt(),
                    PendingIntent.FLAG_IMMUTABLE
                )
        } else {
            resultPendingIntent =
                stackBuilder.getPendingIntent(
                    System.currentTimeMillis().toInt(),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
        }

        return resultPendingIntent
    }

    /**
     * Tap action that gives url to whichever app handles ACTION_VIEW for it, with no parent
     * activities on the stack. Request codes and flags follow the same rules as
     * resultPendingIntent.
     */
    fun resultPendingIntent1(url: String): PendingIntent? {
        var resultPendingIntent: PendingIntent? = null

        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("" + url))

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(browserIntent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent =
                stackBuilder.getPendingIntent(
                    System.currentTimeMillis().toInt(),
                    PendingIntent.FLAG_IMMUTABLE
                )

        } else {
            resultPendingIntent =
                stackBuilder.getPendingIntent(
                    System.currentTimeMillis().toInt(),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

        }
        return resultPendingIntent
    }

    /**
     * Creates the explicit intent for activity with the extras "message" (msgg), "title" (titt),
     * "idd" (iddd) and "Noti_add" set to 1.
     */
    fun set_intent(
        context: Context?,
        iddd: Int,
        titt: String?,
        msgg: String?,
        activity: Class<*>?
    ): Intent {
        val intent: Intent = Intent(context, activity)
        // With FLAG_ACTIVITY_CLEAR_TOP, if activity is already in the task, the activities above
        // it are finished and the intent is delivered to the existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("message", msgg)
        intent.putExtra("title", titt)
        intent.putExtra("idd", iddd)
        intent.putExtra("Noti_add", 1)
        return intent
    }

    /**
     * Every builder in this class uses PRIMARY_CHANNEL, so all notifications share the channel
     * registered in the initializer.
     */
    companion object {
        // Notifications need to have a channel for apps targeting Android O or above.

        // this 'id/name' combination must be unique for each channel you create.
        const val PRIMARY_CHANNEL: String = "default"
    }
}
