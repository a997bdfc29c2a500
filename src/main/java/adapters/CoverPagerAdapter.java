/*
 * Backs a ViewPager with one cover page per template entry in the list given to the constructor.
 * instantiateItem inflates the page, sets badge visibility from the paid and lock flags when mode
 * is 0, loads the preview image through Glide, wires clicks to the public listener and adds the
 * page to the container. The inflated View itself is the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same View. The listener field is read at click time, so it
 * can be assigned after construction.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ly.particle.MVvideo.maker.R;

import java.util.ArrayList;

import model.DataLocalTemlateLists;

import util.AppUtils;

public final class CoverPagerAdapter extends PagerAdapter {
    private final Context context;
    private int mode = 0;
    /**
     * Holds the caller's list reference directly; getCount and instantiateItem read it by
     * position.
     */
    private ArrayList<DataLocalTemlateLists> items = new ArrayList<>();

    public CoverPagerAdapter(Context mContext,
                             ArrayList<DataLocalTemlateLists> list, int mode) {
        this.context = mContext;
        this.items = list;
        this.mode = mode;
    }

    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_cover, container, false);
        ImageView imageView;
        try {
            imageView = itemView.findViewById(R.id.imageCover);
            TextView editName = itemView.findViewById(R.id.txtEditBtnName);
            ImageView lockIcon = itemView.findViewById(R.id.imgLock);
            ImageView paidIcon = itemView.findViewById(R.id.imgPaid);
            // Paid/lock badges are shown only in mode 0.
            if (mode == 0) {
                // A paid flag of 1 takes precedence, so the lock icon stays hidden even when the
                // lock flag is also 1.
                if (items.get(position).getIs_paid() == 1) {
                    paidIcon.setVisibility(View.VISIBLE);
                    lockIcon.setVisibility(View.GONE);
                } else if (items.get(position).getIs_lock() == 1) {
                    paidIcon.setVisibility(View.GONE);
                    lockIcon.setVisibility(View.VISIBLE);
                } else {
                    paidIcon.setVisibility(View.GONE);
                    lockIcon.setVisibility(View.GONE);
                }
            } else {
                paidIcon.setVisibility(View.GONE);
                lockIcon.setVisibility(View.GONE);
            }
            // A Glide failure here is only logged, and the page still gets its badges and click
            // handlers.
            try {
                // The preview URL goes through AppUtils.buildGlideUrl, and the default drawable is
                // used as placeholder, on error and for a null model.
                Glide.with(context).load( AppUtils.buildGlideUrl(items.get(position).getPreview_image()))
                        .centerCrop()
                        .placeholder(R.drawable.default_img_ver_small)
                        .error(R.drawable.default_img_ver_small)
                        .fallback(R.drawable.default_img_ver_small)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The page and its edit label both report the same page index, captured when the page
            // was created.
            itemView.setOnClickListener((new View.OnClickListener() {

                public final void onClick(View it) {
                    if (listener != null) {
                        listener.onPageClick(position);
                    }
                }
            }));


            editName.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View it) {
                    if (listener != null) {
                        listener.onPageClick(position);
                    }
                }
            });

            container.addView(itemView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public final void destroyItem(@NonNull ViewGroup container, int position,
                                  @NonNull Object object) {
        container.removeView((View) object);
    }

    public final int getCount() {
        return this.items.size();
    }

    public interface PageClickListener {
        void onPageClick(int pos);
    }

    public PageClickListener listener;
}
