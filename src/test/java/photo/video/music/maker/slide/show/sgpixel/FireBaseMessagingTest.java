/*
 * Checks how the messaging service turns incoming pushes into notifications. A message carrying a
 * notification body posts one notification on a channel named after the app, and a tap on it opens
 * the home screen. A message built with only a data entry posts nothing. The helper builds a
 * RemoteMessage directly from a bundle, so the service is called without any network.
 */
package photo.video.music.maker.slide.show.sgpixel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.video.music.maker.slide.show.sgpixel.Activities.LaunchingScreen;

@RunWith(RobolectricTestRunner.class)
public class FireBaseMessagingTest {

    /**
     * Builds the message from a raw bundle; only the body string changes between calls.
     */
    private static RemoteMessage push(String body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void pushShowsOneAppNamedNotificationThatOpensHome() {
        FireBaseMessaging service = Robolectric.setupService(FireBaseMessaging.class);
        // Two pushes leave a single notification showing the later body, so each post reuses the
        // same notification slot.
        service.onMessageReceived(push("First news"));
        service.onMessageReceived(push("New themes are here"));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Photo Video Maker", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New themes are here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Photo Video Maker", manager.getNotificationChannel(notification.getChannelId()).getName().toString());
        // The tap intent must open the home screen with CLEAR_TOP set. The flags are masked before
        // comparing, so other flags may also be present.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LaunchingScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void dataOnlyPushPostsNoNotification() {
        FireBaseMessaging service = Robolectric.setupService(FireBaseMessaging.class);
        // This builder-made message carries one data entry and no notification body.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("theme", "snow").build());
        assertEquals(0, shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
