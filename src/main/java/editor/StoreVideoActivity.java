/*
 * Plays a saved video whose path arrives in the "videourl" extra, loops it, and offers share
 * buttons and a way back to the dashboard. onCreate binds the views, starts playback and wires
 * each control. The four share handlers each wrap the same path in a FileProvider content URI and
 * send an ACTION_SEND video intent; they differ in target package and chooser use. Touching the
 * video toggles pause and an overlay, and the lifecycle callbacks pause playback on leaving and
 * restart it on return.
 */
package editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.mainclasses.MainActivityDashboard;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;

import java.io.File;

import util.AppUtils;

public class StoreVideoActivity extends AppCompatActivity {

    private Activity mActivity;
    /**
     * Used both as a URI string for playback and as a file path for the share intents; it stays
     * empty when the launching intent has no extras.
     */
    private String videoPath = "";
    ImageView backButton;
    VideoView videoView;
    ImageView playPauseButton;
    RelativeLayout playingStatus;
    ImageView whatsappButton;
    ImageView facebookButton;
    ImageView instaButton;
    ImageView moreButton;

    /**
     * The touch listener handles touches without calling performClick, which is what this lint
     * suppression covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_saved);
        this.backButton = findViewById(R.id.back);
        this.videoView = findViewById(R.id.vv);
        this.playPauseButton = findViewById(R.id.play_pause);
        this.playingStatus = findViewById(R.id.playing_status);
        this.whatsappButton = findViewById(R.id.whatsapp);
        this.facebookButton = findViewById(R.id.facebook);
        this.instaButton = findViewById(R.id.insta);
        mActivity = this;
        Intent intent = getIntent();
        // getStringExtra returns null when extras exist but lack this key, so the empty default
        // can be replaced by null.
        if (intent.getExtras() != null) {
            this.videoPath = intent.getStringExtra("videourl");
        }
        this.backButton.setOnClickListener(view -> onBackClick(view));
        RelativeLayout home = findViewById(R.id.home);
        BitshotClass.getInstance().loadAds(this);
        AppUtils.showToast("Your Video is saved in BitShot Folder", mActivity);
        home.setOnClickListener(view -> onHomeClick(view));
        if (getIntent() != null) {
            // Errors while setting up playback are printed and swallowed, leaving the screen open
            // without a playing video.
            try {
                this.videoView.setVideoURI(Uri.parse(this.videoPath));
                // The overlay starts hidden because playback begins immediately.
                this.playingStatus.setVisibility(View.GONE);
                this.videoView.requestFocus();
                this.videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.videoView.setOnCompletionListener(mediaPlayer -> onVideoCompletion(mediaPlayer));
        this.videoView.setOnTouchListener((view, motionEvent) -> onVideoTouch(view, motionEvent));
        this.whatsappButton.setOnClickListener(view -> shareToWhatsapp(view));
        this.facebookButton.setOnClickListener(view -> shareToFacebook(view));
        this.instaButton.setOnClickListener(view -> shareToInstagram(view));
        this.moreButton = findViewById(R.id.more);
        this.moreButton.setOnClickListener(view -> shareToOther(view));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }
//return to the dashboard once the ad callback fires
    private void onHomeClick(View view) {
        // The callback's work is posted with runOnUiThread, so ad loading and the dashboard launch
        // run on the main thread whatever thread the callback fires on; 964 is passed through to
        // the interstitial call unchanged.
        BitshotClass.getInstance().showInterstitial(this, 964, new callbacks.ResultCallback() {
            @Override
            public final void onResult() {
                StoreVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        BitshotClass.getInstance().loadAds(StoreVideoActivity.this);
                        Intent intent = new Intent(StoreVideoActivity.this, MainActivityDashboard.class);
                        // Screens above an existing dashboard are cleared.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        StoreVideoActivity.this.startActivity(intent);
                    }
                });
            }
        });
    }

    private void shareToWhatsapp(View view) {
        // getUriForFile maps the file to a content URI under this authority, which must match a
        // FileProvider declared in the manifest with a path covering the file.
        Uri fileUri = FileProvider.getUriForFile(this.mActivity, "com.ly.particle.MVvideo.maker.provider", new File(this.videoPath));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // With a package set, startActivity goes straight to that app; any exception, including
        // the app being absent, shows the not-installed toast.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, this.mActivity.getString(R.string.share) + this.mActivity.getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("video/*");
        // Without the read grant the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            this.mActivity.startActivity(intent);
        } catch (Exception unused) {
            AppUtils.showToast("Whtasapp not installed.", this.mActivity);
        }
    }

    private void shareToFacebook(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.ly.particle.MVvideo.maker.provider", new File(this.videoPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
        intent.setPackage("com.facebook.katana");
        // The chooser wraps the package-restricted intent, and only ActivityNotFoundException is
        // caught here.
        try {
            startActivity(Intent.createChooser(intent, "Share Video..."));
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(getString(R.string.install_fb), mActivity);
        }
    }
//share video to Instagram
    private void shareToInstagram(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.ly.particle.MVvideo.maker.provider", new File(this.videoPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
        intent.setPackage("com.instagram.android");
        try {
            startActivity(Intent.createChooser(intent, "Share Video..."));
        } catch (ActivityNotFoundException unused) {
            AppUtils.showToast("Please Install Instagram", this.mActivity);
        }
    }
//share to other apps
    private void shareToOther(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.ly.particle.MVvideo.maker.provider", new File(this.videoPath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + getPackageName());
            startActivity(Intent.createChooser(intent, "Share Your Video!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//loop the video when it ends
    private void onVideoCompletion(MediaPlayer mediaPlayer) {
        this.videoView.start();
    }
//video ontouch events
    private boolean onVideoTouch(View view, MotionEvent motionEvent) {
        // Each event the listener receives toggles playback; returning false leaves the event
        // unconsumed so the view's own touch handling still runs.
        if (this.videoView.isPlaying()) {
            this.videoView.pause();
            // Pausing shows the overlay with the play icon; resuming switches to the pause icon
            // and leaves the overlay up until the delayed check.
            this.playingStatus.setVisibility(View.VISIBLE);
            this.playPauseButton.setImageResource(R.drawable.ic_play_new);
            return false;
        }
        this.playPauseButton.setImageResource(R.drawable.ic_pause_new);
        this.videoView.start();
        // The overlay hides 2000 ms after resuming, unless playback was paused again within that
        // time.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (this.videoView.isPlaying()) hidePlayingStatus();
        }, 2000);
        return false;
    }

    private void hidePlayingStatus() {
        this.playingStatus.setVisibility(View.GONE);
    }
//video pause
    @Override
    public void onPause() {
        super.onPause();
        this.videoView.pause();
    }
//video resume
    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen hides the overlay and restarts playback, even if the user had
        // paused it before leaving.
        this.playingStatus.setVisibility(View.GONE);
        this.videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Defers to the default back behaviour with no extra handling.
        super.onBackPressed();
    }
}
