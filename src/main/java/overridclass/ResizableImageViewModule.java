/*
 * Image view that, once given a positive ratio, keeps the measured width and replaces the height
 * with width times ratio, so the cards in a grid keep a fixed shape.
 */
package overridclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height follows its width: height = width * ratio once a ratio is set.
 */
public class ResizableImageViewModule extends AppCompatImageView {

    // 0 until setHeightRatio is called; the view then measures like a plain image view.
    private double heightRatio = 0D;

    public ResizableImageViewModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double ratio) {
        // Only a changed ratio asks for a new layout pass, so binding the same ratio again costs
        // nothing.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the width first, and the height is then overwritten. Example:
        // width 300 with ratio 1.5 gives 450; the cast drops any fraction.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightRatio > 0D) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * heightRatio));
        }
    }
}
