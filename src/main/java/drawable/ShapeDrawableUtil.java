/*
 * Builds a GradientDrawable from a Shape, a fill colour and a stroke colour, converting the stroke
 * width and corner radius from dp to pixels with the display density.
 */
package drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds solid shape backgrounds in code; stroke width and corner radius are in dp.
 */
public class ShapeDrawableUtil {
    public enum Shape {
        RECTANGLE(GradientDrawable.RECTANGLE);

        /**
         * The GradientDrawable shape constant that createDrawable passes to setShape.
         */
        final int gradientShape;

        Shape(int gradientShape) {
            this.gradientShape = gradientShape;
        }
    }

    public static GradientDrawable createDrawable(Context context, Shape shape, int fillColor, int strokeColor, int strokeWidth, int radius) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape.gradientShape);
        drawable.setColor(fillColor);
        // The stroke width must be whole pixels, so it is rounded: 1 dp at density 2.75 gives
        // 2.75, which rounds to 3 px.
        drawable.setStroke(Math.round(strokeWidth * density), strokeColor);
        // The corner radius stays a float: 8 dp at density 2 gives 16f.
        drawable.setCornerRadius(radius * density);
        return drawable;
    }
}
