package brinoria.ramayanam;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

/**
 * Factories for the API 26 notification types. Callers must check Build.VERSION.SDK_INT first.
 */
public final class Utililty$$ExternalSyntheticApiModelOutline0 {
    public static Notification.Builder m(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static Notification.DecoratedCustomViewStyle m() {
        return new Notification.DecoratedCustomViewStyle();
    }

    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    /**
     * These three methods have empty bodies and do nothing.
     */
    public static void outline1() {}

    public static void outline2() {}

    public static void outline3() {}
}
