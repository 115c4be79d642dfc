/*
 * Shows toasts from any thread: both entry points pass their work to runOnMain. runOnMain runs the
 * work at once on the main thread, and from any other thread posts it to a main-looper Handler.
 * show makes a plain short toast. showWithIcon builds a rounded, padded vertical box with the icon
 * above the text, coloured from StyleManager's current config, using the application context from
 * BaseApplication.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.library_common.application.BaseApplication;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        // A null context shows nothing, and so does a null or empty message.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context lets the queued toast outlive the calling screen without holding
        // on to it.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        runOnMain(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
    }

    /** A centred toast with an icon above the text, coloured by the StyleManager config. */
    public static void showWithIcon(int iconRes, String msg) {
        Context app = BaseApplication.getContext();
        runOnMain(() -> {
            // The config is read when the runnable runs, so a setConfig call made before then is
            // used.
            StyleConfig style = StyleManager.get(app).getConfig();
            int pad = (int) DensityUtil.dp2px(app, 16);
            LinearLayout box = new LinearLayout(app);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(style.backgroundColor);
            bg.setCornerRadius(DensityUtil.dp2px(app, 8));
            box.setBackground(bg);
            ImageView icon = new ImageView(app);
            icon.setImageResource(iconRes);
            box.addView(icon);
            TextView text = new TextView(app);
            text.setText(msg);
            text.setTextColor(style.primaryColor);
            box.addView(text);
            Toast toast = new Toast(app);
            toast.setView(box);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the work finishes before the call returns; from another thread it is
        // queued, and the caller returns before the toast exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
