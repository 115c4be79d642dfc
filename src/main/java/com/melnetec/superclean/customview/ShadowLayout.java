/*
 * Draws a white rounded rectangle with a shadow layer behind its children. The constructor sets up
 * the paint, turns on drawing for this layout and adds the shadow radius to every side of the
 * padding, so children sit inside the card. onDraw then insets the card by the same radius, which
 * leaves room for the shadow within the view bounds.
 */
package com.melnetec.superclean.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.melnetec.superclean.R;

/** FrameLayout on a rounded card with a soft shadow around it; the shadow takes the padding. */
public class ShadowLayout extends FrameLayout {
    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final float shadowRadius;
    private final float cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        shadowRadius = 6 * density;
        cornerRadius = 8 * density;
        cardPaint.setColor(ContextCompat.getColor(context, R.color.white));
        cardPaint.setShadowLayer(shadowRadius, 0, density, ContextCompat.getColor(context, R.color.view_shadow));
        // setShadowLayer on shapes needs software drawing
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // ViewGroups skip onDraw by default; without this call the card is never painted.
        setWillNotDraw(false);
        // At density 2.0, shadowRadius is 12 px, so 12 px are added to each side on top of the XML
        // padding.
        int pad = Math.round(shadowRadius);
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        card.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, cardPaint);
    }
}
