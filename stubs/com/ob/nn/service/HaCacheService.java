// Stand-in for the outside ad service: loads no ads, so no interstitial is ever ready.
package com.ob.nn.service;

import android.content.Context;
import android.view.ViewGroup;

import com.ob.nn.ad.interstitial.callback.AdLoadCallback;

public class HaCacheService {
    public static void preloadAd(int adId) {
    }

    public static void destroyAd(int adId) {
    }

    public static void showAdInContainer(int adId, ViewGroup container) {
    }

    public static boolean showInterstitial(int adId, Context context, AdLoadCallback callback) {
        return false;
    }
}
