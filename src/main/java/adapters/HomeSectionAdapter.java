/*
 * Feeds a vertical RecyclerView of home-screen sections from a list of template items. For each
 * position it shows one of three rows: a loading row for a null entry, a nested horizontal strip
 * of popular videos, or a single template card. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills the row and wires its
 * clicks. Every user action goes through one SectionClickListener callback as an outer position,
 * an inner position and an action code. The like button flips the item's isFavourite flag in the
 * shared templates list before it notifies the listener, so the caller already sees the new value.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ly.particle.MVvideo.maker.R;

import java.util.ArrayList;

import model.DataMainTemplate;

import util.AppUtils;

public final class HomeSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
/**
 * Backing rows: a null entry renders as a loading row and each non-null entry as a strip or a
 * card. The constructor stores the caller's list object itself, so the caller and this adapter see
 * the same entries.
 */
public ArrayList<DataMainTemplate.TemplateItem> templates = new ArrayList<>();
/**
 * Assigned by the caller after construction; every click handler checks it for null and does
 * nothing while it is unset.
 */
public SectionClickListener listener;
final Context context;
/**
 * Videos shown in the horizontal strip; when this list is empty, the matching category falls back
 * to the single-card type.
 */
private ArrayList<DataMainTemplate.PopularVideo> popularTemplates = new ArrayList<>();
private int initialIndex = 0;

public HomeSectionAdapter(Context context, ArrayList<DataMainTemplate.TemplateItem> templates, ArrayList<DataMainTemplate.PopularVideo> popularTemplates, int initialIndex) {
    this.context = context;
    this.templates = templates;
    this.popularTemplates = popularTemplates;
    this.initialIndex = initialIndex;
}

@Override
public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
    // The codes 21, 22 and 30 are the values returned by getItemViewType.
    if (viewType == 21) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itm_video_recycler, parent, false);
        return new HorizontalListViewHolder(view);
    } else if (viewType == 22) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_popular, parent, false);
        return new PopularViewHolder(view);
    } else if (viewType == 30) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_loader, parent, false);
        return new LoaderViewHolder(view);
    } else {
        return null;
    }
}

@Override
public final void onBindViewHolder( final RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof HorizontalListViewHolder) {
        final HorizontalListViewHolder horizontalListViewHolder = (HorizontalListViewHolder) holder;
        // A fresh inner adapter is built on every bind, always over the whole popularTemplates
        // list, so the strip shows the same videos wherever its row appears.
        MainTemplateAdapter mainTemplateAdapter = new MainTemplateAdapter(context, popularTemplates);
        horizontalListViewHolder.horizontalList.setAdapter(mainTemplateAdapter);
        // notify the adapter's observers that the data changed
        mainTemplateAdapter.notifyDataSetChanged();
        // Inner clicks are forwarded with the outer row's current position, the tapped video's
        // position and action code 3105; the type argument from the inner adapter is not passed
        // on.
        mainTemplateAdapter.listener = new MainTemplateAdapter.TemplateClickListener() {
            @Override
            public void onTemplateClick(int position, int type) {
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemAction(holder.getAdapterPosition(), position, 3105);
                }
            }
        };
    } else if (holder instanceof PopularViewHolder) {
        final PopularViewHolder popularViewHolder = (PopularViewHolder) holder;
        // The entry is read at the holder's current position; because this holder only comes from
        // type 22, the entry is non-null.
        DataMainTemplate.TemplateItem template = templates.get(holder.getAdapterPosition());


        popularViewHolder.nameText.setText(template.name);


        Glide.with(context)
                .load(AppUtils.buildGlideUrl(template.videoThumb))
                .centerCrop()
                .placeholder(R.drawable.default_img_ver_small)
                .error(R.drawable.default_img_ver_small)
                .fallback(R.drawable.default_img_ver_small)
                .into(popularViewHolder.mainImage);

        // isFavourite is an int flag: 1 shows the favourite icon, and any other value shows the
        // unfavourite icon.
        if(template.isFavourite == 1){
            popularViewHolder.likeButton.setImageResource(R.drawable.img_as_p_fav);
        }else{
            popularViewHolder.likeButton.setImageResource(R.drawable.img_as_p_unfav);
        }

        popularViewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener or a network connection the tap does nothing, so the flag and
                // the icon stay as they are.
                if (listener != null && AppUtils.isInternetConnected(context)) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
                    animation.setInterpolator(new overridclass.BounceInterpolator(0.2d, 20.0d));
                    popularViewHolder.likeButton.startAnimation(animation);
                    // Toggles the flag: for example isFavourite 1 becomes 0 with the unfavourite
                    // icon, and 0 or any other value becomes 1. The list is changed in place
                    // before the listener gets action 568 with inner position 0.
                    if(templates.get(holder.getAdapterPosition()).isFavourite == 1){
                        templates.get(holder.getAdapterPosition()).isFavourite = 0;
                        popularViewHolder.likeButton.setImageResource(R.drawable.img_as_p_unfav);
                    }else{
                        templates.get(holder.getAdapterPosition()).isFavourite = 1;
                        popularViewHolder.likeButton.setImageResource(R.drawable.img_as_p_fav);
                    }
                    listener.onItemAction(holder.getAdapterPosition(), 0, 568);
                }
            }
        });

        // A tap on the row and a tap on its card both send action 0 with inner position 0, so the
        // listener receives identical calls for either one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(holder.getAdapterPosition(), 0, 0);
                }
            }
        });

        popularViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(holder.getAdapterPosition(), 0, 0);
                }
            }
        });

    }
}

