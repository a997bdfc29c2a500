/*
 * Stand-in for the android-toggle library's switch (not served): a track with a thumb and an
 * ON / OFF label. A tap flips the state and reports it through the OnToggledListener; setOn sets
 * the state without reporting.
 */
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnToggledListener onToggledListener;

    /**
     * The attributes only reach View, so labels, colors and the starting state set in XML are
     * ignored, unlike the library's switch.
     */
    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnToggledListener(OnToggledListener onToggledListener) {
        this.onToggledListener = onToggledListener;
    }

    @Override
    public boolean performClick() {
        // Flips at once, while the library animates the thumb across.
        on = !on;
        invalidate();
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, on);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;

        paint.setColor(on ? 0xFF4CAF50 : 0xFFBDBDBD);
        track.set(0, 0, width, height);
        canvas.drawRoundRect(track, radius, radius, paint);

        paint.setColor(0xFFFFFFFF);
        float thumbX = on ? width - radius : radius;
        canvas.drawCircle(thumbX, radius, radius * 0.8f, paint);

        paint.setTextSize(height * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelX = on ? (width - 2 * radius) / 2f : 2 * radius + (width - 2 * radius) / 2f;
        canvas.drawText(on ? "ON" : "OFF", labelX, radius - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
