/*
 * Drives the app's video-making screens under Robolectric against a stub server: the template
 * player, download and extraction, the editor that makes the mp4, the saved-video screen and the
 * My Created list. setUp runs before every test and does three things. It points all served URLs
 * at the server's files folder, grants storage, and makes FileProvider and MimeTypeMap behave as
 * on a device, so every test can treat external Pictures/BitShot, held in created, as the output
 * folder. Helpers open one-extra activities, build template models, write one-colour PNGs and
 * zips, answer the permission screen and picker requests, and decode mp4 frames with jcodec for
 * pixel checks. Activity starts are read through Screens.nextStarted and dialogs through
 * ShadowDialog.
 */
package com.ly.particle.MVvideo.maker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityDownloads;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityVideoPlayer;
import com.sun.net.httpserver.HttpServer;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import editor.StoreVideoActivity;
import editor.VideoEditorActivity;
import model.DataUserLogin;
import model.DataLocalTemlateLists;
import server.StubServer;
import util.ApiService;
import util.RetrofitClient;

/** Making a video: preview and download, editor, saved video and My Created. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class VideoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base URL of the stub server's files folder, ending in a slash so that file names append
     * directly; template() builds every served URL from it.
     */
    private String files;
    /**
     * External Pictures/BitShot. The editor must write made videos here and My Created lists it;
     * tests create it with mkdirs when they need it.
     */
    private File created;

    @Before
    public void setUp() throws Exception {
        files = Screens.server("data.json").baseUrl() + "files/";
        // Installs the permission library's provider under the authority the app uses, before any
        // screen asks for permissions.
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.ly.particle.MVvideo.maker.tedpermissionprovider");
        // Storage is granted up front, yet the permission screen the app starts still has to be
        // answered through grantPermission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // As on a device: Pictures lies in external storage, FileProvider roots are this run's, mp4 has its type.
        created = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BitShot");
        // Two getParentFile calls climb from BitShot past Pictures to the external root, so the
        // shadow's external directory is the one that holds created.
        ShadowEnvironment.setExternalStorageDirectory(created.getParentFile().getParentFile().toPath());
        // FileProvider keeps its path strategies per authority in a static map. Clearing it makes
        // the next getUriForFile build its roots from this run's external directory rather than a
        // previous test's.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
    }

    @Test
    public void previewPlaysFavouritesAndCreateDownloadsIntoTheEditor() throws Exception {
        ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);
        DataUserLogin.UserProfile user = api.registerUserByEmail(StubServer.sign("v@b.io" + "pw"), "pw", "v@b.io").execute().body().getUserProfile().get(0);
        // commit, not apply, so the values are written before the player is opened.
        app.getSharedPreferences("pref_bitshot", 0).edit().putString("extrr_id", user.userId).putString("extroken", user.token).commit();
        Activity player = open(ActivityVideoPlayer.class, "model", template("birthday_balloons.zip"));
        View preview = player.findViewById(R.id.imgvideo);
        assertTrue("playing hides the preview", Screens.waitFor(() -> preview.getVisibility() == View.GONE, 10000));
        Screens.show(player);
        assertTrue("the end shows it", Screens.waitFor(() -> preview.getVisibility() == View.VISIBLE, 20000));
        ImageView favourite = player.findViewById(R.id.imgFaorite);
        // Each click toggles the favourite. The first adds video id 3001, the id set in
        // template(), so the server lists [3001]; the second removes it, giving []. The icon must
        // follow each state.
        for (String expected : new String[]{"[3001]", "[]"}) {
            favourite.performClick();
            assertTrue(Screens.waitFor(() -> favourites(api, user).equals(expected), 5000));
            int icon = expected.equals("[]") ? R.drawable.img_as_p_unfav : R.drawable.img_as_p_fav;
            assertEquals(icon, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        }

        player.findViewById(R.id.cardUpgrade).performClick();
        // Create goes through the permission screen before it downloads anything.
        grantPermission();
        Intent editor = Screens.nextStarted(10000);
        // The zip extracts into filesDir under the zip's base name, birthday_balloons, with the
        // archive's own top folder inside; the editor gets that inner folder.
        File folder = new File(app.getFilesDir(), "birthday_balloons/Birthday_Balloons");
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(folder.getPath(), editor.getStringExtra("filepath"));
        assertEquals(4, folder.list().length);
        // The download dialog must be closed by the time the editor starts.
        assertFalse(progressDialog().isShowing());
    }

    @Test
    public void editorReplacesPickedSlotsAndMakesTheVideo() throws Exception {
        // Three PNGs stand in for an extracted template, one per slot in file order: two yellow
        // and a green 640x480 third.
        File folder = new File(app.getFilesDir(), "tpl/Tpl");
        folder.mkdirs();
        png(new File(folder, "img_1.png"), 100, 100, Color.YELLOW);
        png(new File(folder, "img_2.png"), 200, 300, Color.YELLOW);
        png(new File(folder, "img_3.png"), 640, 480, Color.GREEN);
        Activity editor = open(VideoEditorActivity.class, "filepath", folder.getPath());
        RecyclerView slots = editor.findViewById(R.id.editorRecyclerView);
        assertEquals(3, slots.getAdapter().getItemCount());
        pick(editor, slots, 1, Uri.fromFile(png(new File(app.getCacheDir(), "red.png"), 90, 90, Color.RED)));
        String blue = png(new File(app.getCacheDir(), "blue.png"), 301, 451, Color.BLUE).getPath(); // sizes the frames
        // A content Uri whose cursor answers any column with the blue file's path, so the editor
        // has to resolve the picked picture through the content resolver.
        Uri picked = Uri.parse("content://gallery.picker/images/7");
        shadowOf(app.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int column) { return blue; }
            @Override public void close() { }
        });
        // Slot 0 now holds blue and slot 1 red, while slot 2 keeps its green template image.
        pick(editor, slots, 0, picked);
        Screens.show(editor);

        editor.findViewById(R.id.btnCreateVideo).performClick();
        // Once creation has started, tapping a slot only shows the wait toast and must start no
        // picker.
        slots.getChildAt(2).findViewById(R.id.gallery).performClick();
        assertEquals("Please Wait while Creating Video.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        // Making the video may be slow, so this waits up to 60 seconds for the saved screen.
        Intent saved = Screens.nextStarted(60000);
        assertEquals(StoreVideoActivity.class.getName(), saved.getComponent().getClassName());
        File mp4 = new File(saved.getStringExtra("videourl"));
        byte[] bytes = Files.readAllBytes(mp4.toPath());
        assertEquals(created, mp4.getParentFile());
        assertTrue(mp4.getName().endsWith(".mp4") && bytes.length > 2000);
        // Bytes 4 to 7 of an mp4 hold the type of its first box, ftyp.
        assertEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4)).getVideoTrack().getMeta();
        // Three slots give three frames over six seconds, so each picture lasts two seconds.
        assertEquals(3, meta.getTotalFrames());
        assertEquals(6.0, meta.getTotalDuration(), 0.01);
        // Frames follow slot order: slot 0 blue, slot 1 red, slot 2 green.
        int[] colours = {Color.BLUE, Color.RED, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            Bitmap frame = frame(mp4, i);
            // The blue picture's 301x451 comes out as 300x450 in every frame; the same size
            // applies to all three.
            assertEquals("300x450", frame.getWidth() + "x" + frame.getHeight());
            // The centre of a 300x450 frame.
            int c = frame.getPixel(150, 225);
            // Masking with 0x808080 keeps only the top bit of each channel, so lossy encoding may
            // shift a colour but not across 128. For example, blue 0xFF0000FF masks to 0x80 and
            // red 0xFFFF0000 to 0x800000.
            assertEquals(Integer.toHexString(colours[i] & 0x808080), Integer.toHexString(c & 0x808080));
            // Frames are kept as PNGs for inspection; the target/screens folder must already exist
            // or FileOutputStream throws.
            try (OutputStream out = new FileOutputStream("target/screens/VideoTest-frame" + i + ".png")) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void savedScreenLoopsPausesSharesAndGoesHome() throws Exception {
        // A copy of the served preview.mp4 placed in created, as if the editor had just made it.
        File mp4 = video("made.mp4");
        Activity saved = open(StoreVideoActivity.class, "videourl", mp4.getPath());
        Screens.show(saved);
        VideoView video = saved.findViewById(R.id.vv);
        View paused = saved.findViewById(R.id.playing_status);
        assertEquals(mp4.getPath(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // Each ACTION_DOWN toggles playback; the same event object serves both taps.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        video.dispatchTouchEvent(tap);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, paused.getVisibility());
        video.dispatchTouchEvent(tap);
        assertTrue(video.isPlaying());
        // The paused marker hides again after a delay rather than at once.
        assertTrue(Screens.waitFor(() -> paused.getVisibility() == View.GONE, 5000));
        video.pause();
        // Completion arrives while paused; the screen's listener restarting playback is what
        // proves looping.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue("loops", video.isPlaying());

        // With activity checks on, a start that no installed app can handle throws, so each share
        // button has to fall back to its not-installed toast.
        shadowOf(app).checkActivities(true);
        int[] apps = {R.id.whatsapp, R.id.facebook, R.id.insta};
        String[] missing = {"Whtasapp not installed.", saved.getString(R.string.install_fb), "Please Install Instagram"};
        for (int i = 0; i < 3; i++) {
            saved.findViewById(apps[i]).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
        }
        // Off again, so the more button's chooser is recorded even though nothing resolves it.
        shadowOf(app).checkActivities(false);
        saved.findViewById(R.id.more).performClick();
        // The more button starts a chooser; the actual send intent is carried in its EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // A FileProvider Uri whose external root is the directory set in setUp.
        assertEquals("content://com.ly.particle.MVvideo.maker.provider/external/Pictures/BitShot/made.mp4", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        saved.findViewById(R.id.home).performClick();
        Intent home = Screens.nextStarted(5000);
        assertTrue(home.getComponent().getClassName().endsWith(".MainActivityDashboard"));
        // The flags must be exactly these two, with no others added.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }

    @Test
    public void myCreatedListsNewestFirstOpensAndCopies() throws Exception {
        File video = video("video_1.mp4");
        // The old timestamp makes the video older than shot.png written just after it, so
        // newest-first puts the picture at position 0.
        video.setLastModified(1600000000000L);
        png(new File(created, "shot.png"), 20, 20, Color.RED);
        // A text file that must not be listed, which is why exactly two children are expected.
        new File(created, "notes.txt").createNewFile();
        Activity downloads = Screens.open(new Intent(app, ActivityDownloads.class)).get();
        grantPermission();
        RecyclerView list = downloads.findViewById(R.id.mediarecycelrview);
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 2, 5000));
        Screens.show(downloads);
        String[] opened = {"image/* .../shot.png", "video/mp4 .../video_1.mp4"};
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).performClick();
            Intent view = Screens.nextStarted(5000);
            assertEquals(opened[i], view.getType() + " .../" + view.getData().getLastPathSegment());
        }
        // Download on the video row copies it to BitShot/Files under external storage; matching
        // lengths check the copy.
        list.getChildAt(1).findViewById(R.id.imgdownload).performClick();
        assertEquals("Status saved in \"Download\" folder", ShadowToast.getTextOfLatestToast());
        assertEquals(video.length(), new File(Environment.getExternalStorageDirectory(), "BitShot/Files/video_1.mp4").length());
    }

    @Test
    public void myCreatedEmptyFolderShowsNoDataAndItsTapScansAgain() throws Exception {
        created.mkdirs();
        Activity downloads = Screens.open(new Intent(app, ActivityDownloads.class)).get();
        grantPermission();
        View error = downloads.findViewById(R.id.relative_error);
        assertTrue(Screens.texts(downloads).containsAll(Arrays.asList("My Created", "No data Found !")));
        png(new File(created, "shot.png"), 20, 20, Color.RED);
        // Tapping the error view rescans, which asks for the permission again before the new file
        // is listed.
        error.performClick();
        grantPermission();
        RecyclerView list = downloads.findViewById(R.id.mediarecycelrview);
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 1, 5000));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void downloadShowsPercentCancelStopsItAndZipSlipIsRejected() throws Exception {
        // The latch holds back the second half of the body, so the download stays at exactly half
        // until released.
        CountDownLatch release = new CountDownLatch(1);
        byte[] zip = zip("Tpl/img_1.png", "Tpl/img_2.png");
        HttpServer server = createFromServed(zip, release, "held.zip");
        TextView status = progressDialog().findViewById(R.id.txtDowload);
        // Integer percent of half the bytes. For a 1001-byte zip, 1001/2 = 500 and 500*100/1001 =
        // 49, giving "Processed 49 %"; 100L keeps the product in long.
        String half = "Processed " + (zip.length / 2 * 100L / zip.length) + " %";
        assertTrue(status.getText().toString(), Screens.waitFor(() -> status.getText().toString().equals(half), 10000));
        progressDialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(progressDialog().isShowing());
        // Releasing after the cancel lets the server finish sending. Even so, no editor may start
        // and nothing may be extracted.
        release.countDown();
        assertNull(Screens.nextStarted(2000));
        assertFalse(new File(app.getFilesDir(), "held").exists());
        server.stop(0);

        // The ../evil.png entry would land outside the extraction folder, while the first entry is
        // ordinary.
        server = createFromServed(zip("Tpl/img_1.png", "../evil.png"), new CountDownLatch(0), "evil.zip");
        assertNull(Screens.nextStarted(3000));
        assertFalse(new File(app.getFilesDir(), "evil.png").exists());
        assertFalse("the half-extracted folder is gone, so a new try downloads again", new File(app.getFilesDir(), "evil").exists());
        assertEquals("Checking Video...", ((TextView) progressDialog().findViewById(R.id.txtDowload)).getText().toString());
        server.stop(0);
    }

    @Test
    public void createCardOfflineAsksForInternetAndAnExtractedTemplateOpensAtOnce() throws Exception {
        // An already extracted folder means create must open the editor without downloading.
        File folder = new File(app.getFilesDir(), "rose_petals/Rose_Petals");
        folder.mkdirs();
        Activity player = open(ActivityVideoPlayer.class, "model", template("rose_petals.zip"));
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // Kept so that connectivity can be restored later in the test.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network is how the player sees being offline.
        shadowOf(network).setActiveNetworkInfo(null);
        player.findViewById(R.id.cardUpgrade).performClick();
        assertEquals("Enable Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A static flag of the player; the offline path has to leave it false.
        assertFalse("playback resumes on return", ActivityVideoPlayer.permissionPending);
        // Extras without a template: the screen opens, untitled, instead of crashing.
        assertEquals("", ((TextView) open(ActivityVideoPlayer.class, "sub_cat_id", 1).findViewById(R.id.txtHeader)).getText().toString());

        shadowOf(network).setActiveNetworkInfo(online);
        player.findViewById(R.id.cardUpgrade).performClick();
        grantPermission();
        assertEquals(folder.getPath(), Screens.nextStarted(5000).getStringExtra("filepath"));
        // No dialog holding txtDowload was shown at any point in this test.
        assertNull("no download", progressDialog());
    }

    private Activity open(Class<? extends Activity> type, String key, Serializable value) throws Exception {
        return Screens.open(new Intent(app, type).putExtra(key, value)).get();
    }

    /**
     * Template model for video id 3001 with the served thumbnail and preview. A zip argument
     * starting with http is used as it stands; any other name is taken as a file on the stub
     * server.
     */
    private DataLocalTemlateLists template(String zip) {
        return new DataLocalTemlateLists(0, 3001, "Birthday Balloons", files + "pic_teal.png", "", 37, 53, 0, 0, 0, 0,
                files + "preview.mp4", zip.startsWith("http") ? zip : files + zip);
    }

    private File video(String name) throws Exception {
        created.mkdirs();
        // Copies from the working directory; Files.copy throws if the name already exists in
        // created.
        return Files.copy(Paths.get("stubs/server/files/preview.mp4"), new File(created, name).toPath()).toFile();
    }

    /** The ids of the user's favourites on the server. */
    private static String favourites(ApiService api, DataUserLogin.UserProfile user) {
        try {
            // Gives the videoIds as a list string such as [3001] or []. An exception gives its
            // text instead, so the caller's comparison just fails rather than throwing.
            return api.getTemplateData(StubServer.sign(user.userId + "00" + user.token), user.userId, user.token, 0, "", 0).execute()
                    .body().getTemplateList().stream().map(t -> t.videoId).collect(Collectors.toList()).toString();
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** Answers the TedPermission screen the app started (the permissions are granted). */
    private static void grantPermission() {
        Robolectric.buildActivity(TedPermissionActivity.class, Screens.nextStarted(3000)).setup();
    }

    /** The player's latest download dialog (the one holding txtDowload), or null if none was shown. */
    private static Dialog progressDialog() {
        Dialog found = null;
        // Keeps the last shown dialog that holds txtDowload, so a later download's dialog wins
        // over an earlier one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog.findViewById(R.id.txtDowload) != null ? dialog : found;
        }
        return found;
    }

    /** Taps a slot, checks the picker request and answers it with the picture. */
    private void pick(Activity editor, RecyclerView slots, int slot, Uri picture) {
        slots.getChildAt(slot).findViewById(R.id.gallery).performClick();
        // Takes the picker start off the application's record, leaving the activity's for-result
        // record to be checked.
        shadowOf(app).getNextStartedActivity();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Request code and action are joined into one string, so a single assert checks both: 9162
        // followed by the pick action.
        assertEquals(9162 + Intent.ACTION_PICK, request.requestCode + request.intent.getAction());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * Writes a PNG of the given size filled with one colour and returns the same file, so calls
     * can be nested.
     */
    private static File png(File file, int width, int height, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private byte[] zip(String... names) throws Exception {
        // Every entry holds the same 400x400 cyan PNG. Names are written as given, including ../
        // paths.
        byte[] picture = Files.readAllBytes(png(new File(app.getCacheDir(), "z.png"), 400, 400, Color.CYAN).toPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(picture);
            }
        }
        return bytes.toByteArray();
    }

    /** Serves the zip at a local address (half at once, the rest when release opens); the player taps create on it. */
    private HttpServer createFromServed(byte[] body, CountDownLatch release, String name) throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the template URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The full length is declared up front, so the client knows the total while only half
            // has arrived.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            // For a 1001-byte body, 500 bytes go at once and the other 501 after the release.
            out.write(body, 0, body.length / 2);
            out.flush();
            try {
                // Waits at most 20 seconds. A latch of 0 lets the rest go straight away, so the
                // body is sent whole.
                release.await(20, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (Exception ignored) {
            }
            exchange.close();
        });
        server.start();
        Activity player = open(ActivityVideoPlayer.class, "model", template("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name));
        player.findViewById(R.id.cardUpgrade).performClick();
        grantPermission();
        return server;
    }

    /** Decodes one frame with jcodec and turns its YUV into RGB pixels. */
    private static Bitmap frame(File mp4, int index) throws Exception {
        // The index counts frames from 0.
        Picture yuv = FrameGrab.getFrameFromFile(mp4, index);
        Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
        // The RGB plane packs three bytes per pixel in R, G, B order. jcodec's bytes are signed,
        // so 128 is added to bring them into 0..255; for example -128 becomes 0.
        byte[] p = rgb.getPlaneData(0);
        int[] pixels = new int[yuv.getWidth() * yuv.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(p[3 * i] + 128, p[3 * i + 1] + 128, p[3 * i + 2] + 128);
        }
        // The stride is the full decoded width, but the bitmap keeps only the cropped size,
        // dropping any codec padding.
        return Bitmap.createBitmap(pixels, 0, yuv.getWidth(), yuv.getCroppedWidth(), yuv.getCroppedHeight(), Bitmap.Config.ARGB_8888);
    }
}
