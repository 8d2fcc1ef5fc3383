package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The app's notification channel; the push service posts under the same id.
 */
public class NotificationUtils {
    /**
     * Must equal the id the push service posts under; changing it creates a separate channel.
     */
    public static final String CHANNEL_ID = "9Z1ITMG3QTW8Ph5f";

    private static NotificationManager manager;

    /**
     * Takes the notification service of the context; createChannels then creates the channel.
     */
    public static void createChannel(Context context) {
        // Only stores the service; nothing is created until createChannels runs.
        manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void createChannels() {
        // Does nothing before createChannel, or below Android O, which has no channels.
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Creating an existing channel again keeps the importance the user has set.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "channel_" + CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("channel");
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        manager.createNotificationChannel(channel);
    }
}
