/*
 * Lists this app's clearable notifications by asking NotificationManager for the active ones,
 * filtering them with isClearable and drawing each row from its own RemoteViews or from its title.
 * showAlerts rebuilds the list on every resume and again after the clear button cancels every
 * listed alert. The empty text and the clear button swap visibility depending on whether anything
 * is left.
 */
package com.melnetec.superclean.activity.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.library_common.util_ui.AC_Base;
import com.melnetec.superclean.R;

import java.util.ArrayList;
import java.util.List;

/** The home bell: the clearable alerts this app has posted, shown as they look in the shade. */
public class NotificationActivity extends AC_Base {

    private NotificationManager manager;
    private LinearLayout llAlerts;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_notification);
        ((TextView) findViewById(R.id.lib_tv_title)).setText(R.string.settings_notice_title);
        findViewById(R.id.lib_iv_back).setOnClickListener(v -> finish());
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        llAlerts = findViewById(R.id.ll_alerts);
        findViewById(R.id.tv_clear).setOnClickListener(v -> {
            // Cancels by tag and id, the pair NotificationManager keys a posted notification by;
            // the id alone would miss tagged notifications.
            for (StatusBarNotification alert : alerts()) {
                manager.cancel(alert.getTag(), alert.getId());
            }
            // Redraws at once, because a click on this page does not trigger onResume again.
            showAlerts();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAlerts();
    }

    /** This app's posted notifications the user may dismiss (the resident toolbar is not one). */
    private List<StatusBarNotification> alerts() {
        List<StatusBarNotification> list = new ArrayList<>();
        // getActiveNotifications exists only from API 23, so on older systems the list is always
        // empty and the page shows its empty text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification sbn : manager.getActiveNotifications()) {
                if (sbn.isClearable()) {
                    list.add(sbn);
                }
            }
        }
        return list;
    }

    private void showAlerts() {
        // Cleared first because showAlerts runs on every resume and after clearing; without this,
        // rows would pile up.
        llAlerts.removeAllViews();
        List<StatusBarNotification> alerts = alerts();
        for (StatusBarNotification alert : alerts) {
            Notification n = alert.getNotification();
            View row;
            if (n.contentView != null) {
                // A custom content view is inflated with llAlerts as its parent, so the row keeps
                // the look it has in the shade.
                row = n.contentView.apply(this, llAlerts);
            } else {
                TextView text = new TextView(this);
                // A notification without a content view falls back to a padded text row holding
                // only its title; the padding is in pixels.
                text.setPadding(36, 36, 36, 36);
                text.setText(n.extras.getCharSequence(Notification.EXTRA_TITLE));
                row = text;
            }
            llAlerts.addView(row);
        }
        findViewById(R.id.tv_empty).setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_clear).setVisibility(alerts.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
