/*
 * Drives MainActivity under Robolectric through the first-run privacy dialog, the kandam cards,
 * the reading settings, the share, rate and privacy drawer items, and the feedback and
 * install-referrer posts to the local server. It also covers the back-press path that leads to
 * exit_screen and the same-day update check. Every test except the first-run one starts with
 * startMain, so the privacy dialog is already passed.
 */
package brinoria.ramayanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivityTest extends AppTestBase {

    /**
     * Runs a drawer menu item as if it were tapped, without opening the drawer.
     */
    static void drawerItem(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void firstRunPrivacyDialogShowsUntilAgreed() {
        // Built directly rather than through startMain, so pp_verification is unset and the dialog
        // shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = main.getDialog1();
        assertTrue(privacy.isShowing());
        TextView link = privacy.findViewById(R.id.privacy_txt);
        // Offline, a tap on the link gives only a toast; online, the same tap starts
        // Privacy_Policy.
        online(false);
        link.performClick();
        assertEquals("இணையதள சேவையை சரிபார்க்கவும்..", ShadowToast.getTextOfLatestToast());
        online(true);
        link.performClick();
        started(main, Privacy_Policy.class);

        privacy.findViewById(R.id.agree_txt).performClick();
        // Running the queued tasks is what completes the dismissal.
        idle(0);
        assertFalse(privacy.isShowing());
        assertEquals(1, sp.getInt(app, "pp_verification"));
        // With the notification permission not granted here, agreeing goes on to the system
        // permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // Once pp_verification is 1, a new start creates no dialog at all.
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().getDialog1());
    }

    @Test
    public void eachPartOfAKandamCardOpensItsStoryList() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Each of the first three cards is clicked on a different view: card 0 through cv, card 1
        // through card, card 2 through read_btn. Every click must open that card's chapter and
        // store its code under K.
        int[] parts = {R.id.cv, R.id.card, R.id.read_btn};
        for (int i = 0; i < parts.length; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(parts[i]).performClick();
            Intent intent = started(main, Subtittle_Activity.class);
            assertEquals(main.getTarray().get(i).getTittle(), intent.getStringExtra("chapter"));
            assertEquals(new String[]{"BK", "AK", "AAK"}[i], sp.getString(app, "K"));
        }
    }

    @Test
    public void readingSettingsMapSeekBarsAndSaveNightMode() {
        MainActivity main = startMain();
        // Starting the activity writes defaults of 12 for text size and 20 for spacing.
        assertEquals(12, sp.getInt(app, "textsize"));
        assertEquals(20, sp.getInt(app, "textspacing"));
        sp.putInt(app, "textsize", 15);
        drawerItem(main, R.id.nav_manage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar size = dialog.findViewById(R.id.size_seekbar);
        SeekBar space = dialog.findViewById(R.id.space_seekbar);
        // The asserts imply size = progress + 12 and spacing = progress + 20. So a stored 15 opens
        // at 3, and progress 10 stores 22 and 30.
        assertEquals(3, size.getProgress());
        assertEquals(0, space.getProgress());
        size.setProgress(10);
        space.setProgress(10);
        assertEquals(22, sp.getInt(app, "textsize"));
        assertEquals(30, sp.getInt(app, "textspacing"));
        // The label shows the stored size, not the bar's progress.
        assertEquals("22", ((TextView) dialog.findViewById(R.id.sizetext)).getText().toString());

        SwitchCompat night = dialog.findViewById(R.id.modSwitch);
        night.setChecked(true);
        assertTrue(sp.getBoolean(app, "night_mode"));
        assertEquals("வாசிப்பு முறை - இரவு", ((TextView) dialog.findViewById(R.id.ctxt3)).getText().toString());
        night.setChecked(false);
        assertFalse(sp.getBoolean(app, "night_mode"));
    }

    @Test
    public void shareAppAndRateUsLeaveTheApp() {
        MainActivity main = startMain();
        drawerItem(main, R.id.shareapp);
        // The share text is wrapped in a chooser, and the real ACTION_SEND intent sits inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("இராமாயணம் படியுங்கள்"));

        drawerItem(main, R.id.rateus);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=brinoria.ramayanam", store.getDataString());
    }

    @Test
    public void privacyPolicyNeedsTheNetwork() {
        MainActivity main = startMain();
        online(false);
        drawerItem(main, R.id.privacy_policy);
        // Offline, nothing is started and only a toast appears.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("இணையதள இணைப்பு இல்லை!!!", ShadowToast.getTextOfLatestToast());
        online(true);
        drawerItem(main, R.id.privacy_policy);
        Privacy_Policy policy = open(Privacy_Policy.class, started(main, Privacy_Policy.class));
        // Privacy_Policy's content view is its WebView, so it is child 0 of the content frame.
        assertEquals(main.getString(R.string.privacy_policy_url),
                shadowOf((WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsTrimmedCheckedAndPosted() throws Exception {
        MainActivity main = startMain();
        drawerItem(main, R.id.feedback);
        Dialog dialog = main.getFeedratedialog();
        EditText text = dialog.findViewById(R.id.edtfbk);
        Button send = dialog.findViewById(R.id.send);
        // Text of only spaces and newlines counts as empty: a toast appears and the dialog stays
        // open.
        text.setText("  \n ");
        send.performClick();
        assertEquals("கருத்துக்களை பதிவிடவும், நன்றி", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        text.setText("  நல்ல செயலி  ");
        online(false);
        send.performClick();
        // The emptiness check comes first; only non-empty text reaches the network check.
        assertEquals("இணைய சேவையை சரிபார்க்கவும்...", ShadowToast.getTextOfLatestToast());

        online(true);
        ((EditText) dialog.findViewById(R.id.email)).setText("reader@example.org");
        send.performClick();
        assertEquals("தங்களின் கருத்துக்கள் ஏற்கப்பட்டது, நன்றி", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The post runs off the main thread, so the test waits for that thread to post back before
        // reading what the server got.
        awaitBackground();
        Map<String, String> got = server.feedbacks.get(0);
        // The stored value is compared with the untrimmed text run through URLEncoder, and
        // anything appended after that text is allowed.
        assertTrue(got.get("feedback").startsWith(URLEncoder.encode("  நல்ல செயலி  ", "UTF-8")));
        assertEquals("reader@example.org", got.get("email"));
        assertEquals("1", got.get("vcode"));
        assertEquals(Utililty.getDeviceName(), got.get("model"));
        assertEquals("RAMAYANAM", got.get("type"));

        // With the server down the feedback is still thanked and the sender thread ends normally.
        server.stop();
        drawerItem(main, R.id.feedback);
        ((EditText) main.getFeedratedialog().findViewById(R.id.edtfbk)).setText("நன்றி");
        // Collects uncaught exceptions from any thread while the send runs; the previous handler
        // is restored in finally even if an assertion fails.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            main.getFeedratedialog().findViewById(R.id.send).performClick();
            assertEquals("தங்களின் கருத்துக்கள் ஏற்கப்பட்டது, நன்றி", ShadowToast.getTextOfLatestToast());
            awaitBackground();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list shows that the sender thread threw nothing when it could not reach the
        // server.
        assertEquals(List.of(), crashes);
    }

    /**
     * A referrer client for tests: startConnection does nothing, so the test calls
     * onInstallReferrerSetupFinished itself. The client stops being ready once ended, and it
     * returns utm values a, b and c.
     */
    static class PlayStoreReferrer extends InstallReferrerClient {
        boolean ended;

        @Override public boolean isReady() { return !ended; }
        @Override public void startConnection(InstallReferrerStateListener listener) { }
        @Override public void endConnection() { ended = true; }
        @Override public ReferrerDetails getInstallReferrer() throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putString("install_referrer", "utm_source=a&utm_medium=b&utm_campaign=c");
            return new ReferrerDetails(bundle);
        }
    }

    @Test
    public void installReferrerIsReadAndPosted() {
        MainActivity main = startMain();
        // The first start creates a client that never connects here, so it reports not ready.
        assertNotNull(main.getMReferrerClient());
        assertFalse(main.getMReferrerClient().isReady());
        assertEquals(0, sp.getInt(app, "referrerCheck"));

        PlayStoreReferrer store = new PlayStoreReferrer();
        main.setMReferrerClient(store);
        main.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK);
        // After an OK answer the flag becomes 1 and the connection is ended. The server receives
        // utm_source as ref, utm_medium as mm, utm_campaign as cn, and the device ID as email.
        assertEquals(1, sp.getInt(app, "referrerCheck"));
        assertTrue(store.ended);
        Map<String, String> got = server.referrers.get(0);
        assertEquals("RAMAYANAM", got.get("app"));
        assertEquals("a", got.get("ref"));
        assertEquals("b", got.get("mm"));
        assertEquals("c", got.get("cn"));
        assertEquals(Utililty.android_id(main), got.get("email"));
        // With referrerCheck already 1, a new start creates no client.
        assertNull(startMain().getMReferrerClient());

        // With the server down the connection is still ended.
        server.stop();
        PlayStoreReferrer offline = new PlayStoreReferrer();
        main.setMReferrerClient(offline);
        main.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK);
        // The connection is ended even when the post cannot reach the server.
        assertTrue(offline.ended);
    }

    @Test
    public void leavingClosesDrawerWarnsAsksForRatingThenExits() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it, and back_flag stays 0.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, main.getBack_flag());
        drawer.closeDrawer(GravityCompat.START, false); // its close animation does not run here

        // The first back press with the drawer closed only warns; the activity keeps running.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("செயலியை விட்டு வெளியேற மீண்டும் அழுத்தவும்", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second press opens the rate dialog. Its button1 opens the feedback dialog, and
        // dismissing that dialog starts exit_screen and finishes MainActivity.
        main.getOnBackPressedDispatcher().onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.button1).performClick();
        Dialog feedback = main.getFeedratedialog();
        assertTrue(feedback.isShowing());
        feedback.dismiss();
        idle(0);
        started(main, exit_screen.class);
        assertTrue(main.isFinishing());

        // Rated once: the next leave skips the dialog.
        MainActivity again = startMain();
        // Here two presses go straight to exit_screen, with no rate dialog.
        again.getOnBackPressedDispatcher().onBackPressed();
        again.getOnBackPressedDispatcher().onBackPressed();
        started(again, exit_screen.class);
    }

    @Test
    public void dismissingTheRateDialogAsksWhetherToExit() {
        MainActivity main = startMain();
        main.getOnBackPressedDispatcher().onBackPressed();
        main.getOnBackPressedDispatcher().onBackPressed();
        // Cancelling the rate dialog, rather than pressing a button, leads to the exit question
        // once the queued task runs.
        ShadowDialog.getLatestDialog().cancel();
        idle(0);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("தாங்கள் வெளியேற விரும்புகிறீர்களா?", ((TextView) exit.findViewById(R.id.editText1)).getText().toString());
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(main.isFinishing());
        // After answering no, a single press now brings the rate dialog back without the warning.
        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().cancel();
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Answering yes starts exit_screen, which finishes itself once its 1500 ms delay has
        // passed.
        exit_screen last = open(exit_screen.class, started(main, exit_screen.class));
        idle(1500);
        assertTrue(last.isFinishing());
    }

    @Test
    public void aLaterOpenTheSameDayRunsTheUpdateCheck() {
        // The first start of the day creates no update manager, and a second start that same day
        // does. The 100 ms idle runs whatever that check posts.
        assertNull(startMain().getAppUpdateManager());
        assertNotNull(startMain().getAppUpdateManager());
        idle(100);
    }
}
