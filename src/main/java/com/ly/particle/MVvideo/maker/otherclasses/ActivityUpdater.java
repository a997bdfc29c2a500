/*
 * Shows an update prompt built from intent extras: a header, a message, the target package and a
 * compulsory flag. The update control opens the store page for that package, while skip continues
 * through goToNextScreen, which picks sign-up or the dashboard from the stored user id and
 * finishes this activity. Launching without extras skips the prompt and goes straight to that next
 * screen. Back leaves through CloseActA and clears the task.
 */
package com.ly.particle.MVvideo.maker.otherclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ly.particle.MVvideo.maker.R;
import com.ly.particle.MVvideo.maker.mainclasses.ActivitySignup;
import com.ly.particle.MVvideo.maker.mainclasses.MainActivityDashboard;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import util.AppUtils;

public class ActivityUpdater extends AppCompatActivity implements
        View.OnClickListener {

    private String userId = "", token = "";
    private String header = "", message = "";
    private TextView updateButton, skipButton, headerview, msgview;
    private SharedPreferences prefs;
    /**
     * Package whose store page the update control opens; it comes from the extras and need not be
     * this app's own package.
     */
    private String externalPackage = "";
    /**
     * 1 makes the update compulsory by hiding skip; any other value, including the default 0,
     * leaves skip visible.
     */
    private int compulsoryUpdate = 0;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_app_update);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs = getApplicationContext().getSharedPreferences("pref_bitshot", MODE_PRIVATE);
        userId = prefs.getString("extrr_id", "x");
        token = prefs.getString("extroken", "x");

        headerview = this.findViewById(R.id.txtHeader);
        msgview = this.findViewById(R.id.txtMsg);
        skipButton = this.findViewById(R.id.txtSkip);
        updateButton = this.findViewById(R.id.txtAppUpdate);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // getInt returns 0 when the key is missing, so a prompt without this extra is treated
            // as optional.
            compulsoryUpdate = extras.getInt("is_complusary_update");
            externalPackage = extras.getString("external_package");
            header = extras.getString("header");
            message = extras.getString("msg");
        } else {
            AppUtils.prepareLaunch(ActivityUpdater.this);
            goToNextScreen();
            // Returning here avoids wiring listeners and text on an activity that is already
            // finishing.
            return;
        }

        updateButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        headerview.setText(header);
        msgview.setText(message);

        if (compulsoryUpdate == 1)
            skipButton.setVisibility(View.GONE);


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.txtAppUpdate:
                try {
                    Intent market = new Intent(Intent.ACTION_VIEW);
                    // If nothing handles the market: scheme, the launch throws and is only logged,
                    // so the prompt stays on screen.
                    market.setData(Uri.parse("market://details?id=" + externalPackage));
                    startActivity(market);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.txtSkip:
                goToNextScreen();
                break;
        }

    }

    /**
     * A stored id of "x", in any letter case, means nobody is signed in, so sign-up is opened.
     * finish() keeps the prompt off the back stack in both branches.
     */
    private void goToNextScreen() {
        if (userId.equalsIgnoreCase("x")) {
            startActivity(new Intent(ActivityUpdater.this, ActivitySignup.class));
            finish();
        } else {
            startActivity(new Intent(ActivityUpdater.this, MainActivityDashboard.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Intent homeActivity = new Intent(this, CloseActA.class);
            homeActivity.putExtra("Exitme", true);
            homeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(homeActivity);
            this.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
