/*
 * Tests the reading path from a MainActivity card to the Subtittle_Activity story list and on to
 * the Contentview_Activity reader. The helpers chain these steps by turning each recorded launch
 * intent into a running activity. Further tests cover the reader's settings popup, which writes
 * through sp, along with bookmarks, sharing to a picked app, and retrying the story-database copy
 * after a failure.
 */
package brinoria.ramayanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StoryTest extends AppTestBase {

    // Taps the card of the given kandam in MainActivity and opens the story list it starts.
    Subtittle_Activity openKandam(MainActivity main, int card) {
        RecyclerView cards = main.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition finds only laid-out cards, so this relies on the card
        // being on screen.
        cards.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.read_btn).performClick();
        Subtittle_Activity list = open(Subtittle_Activity.class, started(main, Subtittle_Activity.class));
        // Gives the list's posted work time to finish before rows are read.
        idle(500);
        return list;
    }

    /**
     * Starts a fresh MainActivity each time, so earlier activities from the same test stay alive.
     */
    Contentview_Activity openStory(int card, int row) {
        Subtittle_Activity list = openKandam(startMain(), card);
        row(list, row).findViewById(R.id.ram).performClick();
        return open(Contentview_Activity.class, started(list, Contentview_Activity.class));
    }

    static View row(Subtittle_Activity list, int i) {
        ListView view = list.findViewById(R.id.recyclerView_sub);
        // The adapter builds a fresh row each call (null convertView), so it reflects the
        // adapter's current state but is not the on-screen child. Clicks on it still run its
        // listeners.
        return view.getAdapter().getView(i, null, view);
    }

    static boolean highlighted(View row) {
        // A ColorDrawable background marks the last-opened story; any other background counts as
        // not highlighted.
        return row.findViewById(R.id.ram).getBackground() instanceof ColorDrawable;
    }

    static String page(Contentview_Activity reader) {
        // Returns the HTML last handed to loadDataWithBaseURL, which is what the CSS and colour
        // checks search.
        return shadowOf((WebView) reader.findViewById(R.id.webviewV)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aKandamListsItsStoriesAndRemembersTheLastOpened() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // so the list's selection shows its scroll
        MainActivity main = startMain();
        // Card 1 opens the second kandam, which has two stories; its row 1 opens sid 4.
        Subtittle_Activity list = openKandam(main, 1);
        assertEquals("அயோத்திய காண்டம்", ((TextView) list.findViewById(R.id.tittleNametxt)).getText().toString());
        ListView stories = list.findViewById(R.id.recyclerView_sub);
        assertEquals(2, stories.getAdapter().getCount());
        assertEquals("வனவாசம் தொடக்கம்", ((TextView) row(list, 1).findViewById(R.id.thalaipputxt)).getText().toString());
        assertFalse(highlighted(row(list, 1)));

        row(list, 1).findViewById(R.id.ram).performClick();
        Intent read = started(list, Contentview_Activity.class);
        assertEquals(4, read.getIntExtra("sid", 0));
        Contentview_Activity reader = open(Contentview_Activity.class, read);
        assertTrue(page(reader).contains("வனவாசம் தொடக்கம்"));
        reader.findViewById(R.id.sabarroy).performClick();
        assertTrue(reader.isFinishing());

        // onResume reloads the last-opened story for this kandam, selects row 1 and highlights
        // only it.
        list.onResume();
        assertEquals(1, stories.getSelectedItemPosition());
        assertTrue(highlighted(row(list, 1)));
        assertFalse(highlighted(row(list, 0)));
        list.findViewById(R.id.sabarroy).performClick();
        assertTrue(list.isFinishing());

        // Another kandam keeps its own last-opened story.
        Subtittle_Activity other = openKandam(main, 0);
        // In kandam 0, row 0 is highlighted although no story there was opened in this test.
        assertFalse(highlighted(row(other, 1)));
        assertTrue(highlighted(row(other, 0)));
        assertEquals(1, sp.getInt(app, "color2"));
    }

    @Test
    public void aFailedCopyOfTheStoriesIsTriedAgainAtTheNextOpen() throws Exception {
        // The parent of the database path is the databases folder. Putting a plain file in its
        // place makes the copy fail, and the open throws RuntimeException.
        File databases = app.getDatabasePath("ramayanam.db").getParentFile();
        databases.delete();
        assertTrue(databases.createNewFile()); // a file where the databases folder goes: the copy fails
        Intent kandam = new Intent(app, Subtittle_Activity.class).putExtra("chapter", "அயோத்திய காண்டம்");
        assertThrows(RuntimeException.class, () -> open(Subtittle_Activity.class, kandam));

        // Once the file is removed, the next open copies and lists both stories, so the failed
        // attempt does not block a retry.
        assertTrue(databases.delete());
        Subtittle_Activity list = open(Subtittle_Activity.class, kandam);
        idle(500);
        assertEquals(2, ((ListView) list.findViewById(R.id.recyclerView_sub)).getAdapter().getCount());
    }

    @Test
    public void theReaderRendersSavedSettingsAndItsPopupSavesChanges() {
        // Preset values must appear verbatim in the page CSS, with ft 1 giving the light colours.
        sp.putInt(app, "ft", 1);
        sp.putInt(app, "textsize", 15);
        sp.putInt(app, "textspacing", 24);
        Contentview_Activity reader = openStory(0, 0);
        assertTrue(page(reader).contains("font-size:15px; LINE-HEIGHT:24px"));
        assertTrue(page(reader).contains("bgcolor=#ffffff><font color=#000000>"));

        reader.findViewById(R.id.spopup).performClick();
        assertTrue(reader.popupWindow.isShowing());
        // From the asserts, progress 6 gives a 18px font and progress 8 gives a 28px line height.
        // Each change is saved and the page is re-rendered at once.
        reader.seekBar1.setProgress(6);
        reader.seekBar2.setProgress(8);
        assertEquals(18, sp.getInt(app, "textsize"));
        assertTrue(page(reader).contains("font-size:18px; LINE-HEIGHT:28px"));
        // The switch saves night_mode and swaps the page between the dark and light colour pairs.
        reader.mode_switch.setChecked(true);
        assertTrue(sp.getBoolean(app, "night_mode"));
        assertTrue(page(reader).contains("bgcolor=#000000><font color=#ffffff>"));
        reader.mode_switch.setChecked(false);
        assertTrue(page(reader).contains("bgcolor=#ffffff><font color=#000000>"));

        // The first back only dismisses the popup, and the second finishes the reader.
        reader.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(reader.popupWindow.isShowing());
        assertFalse(reader.isFinishing());
        reader.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(reader.isFinishing());

        // A saved night_mode is applied on open, both to the page and to the switch state.
        sp.putBoolean(app, "night_mode", true);
        Contentview_Activity night = openStory(0, 1);
        assertTrue(page(night).contains("bgcolor=#000000><font color=#ffffff>"));
        assertTrue(night.mode_switch.isChecked());
    }

    @Test
    public void bookmarksAreToggledListedAndOpened() {
        Contentview_Activity reader = openStory(2, 0);
        MainActivity main = startMain();
        View bookmark = reader.findViewById(R.id.sbookmark);
        // The bookmark icon is checked by the resource its background was created from, changing
        // from outline to filled on tap.
        assertEquals(R.drawable.bookmark_outline, shadowOf(bookmark.getBackground()).getCreatedFromResId());
        bookmark.performClick();
        assertEquals("விருப்பமானவற்றில் சேர்க்கப்பட்டது", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bookmark, shadowOf(bookmark.getBackground()).getCreatedFromResId());

        // drawerItem from MainActivityTest taps the drawer entry that opens the bookmarks list.
        MainActivityTest.drawerItem(main, R.id.nav_camera);
        Bookmark_Activity bookmarks = open(Bookmark_Activity.class, started(main, Bookmark_Activity.class));
        ListView saved = bookmarks.findViewById(R.id.recyclerView_sub);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("பஞ்சவடி வாழ்க்கை", saved.getAdapter().getItem(0));
        // Opening a bookmark starts the reader with the story's sid and its kandam title under
        // tittle_key.
        saved.performItemClick(null, 0, 0);
        Intent again = started(bookmarks, Contentview_Activity.class);
        assertEquals(5, again.getIntExtra("sid", 0));
        assertEquals("ஆரண்ய காண்டம்", again.getStringExtra("tittle_key"));

        open(Contentview_Activity.class, again).findViewById(R.id.sbookmark).performClick();
        assertEquals("விருப்பமானவற்றிலிருந்து நீக்கப்பட்டது", ShadowToast.getTextOfLatestToast());
        // onResume reloads the now-empty bookmark list and shows the empty-list toast.
        bookmarks.onResume();
        assertEquals(0, saved.getAdapter().getCount());
        assertEquals("விருப்பமானவை எதுவும் இல்லை", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoryIsSharedToThePickedApp() {
        installMessenger();

        Contentview_Activity reader = openStory(5, 1);
        // The share dialog lists only the installed messenger. Picking it sends ACTION_SEND with
        // the story text straight to that app's component and closes the dialog.
        reader.findViewById(R.id.share_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView apps = dialog.findViewById(R.id.share_list);
        ListAdapter adapter = apps.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("org.example.messenger", ((TextView) adapter.getView(0, null, apps).findViewById(R.id.tv_app_package_name)).getText().toString());
        apps.performItemClick(null, 0, 0);
        Intent sent = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("org.example.messenger", "org.example.messenger.Send"), sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("இராமன் வெற்றி"));
        assertFalse(dialog.isShowing());
    }
}
