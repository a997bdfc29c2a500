/*
 * Lists PNG images and MP4 videos from an app-named folder under the public Pictures directory in
 * a two-column grid, newest first. onCreate reads user values from shared preferences and loads
 * ads. onViewCreated builds the grid, the adapter and the permission listener, then asks for
 * storage permission. Only the granted callback refills the shared mediaList and then refreshes
 * the adapter or shows the empty state. Tapping an item shows an interstitial before opening the
 * file, a save action copies it to a folder on external storage, and tapping the error view asks
 * for permission again, which reloads the list.
 */
package com.ly.particle.MVvideo.maker.dashboard;

import adapters.CreatedAdapter;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ResultCallback;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.ModelLocalCreated;

import util.AppUtils;

public final class CreatedLocalFragment extends Fragment implements View.OnClickListener {
    private SharedPreferences preferences;
    private View loaderView;
    private View errorView;
    private RecyclerView mediaRecyclerView;
    /**
     * The same list object is handed to the adapter, so item positions reported by the adapter
     * index straight into it; it is cleared and refilled in place on each permission grant.
     */
    private final ArrayList<ModelLocalCreated> mediaList = new ArrayList<>();
    private CreatedAdapter adapter;
    private PermissionListener permissionListener;
    private LinearLayoutManager layoutManager;
    private int columnCount = 3;
    private ImageView errorImage;
    private TextView headerText;
    private TextView descriptionText;
    private TextView retryText;
    private int adShowCount = 1;
    private File directory;
    /**
     * Holds the tapped position while the interstitial runs, because the delayed result callback
     * reads the item from here rather than from the click arguments.
     */
    private int selectedIndex = 0;
    private String userId = "";
    private String authToken = "";
    private int isPremium = 0;
    private int isLoggedIn = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing id and token fall back to "x", and the two int flags fall back to 0.
        preferences = getActivity().getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
        userId = preferences.getString("extrr_id", "x");
        authToken = preferences.getString("extroken", "x");
        isPremium = preferences.getInt("extra_is_primium", 0);
        isLoggedIn = preferences.getInt("pref_user_login", 0);