@Override
public final int getItemCount() {
    // Null loading entries are counted too, so a trailing null adds one loader row.
    return templates.size();
}

@Override
public final long getItemId(int position) {
    // Ids are simply the position, so they change whenever items shift.
    return position;
}

// 30: loading row, 21: horizontal list of popular templates, 22: single template
@Override
public final int getItemViewType(int position) {
    // The null check must come first, because the next branch reads catName and would throw on a
    // null entry. A non-null item whose catName matches (ignoring case) becomes the strip only if
    // at least one popular video exists; otherwise it is shown as an ordinary card.
    if (templates.get(position) == null) {
        return 30;
    } else if (templates.get(position).catName.equalsIgnoreCase("Make#5986Dty") && popularTemplates.size() > 0) {
        return 21;
    } else {
        return 22;
    }
}

/**
 * A single callback for every section action; currentPos is only non-zero for strip clicks, and
 * action tells which gesture happened.
 */
public interface SectionClickListener {
    void onItemAction(int position, int currentPos, int action);
}

/**
 * Non-static inner class. Its constructor ignores the orientation and reverseLayout arguments and
 * always lays out horizontally and not reversed.
 */
final class HorizontalLayoutManager extends LinearLayoutManager {
    HorizontalLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    // ignores index errors thrown while laying out children
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}

/**
 * Inner (non-static) class, so it can use the adapter's context for its layout manager. The layout
 * manager and animator settings are applied once per created holder, while the strip's adapter is
 * replaced on each bind.
 */
final class HorizontalListViewHolder extends RecyclerView.ViewHolder {
    private final RecyclerView horizontalList;

    HorizontalListViewHolder(View view) {
        super(view);
        horizontalList = view.findViewById(R.id.recycleHoriData);
        horizontalList.setNestedScrollingEnabled(false);
        HorizontalLayoutManager horizontalLayoutManager = new HorizontalLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // sets one of the item animator's durations to zero
        horizontalList.getItemAnimator().setChangeDuration(0);


        // With a fixed size, the strip does not re-measure itself when its adapter's contents
        // change.
        horizontalList.setHasFixedSize(true);
        horizontalList.setLayoutManager(horizontalLayoutManager);
    }
}

final class LoaderViewHolder extends RecyclerView.ViewHolder {
    LoaderViewHolder(View view) {
        super(view);
    }
}

/**
 * Card holder: mainImage receives the thumbnail, nameText the template name, and likeButton the
 * favourite state.
 */
final class PopularViewHolder extends RecyclerView.ViewHolder {
    final CardView cardView;
    final ImageView mainImage;
    ImageView lockIcon;
    ImageView paidIcon;
    ImageView likeButton;
    TextView nameText;

    PopularViewHolder(View view) {
        super(view);
        lockIcon = view.findViewById(R.id.imgLock);
        paidIcon = view.findViewById(R.id.imgPaid);
        mainImage = view.findViewById(R.id.imgMainImage);
        cardView = view.findViewById(R.id.cardParent);
        likeButton = view.findViewById(R.id.imgLike);
        nameText = view.findViewById(R.id.txtName);
    }
}
}
