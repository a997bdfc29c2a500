/*
 * Static helpers used by the screens. signHmacSha256 makes the "auth" value each API call sends,
 * from the call's own fields joined in a fixed order that the server must rebuild in the same
 * order. The network helpers create an ApiService from RetrofitClient and enqueue calls; their
 * callbacks show toasts. Files open through the FileProvider authority, and
 * clearPreferencesAndExit wipes the stored account before restarting the splash.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import callbacks.RetryListener;

import com.bumptech.glide.load.model.GlideUrl;
import com.google.android.material.snackbar.Snackbar;
import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.otherclasses.BitshotClass;
import com.ly.particle.MVvideo.maker.otherclasses.SplashSecurity;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import model.MsgPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by the screens: request signing, connectivity, toasts and snackbars,
 * opening files and links, the template action and feedback calls, and the app exit.
 */
public final class AppUtils
{
    /**
     * Every signature uses this key, and the server must check with the same key, so changing it
     * makes every signed call fail.
     */
    private static final String HMAC_KEY = "BitShot#2020@hmac";
    /**
     * Passed to FileProvider.getUriForFile; it has to equal the authority of the provider this app
     * declares, or getUriForFile throws IllegalArgumentException.
     */
    private static final String PROVIDER_AUTHORITY = "com.ly.particle.MVvideo.maker.provider";

    /**
     * The "auth" header of every API call: HMAC-SHA256 of the joined fields, as lowercase hex.
     */
    public static String signHmacSha256(String data)
    {
        try {
            // A new Mac on each call, because a Mac instance keeps state between init and doFinal
            // and is not meant to be shared between threads.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HMAC_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // "%02x" formats each byte as two hex digits, negative bytes included, so the
                // 32-byte digest always becomes 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing algorithm or a bad key becomes an unchecked exception, so callers never
            // handle checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isInternetConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, and the offline tests rely
        // on this; null therefore counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(String message, Context context)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context context)
    {
        showToast("Something went wrong, please try again.", context);
    }

    public static void showInternetNotConnectedToast(Context context)
    {
        showToast("No Internet Connection", context);
    }

    /**
     * Type 1 is the red no-internet notice; any other type is the orange error notice.
     */
    public static void showStatusSnackbar(Activity activity, int type)
    {
        String text = (type == 1) ? "No Internet Connection" : "Something went wrong, please try again.";
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor((type == 1) ? 0xFFD32F2F : 0xFFF57C00);
        snackbar.show();
    }

    public static void showNoInternetSnackbar(Activity activity, int requestCode, RetryListener listener)
    {
        showRetrySnackbar(activity, "No Internet Connection", requestCode, listener);
    }

    public static void showServerErrorSnackbar(Activity activity, int requestCode, RetryListener listener)
    {
        showRetrySnackbar(activity, "Something went wrong, please try again.", requestCode, listener);
    }

    private static void showRetrySnackbar(Activity activity, String text, final int requestCode, final RetryListener listener)
    {
        // LENGTH_INDEFINITE keeps the bar up until it is dismissed. The requestCode goes back
        // through onRetry, so one listener can tell which request to repeat.
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRetry(requestCode);
                    }
                })
                .show();
    }

    public static GlideUrl buildGlideUrl(String url)
    {
        return new GlideUrl(url);
    }

    /**
     * Percent-encodes the characters a URL may not hold (spaces in file names and the like);
     * the URL's own delimiters and existing escapes are kept.
     */
    public static String encodeUrlPath(String url)
    {
        // Example: "my clip.mp4" becomes "my%20clip.mp4". Because '%' is on the allowed list,
        // escapes that are already present are not encoded a second time.
        return Uri.encode(url, "@#&=*+-_.,:!?()/~'%;$");
    }

    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard hides whichever view in the window
        // has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void openUrl(Context context, String url)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openFile(Activity activity, String path)
    {
        // The extension is the text after the last dot, lowercased: "Clip.MP4" gives "mp4". With
        // no dot, lastIndexOf returns -1, the whole path is looked up, and the MIME type may come
        // back null.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        viewFile(activity, path, mime);
    }

    public static void openImageInGallery(Activity activity, String path)
    {
        viewFile(activity, path, "image/*");
    }

    private static void viewFile(Activity activity, String path, String mime)
    {
        // The file is shared as a content URI, and the read-grant flag lets the viewing app open
        // that URI without file permissions of its own.
        Uri uri = FileProvider.getUriForFile(activity, PROVIDER_AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Sends a template action ("view", "use" or "favourite"); the server counts it and the
     * answer is not needed.
     */
    public static void submitMessageWithCount(String action, String userId, String token, int templateId)
    {
        // Signs userId + templateId + action + token in that order; user "7", template 3001 and
        // token "t" with "favourite" sign "73001favouritet". The tests build the same string. The
        // empty onResponse means the answer is ignored.
        RetrofitClient.getRetrofit().create(ApiService.class)
                .templateAction(signHmacSha256(userId + templateId + action + token), userId, token, templateId, action)
                .enqueue(new Callback<MsgPojo>() {
                    @Override
                    public void onResponse(Call<MsgPojo> call, Response<MsgPojo> response) {
                    }

                    @Override
                    public void onFailure(Call<MsgPojo> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Asks for a feedback text and sends it with submitspam; the server's message is shown.
     */
    public static void openFeedback(final Activity activity, final String userId, final String token)
    {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_feedback, null);
        final EditText feedbackText = layout.findViewById(R.id.edtFeedback);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Feedback").setView(layout).create();
        layout.findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text that is only spaces count as empty, so the dialog stays open
                // with a prompt.
                String text = feedbackText.getText().toString().trim();
                if (text.isEmpty()) {
                    showToast("Please write your feedback", activity);
                    return;
                }
                // The dialog closes before the request goes out. The signature joins userId + text
                // + token, the same order the server uses to check it.
                dialog.dismiss();
                RetrofitClient.getRetrofit().create(ApiService.class)
                        .submitSpam(signHmacSha256(userId + text + token), userId, token, text)
                        .enqueue(new Callback<MsgPojo>() {
                            @Override
                            public void onResponse(Call<MsgPojo> call, Response<MsgPojo> response) {
                                // Only a 2xx answer shows the server's message; other statuses and
                                // network failures show the generic error toast.
                                if (response.isSuccessful()) {
                                    showToast(response.body().getMessage(), activity);
                                } else {
                                    showErrorToast(activity);
                                }
                            }

                            @Override
                            public void onFailure(Call<MsgPojo> call, Throwable t) {
                                showErrorToast(activity);
                            }
                        });
            }
        });
        // Shown only after the submit listener is attached.
        dialog.show();
    }

    /**
     * Preloads the interstitials before a screen that skips the splash opens the next one.
     */
    public static void prepareLaunch(AppCompatActivity activity)
    {
        BitshotClass.getInstance().loadAds(activity);
    }

    /**
     * Clears "pref_bitshot" and ends the app: the splash, started on a cleared task with
     * EXIT=true, finishes at once.
     */
    public static void clearPreferencesAndExit(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("pref_bitshot", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk later, so the splash
        // started next already reads empty values.
        prefs.edit().clear().apply();
        Intent intent = new Intent(context, SplashSecurity.class);
        intent.putExtra("EXIT", true);
        // NEW_TASK lets a non-Activity context start the splash; together with CLEAR_TASK it
        // removes every other activity of the task, so once the splash finishes nothing is left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
