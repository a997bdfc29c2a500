/*
 * Supplies the horizontal strip of popular videos that HomeSectionAdapter nests inside one of its
 * rows. getItemViewType maps non-null entries to thumbnail holders and null entries to loading
 * rows, and onCreateViewHolder inflates the matching layout. A tap on either the row or its image
 * reports the current position and code 3105 to the TemplateClickListener, which the outer adapter
 * assigns after creating this one.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ly.particle.MVvideo.maker.R;

import java.util.ArrayList;
import java.util.List;

import model.DataMainTemplate;

import util.AppUtils;

final class MainTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
private final Context context;
TemplateClickListener listener;
/**
 * The constructor stores the caller's list, so this is the same popularTemplates list the outer
 * adapter holds.
 */
private List<DataMainTemplate.PopularVideo> templates = new ArrayList<>();

public MainTemplateAdapter(Context context, List<DataMainTemplate.PopularVideo> templates) {
    this.context = context;
    this.templates = templates;
}

@Override
public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
    // 0 and 1 are the values returned by getItemViewType.
    if (viewType == 0) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itm_video_populat, parent, false);
        return new TemplateImageViewHolder(view);
    } else if (viewType == 1) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_loader, parent, false);
        return new LoaderViewHolder(view);
    } else {
        return null;
    }
}

@Override
public final void onBindViewHolder( final RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof TemplateImageViewHolder) {
        final TemplateImageViewHolder imageViewHolder = (TemplateImageViewHolder) holder;
        // The video is read at the holder's current position rather than the bind argument.
        DataMainTemplate.PopularVideo video = templates.get(holder.getAdapterPosition());

        // Loads the thumbnail without cropping; the horizontal placeholder shows while loading, on
        // error, and when the model is null.
        Glide.with(context)
                .load(AppUtils.buildGlideUrl(video.videoThumb))
                .placeholder(R.drawable.default_img_hori)
                .error(R.drawable.default_img_hori)
                .fallback(R.drawable.default_img_hori)
                .into(imageViewHolder.mainImage);

        // The row and its image each carry a listener that sends the same callback, so a tap on
        // either reaches the listener identically.
        imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION during layout changes,
                    // and the outer listener drops that value.
                    listener.onTemplateClick(holder.getAdapterPosition(), 3105);
                }
            }
        });

        imageViewHolder.mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTemplateClick(holder.getAdapterPosition(), 3105);
                }
            }
        });
    }
}

@Override
public final int getItemCount() {
    // Loading (null) entries count as rows.
    return templates.size();
}

@Override
public final long getItemId(int position) {
    return position;
}

// null entries are shown as a loading row
@Override
public final int getItemViewType(int position) {
    if (templates.get(position) != null) {
        return 0;
    }
    return 1;
}

/**
 * From this adapter, type is always 3105.
 */
public interface TemplateClickListener {
    void onTemplateClick(int position, int type);
}

final class LoaderViewHolder extends RecyclerView.ViewHolder {
    LoaderViewHolder(View view) {
        super(view);
    }
}

final class TemplateImageViewHolder extends RecyclerView.ViewHolder {
    final ImageView mainImage;

    TemplateImageViewHolder(View view) {
        super(view);
        mainImage = view.findViewById(R.id.imgMainImage);
    }
}
}
