/*
 * Plays the preview video of a template passed in the launching intent, lets the user toggle its
 * favourite flag, and on the upgrade card fetches the template's zip, unpacks it into app-private
 * storage and opens the editor on it. onCreate builds the player, the views and a full-screen
 * download dialog, and onClick drives the favourite toggle and the permission, download, unzip and
 * launchEditor chain. The static permissionPending flag is shared by onResume and that chain so
 * playback stays paused while it runs. downloadVideo skips the download when the unpacked folder
 * already exists and goes straight to the editor.
 */
package com.ly.particle.MVvideo.maker.mainclasses;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.downloader.PRDownloader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.devzone.fillprogresslayout.FillProgressLayout;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.gun0912.tedpermission.normal.TedPermission;
import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;

import callbacks.ResultCallback;

import editor.VideoEditorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import model.DataLocalTemlateLists;

import util.BannerAds;
import util.NativeAds;
import util.AppUtils;

public class ActivityVideoPlayer extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built only when the template has a non-empty video link; it feeds the progressive media
     * source for the player.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Created in onCreate only when the intent has extras, and set to null in onDestroy, which is
     * why every lifecycle method checks it first.
     */
    private SimpleExoPlayer exoPlayer;
    ImageView previewImage, closeButton, favoriteButton;
    TextView headerText, statusText;
    RelativeLayout adLayout, upgradeCard;
    ProgressBar loadProgress;
    FillProgressLayout progressLayout;
    private PlayerView playerView;
    private SharedPreferences prefs;
    /**
     * userId and userToken come from preferences in onCreate with "x" as the fallback, and go with
     * every view and favourite message.
     */
    private String userId = "";
    private String userToken = "";
    private int premiumStatus = 0;
    private int loginStatus = 0;

    /**
     * Static, so its value outlives this instance; onResume reads it to decide whether to restart
     * playback.
     */
    public static boolean permissionPending;
    /**
     * Made in onCreate or, if that failed, lazily in downloadVideo; dismissDialog is the shared
     * way to close it.
     */
    AlertDialog progressDialog = null;
    AlertDialog.Builder dialogBuilder = null;
    /**
     * Zero means no download has been queued, so the Cancel button does nothing; after queuing it
     * holds the download library's id for that request.
     */
    int downloadId = 0;
    /**
     * Read from the "model" extra in onCreate and changed in place by the favourite toggle.
     */
    DataLocalTemlateLists template = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The transition is set before the layout so the opening animation applies to this screen.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_video_player);
        prefs = getSharedPreferences("pref_bitshot", MODE_PRIVATE);

        userId = prefs.getString("extrr_id", "x");
        userToken = prefs.getString("extroken", "x");
        premiumStatus = prefs.getInt("extra_is_primium", 0);
        loginStatus = prefs.getInt("pref_user_login", 0);

        // Ads are loaded here and loaded again in launchEditor just before the editor starts.
        BitshotClass.getInstance().loadAds(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is built: an error toast shows and the activity finishes.
        if (bundle != null) {
            template = (DataLocalTemlateLists) bundle.getSerializable("model");

            // The player exists whenever extras are present, even if there is no video link, so
            // the lifecycle methods can always drive it.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
            exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
            // With repeat off, playback reaches STATE_ENDED, which the listener below uses to show
            // the preview image again.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);

            adLayout = findViewById(R.id.mainAd);

            closeButton = findViewById(R.id.imgclose);
            favoriteButton = findViewById(R.id.imgFaorite);
            headerText = findViewById(R.id.txtHeader);
            previewImage = findViewById(R.id.imgvideo);
            loadProgress = findViewById(R.id.videoloadProgress);
            playerView = findViewById(R.id.player_view);
            upgradeCard = findViewById(R.id.cardUpgrade);

            BannerAds.showBannerAd(ActivityVideoPlayer.this, this.getWindow().getDecorView().getRootView());
            // With a null template the views are still found and the click listeners still set,
            // but no header, video or favourite icon is filled in.
            if (template != null) {
                headerText.setText(template.getTemplate_name());
                // An empty video link leaves the player unattached and the preview image and
                // spinner as the layout defines them.
                if (!template.getVideo_link().equalsIgnoreCase("")) {
                    Glide.with(this)
                            .load(AppUtils.buildGlideUrl(template.getPreview_image()))
                            .apply(new RequestOptions().placeholder(R.drawable.default_img_ver_small).error(R.drawable.default_img_ver_small).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                            .into(previewImage);
                    playerView.hideController();
                    // The user agent is built from the app name; the bandwidth meter is passed to
                    // the data source factory.
                    dataSourceFactory = new DefaultDataSourceFactory(ActivityVideoPlayer.this, Util.getUserAgent(ActivityVideoPlayer.this, getString(R.string.app_name)), new DefaultBandwidthMeter());
                    // The link's path is encoded before parsing so characters such as spaces do
                    // not break the URI.
                    String url = AppUtils.encodeUrlPath(template.getVideo_link());
                    com.google.android.exoplayer2.source.ProgressiveMediaSource videoSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));

                    playerView.setPlayer(exoPlayer);
                    // prepare is followed by playWhenReady true, so playback starts as soon as
                    // enough is buffered; the spinner stays until the listener sees STATE_READY.
                    exoPlayer.prepare(videoSource);
                    playerView.hideController();
                    playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
                    exoPlayer.setPlayWhenReady(true);

                    // Only onPlayerStateChanged reacts; every other callback is left empty.
                    exoPlayer.addListener(new Player.EventListener() {
                        @Override
                        public void onRepeatModeChanged(int i) {

                        }

                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            // Only the ready and ended states change the views. In both the spinner
                            // is hidden, and the end brings the preview image back.
                            if (playbackState == Player.STATE_READY) {
                                previewImage.setVisibility(View.GONE);
                                loadProgress.setVisibility(View.GONE);
                            } else if (playbackState == Player.STATE_ENDED) {
                                previewImage.setVisibility(View.VISIBLE);
                                loadProgress.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingChanged(boolean b) {

                        }

                        @Override
                        public void onSeekProcessed() {

                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException e) {

                        }

                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters parameters) {

                        }

                        @Override
                        public void onShuffleModeEnabledChanged(boolean b) {

                        }

                        @Override
                        public void onPositionDiscontinuity(int i) {

                        }

                        @Override
                        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

                        }
                    });
                }

                // The icon mirrors the stored flag, where 1 means favourite and any other value
                // means not.
                if (template.getIs_favourite() == 1)
                    favoriteButton.setImageResource(R.drawable.img_as_p_fav);
                else
                    favoriteButton.setImageResource(R.drawable.img_as_p_unfav);

                // A "view" message with the template id is sent once each time the screen is
                // created with a template.
                AppUtils.submitMessageWithCount("view", userId, userToken, template.getTemplate_id());
            }

            // All three views route to onClick, which tells them apart by id.
            closeButton.setOnClickListener(this);
            upgradeCard.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);
            // The dialog is built up front; any exception is only logged, and downloadVideo then
            // builds the builder or dialog itself if either is still null.
            try {
                dialogBuilder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.native_ad_custom_dialog, null);
                progressLayout = dialogLayout.findViewById(R.id.progress_bar);
                statusText = dialogLayout.findViewById(R.id.txtDowload);
                Button cancelButton = dialogLayout.findViewById(R.id.btnCancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only works once a download id is stored, and closing the dialog
                        // here also clears permissionPending.
                        if (downloadId != 0) {
                            PRDownloader.cancel(downloadId);
                            dismissDialog();
                        }
                    }
                });
                // A native ad is loaded into the same layout the dialog shows during the download.
                NativeAds.loadNativeAd(ActivityVideoPlayer.this, dialogLayout, 1);

                dialogBuilder.setView(dialogLayout);
                // Not cancelable, so only the Cancel button, a cancelled download or launchEditor
                // closes it.
                dialogBuilder.setCancelable(false);

                progressDialog = dialogBuilder.create();
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // The window attributes are copied first and then sized to the full display, e.g.
                // a 1080x2340 screen gives a 1080 by 2340 dialog.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = progressDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                params.copyFrom(window.getAttributes());

                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                params.width = size.x;
                params.height = size.y;

                window.setAttributes(params);

                //set cancellable and outside cancellable
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No extras means no template to play, so the screen closes at once.
            AppUtils.showErrorToast(ActivityVideoPlayer.this);
            finish();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Only the three views registered in onCreate reach this switch.
        switch (v.getId()) {
            case R.id.imgclose:
                finish();
                break;
            case R.id.imgFaorite:
                // The icon shows the opposite of the template's stored flag, and the flag follows
                // it, so each tap toggles as the server does.
                if (template.getIs_favourite() == 1)
                    favoriteButton.setImageResource(R.drawable.img_as_p_unfav);
                else
                    favoriteButton.setImageResource(R.drawable.img_as_p_fav);
                // Example: a stored flag of 1 shows the unfavourite icon and becomes 0; a second
                // tap shows the favourite icon and restores 1.
                template.setIs_favourite(template.getIs_favourite() == 1 ? 0 : 1);
                AppUtils.submitMessageWithCount("favourite", userId, userToken, template.getTemplate_id());
                break;
            case R.id.cardUpgrade:
                // This flag stops onResume from restarting playback when the permission dialog and
                // the download dialog return focus. It is cleared again when the download dialog is
                // dismissed, the permission is denied or there is no connection.
                permissionPending = true;
                // Playback is paused before the permission and download dialogs take focus.
                if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
                    exoPlayer.setPlayWhenReady(false);
                }
                if (AppUtils.isInternetConnected(ActivityVideoPlayer.this)) {

                    // The same string serves as download URL and, through its last path part, as
                    // the local zip name and folder name in downloadVideo.
                    String videoZip = template.getVideo_zip();
                    TedPermission.Builder permissionBuilder = TedPermission.create();
                    permissionBuilder.setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // The activity is passed as both the owner of the dialog and the
                            // context for files and unzipping.
                            downloadVideo(ActivityVideoPlayer.this, ActivityVideoPlayer.this, videoZip);
                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                            permissionPending = false;
                            AppUtils.showToast("Permission Denied \n" + deniedPermissions.toString(), ActivityVideoPlayer.this);
                        }
                    });
                    permissionBuilder.setRationaleTitle("Storage access permission !");
                    permissionBuilder.setRationaleMessage("This permission will help to store Video in device gallery on phone storage");
                    permissionBuilder.setDeniedTitle("Permission denied ??");
                    permissionBuilder.setDeniedMessage("If you denied storage access permission you will not be store and get Video required for app to function.");
                    permissionBuilder.setGotoSettingButtonText("Setting");
                    // Both storage permissions are requested; TedPermission shows the rationale
                    // and denied texts set above and calls one of the two listener methods.
                    permissionBuilder.setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                    permissionBuilder.check();
                } else {
                    // Without a connection nothing is started, so the flag is cleared for onResume
                    // to resume playback.
                    permissionPending = false;
                    AppUtils.showToast("Enable Internet", ActivityVideoPlayer.this);
                }
                break;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped by ViewPump so view inflation in this activity goes through
        // its interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            // Playback pauses whenever the activity leaves the foreground; the playback state read
            // after it is not used.
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, playback restarts unless the download chain is still running and has set
        // permissionPending.
        if (exoPlayer != null && !permissionPending) {
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.getPlaybackState();
        }
    }

    @Override
    public void onDestroy() {
        if (exoPlayer != null) {
            // stop(false) halts without resetting, release frees the player, and null makes
            // onPause and onResume skip it if called afterwards.
            exoPlayer.stop(false);
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Extracts filesDir/zipFile into filesDir/<zipFile without ".zip">, e.g. "clip.zip" goes into
     * "clip". Returns true once every entry is written and false on any IOException, including an
     * entry that points outside the folder; then the folder is removed again, so the next attempt
     * downloads afresh.
     */
    private static boolean unzip(AppCompatActivity context, String zipFile) {
        int size;
        // Entries are copied through this 1024-byte buffer; size holds each read count.
        byte[] buffer = new byte[1024];
        try {
            // replace removes every ".zip" in the name, so "a.zip.zip" also becomes "a"; the catch
            // block derives the same folder name to delete.
            String folder = zipFile.replace(".zip", "");
            File folderForZip = new File(context.getFilesDir() + "/" + folder);

            if (!folderForZip.exists()) {
                folderForZip.mkdirs();

            }

            // The canonical path resolves ".." parts and links, so each entry's real location can
            // be compared against it.
            String folderCanonicalPath = folderForZip.getCanonicalPath();
            ZipInputStream zis = new ZipInputStream(new FileInputStream(context.getFilesDir() + "/" + zipFile));
            ZipEntry ze = zis.getNextEntry();

            while (ze != null) {

                String fileName = ze.getName();

                // An entry named "../x" canonicalizes to a sibling of the folder and fails the
                // check below, which ends the whole extraction.
                File newFile = new File(context.getFilesDir() + "/" + folder + "/" + File.separator + fileName);
                String newFileCanonicalPath = newFile.getCanonicalPath();
                // The target folder itself is allowed, and the prefix includes the separator so a
                // sibling such as "clip2" does not pass for "clip".
                if (!newFileCanonicalPath.equals(folderCanonicalPath)
                        && !newFileCanonicalPath.startsWith(folderCanonicalPath + File.separator)) {
                    zis.close();
                    throw new IOException("Zip entry is outside of the target folder: " + fileName);
                }

                System.out.println("Unzipping: " + newFile.getAbsoluteFile());

                // This only logs; what is created is decided by the entry's own directory flag
                // below.
                if (newFile.isDirectory()) {
                    System.out.println("Unzipping is folder: " + newFile.getAbsoluteFile());
                }

                if (!ze.isDirectory()) {
                    // Parent folders are created first because an archive may list a file before,
                    // or without, its directory entry.
                    new File(newFile.getParent()).mkdirs();
                    newFile.createNewFile();

                    try (FileOutputStream fos = new FileOutputStream(newFile)) {
                        // read returns -1 at the end of the current entry, which ends the copy for
                        // that file.
                        while ((size = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, size);
                        }
                    }
                } else
                    newFile.mkdirs();

                // Moving to the next entry closes the current one in the stream.
                ze = zis.getNextEntry();
            }

            zis.close();

            System.out.println("Finished Unzipping");
            return true;

        } catch (IOException ex) {
            ex.printStackTrace();
            // The partial folder is removed so downloadVideo does not mistake it for a finished
            // unpack on the next attempt.
            deleteFolder(new File(context.getFilesDir() + "/" + zipFile.replace(".zip", "")));
            return false;
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    private static void deleteFolder(File file) {
        // listFiles returns null for a plain file, so recursion stops there; children are deleted
        // first because a folder must be empty before delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFolder(child);
        }
        file.delete();
    }

    public final void dismissDialog() {
        // The flag is cleared first so onResume can resume playback once the dialog is gone; the
        // dismiss is guarded because the dialog may be null or already closed.
        permissionPending = false;
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * file is the unpacked template folder; the editor receives its first subdirectory, not the
     * folder itself.
     */
    private void launchEditor(AppCompatActivity activity, File file) {
        // The dialog closes before the folder is scanned, so with no subdirectory the screen
        // simply returns to the player.
        dismissDialog();
        String folderPath = "";
        // listFiles gives no guaranteed order, so with several subdirectories the chosen one
        // depends on the file system.
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                folderPath = f.getPath();
                break;
            }
        }

        if (!folderPath.isEmpty()) {
            String selectedFolder = folderPath;
            permissionPending = false;
            // The editor opens only from the interstitial's result callback.
            BitshotClass.getInstance().showInterstitial(activity, 96, new ResultCallback() {
                @Override
                public void onResult() {
                    // The editor is started on the UI thread whatever thread the callback runs on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BitshotClass.getInstance().loadAds(activity);
                            Intent intent = new Intent(activity, VideoEditorActivity.class);
                            intent.putExtra("filepath", selectedFolder);
                            activity.startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    /**
     * Static, but it works entirely through the activity's fields; onClick passes the same
     * activity for both parameters.
     */
    static void downloadVideo(ActivityVideoPlayer activity, AppCompatActivity context, String videoZip) {
        try {
            // Single-element arrays let the anonymous progress listener keep and change the last
            // shown percent.
            int lastProgress[] = {0};
            int currentProgress[] = {0};
            File zip = new File(videoZip);

            String downloadUrl = videoZip;
            // Characters outside the allowed set are percent-encoded, e.g. a space becomes %20,
            // while "/", ":" and "%" stay so the URL keeps its structure and existing escapes.
            downloadUrl = Uri.encode(downloadUrl, "@#&=*+-_.,:!?()/~'%");
            // The folder is filesDir plus the zip's file name without ".zip", the same folder
            // unzip writes, so its presence means an earlier unpack finished.
            File folderFile = new File(context.getFilesDir(), zip.getName().replace(".zip", ""));

            if (!folderFile.exists() || !folderFile.isDirectory()) {
                try {
                    // Rebuilds the dialog layout only when onCreate's try block failed before
                    // creating the builder.
                    if (activity.dialogBuilder == null) {
                        activity.dialogBuilder = new AlertDialog.Builder(activity);
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogLayout = inflater.inflate(R.layout.native_ad_custom_dialog, null);
                        activity.progressLayout = dialogLayout.findViewById(R.id.progress_bar);
                        activity.statusText = dialogLayout.findViewById(R.id.txtDowload);
                        Button cancelButton = dialogLayout.findViewById(R.id.btnCancel);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (activity.downloadId != 0) {
                                    PRDownloader.cancel(activity.downloadId);
                                    activity.dismissDialog();
                                }
                            }
                        });
                        NativeAds.loadNativeAd(activity, dialogLayout, 1);

                        activity.dialogBuilder.setView(dialogLayout);
                        activity.dialogBuilder.setCancelable(false);
                    }

                    if (activity.progressDialog == null) {
                        activity.progressDialog = activity.dialogBuilder.create();
                        activity.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
                        android.view.Window window = activity.progressDialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        params.copyFrom(window.getAttributes());

                        Display display = activity.getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        params.width = size.x;
                        params.height = size.y;

                        window.setAttributes(params);
                        //set cancellable and outside cancellable
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.setCanceledOnTouchOutside(false);
                    }
                    // Each new attempt resets the fill to 0 without animation and hides the banner
                    // area behind the dialog.
                    activity.progressLayout.setProgress(0, false);
                    activity.adLayout.setVisibility(View.GONE);
                    activity.progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.downloadId++;
                // An active request with this id: only update its status
                if (com.downloader.Status.RUNNING == PRDownloader.getStatus(activity.downloadId)) {
                    com.downloader.request.DownloadRequest existingRequest = com.downloader.internal.DownloadRequestQueue.getInstance().currentRequestMap.get(activity.downloadId);
                    if (existingRequest != null) {
                        existingRequest.status = com.downloader.Status.PAUSED;
                    }
                    return;
                }
                // A halted request with this id: update its status and submit it again
                if (com.downloader.Status.PAUSED == PRDownloader.getStatus(activity.downloadId)) {
                    com.downloader.request.DownloadRequest existingRequest = com.downloader.internal.DownloadRequestQueue.getInstance().currentRequestMap.get(activity.downloadId);
                    if (existingRequest != null) {
                        existingRequest.status = com.downloader.Status.QUEUED;
                        existingRequest.future = com.downloader.core.Core.getInstance().getExecutorSupplier().forDownloadTasks().submit(new com.downloader.internal.DownloadRunnable(existingRequest));
                    }
                    return;
                }

                // Otherwise build a new download into the files directory and queue it
                com.downloader.request.DownloadRequestBuilder requestBuilder = new com.downloader.request.DownloadRequestBuilder(downloadUrl, context.getFilesDir().getPath(), zip.getName());
                com.downloader.request.DownloadRequest request = new com.downloader.request.DownloadRequest(requestBuilder);
                // The start, resume and pause listeners have no methods overridden here.
                request.onStartOrResumeListener = new com.downloader.OnStartOrResumeListener() {
                };
                request.onPauseListener = new com.downloader.OnPauseListener() {
                };
                request.onCancelListener = new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // A cancelled download closes the dialog and clears permissionPending
                        // through dismissDialog.
                        activity.dismissDialog();
                    }
                };
                request.onProgressListener = new com.downloader.OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        // The percent is whole and rounded down, e.g. 512 of 2048 bytes gives 25.
                        long percent = progress.currentBytes * 100L / progress.totalBytes;
                        int pr = (int) percent;
                        currentProgress[0] = pr;
                        // The view changes only when the whole percent changes, so many callbacks
                        // at 25 % cause one update.
                        if (currentProgress[0] != lastProgress[0]) {
                            lastProgress[0] = currentProgress[0];
                            if (activity.progressLayout != null) {
                                activity.progressLayout.setProgress(pr, true);
                                if (activity.statusText != null)
                                    activity.statusText.setText("Processed " + percent + " %");
                            }
                        }
                    }
                };
                request.onDownloadListener = new com.downloader.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if (activity.statusText != null)
                            activity.statusText.setText("Checking Video...");
                        // The editor opens only if every entry was extracted; unzip reports
                        // failure with false and removes the partial folder.
                        if (ActivityVideoPlayer.unzip(context, zip.getName()))
                            activity.launchEditor(context, folderFile);
                    }
                };
                // The id is derived from URL, directory and file name, so the same zip always maps
                // to the same id.
                request.downloadId = com.downloader.utils.Utils.getUniqueId(request.url, request.dirPath, request.fileName);
                com.downloader.internal.DownloadRequestQueue requestQueue = com.downloader.internal.DownloadRequestQueue.getInstance();
                // The request is put in the queue's map, marked queued, given a sequence number
                // and submitted to the download executor directly; the status lookups above find
                // it through that map.
                requestQueue.currentRequestMap.put(request.downloadId, request);
                request.status = com.downloader.Status.QUEUED;
                request.sequenceNumber = requestQueue.sequenceGenerator.incrementAndGet();
                request.future = com.downloader.core.Core.getInstance().getExecutorSupplier().forDownloadTasks().submit(new com.downloader.internal.DownloadRunnable(request));
                // Storing the library's id lets the dialog's Cancel button cancel this request.
                activity.downloadId = request.downloadId;
            } else {
                // An existing unpacked folder skips the dialog and the download and opens the
                // editor at once.
                activity.launchEditor(context, folderFile);
            }
        } catch (
                Exception e) {
            // Any failure here is only logged; a dialog already shown stays open.
            e.printStackTrace();
        }
    }
}
