/*
 * Template editor screen: onCreate lists the picture files of the folder named by the filepath
 * extra, in name order, and hands their paths to GalleryAdapter in a two-column grid. A picture
 * result with request code 9162 replaces the path at selectedPosition in the adapter's paths
 * array. createVideo snapshots that array and encodes it with jcodec on a background thread. Back
 * on the main thread, it opens StoreVideoActivity with the new file's path or shows an error
 * toast.
 */
package editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ly.particle.MVvideo.maker.R;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.util.Arrays;

import util.AppUtils;

/**
 * Editor for an extracted template: shows the pictures of the folder named by the "filepath"
 * extra, lets each slot be replaced by a picked picture, and makes an MP4 of the slots in order.
 */
public class VideoEditorActivity extends AppCompatActivity {

    /**
     * Static, set true here when a picked picture replaces a slot; nothing in this class resets
     * it.
     */
    public static boolean imagePicked = false;
    Activity mActivity;
    ProgressDialog progressDialog;
    /**
     * Slot that a picked picture replaces in onActivityResult; starts at 0.
     */
    int selectedPosition = 0;
    Animation animation;
    /**
     * Refers to the create button, the view the shake animation is for.
     */
    View animatedView;
    ImageView backButton;
    RecyclerView galleryRecyclerView;
    Button createButton;
    GalleryAdapter galleryAdapter;

    /** Gives the gallery adapter the editor it works for. */
    public static final class GalleryListener {
        final VideoEditorActivity activity;

        GalleryListener(VideoEditorActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_editor);
        mActivity = this;
        this.backButton = findViewById(R.id.imgEditorBack);
        this.galleryRecyclerView = findViewById(R.id.editorRecyclerView);
        this.createButton = findViewById(R.id.btnCreateVideo);
        this.animatedView = this.createButton;
        // A short shake of the create button, shown when a slot is tapped while the video is made.
        this.animation = new TranslateAnimation(0, 20, 0, 0);
        // 60 ms per leg, 3 repeats and reverse mode make four legs (right 20 px, back, right,
        // back), about 240 ms ending where it started.
        this.animation.setDuration(60);
        this.animation.setRepeatCount(3);
        this.animation.setRepeatMode(Animation.REVERSE);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Creating Video...");
        this.progressDialog.setCancelable(false);

        // The slots are the folder's pictures in name order.
        File[] pictures = new File(getIntent().getStringExtra("filepath")).listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|webp)"));
        // Files compare by path text, so img10.png sorts before img2.png.
        Arrays.sort(pictures);
        String[] paths = new String[pictures.length];
        for (int i = 0; i < pictures.length; i++) {
            paths[i] = pictures[i].getPath();
        }
        // The adapter receives the count, the paths and a listener that holds this activity.
        this.galleryAdapter = new GalleryAdapter(this, paths.length, paths, new GalleryListener(this));
        this.galleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.galleryRecyclerView.setAdapter(this.galleryAdapter);

        this.backButton.setOnClickListener(view -> onBackPressed());
        this.createButton.setOnClickListener(view -> createVideo());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves every slot as it was.
        if (requestCode == 9162 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // A content URI is turned into its file path; a file URI carries the path itself.
            String path = "content".equals(uri.getScheme()) ? MediaPathUtils.getDataColumn(this, uri, null, null) : uri.getPath();
            // A path that cannot be resolved shows the pick error toast and leaves the slot
            // unchanged.
            if (path == null) {
                AppUtils.showToast(getString(R.string.crop__pick_error), mActivity);
                return;
            }
            imagePicked = true;
            // The adapter's own array is written, then the whole grid is rebound.
            this.galleryAdapter.paths[this.selectedPosition] = path;
            this.galleryAdapter.notifyDataSetChanged();
        }
    }

    /** Makes the video on a background thread while the progress dialog shows, then opens it. */
    private void createVideo() {
        this.progressDialog.show();
        // A copy is encoded, so a slot changed during encoding does not alter the frames being
        // written.
        String[] paths = this.galleryAdapter.paths.clone();
        // Encoding blocks, so it runs off the main thread while the non-cancelable dialog covers
        // the screen.
        new Thread(() -> {
            String videoPath = encodeVideo(paths);
            // Dismissing the dialog and starting the next screen must happen on the main thread.
            runOnUiThread(() -> {
                this.progressDialog.dismiss();
                if (videoPath == null) {
                    AppUtils.showErrorToast(mActivity);
                    return;
                }
                Intent intent = new Intent(mActivity, StoreVideoActivity.class);
                intent.putExtra("videourl", videoPath);
                startActivity(intent);
            });
        }).start();
    }

    /**
     * Writes the pictures as an H.264 MP4 into Pictures/<app name without spaces>/, each shown for
     * 2 s (0.5 frames per second). Every frame takes the first picture's size, at most 720 px on
     * its longer side and rounded down to even numbers. Returns the file's path, or null on failure.
     */
    private String encodeVideo(String[] paths) {
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name).replace(" ", ""));
            // The mkdirs result is not checked; if the folder cannot be made, opening the channel
            // fails and the method returns null.
            folder.mkdirs();
            File videoFile = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
            AndroidSequenceEncoder encoder = new AndroidSequenceEncoder(NIOUtils.writableChannel(videoFile), Rational.R(1, 2));
            int width = 0;
            int height = 0;
            for (String path : paths) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // Size comes from the first picture only; for example 1080×1920 gives scale 0.375
                // and 405×720, then 404×720 after rounding down to even, while 500×300 stays
                // 500×300.
                if (width == 0) {
                    float scale = Math.min(1f, 720f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    width = Math.round(bitmap.getWidth() * scale) & ~1;
                    height = Math.round(bitmap.getHeight() * scale) & ~1;
                }
                // Later pictures are stretched to that exact size whatever their own aspect ratio;
                // an unreadable file makes decodeFile return null, and the resulting exception
                // ends in the null return.
                encoder.encodeImage(Bitmap.createScaledBitmap(bitmap, width, height, true));
            }
            // The MP4 is complete only after finish; a failure before it returns null.
            encoder.finish();
            return videoFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
