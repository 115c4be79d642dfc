/*
 * Schedules up to four reminder notifications while the app runs: battery, temperature, memory
 * boost and WeChat. Show counts and timestamps are kept in SpHelper. init stores the context and
 * preferences, then calls scheduleNotification once per type. Each call picks a start delay from
 * the first-launch grace period, the daily limit in getAlertDelay, or the WeChat two-day rule, and
 * when that delay is positive it starts its own Timer that retries every ten minutes. On each tick
 * the notification is shown only if the app process is in the foreground and canShowNotification
 * still holds, and then a statistics event is reported. Every type uses the same RemoteViews
 * layout, and a tap opens the matching scan activity with a marker extra.
 */
package com.melnetec.superclean.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.activity.wechat.WeChatCleanActivity;
import com.melnetec.superclean.utils.ColorSpanUtil;
import com.melnetec.superclean.utils.AlertConditionChecker;
import com.melnetec.superclean.utils.DateUtil;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.umeng.socialize.utils.ContextUtil;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 桌面通知栏--管理类
 * 前提是app 首次打开 2小时内不弹出提醒框
 * 在当天内
 * app打开状态下
 * 每隔一小时弹一次，每天可弹3次
 */

public class NotificationHelper
{
    /**
     * Each id is used three ways: as the id passed to notify, as the channel id (its decimal
     * string), and as the key every switch and if-chain here dispatches on. An id outside these
     * four leaves the scheduling delay at 0, so no timer starts.
     */
    public static final int NOTIFY_ID_BATTERY = 0x137;
    public static final int NOTIFY_ID_TEMPERATURE = 0x138;
    public static final int NOTIFY_ID_BOOST = 0x139;
    public static final int NOTIFY_ID_WECHAT = 0x13a;
    private static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;
    private static final int ONE_HOUR_INTERVAL_MILLIS = 60 * 60 * 1000; //超过一小时没弹窗过就弹窗
    private static final int TWO_HOURS_MILLIS = 60 * 60 * 1000 * 2; // 首次打开后两小时内 不弹窗
    /**
     * Evaluated in int arithmetic; the result, 172,800,000 ms, still fits below Integer.MAX_VALUE.
     */
    private static final long TWO_DAYS_MILLIS = 24 * 60 * 60 * 1000 * 2; // 两天之后 才有弹窗
    /**
     * Repeat period of every timer: the first run waits for the computed delay, and later runs
     * come every ten minutes.
     */
    private static final int TEN_MINUTES_MILLIS = 10 * 60 * 1000;   //每10分钟检测一次是否需要显示弹窗
    /**
     * Static and set only by init, so every other method needs init to have run first.
     */
    private static Context context;
    private static NotificationHelper instance;
    public static final String EXTRA_NOTIFICATION_UTILS = "notificationutils";
    private SpHelper preferences;

