/*
 * Settings screen that mirrors a stored notification flag in a toggle and writes changes back to
 * the "pref_bitshot" preferences. It also routes taps on its rows to favourites, created videos,
 * licenses, the privacy policy, store rating, app sharing and feedback. onCreate binds all views
 * and registers this activity as the click listener for every row, then onClick dispatches on the
 * tapped view's id. The close icon just finishes the activity.
 */
package com.ly.particle.MVvideo.maker.otherclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityDownloads;
import com.ly.particle.MVvideo.maker.mainclasses.ActivityTemplateFragContainer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import util.AppUtils;

public class ActivitySetting extends AppCompatActivity implements
        View.OnClickListener {

    private ImageView closeImage;


    private String userId = "", token = "";
    private String userEmail = "", userName = "";

    private RelativeLayout feedbackLayout, rateUsLayout, shareAppLayout,
            privacyPolicyLayout, licensesLayout, myFavoriteLayout, myCreatedLayout;
    private LabeledSwitch notificationSwitch;
    private SharedPreferences prefs;
    /**
     * Cached copy of the "extra_is_notification" preference: 1 means on and 0 off, and it defaults
     * to 1 when nothing is stored.
     */
    private int notificationEnabled = 1;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 21 and 22 is the layout drawn behind the status and navigation bars in
        // sticky immersive mode; newer versions skip this block.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Sets the entry animation for this activity before its content is inflated.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        //Initialise View
        setContentView(R.layout.activity_app_settings);

        // Keeps the display awake while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        closeImage = findViewById(R.id.imgclose);
        myFavoriteLayout = findViewById(R.id.realtiveMyFavorite);
        myCreatedLayout = findViewById(R.id.realtiveMyCreated);
        notificationSwitch = findViewById(R.id.SwitchNotifiction);
        feedbackLayout = findViewById(R.id.realtiveAppFeedBack);
        rateUsLayout = findViewById(R.id.realtiveRateUs);
        shareAppLayout = findViewById(R.id.realtiveShareApp);
        privacyPolicyLayout = findViewById(R.id.realtivePrivacyPolicy);
        licensesLayout = findViewById(R.id.realtiveAppNewLicences);

        //Get All The Datas From Shared Prefs
        prefs = getSharedPreferences("pref_bitshot", MODE_PRIVATE);
        // The id and token fall back to "x" when absent and are passed unchanged to the feedback
        // helper.
        userId = prefs.getString("extrr_id", "x");
        token = prefs.getString("extroken", "x");
        userEmail = prefs.getString("extra_user_email", "male");
        userName = prefs.getString("extra_user_name", "-");
        notificationEnabled = prefs.getInt("extra_is_notification", 1);

        // 1 Is Notification On 0 IS Notification off
        if (notificationEnabled == 1) {
            notificationSwitch.setOn(true);
        } else {
            notificationSwitch.setOn(false);
        }

        //On Toggle Notification Set Value To Sharedpref

        notificationSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean toggle) {
                try {
                    if (toggle == false) {
                        prefs.edit().putInt("extra_is_notification", 0).apply();
                        notificationEnabled = 0;
                    } else {
                        prefs.edit().putInt("extra_is_notification", 1).apply();
                        notificationEnabled = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        feedbackLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        licensesLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        myFavoriteLayout.setOnClickListener(this);
        myCreatedLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imgclose:
                finish();
                break;
            case R.id.realtiveMyFavorite:
                //on click my favourite
                Intent intent = new Intent(ActivitySetting.this, ActivityTemplateFragContainer.class);
                // Favourites are shown through the generic template container, identified by these
                // three extras rather than by a screen of their own.
                intent.putExtra("sub_cat_id", 0);
                intent.putExtra("sub_cat_name", "My Favourite");
                intent.putExtra("type", "main");
                startActivity(intent);
                break;

            case R.id.realtiveMyCreated:
                //on Click My Created
                startActivity(new Intent(ActivitySetting.this, ActivityDownloads.class));
                break;
            case R.id.realtiveAppNewLicences:
                startActivity(new Intent(this, LicensesActivity.class));
                break;
            case R.id.realtivePrivacyPolicy:
                AppUtils.openUrl(this, this.getResources().getString(R.string.app_privacy_policy));
                break;
            case R.id.realtiveRateUs:
                try {
                    Intent market = new Intent(Intent.ACTION_VIEW);
                    // Builds a market: URI for this app's own package. If no installed app handles
                    // that scheme, startActivity throws, the exception is only logged, and the tap
                    // does nothing.
                    market.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                    startActivity(market);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.realtiveShareApp:
                // The share text is the message resource followed directly by the download link,
                // with no separator added here.
                String msg = this.getResources().getString(R.string.ShareAppMsg) + this.getString(R.string.appdownload_link);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lists apps that accept plain text; the app name goes in as the
                // subject.
                this.startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
            case R.id.realtiveAppFeedBack:
                // userId and token may still be the "x" fallbacks if nothing was stored.
                AppUtils.openFeedback(this, userId, token);
                break;


        }

    }


    @Override
    public void onResume() {
        // Only delegates to super; nothing is refreshed on resume.
        super.onResume();
    }

}
