/*
 * Lists created videos in a RecyclerView, with null entries in the list acting as loading rows.
 * getItemViewType maps each entry to type 0 for a video row or 1 for a progress row,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only video rows with
 * a Glide thumbnail and click handlers. Row taps and download taps go to the public listener as
 * action codes 0 and 2 with the row's current adapter position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ly.particle.MVvideo.maker.R;

import java.util.ArrayList;

import model.ModelLocalCreated;

public final class CreatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is used as is; a null element makes that position a progress row.
     */
    private ArrayList<ModelLocalCreated> items = new ArrayList();

    public CreatedAdapter(Context mContext, ArrayList<ModelLocalCreated> list) {
        this.context = mContext;
        this.items = list;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_my_created, parent, false);
                return new FileViewHolder(itemView);
            case 1:
                View itemView2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_progbar, parent, false);
                return new LoaderViewHolder(itemView2);
            // getItemViewType returns only 0 or 1, so this branch is not reached through the
            // adapter's own types.
            default:
                return null;
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {


        // Progress rows need no binding, so only FileViewHolder is filled.
        if (holder instanceof FileViewHolder) {
            final FileViewHolder fileHolder = (FileViewHolder) holder;
            final ModelLocalCreated item = this.items.get(fileHolder.getAdapterPosition());


            // Thumbnail taken from the video frame at 6 seconds.
            Glide.with(CreatedAdapter.this.context)
                    .asBitmap()
                    .load(item.getUri())
                    .apply((new RequestOptions().centerCrop()
                            .fitCenter())
                            .dontAnimate())
                    .apply((new RequestOptions()).frame(6000000L)).into(fileHolder.imageView);


            // Listeners look up getAdapterPosition at click time, so a tap reports the row's
            // current index even if rows moved after binding.
            fileHolder.itemView.setOnClickListener((new View.OnClickListener() {

                public void onClick(View it) {
                    if (listener != null) {
                        listener.onItemAction(fileHolder.getAdapterPosition(), 0);
                    }
                }
            }));


            fileHolder.downloadView.setOnClickListener((new View.OnClickListener() {

                public void onClick(View it) {
                    if (listener != null) {
                        listener.onItemAction(fileHolder.getAdapterPosition(), 2);
                    }
                }
            }));
        }
    }


    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 0 : 1;
    }

    /**
     * Item ids are the positions themselves, so an id follows the slot, not the video in it.
     */
    public final long getItemId(int position) {
        return position;
    }

    final class FileViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final ImageView downloadView;

        FileViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imgFile);
            this.downloadView = itemView.findViewById(R.id.imgdownload);
        }
    }

    final class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Action 0 is sent for a row tap and 2 for the download icon.
     */
    public interface FileActionListener {
        void onItemAction(int pos, int action);
    }

    public FileActionListener listener;
}
