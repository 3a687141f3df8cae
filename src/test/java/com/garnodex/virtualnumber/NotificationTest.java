/*
 * Checks that a notification tap handed to OneSignal's NotificationOpenedReceiver starts
 * NotificationShow as a new task that clears the old one, and that the screen shows the payload's
 * title and alert.
 */
package com.garnodex.virtualnumber;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.onesignal.NotificationOpenedReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped push notification, delivered the way the OneSignal SDK receives one.
 */
public class NotificationTest extends AppTest {

    @Test
    public void openedNotificationShowsItsTitleAndBody() {
        Intent tap = new Intent()
                .putExtra("notificationId", 7)
                .putExtra("onesignal_data", "{\"title\":\"Top-up done\",\"alert\":\"Your balance is $30.00\","
                        + "\"custom\":\"{\\\"i\\\":\\\"5d0b3f3e-6a4c-4b7e-9d52-1f6c0e8a2b11\\\"}\"}");
        // idle runs the work the receiver posted to the main looper, so the started activity can
        // be read next.
        new NotificationOpenedReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
        idle();
        Intent opened = started();
        assertEquals(NotificationShow.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        Activity show = Robolectric.buildActivity(NotificationShow.class, opened).setup().get();
        assertEquals("Top-up done", ((TextView) show.findViewById(R.id.title)).getText().toString());
        assertEquals("Your balance is $30.00", ((TextView) show.findViewById(R.id.body)).getText().toString());
    }
}
