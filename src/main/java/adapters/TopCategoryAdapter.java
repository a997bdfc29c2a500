/*
 * Binds each DataLocalTopCat to a tile that shows its preview image and sub-category name, using
 * one layout and one holder for every row. onCreateViewHolder always builds a CategoryViewHolder,
 * and onBindViewHolder loads the image and sets the name and click handler. A tap reports the
 * holder's current position to the CategoryClickListener the caller assigns.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ly.particle.MVvideo.maker.R;

import java.util.List;

import model.DataLocalTopCat;

import util.AppUtils;

/**
 * Declared with the raw Adapter type, so onBindViewHolder receives a plain ViewHolder and must
 * cast it.
 */
public final class TopCategoryAdapter extends RecyclerView.Adapter {
private final Context context;
/**
 * The caller's list is held directly, and positions index into it.
 */
private final List<DataLocalTopCat> categories;
public CategoryClickListener listener;

public TopCategoryAdapter(Context context, List<DataLocalTopCat> categories) {
    this.context = context;
    this.categories = categories;
}

@Override
public int getItemCount() {
    return categories.size();
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_top, parent, false);
    return new CategoryViewHolder(view);
}

@Override
public void onBindViewHolder( final RecyclerView.ViewHolder holder, int position) {
    final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
    // The category is read at the holder's current adapter position, not the bind argument.
    final DataLocalTopCat category = categories.get(categoryViewHolder.getAdapterPosition());

    // The circular default drawable shows while loading, on error, and for a null model.
    Glide.with(context)
            .load(AppUtils.buildGlideUrl(category.getPreview_image()))
            .centerCrop()
            .placeholder(R.drawable.img_bg_df_circle)
            .error(R.drawable.img_bg_df_circle)
            .fallback(R.drawable.img_bg_df_circle)
            .into(categoryViewHolder.categoryImage);

    categoryViewHolder.nameText.setText(category.getSub_cat_name());
    categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read when the tap happens; during layout changes it can be
                // RecyclerView.NO_POSITION, and it is passed on as is.
                listener.onItemClick(categoryViewHolder.getAdapterPosition());
            }
        }
    });
}

@Override
public long getItemId(int position) {
    // Ids equal the position, so they change whenever categories shift.
    return position;
}

final class CategoryViewHolder extends RecyclerView.ViewHolder {
    final ImageView categoryImage;
    final TextView nameText;

    CategoryViewHolder(View view) {
        super(view);
        categoryImage = view.findViewById(R.id.imgMainad);
        nameText = view.findViewById(R.id.txtTopName);
    }
}

public interface CategoryClickListener {
    void onItemClick(int position);
}
}
