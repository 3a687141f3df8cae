/*
 * Application subclass that starts OneSignal push handling when the process starts, before any
 * activity. It records the device ids OneSignal reports into Main's static fields for Home's
 * getinfo request. A tapped notification is routed to NotificationShow with its title and body.
 */
package com.garnodex.virtualnumber;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this)
                .autoPromptLocation(true)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();
        // Home's getinfo sends the device's OneSignal ids; Main keeps them empty until known.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // Null ids are skipped, so a callback without an id keeps the value already
                // stored.
                if (userId != null) Main.UseridAPI = userId;
                if (registrationId != null) Main.RegIDAPI = registrationId;
            }
        });
    }

    // Shows the opened notification's title and body in NotificationShow.

    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            String Title=result.notification.payload.title;
            String Body=result.notification.payload.body;

            Intent intent = new Intent(getApplicationContext(), NotificationShow.class);
            intent.putExtra("title", Title);
            intent.putExtra("body",Body);

            // NEW_TASK is needed because the start comes from the application context, and
            // CLEAR_TASK discards the existing task so NotificationShow becomes the root of a
            // fresh one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
    }
}
