/*
 * Scales and raises each pager page by its offset from the centre; ViewPager calls transformPage
 * for every visible page on every scroll step. The density read once in the constructor turns the
 * dp elevation into pixels.
 */
package overridclass;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Card transform for the cover pager: the page in the middle is shown at full size and raised,
 * pages beside it shrink and sink the further they are from the middle.
 */
public class ActivityPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_ELEVATION_DP = 8f;

    private final float density;

    public ActivityPageTransformer(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // 0 for the page in the middle, 1 for a page one width away (or further).
        float distance = Math.min(Math.abs(position), 1f);
        // Example: position 0.5 gives distance 0.5, so the scale is 0.85 + 0.15 * 0.5 = 0.925 and
        // the elevation is 4dp. At 1 or beyond, the scale stays at 0.85 and the elevation at 0.
        float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - distance);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationZ((1f - distance) * MAX_ELEVATION_DP * density);
    }
}
