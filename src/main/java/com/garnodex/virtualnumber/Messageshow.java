/*
 * Activity that only shows the activity_messageshow layout; it reads no intent extras and sends no
 * requests.
 */
package com.garnodex.virtualnumber;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Messageshow extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageshow);
    }
}
