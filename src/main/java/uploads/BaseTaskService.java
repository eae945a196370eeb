package uploads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elvarex.ortho.R;

/**
 * Base of the upload service: counts the jobs in progress (the service stops itself when none is left) and shows
 * their progress on the notification channel "default".
 */
public abstract class BaseTaskService extends Service {

    private static final String CHANNEL_ID = "default";
    private int numberOfTasks = 0;

    /** A job starts (+1) or ends (-1); with no job left the service stops. */
    public synchronized void changeNumberOfTasks(int delta) {
        // Synchronized, so jobs starting and ending on different threads do not lose a count.
        numberOfTasks += delta;
        // Using <= 0 also stops the service when more ends than starts arrive.
        if (numberOfTasks <= 0) {
            stopSelf();
        }
    }

    public void createDefaultChannel() {
        // Notification channels exist only from Android O. Earlier versions ignore the builder's
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating an existing channel again does nothing, so this may run before every
            // notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Default", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** done of max files of one job; kind is "upload" or "download". With no count yet the bar runs without one. */
    public void showProgressNotification(int notificationId, long done, long max, String caption, String kind) {
        // With max <= 0 the bar is indeterminate. done and max are cast to int.
        NotificationCompat.Builder builder = progressBuilder(caption, kind)
                .setProgress((int) max, (int) done, max <= 0)
                .setOngoing(true);
        notify(notificationId, builder);
    }

    /** The upload of one file, in percent. */
    public void showProgressPercent(int percent, int notificationId, String caption) {
        NotificationCompat.Builder builder = progressBuilder(caption, "upload")
                .setProgress(100, percent, false)
                .setOngoing(percent < 100);
        notify(notificationId, builder);
    }

    private NotificationCompat.Builder progressBuilder(String caption, String kind) {
        // The channel must exist before a notification posts to it.
        createDefaultChannel();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon("download".equals(kind) ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_upload)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(caption)
                .setOnlyAlertOnce(true);
    }

    private void notify(int notificationId, NotificationCompat.Builder builder) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }
}
