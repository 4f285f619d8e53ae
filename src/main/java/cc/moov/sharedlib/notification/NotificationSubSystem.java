/*
 * Posts a high-priority system notification whose tap opens NotificationDetailActivity with the
 * title and message joined. The NotificationManager is looked up once and cached in a static
 * field. Every post reuses one fixed id, so each new message replaces the one already showing.
 */
package cc.moov.sharedlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import cc.moov.main.NotificationDetailActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class NotificationSubSystem {

    // Constants
    public static final int NOTIFICATION_ID = NotificationSubSystem.class.getSimpleName().hashCode();

    // Variables
    private static NotificationManager sManager = null;
    private static NotificationCompat.Builder sBuilder = null;

    /**
     * Needs ApplicationContextReference to hold a context before it is called, because the
     * drawable, intent, builder and manager all come from it.
     */
    public static void debugMessage(String title, String message) {

        Drawable drawable = ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_launcher);

        Intent intent = new Intent(ApplicationContextReference.getContext(), NotificationDetailActivity.class);
        // Title and message are sent as one extra, separated by a blank line; for example, "Sync"
        // and "done" become "Sync\n\ndone".
        intent.putExtra("message", String.format("%s\n\n%s", title, message));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        NotificationCompat.Builder builder  = new NotificationCompat.Builder(ApplicationContextReference.getContext());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest
        // extras, so a tap shows the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationContextReference.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setLargeIcon(((BitmapDrawable) drawable).getBitmap());
        builder.setSmallIcon(R.drawable.logo_small);
        builder.setTicker(message);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(pendingIntent);
        // -1 is DEFAULT_ALL (sound, vibration and lights); the empty vibrate pattern set next
        // replaces the default vibration.
        builder.setDefaults(-1);
        builder.setVibrate(new long[0]);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // 1 is PRIORITY_HIGH.
        builder.setPriority(1);

        Notification notification = builder.build();

        NotificationManager manager = getNotificationManager();
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Forwards to debugMessage with the same arguments.
     */
    private static void messageFromCPP(String title, String message) {
        debugMessage(title, message);
    }

    private static NotificationManager getNotificationManager() {
        if(sManager == null)
            sManager = (NotificationManager) ApplicationContextReference.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        return sManager;
    }
}
