/*
 * Shows image thumbnails loaded from file paths and, when one is tapped, opens the system image
 * picker for that slot unless a video is being built. Each bind loads the file at paths[position]
 * with Glide and attaches a click handler that captures that position. The click path reads and
 * writes state on the activity reached through the listener: its progress dialog, selected
 * position, animation and the static imagePicked flag.
 */
package editor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ly.particle.MVvideo.maker.R;

import java.io.File;

import util.AppUtils;

public final class GalleryAdapter extends RecyclerView.Adapter {

    String[] paths;
    Context context;
    /**
     * Returned as the item count independently of paths.length, so it must not exceed that length;
     * with a count of 5 and 3 paths, binding position 3 throws ArrayIndexOutOfBoundsException.
     */
    int itemCount = 0;
    VideoEditorActivity.GalleryListener listener = null;


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        Glide.with(this.context).load(new File(this.paths[position])).into(galleryViewHolder.thumbnail);
        // Every bind sets a new listener, so a recycled holder reports the position it was most
        // recently bound to.
        galleryViewHolder.thumbnail.setOnClickListener(view -> onGalleryItemClick(position, view));
    }

    public GalleryAdapter(Context context, int itemCount, String[] paths, VideoEditorActivity.GalleryListener galleryListener) {

        this.context = context;
        this.itemCount = itemCount;
        this.paths = paths;
        this.listener = galleryListener;
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    private void onGalleryItemClick(int position, View view) {
        // The picker opens only when the activity's progress dialog exists and is hidden; a null
        // or showing dialog takes the wait branch instead.
        if (listener.activity.progressDialog != null && !listener.activity.progressDialog.isShowing()) {
            VideoEditorActivity.imagePicked = false;
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                // The position is recorded on the activity before launch, and the picker result
                // comes back to that activity under request code 9162.
                listener.activity.selectedPosition = position;
                listener.activity.startActivityForResult(intent, 9162);
            } catch (ActivityNotFoundException e) {
                AppUtils.showToast(listener.activity.getString(R.string.crop__pick_error), listener.activity.mActivity);
            }
        } else {
            try {
                // Any failure while starting the animation is printed and ignored, so the wait
                // toast is still shown.
                if (listener.activity.animation != null) {
                    listener.activity.animatedView.startAnimation(listener.activity.animation);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            AppUtils.showToast("Please Wait while Creating Video.", listener.activity.mActivity);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_img_list_, viewGroup, false));
    }

    public static final class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public GalleryViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.gallery);
        }
    }
}
