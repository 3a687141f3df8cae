/*
 * Hosts one fragment at a time in R.id.content_dashboard and swaps it through openScreen, which
 * first sets the action bar title and then replaces the current fragment. Home is opened in
 * onCreate, and each recognised menu item builds a fresh fragment of its screen.
 */
package com.garnodex.virtualnumber;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Holds every screen in R.id.content_dashboard. Home opens first; the options menu opens the
 * others.
 */
public class Dashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        openScreen(new Home(), "Home");
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown ids go to the superclass, so the framework still handles items this switch does
        // not list. A listed item uses its menu title as the screen title.
        Fragment someFragment;
        switch (item.getItemId()) {
            case R.id.nav_home: someFragment = new Home(); break;
            case R.id.nav_inbox: someFragment = new Inbox(); break;
            case R.id.nav_sendsms: someFragment = new Sendsms(); break;
            case R.id.nav_virtualnumber: someFragment = new virtualnumber(); break;
            case R.id.nav_realnumber: someFragment = new Realnumber(); break;
            case R.id.nav_numberlist: someFragment = new Numberlist(); break;
            case R.id.nav_history: someFragment = new History(); break;
            case R.id.nav_support: someFragment = new SupportTic(); break;
            default: return super.onOptionsItemSelected(item);
        }
        openScreen(someFragment, item.getTitle().toString());
        return true;
    }

    private void openScreen(Fragment someFragment, String title) {
        setActionBarTitle(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // returning to the previous screen.
        ft.replace(R.id.content_dashboard, someFragment).commit();
    }
}
