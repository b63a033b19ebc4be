/*
 * Empty BaseActivity subclass; the tests expect back and up on the statistics screen to open it.
 */
package com.jaldalix.hiraeth.messenger;

import com.ob.core.BaseActivity;

public class HomeActivity extends BaseActivity {
}
