/*
 * Thin wrappers that build a notification builder, a decorated custom-view style and a
 * notification channel by calling their framework constructors directly; the channel-taking
 * builder constructor and NotificationChannel both need API level 26 or later.
 */
package brinoria.ramayanam;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

public final class NotificationApi26 {
    public static Notification.Builder notificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static Notification.DecoratedCustomViewStyle decoratedCustomViewStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }

    public static NotificationChannel notificationChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static void outline1() {}

    public static void outline2() {}

    public static void outline3() {}
}
