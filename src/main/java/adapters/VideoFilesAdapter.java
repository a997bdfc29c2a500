/*
 * Lists local media files in a RecyclerView, with null list entries acting as loading rows.
 * getItemViewType returns 0 for a file and 1 for a null entry, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills only file rows with a size label, badges and a Glide
 * thumbnail chosen by the file's type code. Row taps and taps on the download icon go to the
 * public listener as actions 0 and 2 with the holder's current adapter position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ly.particle.MVvideo.maker.R;

import java.util.ArrayList;

import model.VidFiles;

public final class VideoFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is used as is; the index of each element is its row position.
     */
    private ArrayList<VidFiles> items = new ArrayList();

    public VideoFilesAdapter(Context mContext, ArrayList<VidFiles> list) {
        this.context = mContext;
        this.items = list;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_media_item, parent, false);
                return new VideoViewHolder(itemView);
            case 1:
                View itemView2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_progbar, parent, false);
                return new LoaderViewHolder(itemView2);
            default:
                // getItemViewType yields only 0 or 1, so this branch is not reached through it.
                return null;
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {

        if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            VidFiles item = this.items.get(videoHolder.getAdapterPosition());

            // The size shows in KB only when getMB() is 0; for instance MB 0 and KB 512 gives "512
            // KB", while MB 3 gives "3 MB" whatever KB holds.
            if (item.getMB() == 0) {

                videoHolder.sizeLabel.setText(item.getKB() + " KB");
            } else {
                videoHolder.sizeLabel.setText(item.getMB() + " MB");
            }
            // Type 3 is shown with the video icon and a frame grabbed from the video; the other
            // branches differ only in badges and frame time.
            if (item.getType() == 3) {
                videoHolder.videoIcon.setVisibility(View.VISIBLE);
                videoHolder.gifLabel.setVisibility(View.GONE);


                // Thumbnail taken from the video frame at 6 seconds.
                Glide.with(VideoFilesAdapter.this.context)
                        .asBitmap()
                        .load(item.getUri())
                        .apply((new RequestOptions().centerCrop()
                                .fitCenter()).dontAnimate())
                        .apply((new RequestOptions()).frame(6000000L)).into(videoHolder.fileIcon);

            } else if (item.getType() == 4) {

                // Type 4 gets no badges and a plain bitmap with no frame option.
                videoHolder.videoIcon.setVisibility(View.GONE);
                videoHolder.gifLabel.setVisibility(View.GONE);

                Glide.with(VideoFilesAdapter.this.context).asBitmap()
                        .load(item.getUri()).apply((new RequestOptions().
                        centerCrop().fitCenter()).dontAnimate()).into(videoHolder.fileIcon);


            } else if (item.getType() == 5) {

                // Type 5 shows the GIF label and, like type 3, loads a frame, here at 3000000
                // microseconds, which is 3 seconds.
                videoHolder.videoIcon.setVisibility(View.GONE);
                videoHolder.gifLabel.setVisibility(View.VISIBLE);

                Glide.with(VideoFilesAdapter.this.context).asBitmap()
                        .load(item.getUri()).apply((new RequestOptions().
                        centerCrop().fitCenter()).dontAnimate()).apply((new RequestOptions()).
                        frame(3000000L)).into(videoHolder.fileIcon);


            } else {
                // Any other type hides both badges and starts no image load.
                videoHolder.videoIcon.setVisibility(View.GONE);
                videoHolder.gifLabel.setVisibility(View.GONE);
            }

            // Click handlers read getAdapterPosition when tapped, so the reported index is the
            // row's current one.
            videoHolder.itemView.setOnClickListener((new View.OnClickListener() {

                public final void onClick(View it) {
                    if (listener != null) {
                        listener.onItemAction(videoHolder.getAdapterPosition(), 0);
                    }
                }
            }));

            videoHolder.downloadIcon.setOnClickListener((new View.OnClickListener() {

                public final void onClick(View it) {
                    if (listener != null) {
                        listener.onItemAction(videoHolder.getAdapterPosition(), 2);
                    }
                }
            }));
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public int getItemViewType(int position) {
        return items.get(position) != null ? 0 : 1;
    }

    /**
     * Ids are positions, so an id names a slot, not a file.
     */
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Finds all five views once per holder, so binding only sets their content.
     */
    final class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView fileIcon;
        final ImageView videoIcon;
        final TextView gifLabel;
        final TextView sizeLabel;
        final ImageView downloadIcon;

        VideoViewHolder(View itemView) {
            super(itemView);
            this.fileIcon = itemView.findViewById(R.id.imgFile);
            this.videoIcon = itemView.findViewById(R.id.imgVideo);
            this.gifLabel = itemView.findViewById(R.id.txtGif);
            this.sizeLabel = itemView.findViewById(R.id.txtSize);
            this.downloadIcon = itemView.findViewById(R.id.imgdownload);
        }
    }

    final class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Action 0 is a row tap and 2 a download-icon tap.
     */
    public interface VideoActionListener {
        void onItemAction(int pos, int action);
    }

    public VideoFilesAdapter.VideoActionListener listener;
}