        // Ads are loaded here and again inside each interstitial result in the open action.
        BitshotClass.getInstance().loadAds((AppCompatActivity) getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_created_local, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loaderView = view.findViewById(R.id.relative_loader);
        errorView = view.findViewById(R.id.relative_error);

        String picturesDir = Environment.DIRECTORY_PICTURES;
        // Spaces are stripped, so an app name "My App" gives the folder Pictures/MyApp.
        String appName = getString(R.string.app_name).replace(" ", "");

        // Must be set before requestStoragePermission runs below, since the granted callback reads
        // this folder.
        directory = new File(Environment.getExternalStoragePublicDirectory(picturesDir + "/" + appName).getAbsolutePath());

        headerText = view.findViewById(R.id.txtHeadetText);
        descriptionText = view.findViewById(R.id.txtDesc);
        retryText = view.findViewById(R.id.txtTapToRetry);
        errorImage = view.findViewById(R.id.imgErrorImage);

        mediaRecyclerView = view.findViewById(R.id.mediarecycelrview);

        // Runs on every grant, including the retries started from the error view, so the whole
        // scan and list refresh repeat each time.
        permissionListener = new PermissionListener() {
            @Override
            public final void onPermissionGranted() {
                errorView.setVisibility(View.GONE);
                loaderView.setVisibility(View.VISIBLE);

                // Clearing first keeps a repeated grant from adding the same files twice.
                mediaList.clear();

                // A missing folder hides the loader and shows the same empty state as a folder
                // with no PNG or MP4 files.
                if (!directory.exists()) {

                    loaderView.setVisibility(View.GONE);
                    showEmptyState(3);
                } else {

                    File[] files = directory.listFiles();
                    // Copied into an ArrayList because the list from Arrays.asList is then sorted
                    // here, and later entries are read by index.
                    List<File> filesList = new ArrayList<>(Arrays.asList(files));

                    // Newest files first
                    Collections.sort(filesList, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {
                            // Comparing the sign of the long difference avoids casting it to int.
                            // Example: lhs modified at 2000 and rhs at 1000 gives 1000, so -1 puts
                            // lhs first.
                            long val = lhs.lastModified() - rhs.lastModified();
                            if (val > 0) {
                                return -1;
                            } else if (val == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });

                    for (int i = 0; i < filesList.size(); i++) {
                        File file = filesList.get(i);
                        String path = file.getAbsolutePath();
                        // The last dot in the whole path is used. Only a case-insensitive ".png" or
                        // ".mp4" ends up with a non-zero type, so "/a/b.PNG" gives ".PNG" and type 4
                        // and "/a/b.mp4" type 3 (a video), while files without either are skipped.
                        int dotIndex = path.lastIndexOf(".");
                        String extension = dotIndex >= 0 ? path.substring(dotIndex) : "";
                        int type = 0;
                        if (extension.equalsIgnoreCase(".png")) {
                            type = 4;
                        } else if (extension.equalsIgnoreCase(".mp4")) {
                            type = 3;
                        }

                        if (type > 0) {
                            Uri mUri;
                            // From API 24 a content URI is built through the FileProvider with
                            // this authority; older versions get a plain file URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.ly.particle.MVvideo.maker.provider", file);
                            } else {
                                mUri = Uri.fromFile(file);
                            }

                            long sizeKb = 0;
                            long sizeMb = 0;
                            try {
                                // Integer division truncates: 1,572,864 bytes gives 1536 KB and
                                // then 1 MB, and any file under 1024 bytes reports 0 KB and 0 MB.
                                sizeKb = file.length() / 1024;
                                sizeMb = sizeKb / 1024;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ModelLocalCreated mediaObject = new ModelLocalCreated(file.getName(), mUri, path, type, sizeKb, sizeMb);
                            mediaList.add(mediaObject);
                        }
                    }

                    loaderView.setVisibility(View.GONE);
                    if (mediaList.size() > 0)
                        adapter.notifyDataSetChanged();
                    else
                        showEmptyState(3);
                }
            }

            @Override
            public final void onPermissionDenied(List<String> deniedPermissions) {
                AppUtils.showToast("Storage permission denied !", getActivity());
            }
        };

        // Two columns; layout errors from out-of-range indexes are swallowed by this manager.
        layoutManager = new SafeGridLayoutManager(getActivity(), 2);
        mediaRecyclerView.setHasFixedSize(true);
        mediaRecyclerView.setLayoutManager(layoutManager);

        adapter = new CreatedAdapter(getActivity(), mediaList);

        mediaRecyclerView.setAdapter(adapter);

        adapter.listener = new CreatedAdapter.FileActionListener() {
            @Override
            public final void onItemAction(int position, int action) {
                // NO_POSITION means the tapped item no longer has a position in the adapter.
                if (position != RecyclerView.NO_POSITION) {
                    ModelLocalCreated mediaObject = mediaList.get(position);
                    // Action 0 opens the item after an ad, action 2 saves a copy, and any other
                    // value does nothing.
                    if (action == 0) {
                        selectedIndex = position;
                        adShowCount++;

                        // Opening waits for the interstitial's result callback, which is posted to
                        // the UI thread before it touches views or starts another activity.
                        BitshotClass.getInstance().showInterstitial((AppCompatActivity) getActivity(), 23, new ResultCallback() {
                            @Override
                            public void onResult() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BitshotClass.getInstance().loadAds((AppCompatActivity) getActivity());

                                        ModelLocalCreated mediaObject = mediaList.get(selectedIndex);

                                        // Types 4 and 5 go to the image gallery and type 3 to the
                                        // file opener; this fragment itself only creates types 3
                                        // and 4.
                                        if (mediaObject.getType() == 4 || mediaObject.getType() == 5) {
                                            AppUtils.openImageInGallery(getActivity(), mediaObject.getPath());
                                        } else if (mediaObject.getType() == 3) {
                                            AppUtils.openFile(getActivity(), mediaObject.getPath());
                                        }
                                    }
                                });
                            }
                        });
                    } else if (action == 2) {
                        // The result of mkdirs is not checked; a folder that already exists is
                        // fine, and a failed create surfaces as an IOException from the copy.
                        File direct = new File(Environment.getExternalStorageDirectory(), "BitShot/Files/");
                        direct.mkdirs();

                        try {
                            // The copy keeps the source file name, so saving the same item again
                            // overwrites the earlier copy.
                            File dest = new File(direct, mediaObject.getName());
                            copyFile(new File(mediaObject.getPath()), dest);
                            AppUtils.showToast("Status saved in \"Download\" folder", getActivity());
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppUtils.showToast("Failed to save status", getActivity());
                        }
                    }
                }
            }
        };

        requestStoragePermission();
        errorView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Only the error view registers this fragment as its click listener, so a retry re-runs
        // the permission check and, if it is granted, the full folder scan.
        if (v.getId() == R.id.relative_error) {
            requestStoragePermission();
        }
    }

    // Grid layout manager that swallows IndexOutOfBoundsException thrown during layout
    final class SafeGridLayoutManager extends GridLayoutManager {

        SafeGridLayoutManager(Context context, int spanCount) {
            super(context, 2);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // When the exception is caught, that layout pass is abandoned and the stack trace
                // is printed instead of the app crashing.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets fixed texts and the no-data image, then shows the error view on top of the list; the
     * argument does not change what is shown.
     */
    private void showEmptyState(int code) {
        retryText.setText("Tap to retry");
        headerText.setText("No data Found !");
        descriptionText.setText("We can not find any data, you are searching for ! May be little spelling mistake or actually there is no data !");
        errorImage.setImageResource(R.drawable.img_as_p_nodata);

        errorView.setVisibility(View.VISIBLE);
    }

    private void requestStoragePermission() {
        TedPermission.Builder builder = TedPermission.create();
        builder.setPermissionListener(permissionListener);
        builder.setRationaleTitle("Storage access permission !");
        builder.setRationaleMessage("This permission will help to fetch WhatsApp status.");
        builder.setDeniedTitle("Permission denied ??");
        builder.setDeniedMessage("If you denied storage access permission you will not be fetching WhatsApp.");
        builder.setGotoSettingButtonText("Setting");
        // Both read and write access are requested; on denial only a toast appears and the views
        // keep their current state.
        builder.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        builder.check();
    }

    /**
     * The copy runs in 1 KB chunks and stops once read returns -1. An existing destination file is
     * truncated and overwritten. Both streams are closed, also when the copy fails.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }

    }

}
