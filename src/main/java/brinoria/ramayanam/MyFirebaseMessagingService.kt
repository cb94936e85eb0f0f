package brinoria.ramayanam

import android.content.ContentValues
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The app's push service. Every new token is registered with the app's server; a message is saved to
 * noti_cal and posted through NotificationHelper. Its data fields: title, message, bm, url (image),
 * style ("bt", "bi" or other), ntype ("1", "2", "custom", else the bm layout) and type ("msg" opens
 * Shown_msg, anything else ST_Activity).
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        val sp = SharedPreference()
        sp.putString(this, "regId", token)
        ServerUtilities.gcmpost(token, Utililty.android_id(this), Utililty.versionname_get(this), Utililty.versioncode_get(this), this)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("registrationComplete").putExtra("token", token))
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val title = data["title"] ?: ""
        val body = data["message"] ?: ""
        val bm = data["bm"] ?: ""
        val type = data["type"] ?: ""
        val ntype = data["ntype"] ?: ""
        val url = data["url"] ?: ""
        val style = data["style"] ?: ""
        val now = Date()
        val values = ContentValues()
        values.put("title", title)
        values.put("message", body)
        values.put("date", SimpleDateFormat("dd/MM/yyyy").format(now))
        values.put("time", SimpleDateFormat("H:mm").format(now))
        values.put("isclose", 0)
        values.put("type", type)
        values.put("bm", bm)
        values.put("ntype", ntype)
        values.put("url", url)
        val db = openOrCreateDatabase("myDB", MODE_PRIVATE, null)
        val id = db.insert("noti_cal", null, values).toInt()
        db.close()

        val activity = if (type == "msg") Shown_msg::class.java else ST_Activity::class.java
        val helper = NotificationHelper(this)
        when (ntype) {
            "1" -> helper.notification1(id, title, body, url, style, bm, activity)
            "2" -> helper.notification2(id, title, body, url, style, bm, type, activity)
            "custom" -> helper.notificationCustom(id, title, body, url, style, bm, activity)
            else -> helper.notificationBm(id, title, body, url, style, bm, activity)
        }
    }
}
