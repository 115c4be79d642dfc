/*
 * Keeps a foreground service alive with a custom notification that shows the junk-cleaning state
 * and memory usage, with taps that open MainActivity. onCreate first gets the NotificationManager.
 * buildNotification then creates the channel, loads configHelper, registers the refresh receiver
 * and schedules delayed refreshes, and updateNotification fills the views before startForeground
 * posts them. Later refreshes come from ACTION_CLEAN_NOTIFY broadcasts sent through
 * sendCleanBroadcast and from timers set by scheduleRefresh; both end in updateNotification on the
 * main thread. Each refresh rebuilds the views and reposts the same notification ID, replacing its
 * content.
 */
package com.melnetec.superclean.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.ColorSpanUtil;
import com.melnetec.superclean.utils.AlertConditionChecker;
import com.melnetec.superclean.utils.VipUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CleanService extends Service {

    public static final String ACTION_CLEAN_NOTIFY = "ACTION_DK";
    /**
     * Also serves, as its decimal string, for the channel ID in both the channel and the builder,
     * so those two must stay in step.
     */
    private static final int NOTIFICATION_ID = 0x112;
    private Notification notification;
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    /**
     * These flags keep scheduleRefresh from setting more than one timer of each kind for this
     * service instance.
     */
    private boolean greenReminded = false;
    private boolean redReminded = false;
    private SpHelper configHelper;

    /**
     * Receiving the refresh action rebuilds and reposts the notification, and other actions are
     * ignored.
     */
    private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_CLEAN_NOTIFY.equals(action)) {
                updateNotification();
            }
        }
    };

    /**
     * Requires configHelper to be set, so buildNotification must run first. Each update fills
     * fresh views and hands them to the notification, so the posted views hold one update's
     * actions and do not grow with every refresh.
     */
    private void updateNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_bar_tool);

        // cleanSize is the last scanned junk size shown while cleaning is due, and lastCleanSize
        // is the amount already cleaned, shown otherwise.
        long lastCleanSize = AppLaunchUtil.getCleanedJunkSize(this);
        long cleanSize = AppLaunchUtil.getScannedJunkSize(this);
        if (AlertConditionChecker.shouldClean(this)) {
            String cacheString = VipUtil.formatSize(this, cleanSize);
            remoteViews.setTextViewText(R.id.tv_clean, "立即清理");
            String descStr = cleanSize <= 0 ? "垃圾扫描中……" : "发现" + cacheString + "垃圾";
            // The highlight skips the two-character prefix and the two-character suffix, so only
            // the size is coloured: for "发现12MB垃圾", which has 8 characters, it covers indexes 2 to
            // 6, which is "12MB".
            SpannableStringBuilder builder = ColorSpanUtil.highlight(descStr, 2, descStr.length() - 2, ContextCompat.getColor(this, R.color.ColorHighlight2));
            remoteViews.setTextViewText(R.id.tv_desc, builder);
        } else {
            String cacheString = VipUtil.formatSize(this, lastCleanSize);
            remoteViews.setTextViewText(R.id.tv_clean, "查看更多");
            String descStr = cacheString + "垃圾已清理";
            // The range stops before the five-character suffix "垃圾已清理": for "12MB垃圾已清理", 9
            // characters long, it covers indexes 0 to 4, which is "12MB".
            SpannableStringBuilder builder = ColorSpanUtil.highlight(descStr, 0, descStr.length() - 5, ContextCompat.getColor(this, R.color.ColorGood));
            remoteViews.setTextViewText(R.id.tv_desc, builder);
        }
        // 可用内存
        if (AlertConditionChecker.shouldBoost(this)) {
            // The available share of RAM as a whole percentage, truncated: 1.5 GB free of 4 GB
            // gives 37.5, stored as 37.
            int memAvailable = (int) (VipUtil.getAvailableRam(this) * 100f / VipUtil.getTotalRam(this));
            // A stored value takes precedence, and the measured percentage is used only when the
            // key is absent.
            int red = configHelper.getInt("notification_boost_present_red",memAvailable);

            remoteViews.setTextViewText(R.id.tv_percent, red + "%");
            remoteViews.setTextColor(R.id.tv_percent, ContextCompat.getColor(this, R.color.ColorHighlight2));

            // RemoteViews calls setSecondaryProgress on the bar by name, so only the visible bar
            // gets a value.
            remoteViews.setInt(R.id.progress_bar_red, "setSecondaryProgress", red);

            remoteViews.setViewVisibility(R.id.progress_bar_red, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.progress_bar_green, View.GONE);
        } else {
            int present = configHelper.getInt("notification_boost_present_green",0);
            remoteViews.setTextViewText(R.id.tv_percent, present + "%");
            remoteViews.setTextColor(R.id.tv_percent, ContextCompat.getColor(this, R.color.ColorGood));

            remoteViews.setInt(R.id.progress_bar_green, "setSecondaryProgress", present);

            remoteViews.setViewVisibility(R.id.progress_bar_red, View.GONE);
            remoteViews.setViewVisibility(R.id.progress_bar_green, View.VISIBLE);
        }

        // Runs after both branches, so a scanned size of exactly zero replaces either description;
        // a negative size keeps the scanning text.
        if(0L == cleanSize){
            remoteViews.setTextViewText(R.id.tv_desc, "发现大量垃圾");
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("INTENT_EXTRA_PHONE_CLEAN", AlertConditionChecker.shouldClean(this));
        // Request codes 0 and 1 keep the two PendingIntents distinct, and FLAG_UPDATE_CURRENT lets
        // each refresh replace their extras; the immutable flag is required on Android 12 and
        // later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.tv_clean, pendingIntent);

        Intent boostIntent = new Intent(this, MainActivity.class);
        boostIntent.putExtra("INTENT_EXTRA_PHONE_BOOST", AlertConditionChecker.shouldBoost(this));
        PendingIntent boostPendingIntent = PendingIntent.getActivity(this, 1, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.progress_bar_red, boostPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.progress_bar_green, boostPendingIntent);

        // During onCreate, the first call runs after notification is assigned; when it is null,
        // only the views are prepared.
        if (notification != null) {
            notification.contentView = remoteViews;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    // Schedules a refresh shortly after two minutes have passed since the last boost / clean
    private void scheduleRefresh() {
        // The timer is set only while no boost is due. With the last boost 30 s ago, the delay is
        // 121000 − 30000 = 91000 ms, and scheduleUpdate adds 2000, so the refresh comes 123 s
        // after the boost.
        if (!AlertConditionChecker.shouldBoost(this) && !redReminded) {
            redReminded = true;
            long delay = 60_000 * 2 + 1000 - (System.currentTimeMillis() - AppLaunchUtil.getLastBoostTime(this));
            scheduleUpdate(delay);
        }
        if (!AlertConditionChecker.shouldClean(this) && !greenReminded) {
            greenReminded = true;
            long delay = 60_000 * 2 + 1000 - (System.currentTimeMillis() - AppLaunchUtil.getLastCleanTime(this));
            scheduleUpdate(delay);
        }
    }


    /**
     * Must run after notificationManager is set, which onCreate does first, and before
     * updateNotification, which reads configHelper. The channel has high importance with no sound
     * and an empty vibration pattern. Each call registers the receiver again and may schedule
     * refresh timers; onCreate calls it once, and onDestroy removes the registration.
     */
    public Notification buildNotification() {
        configHelper = new SpHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_ID + "", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(new long[0]);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        // Views are null only on the first call, and updateNotification later replaces them on the
        // posted notification.
        if (null == remoteViews) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_bar_tool);
        }
        Notification build = new NotificationCompat.Builder(this, NOTIFICATION_ID + "")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setContent(remoteViews).build();

        build.when = System.currentTimeMillis();
        IntentFilter filter = new IntentFilter(ACTION_CLEAN_NOTIFY);
        // Android 13 and later take an export flag here; the receiver is not exported, so it gets
        // broadcasts from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(clearReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(clearReceiver, filter);
        }

        scheduleRefresh();

        return build;
    }

    /**
     * Gives clients bound in the same process a direct reference to the running service.
     */
    public class CleanBinder extends Binder {
        public CleanService getService() {
            return CleanService.this;
        }
    }

    /**
     * Fires once after 2000 + surplus ms, then cancels its timer, whose thread ends. The update
     * itself runs on the main thread, where the refresh broadcasts are handled. Timer.schedule
     * rejects a negative total delay.
     */
    public void scheduleUpdate(long surplus) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> updateNotification());
                timer.cancel();
            }
        }, 1000 * 2 + surplus, 1000);
    }

    /**
     * Order matters: the manager must exist before buildNotification, and the views are filled
     * before startForeground posts the notification.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = buildNotification();
        updateNotification();
        if (notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made when onCreate calls buildNotification.
        unregisterReceiver(clearReceiver);
    }

    /**
     * Sends an implicit broadcast with the refresh action; the receiver registered in
     * buildNotification then rebuilds the notification.
     */
    public static void sendCleanBroadcast(Context context) {
        Intent intent = new Intent(CleanService.ACTION_CLEAN_NOTIFY);
        context.sendBroadcast(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder points to this one service.
        return new CleanBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the start intent is not
        // read.
        return START_STICKY;
    }
}
