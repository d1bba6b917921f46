/*
 * Turns incoming push messages that carry a notification part into a local notification that opens
 * the launch screen when tapped. onMessageReceived passes the message body to showNotification,
 * which builds the tap intent and the notification, creates the channel on API 26 and up, and
 * posts it.
 */
package photo.video.music.maker.slide.show.sgpixel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import photo.video.music.maker.slide.show.sgpixel.Activities.LaunchingScreen;

public class FireBaseMessaging extends FirebaseMessagingService
{
    /**
     * The channel id and the title both come from the app_name string, so every message shares one
     * channel and one title.
     */
    private void showNotification(String messageBody)
    {
        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(this, LaunchingScreen.class);
        // If LaunchingScreen is already in the task, activities above it are closed when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.app_name);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Creating a channel whose id already exists leaves the existing channel in place,
                // so repeating this on each message adds no channels.
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

        // Notification id 0 is reused, so each new message replaces the one already shown instead
        // of stacking.
        notificationManager.notify(0, mBuilder.build());

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Only the text of the incoming message is shown; the title always comes from the app
        // name. A data-only message has no text and shows nothing.
        if (remoteMessage.getNotification() != null)
            showNotification(remoteMessage.getNotification().getBody());
    }
}
