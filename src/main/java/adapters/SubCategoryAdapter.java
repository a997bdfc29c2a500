/*
 * Shows sub-category chips in a RecyclerView, each with a '#'-prefixed name and a preview image.
 * Every position is inflated from the same chip layout and bound by its position. A tap on a chip
 * reports the chip's current adapter position to the ItemClickListener that the caller assigns.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ly.particle.MVvideo.maker.R;

import java.util.ArrayList;

import model.DataSubCategory;

import util.AppUtils;

public final class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

public ItemClickListener listener;
private final Context context;
/**
 * The caller's list object is stored as given, so later changes to it appear after a notify call.
 */
private final ArrayList<DataSubCategory.SubCategoryItem> items;

public SubCategoryAdapter(Context context, ArrayList<DataSubCategory.SubCategoryItem> items) {
    this.items = items;
    this.context = context;
}

@Override
public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
    // viewType is ignored: every row uses the chip layout and ChipViewHolder, so the cast in
    // onBindViewHolder always succeeds.
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chip_keyhash, parent, false);
    return new ChipViewHolder(view);
}

@Override
public final void onBindViewHolder( final RecyclerView.ViewHolder holder, int position) {
    final DataSubCategory.SubCategoryItem subCategory = items.get(position);
    final ChipViewHolder chipViewHolder = (ChipViewHolder) holder;
    // For example, a subCatName of "Love" displays as "#Love".
    chipViewHolder.chipName.setText("#" + subCategory.subCatName);

    // The preview is center-cropped, and the horizontal default image shows while loading, on
    // error, or for a null model.
    Glide.with(context)
            .load(AppUtils.buildGlideUrl(subCategory.previewImage))
            .centerCrop()
            .placeholder(R.drawable.default_img_hori)
            .error(R.drawable.default_img_hori)
            .fallback(R.drawable.default_img_hori)
            .into(chipViewHolder.previewImage);

    chipViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read when the tap happens, so it reflects any moves since
                // binding.
                listener.onItemClick(holder.getAdapterPosition());
            }
        }
    });
}

@Override
public final int getItemCount() {
    return items.size();
}

@Override
public final long getItemId(int position) {
    return position;
}

@Override
public final int getItemViewType(int position) {
    // Each position is its own view type, so RecyclerView reuses a holder only for the same
    // position.
    return position;
}

final class ChipViewHolder extends RecyclerView.ViewHolder {
    final TextView chipName;
    final RelativeLayout mainLayout;
    final ImageView previewImage;

    ChipViewHolder(View view) {
        super(view);
        chipName = view.findViewById(R.id.chipName);
        mainLayout = view.findViewById(R.id.mainrel);
        // previewImage is looked up by the imgLock id in the chip layout.
        previewImage = view.findViewById(R.id.imgLock);
    }
}

public interface ItemClickListener {
    void onItemClick(int position);
}
}
