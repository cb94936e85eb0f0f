/*
 * Gives each test the application context, a fixed device ID, and a local AppServer whose address
 * is set as HttpHandler's system property, so the app's posts reach it. The property is cleared
 * again after the test. Helpers switch the network on and off, register an app that takes shared
 * text, start MainActivity past the first-run dialog, and drive the main looper and the app's
 * background threads.
 */
package brinoria.ramayanam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app's web server stand-in and points the app at it; helpers shared by the tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * A fresh server for each test; the tests read what it received from its feedbacks and
     * referrers lists.
     */
    AppServer server;
    Context app;
    SharedPreference sp = new SharedPreference();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID lets tests compare values derived from the device ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server = new AppServer();
        // This has to be set before any activity posts, because post reads the property on every
        // call.
        System.setProperty(HttpHandler.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps a later run from sending requests to this stopped server.
        System.clearProperty(HttpHandler.SERVER_PROPERTY);
    }

    void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A new capabilities object has no transport type, which models offline; adding Wi-Fi
        // models online.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    // A loopback web server answering every request with the given body.
    static HttpServer serve(String body) throws IOException {
        // Port 0 lets the system pick a free port, so servers never clash on a fixed number.
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/", ex -> {
            byte[] answer = body.getBytes(StandardCharsets.UTF_8);
            // Sending the exact length up front lets the client read the body and stop.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        web.start();
        return web;
    }

    // An app on the phone that takes shared text.
    void installMessenger() {
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Send";
        // The app is registered only for ACTION_SEND with the text/plain type.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
    }

    // MainActivity as the splash starts it, past the first-run privacy dialog.
    MainActivity startMain() {
        // Storing 1 under pp_verification before setup skips the privacy dialog. Granting the
        // notification permission keeps a permission request from being started.
        sp.putInt(app, "pp_verification", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by the given time and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Waits up to 5 s for a thread of the app's to bring the condition about.
    static void await(BooleanSupplier done) throws InterruptedException {
        // Tries 100 times, 50 ms apart, for about 5 s. On timeout it returns quietly, so the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
    }

    // Waits until a thread of the app's posts to the main looper, then runs what it posted.
    static void awaitBackground() throws InterruptedException {
        // The first idle runs what is already queued, so background work can begin. The wait lasts
        // until something is posted, and the last idle runs it. If nothing arrives within 5 s, the
        // last idle finds nothing to do.
        idle(0);
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        idle(0);
    }

    static Intent started(Activity from, Class<?> expected) {
        // Each call takes the next started intent off the queue. If nothing was started,
        // getComponent is called on null and throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
