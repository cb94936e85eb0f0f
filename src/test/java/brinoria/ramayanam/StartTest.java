/*
 * Drives SplashScreen on Robolectric's paused clock, checking that no activity starts at 1.9 s and
 * that MainActivity starts by 2 s. MainActivity is then set up with the splash's own intent, and
 * its visible text is gathered depth first: the first-run dialog's window, then the activity's.
 * Finally the decor view is drawn into an ARGB bitmap and written as PNG.
 */
package brinoria.ramayanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, and the README's start command: the launcher intent opens SplashScreen, which after
 * 2 s opens MainActivity and finishes. Prints what MainActivity shows and saves it as
 * target/start.png.
 */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainActivityWithTheSixKandams() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The 1900 ms and 100 ms steps bracket the splash delay, so both an early and a late start
        // would fail.
        idle(1900);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Reusing the splash's intent starts MainActivity as the splash launched it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(6, list.getAdapter().getItemCount());
        StringBuilder screen = new StringBuilder();
        // The dialog's window is read first because it sits over the activity. Both trees share
        // one buffer, split by the marker line.
        collectText(main.getDialog1().getWindow().getDecorView(), screen);
        screen.append("--- under the first-run privacy dialog:\n");
        collectText(main.getWindow().getDecorView(), screen);
        System.out.println("MainActivity shows:\n" + screen);
        assertTrue(screen.toString().contains("யுத்த காண்டம்"));

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup() has already measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Skips every subtree that is not VISIBLE, GONE or INVISIBLE alike, and lines with empty text.
     * Buttons are TextViews too, so their labels are included.
     */
    static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