    /**
     * 判断是否可以展示弹窗
     */
    private boolean canShowNotification(int showId)
    {
        // The first three types delegate to AlertConditionChecker. WeChat only needs more than two
        // days since its stored last show time, and with no stored time the default 0 makes that
        // true.
        if(showId == NOTIFY_ID_BATTERY)
        {
            return AlertConditionChecker.needBatteryClean(context);
        }else if(showId == NOTIFY_ID_TEMPERATURE)
        {
            return AlertConditionChecker.needCooling(context);
        }else if(showId == NOTIFY_ID_BOOST)
        {
            return AlertConditionChecker.shouldBoost(context);
        }else if(showId == NOTIFY_ID_WECHAT)
        {
            long lastShowTime = this.preferences.getLong("notification_wechat_last_show_time", 0);
            if (System.currentTimeMillis() - lastShowTime > TWO_DAYS_MILLIS) // 两天
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * APP 的首次加载时间距离当前时间小于2小时
     */
    private boolean isAppFirstLaunchRecent()
    {
        // The current time stands in as the first-launch time when nothing is stored yet, so the
        // first call returns true and starts the two-hour grace period.
        long firstTimeLaunch = System.currentTimeMillis();    //首次加载时间
        if (!this.preferences.contains("app_first_time_load"))  //尚未记录首次加载时间
        {
            this.preferences.put("app_first_time_load", firstTimeLaunch); // 保存首次加载时间
        } else
        {
            firstTimeLaunch = this.preferences.getLong("app_first_time_load", System.currentTimeMillis()); // 读取首次加载时间
        }
        return (System.currentTimeMillis() - firstTimeLaunch) < TWO_HOURS_MILLIS; // 首次加载时间至当前时间间隔 与 TWO_HOURS_MILLIS至比较

    }

    /**
     * 提醒弹窗间隔
     *
     * @param showTimesKey     当天弹窗已展示次数key
     * @param lastShowTimeKey  上一次展示时间key
     * @return 延迟毫秒数，-1 表示当天不再弹窗
     */
    private long getAlertDelay(String showTimesKey,String lastShowTimeKey)
    {
        // Example: count 1 and a last show 20 minutes ago today give a delay of 3,600,000 -
        // 1,200,000 = 2,400,000 ms, which is 40 minutes.
        int alertTimes = this.preferences.getInt(showTimesKey, 0);//弹窗次数
        long lastShowTime = this.preferences.getLong(lastShowTimeKey, 0);     // 上一次展示时间
        // Days are compared as formatted date strings, so the count resets on the first call that
        // falls on a new day as DateUtil formats it.
        String lastDateStr = DateUtil.formatDate(new Date(lastShowTime));
        String currentDateStr = DateUtil.formatDate(new Date(System.currentTimeMillis()));
        long delay = 0;
        if (lastDateStr.equals(currentDateStr))//同一天
        {
            // Three shows per day is the cap. At the cap the caller gets -1 and starts no timer.
            if (alertTimes < 3)
            {
                if (ONE_HOUR_INTERVAL_MILLIS > System.currentTimeMillis() - lastShowTime)
                {
                    // Waits out the rest of the hour since the last show.
                    delay = ONE_HOUR_INTERVAL_MILLIS - (System.currentTimeMillis() - lastShowTime);
                } else
                {
                    // More than an hour has already passed since the last show, so start after
                    // five seconds.
                    delay = 5000;
                }
            } else//一天内同一个提醒弹窗次数大于3次
            {
                delay = -1;
            }
        } else//不同天
        {
            // Only the count is reset; the last show time stays as it is.
            preferences.put(showTimesKey, 0);//将弹窗次数清空
            delay = 5000;
        }
        return delay;
    }

    /**
     * Lazily creates the single shared instance with double-checked locking; init must still be
     * called on it.
     */
    public static NotificationHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (NotificationHelper.class)
            {
                if (instance == null)
                {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 创建通知栏视图
     */
    private RemoteViews buildRemoteViews(int showId)
    {
        // All four types reuse the battery layout and fill in its icon, title and content views.
        RemoteViews remoteViews = new RemoteViews(ContextUtil.getPackageName(), R.layout.notification_battery_layout);
        switch (showId)
        {
            case NOTIFY_ID_BATTERY:
                remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_main_status_battary);
                // The highlight starts after the three-character prefix and ends eight characters
                // from the end, before the fixed suffix, so it follows the number's width. For the
                // default 5 the title has 12 characters and the range is 3 to 4.
                String title = "检测到" + this.preferences.getInt("save_power_app_num", 5) + "个严重耗电软件!";
                CharSequence sTitle = ColorSpanUtil.highlight(title, 3, title.length() - 8, ContextCompat.getColor(context, R.color.ColorHighlight2));//设置值高亮
                remoteViews.setTextViewText(R.id.tv_title, sTitle);
                remoteViews.setTextViewText(R.id.tv_content, "开启省电模式可让手机更持久");
                break;

            case NOTIFY_ID_TEMPERATURE:
                remoteViews.setImageViewResource(R.id.iv_icon,R.drawable.icon_main_status_temp);
                remoteViews.setTextViewText(R.id.tv_title, "手机电池高温预警！");
                remoteViews.setTextViewText(R.id.tv_content, "手机正在耗电，点击立即优化");
                break;
            case NOTIFY_ID_BOOST:
                remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_phone_boost_clean);
                String boost = "内存占用高达" + this.preferences.getInt("save_phone_boost_percent", 70) + "%!";
                // Same scheme with a six-character prefix and an end one character from the end.
                // For the default 70 the string has 10 characters and the range is 6 to 9.
                CharSequence sBoost = ColorSpanUtil.highlight(boost, 6, boost.length() - 1, ContextCompat.getColor(context, R.color.ColorHighlight2));//设置值高亮
                remoteViews.setTextViewText(R.id.tv_title, sBoost);
                remoteViews.setTextViewText(R.id.tv_content," 手机卡顿，点击立即优化");
                break;
            case NOTIFY_ID_WECHAT:
                remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.icon_main_tool_wechat);
                remoteViews.setTextViewText(R.id.tv_title, "微信垃圾已满，严重影响使用!");
                remoteViews.setTextViewText(R.id.tv_content, "点击立即清理");
                break;

        }
        setClickIntent(showId, remoteViews);
        return remoteViews;
    }

    /**
     * 根据弹窗类型设置点击跳转
     */
    private void setClickIntent(int showId,RemoteViews remoteViews)
    {
        Intent intent = null;
        switch (showId)
        {
            case NOTIFY_ID_BATTERY:
                intent = new Intent(context, BatteryScanActivity.class);
                break;
            case NOTIFY_ID_TEMPERATURE:
                intent = new Intent(context, TemperatureScanActivity.class);
                break;
            case NOTIFY_ID_BOOST:
                intent = new Intent(context, PhoneBoostActivity.class);
                break;
            case NOTIFY_ID_WECHAT:
                intent = new Intent(context, WeChatCleanActivity.class);
                break;
        }
        // The presence of this extra tells the opened activity it came from a notification;
        // BatteryScanActivity checks it to cancel the notification and record the show.
        intent.putExtra(EXTRA_NOTIFICATION_UTILS, EXTRA_NOTIFICATION_UTILS);
        // Request code 0 is shared, but each type targets a different activity, so each gets its
        // own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.ll_root, pendingIntent);
    }

    /**
     * 显示弹窗信息
     * @param showId    弹窗类型
     */
    private void showNotification(int showId)
    {
        // Vibration and sound are switched off on the builder for older versions. setOnlyAlertOnce
        // keeps a repeated notify under the same id from alerting again.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, String.valueOf(showId))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSmallIcon(R.drawable.ic_notification_small_icon)
                        .setContent(this.buildRemoteViews(showId))
                        .setVibrate(new long[]{0})
                        .setOnlyAlertOnce(true)
                        .setAutoCancel(true)
                        .setSound(null);
        Notification notification = mBuilder.build();
        notification.when = System.currentTimeMillis();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 the channel must exist before notify. Each type gets its own channel
        // named after the app, and creating an existing channel again on later ticks is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String sChannel = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(String.valueOf(showId), sChannel, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setVibrationPattern(new long[]{0});
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);

            mNotificationManager.createNotificationChannel(channel);
        }
        // Using the type as the id makes a new notification replace the earlier one of the same
        // type instead of stacking.
        mNotificationManager.notify(showId, notification);
    }

    private void scheduleNotification(final int id)
    {
        // A new Timer, and so a new background thread, is created per call; the task runs on that
        // thread, not the main thread.
        Timer t = new Timer();
        long delay = 0;
        // The grace period overrides everything else: within two hours of first launch every type
        // waits two hours, whatever its count.
        if (this.isAppFirstLaunchRecent())
        {
            delay = TWO_HOURS_MILLIS;
        } else
        {
            if (id == NOTIFY_ID_BATTERY)
            {
                delay = this.getAlertDelay("notification_battery_show_times","notification_battery_last_show_time");
            } else if (id == NOTIFY_ID_TEMPERATURE)
            {
                delay = this.getAlertDelay("notification_temperature_show_times","notification_temperature_last_show_time");
            } else if (id == NOTIFY_ID_BOOST)
            {
                delay = this.getAlertDelay("notification_boost_show_times","notification_boost_last_show_time");
            } else if (id == NOTIFY_ID_WECHAT)
            {
                // WeChat has no daily count. It starts after five seconds if more than two days
                // have passed since its last show, and otherwise gets -1.
                long lastShowTime = this.preferences.getLong("notification_wechat_last_show_time", 0);
                if (System.currentTimeMillis() - lastShowTime > TWO_DAYS_MILLIS)
                {
                    delay = 5000;
                } else
                {
                    delay = -1;
                }
            }
        }
        final long fDelay = delay;
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // The log line evaluates canShowNotification once more, so the condition is
                // checked twice per tick.
                LogUtil.log(" id = " + id + " delay = " + fDelay + " canShowNotifi(id) = " + canShowNotification(id));
                // Both conditions are rechecked on every 10-minute tick, so ticks while the app is
                // not in the foreground show nothing.
                if (isAppInForeground() && canShowNotification(id))  //app打开 且 需要显示提醒
                {
                    showNotification(id);
                    reportAlertShow(id);
                }
            }
        };
        // Only a positive delay starts the timer. A delay of -1 (cap reached or WeChat shown too
        // recently) or 0 (unknown id) leaves this type off until init runs again. The delay and
        // the daily cap are checked only here, not on later ticks.
        if (delay > 0)
        {
            t.schedule(task, delay, TEN_MINUTES_MILLIS);
        }
    }

    /**
     * Must run before any other method, since it sets the static context and the preferences that
     * all of them use. Each call schedules four new timers.
     */
    public void init(Context context)
    {
        this.context = context;
        this.preferences = new SpHelper(context);
        scheduleNotification(NOTIFY_ID_BATTERY);
        scheduleNotification(NOTIFY_ID_TEMPERATURE);
        scheduleNotification(NOTIFY_ID_BOOST);
        scheduleNotification(NOTIFY_ID_WECHAT);
    }

    // 判断应用进程是否处于前台或前台服务级别
    public boolean isAppInForeground()
    {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName))
            {
                // The app on screen (IMPORTANCE_FOREGROUND) and the app kept by its foreground
                // service both count. Only the first process named after the package is checked.
                return appProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
            }
        }
        return false;
    }

    /**
     * Maps the type to its statistics event name; "notifi_four" is used only for an id outside the
     * four.
     */
    private void reportAlertShow(int id)
    {
        String eventId = "notifi_four";
        if (id == NOTIFY_ID_BATTERY)
        {
            eventId = "save_electricity_alert_show";
        } else if (id == NOTIFY_ID_TEMPERATURE)
        {
            eventId = "cooling_alert_show";
        } else if (id == NOTIFY_ID_BOOST)
        {
            eventId = "speed_up_alert_show";
        } else if (id == NOTIFY_ID_WECHAT)
        {
            eventId = "wechat_alert_show";
        }
        StatisticsUtil.onEvent(eventId);
    }

}
