/*
 * Shows a maintenance notice whose header and message come from the launching intent's extras,
 * with one close control that leaves the same way as the back button. When started without extras
 * there is nothing to show, so onCreate instead sends the user on to sign-up or the dashboard,
 * depending on whether a user id is stored in the "pref_bitshot" preferences, and finishes itself.
 */
package com.ly.particle.MVvideo.maker.otherclasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ActivityMaintenance extends AppCompatActivity implements
        View.OnClickListener {

    private String userId = "", token = "";
    private String header = "", message = "";
    private TextView closeAppview, headerview, msgview;
    private SharedPreferences prefs;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity passes through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_app_maintenance);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs = getApplicationContext().getSharedPreferences("pref_bitshot", MODE_PRIVATE);
        // "x" is the fallback when no id is stored; the routing below treats it, in any letter
        // case, as no signed-in user.
        userId = prefs.getString("extrr_id", "x");
        token = prefs.getString("extroken", "x");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            header = extras.getString("header");
            message = extras.getString("msg");
        } else {
            AppUtils.prepareLaunch(ActivityMaintenance.this);
            if (userId.equalsIgnoreCase("x")) {
                startActivity(new Intent(ActivityMaintenance.this, ActivitySignup.class));
                finish();
            } else {
                startActivity(new Intent(ActivityMaintenance.this, MainActivityDashboard.class));
                finish();
            }
            // Returning here keeps the view lookups below from running on an activity that has
            // already called finish() and has no notice text.
            return;
        }

        headerview = this.findViewById(R.id.txtHeader);
        msgview = this.findViewById(R.id.txtMsg);
        closeAppview = this.findViewById(R.id.txtCloseApp);
        headerview.setText(header);
        msgview.setText(message);

        closeAppview.setOnClickListener(this);

    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.txtCloseApp:
                // The close control reuses onBackPressed so both exits behave the same.
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // Starts CloseActA with an "Exitme" extra in a new task; CLEAR_TASK removes every
            // activity of the current task, including this one, so the notice cannot be returned
            // to. Launch failures are only logged.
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
