package com.evlebex.espec;

import android.support.v7.app.ActionBarActivity;

/**
 * Common parent of the app's screens. It adds nothing of its own; extending it gives each screen
 * the support action bar (getSupportActionBar) of ActionBarActivity.
 */
public class BaseActivity extends ActionBarActivity {

}
