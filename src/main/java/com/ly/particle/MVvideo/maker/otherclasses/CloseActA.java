/*
 * Activity that finishes itself as soon as it is created and ignores the back button.
 */
package com.ly.particle.MVvideo.maker.otherclasses;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CloseActA extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onBackPressed() {

    }

}
