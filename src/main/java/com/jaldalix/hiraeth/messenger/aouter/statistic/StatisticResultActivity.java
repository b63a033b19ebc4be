/*
 * Shows a list of app usage records under an ad row and a chart row, and shows an interstitial
 * when the user leaves. start passes resultType as an intent extra. onCreate reads it, preloads
 * one of two ad pairs, and may finish at once; otherwise it records the show time and builds the
 * RecyclerView, whose adapter is installed on a later pass of the main looper. resultType then
 * decides which ad AdViewHolder places in the ad row and which interstitial showAd shows on back
 * or up navigation.
 */
package com.jaldalix.hiraeth.messenger.aouter.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.ie.settings.DeviceSettings;
import com.ob.nn.ad.interstitial.callback.AdLoadCallback;
import com.ob.nn.info.LocationInfoBean;
import com.ob.nn.service.HaCacheService;
import com.ob.nn.wai.KeyHelper;
import com.ob.core.BaseActivity;
import com.ob.core.LockScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.jaldalix.hiraeth.messenger.AppUsageRecord;
import com.jaldalix.hiraeth.messenger.HomeActivity;
import com.jaldalix.hiraeth.messenger.R;
import com.jaldalix.hiraeth.messenger.aouter.applock.AppLockState;
import com.jaldalix.hiraeth.messenger.usage.StatisticFragment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class StatisticResultActivity extends BaseActivity {
    private PackageManager packageManager;
    private RecyclerView recyclerView;
    /**
     * A value of 48 selects ads 48 and 49, and any other value selects 50 and 51. It is also the
     * default when the intent carries no extra.
     */
    private int resultType = 48;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for a non-Activity context, because startActivity from such
     * a context needs a new task.
     */
    public static void start(Context context, int resultType) {
        Intent starter = new Intent(context, StatisticResultActivity.class);
        starter.putExtra(KeyHelper.getString(""), resultType);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            Log.d(KeyHelper.getString(""), Log.getStackTraceString(new AssertionError()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mode is read before the skip check, so the preloads below follow the caller's mode
        // even when the page closes at once.
        resultType = getIntent().getIntExtra(KeyHelper.getString(""), 48);
        Log.d(KeyHelper.getString(""), Log.getStackTraceString(new AssertionError()));

        if(resultType == 48) {
            HaCacheService.preloadAd(48);
            HaCacheService.preloadAd(49);
        } else {
            HaCacheService.preloadAd(50);
            HaCacheService.preloadAd(51);
        }

        // Skip the page if it was shown within the last 10 seconds, the screen is locked or the app lock is active
        long timeStamp = DeviceSettings.getLastShowTime(getApplicationContext());
        if(System.currentTimeMillis()- timeStamp<10*1000 ||LockScreenUtil.isScreenLocked(getApplicationContext()) || AppLockState.lockActive) {
            finish();
            return;
        }
        // Both times are written only after the skip check passes, so a skipped launch does not
        // restart the 10-second window.
        DeviceSettings.setLastShowTime(getApplicationContext(), System.currentTimeMillis());
        DeviceSettings.setLastStatisticTime(getApplicationContext(), System.currentTimeMillis());

        setContentView(R.layout.activity_statistic_result);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.usage_statistics);

        packageManager = getPackageManager();

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);


        Log.d(KeyHelper.getString(""), Log.getStackTraceString(new AssertionError()));
        GradientDrawable decorationDrawable = new GradientDrawable();
        decorationDrawable.setShape(GradientDrawable.RECTANGLE);
        decorationDrawable.setColor(Color.GRAY);
        // A height of 1 makes the divider a one-pixel gray line.
        decorationDrawable.setSize(recyclerView.getMeasuredWidth(), 1);

        // Swap the decoration's divider drawable through reflection
        DividerItemDecoration recyclerDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        // The field name comes from KeyHelper. If the field is missing or can't be set, the
        // exception is printed and the decoration keeps its own divider.
        try {
            Field mDivider = recyclerDecoration.getClass().getDeclaredField(KeyHelper.getString(""));
            mDivider.setAccessible(true);
            mDivider.set(recyclerDecoration, decorationDrawable);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        recyclerView.addItemDecoration(recyclerDecoration);
        Log.d(KeyHelper.getString(""), Log.getStackTraceString(new AssertionError()));
        // Because onCreate runs on the main thread, this Handler posts to the main looper.
        // setupAdapter therefore runs after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupAdapter();
            }
        });

        LocationInfoBean locationInfoBean = new LocationInfoBean(this);
        String statKey = getClass().getSimpleName();

        HashMap<String, String> map = new HashMap<>();

        map.put(KeyHelper.getString(""), locationInfoBean.toSummary());
        // The second entry's value depends only on whether resultType is 48. The event name wraps
        // the simple class name in two KeyHelper strings.
        map.put(KeyHelper.getString(""), resultType == 48 ? KeyHelper.getString("") : KeyHelper.getString(""));
        MobclickAgent.onEvent(this, KeyHelper.getString("") + statKey + KeyHelper.getString(""), map);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opens HomeActivity and finishes this page before asking for the interstitial.
                // The item still falls through to the super call.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                showAd();

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // HomeActivity is started before the default back handling finishes this page. The exit
        // interstitial is requested afterwards.
        startActivity(new Intent(this, HomeActivity.class));
        super.onBackPressed();

        showAd();
    }

    /**
     * Loads the records once, and the adapter keeps this final list. Later changes to usage data
     * are not shown unless setupAdapter runs again. If the view is null, no adapter is set.
     */
    private void setupAdapter() {
        final List<AppUsageRecord> recordList = StatisticHelper.getUsageList(getApplicationContext());
        if (recyclerView != null) {
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // View type 0 inflates the ad row and carries resultType. Type 1 inflates the
                    // chart row, and every other type inflates an app row with the activity's
                    // PackageManager.
                    return viewType == 0 ? new AdViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_app_result_ad, parent, false), resultType) :
                            viewType == 1 ? new ChartViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_app_result_chart, parent, false)) :
                            new AppViewHolder(LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.item_app_result_usage, parent, false), packageManager);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    int viewType = getItemViewType(position);
                    if (viewType == 0) {
                        ((AdViewHolder) holder).loadAd();
                    } else if (viewType != 1) {
                        // Positions 0 and 1 hold the ad and chart rows, so the record index is the
                        // position minus 2. For example, position 2 shows recordList.get(0).
                        final AppUsageRecord record = recordList.get(position - 2);

                        ((AppViewHolder) holder).bind(record);

                        ((AppViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {

                                // If showInterstitial returns false, the app launches right away.
                                // Otherwise the launch waits for the callback's onLoaded, which
                                // also destroys ad 8 and preloads it again for the next tap.
                                if (!HaCacheService.showInterstitial(8, v.getContext(), new AdLoadCallback() {
                                    @Override
                                    public void onLoaded() {
                                        StatisticFragment.launchApp(v.getContext(), record.getPackageName());
                                        HaCacheService.destroyAd(8);
                                        HaCacheService.preloadAd(8);
                                    }
                                })) {
                                    StatisticFragment.launchApp(v.getContext(), record.getPackageName());
                                }

                            }
                        });
                    }
                }

                @Override
                public int getItemCount() {
                    // Two fixed rows plus one per record, so an empty list still shows the ad and
                    // chart rows.
                    return recordList.size() + 2;
                }

                @Override
                public int getItemViewType(int position) {
                    // Matches the branches in onCreateViewHolder and onBindViewHolder: 0 is the
                    // ad, 1 the chart, and 2 an app row.
                    return position == 0 ? 0 : position == 1 ? 1 : 2;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        try {
            Log.d(KeyHelper.getString(""), Log.getStackTraceString(new IncompatibleClassChangeError()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            Log.d(KeyHelper.getString(""), Log.getStackTraceString(new Throwable()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Destroys ad 48 here. The interstitials 49 and 51 are destroyed in their own onLoaded
        // callbacks in showAd.
        HaCacheService.destroyAd(48);
        super.onDestroy();
    }

    /**
     * Holds one app row's views and the activity's PackageManager, which bind uses to resolve
     * labels and icons.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        private final PackageManager packageManager;
        ImageView logoView;
        TextView nameView;
        TextView launchCountView;
        View rootView;

        public AppViewHolder(View itemView, PackageManager packageManager) {
            super(itemView);
            rootView = itemView;

            logoView = rootView.findViewById(R.id.logo);
            nameView = rootView.findViewById(R.id.app_name);
            launchCountView = rootView.findViewById(R.id.launch_count);

            this.packageManager = packageManager;
        }

        /**
         * Looks up the label and icon by package name. A package that is not installed falls back
         * to the raw package name and the default activity icon. The launch count is set in both
         * cases.
         */
        void bind(AppUsageRecord record) {
            try {
                String packageName = record.getPackageName();
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                nameView.setText(packageManager.getApplicationLabel(info));
                Drawable icon = packageManager.getApplicationIcon(info);
                logoView.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                nameView.setText(record.getPackageName());
                logoView.setImageDrawable(packageManager.getDefaultActivityIcon());
            }

            launchCountView.setText(String.valueOf(record.getCount()));
        }
    }

    /**
     * A row with no binding; the chart layout is shown as inflated.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        public ChartViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * mode copies resultType when the holder is created. loadAd places ad 48 when mode is 48 and
     * ad 50 otherwise, which matches the preloads in onCreate.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        private final int mode;
        private final FrameLayout adContainer;

        public AdViewHolder(View itemView, int resultType) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_container);
            mode = resultType;
        }

        public void loadAd() {
            if (mode == 48) {
                HaCacheService.showAdInContainer(48, adContainer);
            } else {
                HaCacheService.showAdInContainer(50, adContainer);
            }
        }
    }

    /**
     * Shows interstitial 49 for mode 48 and 51 otherwise. Once onLoaded fires, that ad is
     * destroyed and preloaded again so the next exit has one ready. The boolean result is not
     * used.
     */
    private void showAd() {
        if (resultType == 48) {
            HaCacheService.showInterstitial(49, getApplicationContext(), new AdLoadCallback() {
                @Override public void onLoaded() {
                    HaCacheService.destroyAd(49);
                    HaCacheService.preloadAd(49);
                }
            });
        } else {
            HaCacheService.showInterstitial(51, getApplicationContext(), new AdLoadCallback() {
                @Override public void onLoaded() {
                    HaCacheService.destroyAd(51);
                    HaCacheService.preloadAd(51);
                }
            });
        }

    }
}
