/*
 * Creates an account without user input: onCreate makes up a random email address and password,
 * then checkConnection either calls signUp or shows a no-internet snackbar whose retry comes back
 * through onRetry. signUp posts the credentials with an HMAC signature over email plus password.
 * On msgcode 1 it stores the returned profile in the "pref_bitshot" preferences and opens
 * MainActivityDashboard in a cleared task. Server errors and failures show a snackbar that also
 * retries through onRetry, reusing the credentials made in onCreate.
 */
package com.ly.particle.MVvideo.maker.mainclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.RetryListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.SecureRandom;
import java.util.Random;

import model.DataUserLogin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ApiService;
import util.RetrofitClient;
import util.AppUtils;

/**
 * User SignUp Activity.
 */
public class ActivitySignup extends AppCompatActivity implements RetryListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * This activity itself, handed to the snackbars so that their retry taps call onRetry.
     */
    private RetryListener retryCallback;

    private SharedPreferences prefs;
    private String password = "";
    private String email = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(
                com.ly.particle.MVvideo.maker.R.anim.activity_open_translate,
                com.ly.particle.MVvideo.maker.R.anim.activity_close_scale);
        // The screen stays on while this activity shows, including while the sign-up request is
        // pending.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.ly.particle.MVvideo.maker.R.layout.activity_signup_screen);
        retryCallback = this;
        prefs = getApplicationContext().getSharedPreferences("pref_bitshot", MODE_PRIVATE);

        // nextInt(999999) gives 0 to 999998, so the number part has one to six digits; for
        // example, letters abcde and PIN 42 give the local part clipmaker.abcde42a before the
        // fixed domain.
        SecureRandom random = new SecureRandom();
        int randomPIN = random.nextInt(999999);
        email = "clipmaker." + randomLetters(5) + "" + randomPIN + "a@gmail.com";
        // nextInt(9999) appends a number from 0 to 9998 after the fixed prefix.
        password = "ClipMaker@" + random.nextInt(9999);

        // Check connection
        checkConnection();
    }

    // This function will generate random string. generate random letters.
    private static String randomLetters(int n) {
        // Each of the five loop passes picks one of these 26 lowercase letters with
        // java.util.Random, so the result is always five letters.
        String chars = "qwertyuiopasdfghjklzxcvbnm";
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder(5);
        for (int i = 0; i < 5; i++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    @Override
    public final void onRetry(int requestCode) {
        // Code 0 comes from the no-internet snackbar and code 1 from the server-error snackbar;
        // both rerun checkConnection with the same credentials, and other codes do nothing.
        switch (requestCode) {
            // Retry callback for no internet snackbar
            case 0:
                checkConnection();
                break;
            case 1:
                checkConnection();
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Check internet connection availability
     */
    private void checkConnection() {
        if (AppUtils.isInternetConnected(ActivitySignup.this)) {
            signUp();
        } else {
            AppUtils.showNoInternetSnackbar(ActivitySignup.this, 0, retryCallback);
        }
    }

    /**
     * SignUp User
     */
    private void signUp() {
        // The signed string is the email immediately followed by the password, with no separator.
        String hashKey = email + password;
        String signature = AppUtils.signHmacSha256(hashKey);

        RetrofitClient.getRetrofit().create(ApiService.class).registerUserByEmail(signature, password, email).enqueue(new Callback<DataUserLogin>() {
            @Override
            public void onResponse(Call<DataUserLogin> call, Response<DataUserLogin> response) {
                try {
                    if (response.isSuccessful()) {

                        if (response.body().getMsgcode() == 1) {

                            // If the profile list is empty, get(0) throws, and the catch below
                            // only prints it, leaving the screen unchanged.
                            DataUserLogin.UserProfile profile = response.body().getUserProfile().get(0);

                            // Store userId and token in prefrence
                            prefs.edit().putString("extrr_id", profile.userId).apply();
                            // Each value is applied in its own edit; extrr_id and extroken are the
                            // keys the other activities read back as user id and token.
                            prefs.edit().putString("extroken", profile.token).apply();
                            prefs.edit().putString("extra_user_name", profile.name).apply();
                            prefs.edit().putString("extra_user_email", profile.email).apply();
                            prefs.edit().putInt("extra_is_primium", profile.isUserPremium).apply();
                            prefs.edit().putInt("pref_ads_disable", profile.isAdEnabled).apply();
                            prefs.edit().putInt("pref_user_login", 0).apply();

                            // Go to dashboard
                            Intent intent = new Intent(ActivitySignup.this, MainActivityDashboard.class);
                            // Clearing the task makes the dashboard the only activity, so back
                            // does not return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else if (response.body().getMsgcode() == 0) {
                            // For msgcode 0 the server's message is shown with no retry; any other
                            // code does nothing.
                            AppUtils.showToast(response.body().getMessage(), ActivitySignup.this);
                        }
                    } else {
                        AppUtils.showServerErrorSnackbar(ActivitySignup.this, 1, retryCallback);
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, so no snackbar or retry is offered for them.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DataUserLogin> call, Throwable throwable) {
                // Server error snackbar appears only when call.isCanceled() returns false.
                if (!call.isCanceled()) {
                    throwable.printStackTrace();
                    AppUtils.showServerErrorSnackbar(ActivitySignup.this, 1, retryCallback);
                }
            }
        });

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
