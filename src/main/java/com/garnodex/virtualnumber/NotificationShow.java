package com.garnodex.virtualnumber;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows an opened push notification: the "title" and "body" extras that MainApplication's
 * handler passes.
 */
public class NotificationShow extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which setText shows as an empty view rather than failing.
        setContentView(R.layout.activity_notification_show);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.body)).setText(getIntent().getStringExtra("body"));
    }
}
