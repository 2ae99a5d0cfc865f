package com.velsaren.gesturelauncher.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

/**
 * Swatch that shows one colour inside a thin grey border.
 */
public class ColorPickerPanelView extends View {
    private final Paint borderPaint = new Paint();
    private final Paint colorPaint = new Paint();
    private final float borderWidth;
    private int color = Color.BLACK;

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Stores the colour to show and redraws.
     */
    public void setColor(@ColorInt int color) {
        this.color = color;
        invalidate();
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        colorPaint.setColor(color);
        canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, colorPaint);
        // The stroke is centred on the rectangle edge, so half a width keeps it inside the view.
        float half = borderWidth / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
    }
}
