/*
 * Tests the push-message path end to end. Messages fed to MyFirebaseMessagingService are posted
 * through NotificationManager and stored in the "noti_cal" table of "myDB". From there they are
 * counted on MainActivity's bell badge and listed in Activity_Notification, where rows are
 * selected, deleted or opened. Small helpers build RemoteMessage data from alternating key/value
 * arguments, write rows straight into the same table, and read back the intent a notification
 * launches when tapped. Later tests cover ST_Activity (message viewer with copy, share and back),
 * Shown_msg, and token registration against the base class's test server.
 */
package brinoria.ramayanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class NotificationTest extends AppTestBase {

    /**
     * Each call builds a new service through Robolectric and runs its create step, so every
     * handler call below goes through a fully created instance.
     */
    MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Arguments alternate key, value: message("title", "T", "bm", "x") adds title=T and bm=x. The
     * sender address only satisfies the builder.
     */
    static RemoteMessage message(String... data) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("x@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) builder.addData(data[i], data[i + 1]);
        return builder.build();
    }

    /**
     * getSavedIntents returns the intents packed into the PendingIntent. When it carries several,
     * the last entry is the one that opens on tap, so that is the one the tests inspect.
     */
    static Intent tapIntent(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /**
     * Arguments alternate bm, time. Each pair becomes one unread row (isclose 0), inserted in
     * argument order with a fixed title and date, and a message built from the bm value.
     */
    void saveRows(String... bmAndTime) {
        SQLiteDatabase db = app.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
        for (int i = 0; i < bmAndTime.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put("title", "t");
            row.put("message", "செய்தி " + bmAndTime[i]);
            row.put("bm", bmAndTime[i]);
            row.put("date", "16/12/2026");
            row.put("time", bmAndTime[i + 1]);
            row.put("isclose", 0);
            db.insert("noti_cal", null, row);
        }
    }

    @Test
    public void aPushMessageIsSavedListedAndPostedInEachStyle() {
        startMain();
        MyFirebaseMessagingService push = service();
        // The four messages differ only in their routing keys (style, ntype, type). The assertions
        // below rely on them being posted as notification ids 1 to 4 in this order.
        push.onMessageReceived(message("title", "T", "message", "<b>ஒன்று</b>", "bm", "ஒன்று", "style", "bt"));
        push.onMessageReceived(message("title", "T", "message", "m", "bm", "https://example.org/page", "ntype", "1"));
        push.onMessageReceived(message("title", "T", "message", "m", "bm", "மூன்று", "ntype", "2", "style", "bi", "type", "msg"));
        push.onMessageReceived(message("title", "T", "message", "m", "bm", "நான்கு", "ntype", "custom", "type", "msg"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(4, shadowOf(nm).size());
        Notification bigText = shadowOf(nm).getNotification(1);
        assertEquals("android.app.Notification$BigTextStyle", bigText.extras.getString(Notification.EXTRA_TEMPLATE));
        // Tapping the big-text notification opens ST_Activity. bm becomes the title, the message
        // HTML passes through untouched, and Noti_add 1 marks the open as coming from a
        // notification; the link test shows how that changes back behaviour.
        Intent open = tapIntent(bigText);
        assertEquals(ST_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("ஒன்று", open.getStringExtra("title"));
        assertEquals("<b>ஒன்று</b>", open.getStringExtra("message"));
        assertEquals(1, open.getIntExtra("Noti_add", 0));

        Notification picture = shadowOf(nm).getNotification(2);
        assertEquals("android.app.Notification$BigPictureStyle", picture.extras.getString(Notification.EXTRA_TEMPLATE));
        // With ntype 1 the bm value travels as the tap intent's data URI rather than as an extra.
        assertEquals("https://example.org/page", tapIntent(picture).getDataString());

        Notification custom = shadowOf(nm).getNotification(3);
        // The custom-layout message gets an expanded view and opens Shown_msg, whereas the fourth
        // message only gets the collapsed contentView.
        assertNotNull(custom.bigContentView);
        assertEquals(Shown_msg.class.getName(), tapIntent(custom).getComponent().getClassName());
        assertEquals("msg", tapIntent(custom).getStringExtra("type"));
        Notification collapsed = shadowOf(nm).getNotification(4);
        assertNull(collapsed.bigContentView);
        assertNotNull(collapsed.contentView);

        // A second startMain gives a fresh MainActivity, whose badge reflects the four rows the
        // service saved.
        assertEquals("4", ((TextView) startMain().findViewById(R.id.count)).getText().toString());
        Activity_Notification list = open(Activity_Notification.class, new Intent());
        ListView rows = list.findViewById(R.id.listView1);
        assertEquals(4, rows.getAdapter().getCount());
        // Position 0 holds the last message received, so the list runs newest first, and each
        // row's icon is drawn as a TextDrawable.
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("நான்கு", ((TextView) newest.findViewById(R.id.textView1)).getText().toString());
        assertTrue(((ImageView) newest.findViewById(R.id.cunt)).getDrawable() instanceof TextDrawable);
    }

    @Test
    public void theBellBadgeCountsUnreadUpToNine() {
        MainActivity main = startMain();
        TextView count = main.findViewById(R.id.count);
        assertEquals(View.GONE, count.getVisibility());
        // Nine unread rows show "9". The tenth row turns the badge into "9+", so the badge never
        // shows a two-digit count. onResume is what re-reads the count.
        saveRows("a", "1:00", "b", "1:00", "c", "1:00", "d", "1:00", "e", "1:00", "f", "1:00", "g", "1:00", "h", "1:00", "i", "1:00");
        main.onResume();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("9", count.getText().toString());
        saveRows("j", "1:00");
        main.onResume();
        assertEquals("9+", count.getText().toString());
        main.findViewById(R.id.bell).performClick();
        started(main, Activity_Notification.class);
    }

    @Test
    public void timesAreShownInTwelveHourForm() {
        startMain();
        // A stored "13:30" is shown as "01:30 PM" after the date in the row's time text. The
        // direct convert_str checks cover midnight (00 becomes 12 AM), noon (12 stays PM) and
        // zero-padding of a one-digit hour.
        saveRows("a", "13:30");
        Activity_Notification list = open(Activity_Notification.class, new Intent());
        ListView rows = list.findViewById(R.id.listView1);
        assertEquals("16/12/2026     01:30 PM", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.time_txt)).getText().toString());
        assertEquals("12:05 AM", list.convert_str("00:05"));
        assertEquals("12:00 PM", list.convert_str("12:00"));
        assertEquals("09:07 AM", list.convert_str("9:07"));
    }

    static View row(Activity_Notification list, int position) {
        // Child views exist only after layout, hence the idle. getChildAt indexes laid-out
        // children, so it matches the adapter position only while the list is unscrolled.
        idle(100);
        return ((ListView) list.findViewById(R.id.listView1)).getChildAt(position);
    }

    static void menu(Activity_Notification list, int id) {
        ((Toolbar) list.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * The delete action opens a confirmation dialog, and btnSet on the latest dialog confirms it.
     */
    static void confirmDelete(Activity_Notification list) {
        menu(list, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
    }

    /**
     * Reads bm from the activity's notifications list rather than from the views. It returns an
     * empty list once the ListView is hidden, which happens when nothing is left.
     */
    static List<String> shown(Activity_Notification list) {
        List<String> bms = new ArrayList<>();
        ListView rows = list.findViewById(R.id.listView1);
        if (rows.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) bms.add((String) list.notifications.get(i).get("bm"));
        }
        return bms;
    }

    @Test
    public void selectedRowsOrAllAreDeletedAfterConfirming() {
        startMain();
        saveRows("a", "1:00", "b", "2:00", "c", "3:00", "d", "4:00");
        Activity_Notification list = open(Activity_Notification.class, new Intent());
        idle(100);
        // The long click starts selection on row 0 and the plain click then adds row 2. With the
        // list d, c, b, a, deleting those removes d and b and leaves c, a.
        row(list, 0).performLongClick();
        row(list, 2).performClick();
        confirmDelete(list);
        assertEquals(List.of("c", "a"), shown(list));

        // Refresh, select all, then select none leaves nothing chosen, so the delete action
        // changes nothing.
        menu(list, R.id.action_refresh);
        menu(list, R.id.action_all);
        menu(list, R.id.action_no);
        menu(list, R.id.action_delete);
        assertEquals(List.of("c", "a"), shown(list));
        menu(list, R.id.action_all);
        confirmDelete(list);
        assertEquals(List.of(), shown(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoNotification).getVisibility());
    }

    // A finger held on the row until the long press fires, then lifted at once.
    static void longPress(View row) {
        // Idles to one millisecond short of the long-press timeout, then runs the next main-looper
        // task so the long-press check fires. The release arrives just after it, which lets the
        // test check that the release is not taken as a tap.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(ViewConfiguration.getLongPressTimeout() - 1);
        shadowOf(Looper.getMainLooper()).runOneTask();
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aLongPressSelectsJustThatRowAndItsReleaseOpensNothing() {
        startMain();
        saveRows("a", "1:00", "b", "2:00", "c", "3:00", "d", "4:00");
        Activity_Notification list = open(Activity_Notification.class, new Intent());
        // The long press alone selects row 0 and starts no activity.
        longPress(row(list, 0));
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkk)).isChecked());

        // Row 1 is added with a click, then a long press on row 2 replaces the whole selection.
        // Rows 0 and 1 end unchecked, so confirming deletes only b from d, c, b, a.
        row(list, 1).performClick();
        longPress(row(list, 2));
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.checkk)).isChecked());
        confirmDelete(list);
        assertEquals(List.of("d", "c", "a"), shown(list));
    }

    @Test
    public void tappingARowMarksItReadAndOpensIt() {
        startMain();
        saveRows("a", "1:00");
        Activity_Notification list = open(Activity_Notification.class, new Intent());
        // The tap opens ST_Activity with Noti_add 0 and marks the row read twice over: isclose[0]
        // in memory and isclose = 1 in the table.
        row(list, 0).performClick();
        Intent intent = started(list, ST_Activity.class);
        assertEquals("a", intent.getStringExtra("title"));
        assertEquals(0, intent.getIntExtra("Noti_add", 1));
        assertEquals(1, list.isclose[0]);
        assertEquals(1, app.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null)
                .rawQuery("select * from noti_cal where isclose = 1", null).getCount());
    }

    /**
     * idd is fixed at 1. notiAdd picks the back behaviour: 1 as if opened from a notification, 0
     * as if from the list.
     */
    ST_Activity openMessage(String message, int notiAdd) {
        return open(ST_Activity.class, new Intent(app, ST_Activity.class)
                .putExtra("title", "செய்தி").putExtra("message", message).putExtra("idd", 1).putExtra("Noti_add", notiAdd));
    }

    @Test
    public void aBaminiMessageIsCopiedAndSharedAsUnicodeTamil() {
        installMessenger();

        // The WebView receives the message exactly as typed, but copy and share convert it and
        // prefix the title plus a newline, as the asserted clipboard and EXTRA_TEXT show.
        ST_Activity st = openMessage("uhkd; ntd;whd;", 0);
        String page = shadowOf((WebView) st.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("uhkd; ntd;whd;"));
        st.findViewById(R.id.fab_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("செய்தி\nராமன் வென்றான்"));

        // The share dialog lists apps; clicking item 0 sends to the messenger installed above.
        st.findViewById(R.id.fab_share).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list)).performItemClick(null, 0, 0);
        Intent sent = shadowOf(st).getNextStartedActivity();
        assertEquals("org.example.messenger", sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("செய்தி\nராமன் வென்றான்"));

        // a message shorter than four characters
        ST_Activity shortOne = openMessage("ஆம்", 0);
        // A message under four characters is copied and shared unchanged after the title line.
        shortOne.findViewById(R.id.fab_copy).performClick();
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("செய்தி\nஆம்"));
        shortOne.findViewById(R.id.fab_share).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_list)).performItemClick(null, 0, 0);
        assertTrue(shadowOf(shortOne).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("செய்தி\nஆம்"));
    }

    @Test
    public void aLinkIsLoadedCopiedAsPageTextAndBackDependsOnHowItWasOpened() throws Exception {
        // serve starts a local HTTP server answering with the given HTML. The message is a link to
        // it, so the WebView loads the URL itself rather than HTML data.
        HttpServer web = serve("<p>இன்றைய செய்தி</p>");
        String link = "http://127.0.0.1:" + web.getAddress().getPort() + "/news";
        ST_Activity fromNotification = openMessage(link, 1);
        assertEquals(link, shadowOf((WebView) fromNotification.findViewById(R.id.web)).getLastLoadedUrl());
        // For a link, copy fetches the page in the background. The server is stopped only after
        // that work is awaited, and the clipboard holds the title, a blank line, then the page's
        // text.
        fromNotification.findViewById(R.id.fab_copy).performClick();
        awaitBackground();
        web.stop(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("செய்தி\n\nஇன்றைய செய்தி\n"));
        // Opened from a notification, back starts MainActivity with CLEAR_TOP and finishes. Opened
        // from the list, closing just finishes and starts nothing.
        fromNotification.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(fromNotification, MainActivity.class).getFlags());
        assertTrue(fromNotification.isFinishing());

        ST_Activity fromList = openMessage("<p>வணக்கம்</p>", 0);
        fromList.findViewById(R.id.btn_close).performClick();
        assertNull(shadowOf(fromList).getNextStartedActivity());
        assertTrue(fromList.isFinishing());
    }

    @Test
    public void shownMsgShowsItsMessageAndLeadsToMainActivity() {
        Intent intent = new Intent(app, Shown_msg.class).putExtra("title", "தலைப்பு").putExtra("message", "செய்தி");
        // Title and message extras go to the two text views. Both the button and back lead to
        // MainActivity.
        Shown_msg shown = open(Shown_msg.class, intent);
        assertEquals("தலைப்பு", ((TextView) shown.findViewById(R.id.textView1)).getText().toString());
        assertEquals("செய்தி", ((TextView) shown.findViewById(R.id.textView2)).getText().toString());
        shown.findViewById(R.id.button1).performClick();
        started(shown, MainActivity.class);
        assertTrue(shown.isFinishing());

        Shown_msg back = open(Shown_msg.class, intent);
        back.getOnBackPressedDispatcher().onBackPressed();
        started(back, MainActivity.class);
    }

    @Test
    public void everyNewTokenIsRegisteredAndAnUpdatedAppSendsAnUpdateAtStart() throws Exception {
        List<String> tokens = new ArrayList<>();
        // Collects the token of every "registrationComplete" local broadcast.
        // LocalBroadcastManager delivers through the main looper, so the list fills only after
        // idle(0).
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokens.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));
        MyFirebaseMessagingService push = service();
        // Each new token is posted under the base class's device id. Success stores isvalid, vcode
        // and fcm_update as 1, and a second token overwrites the first registration.
        push.onNewToken("token-1");
        assertEquals("token-1", server.registrations.get("device-1").get("regId"));
        assertEquals("1", server.registrations.get("device-1").get("vcode"));
        assertEquals(1, sp.getInt(app, "isvalid"));
        assertEquals(1, sp.getInt(app, "vcode"));
        assertEquals(1, sp.getInt(app, "fcm_update"));
        push.onNewToken("token-2");
        assertEquals("token-2", server.registrations.get("device-1").get("regId"));
        idle(0);
        assertEquals(List.of("token-1", "token-2"), tokens);

        // Resetting fcm_update to 0 makes the next start send an update carrying the current
        // token. await polls until the flag returns to 1.
        sp.putInt(app, "fcm_update", 0); // registered by an older version
        startMain();
        await(() -> sp.getInt(app, "fcm_update") == 1);
        assertEquals("token-2", server.updates.get("device-1").get("regid"));
        assertEquals("1", server.updates.get("device-1").get("vcode"));
        assertEquals(1, sp.getInt(app, "fcm_update"));

        // With the flag already 1, a later start sends nothing. The sleep gives any background
        // send time to show up before the empty check.
        server.updates.clear();
        startMain();
        Thread.sleep(300);
        assertTrue(server.updates.isEmpty());
    }
}
