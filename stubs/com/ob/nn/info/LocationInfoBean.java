// Stand-in for the outside library's location info: a summary made from the device's locale and time zone.
package com.ob.nn.info;

import android.content.Context;

import java.util.TimeZone;

public class LocationInfoBean {
    private final Context context;

    public LocationInfoBean(Context context) {
        this.context = context;
    }

    public String toSummary() {
        return context.getResources().getConfiguration().locale + "/" + TimeZone.getDefault().getID();
    }
}
