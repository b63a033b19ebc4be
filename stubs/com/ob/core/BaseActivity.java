// Stand-in for the outside library's base activity: a plain AppCompatActivity.
package com.ob.core;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
