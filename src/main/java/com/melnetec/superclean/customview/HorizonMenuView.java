/*
 * Builds a horizontal menu row from two single-line TextViews. The constructor reads the title
 * from the XML android:text attribute. It then adds the title with weight 1, so the title fills
 * the spare width and pushes the content text to the right edge. setTitle and setContent only
 * replace the text of those two children after construction.
 */
package com.melnetec.superclean.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnetec.superclean.R;

/** A menu row: the title (android:text) on the left, content text on the right. */
public class HorizonMenuView extends LinearLayout {
    private final TextView titleView;
    private final TextView contentView;

    public HorizonMenuView(Context context) {
        this(context, null);
    }

    public HorizonMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // Horizontal padding is 16dp converted to pixels; at density 2.0 that is 32 px. The top
        // and bottom padding from XML are kept.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.view_HorizonMenuView);
        CharSequence title = a.getText(R.styleable.view_HorizonMenuView_android_text);
        // The array is recycled at once because only the title is needed. A missing attribute
        // makes getText return null, so the row starts with an empty title.
        a.recycle();

        titleView = text(context, title, 15, R.color.color_01);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        contentView = text(context, null, 13, R.color.color_02);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    private static TextView text(Context context, CharSequence value, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(ContextCompat.getColor(context, color));
        tv.setSingleLine(true);
        tv.setText(value);
        return tv;
    }
}
