package cc.moov.sharedlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ak;
import android.support.v4.b.a_2;
import android.support.v7.app.o;

import cc.moov.main.NotificationDetailActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class NotificationSubSystem {

    // Constants
    public static final int NOTIFICATION_ID = NotificationSubSystem.class.getSimpleName().hashCode();

    // Variables
    private static NotificationManager sManager = null;
    private static o.b_2 sBuilder = null;

    public static void debugMessage(String title, String message) {

        Drawable drawable = a_2.a(ApplicationContextReference.getContext(), R.drawable.ic_launcher);

        Intent intent = new Intent(ApplicationContextReference.getContext(), NotificationDetailActivity.class);
        // The detail screen receives title and message together, separated by a blank line.
        intent.putExtra("message", String.format("%s\n\n%s", title, message));
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK
        // replaces any task already open.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        o.b_2 builder  = new o.b_2(ApplicationContextReference.getContext());
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent and swaps in the latest
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationContextReference.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Requires ic_launcher to resolve to a BitmapDrawable, or this cast throws.
        builder.a(((BitmapDrawable) drawable).getBitmap());
        builder.a(R.drawable.logo_small);
        builder.c(message);
        builder.a(title);
        builder.b(message);
        builder.a(pendingIntent);
        builder.b(-1);
        builder.a(new long[0]);
        builder.a(new ak.c().a(message));
        builder.c(1);

        Notification notification = builder.a();

        NotificationManager manager = getNotificationManager();
        manager.notify(NOTIFICATION_ID, notification);
    }

    private static void messageFromCPP(String title, String message) {
        debugMessage(title, message);
    }

    /**
     * Looked up once from the application context and cached for later calls.
     */
    private static NotificationManager getNotificationManager() {
        if(sManager == null)
            sManager = (NotificationManager) ApplicationContextReference.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        return sManager;
    }
}
