// Stand-in for the outside ad library's load callback.
package com.ob.nn.ad.interstitial.callback;

public interface AdLoadCallback {
    void onLoaded();
}
