/*
 * Shows a licence page: onCreate builds a list of third-party libraries, renders it as HTML into a
 * WebView and wires up a sources dialog and a close button. Entries are added through chained
 * a(...) calls on a c_2 object. Each non-empty list a, b and c of the result becomes one section
 * appended to its field d, which is then loaded into the WebView. attachBaseContext applies the
 * application-wide font setup to this screen.
 */
package com.ly.particle.MVvideo.maker.otherclasses;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.b.a.a_2;
import com.b.a.b_2;
import com.b.a.c_2;
import com.ly.particle.MVvideo.maker.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LicensesActivity extends AppCompatActivity {


    private ImageView closeImage;
    private TextView appNameText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only on API 21 and 22 these layout flags let the content extend under the system bars;
        // other versions keep the default layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        setContentView(R.layout.activity_licences);

        closeImage = findViewById(R.id.imgclose);
        appNameText = findViewById(R.id.txtAppName);

        // The sources button opens a title-less, transparent dialog from dialog_media_bear that
        // closes on an outside tap or on the txtDialogRetryCancel view; errors while building it
        // are printed and the screen stays usable.
        findViewById(R.id.btnsources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Dialog dialog = new Dialog(LicensesActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_media_bear);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(true);
                    TextView cancel = dialog.findViewById(R.id.txtDialogRetryCancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // The size is set after show() so the dialog fills the screen instead of
                    // keeping its default window size.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // e is set to "Notices for files:" on the object the a(...) chain starts from; each
        // section below prints licences.e as its heading.
        c_2 notices = new c_2();
        notices.e = "Notices for files:";

        // Each a(...) call takes an a_2 built from a name, a link and either b_2.a or b_2.b; the
        // chain's result is kept as licences for rendering.
        c_2 licences = notices.a(new a_2("Android Support Libraries",
            "https://developer.android.com/topic/libraries/support-library/index.html", b_2.a))
            .a(new a_2("Retrofit",
                "https://github.com/square/retrofit/blob/master/LICENSE.txt", b_2.a))
            .a(new a_2("Otto - An event bus by Square",
                "https://github.com/square/otto/blob/master/README.md", b_2.a))
            .a(new a_2("Firebase",
                "https://github.com/firebase/FirebaseUI-Android/blob/master/LICENSE", b_2.a))
            .a(new a_2("SDP - a scalable size unit",
                "https://github.com/intuit/sdp/blob/master/LICENSE", b_2.b))
            .a(new a_2("Universal Image Loader",
                "https://github.com/nostra13/Android-Universal-Image-Loader/blob/master/LICENSE",
                b_2.a))
            .a(new a_2("Android-SpinKit",
                "https://github.com/ybq/Android-SpinKit/blob/master/LICENSE", b_2.b))
            .a(new a_2("HtmlTextView for Android",
                "https://github.com/PrivacyApps/html-textview/blob/master/LICENSE", b_2.a))
            .a(new a_2("Toggle",
                "https://github.com/Angads25/android-toggle/blob/release/LICENSE", b_2.a))
            .a(new a_2("Top Snackbar", "https://github.com/AndreiD/TSnackBar", b_2.a))
            .a(new a_2("ImagePickerUtil", "https://github.com/himangipatel/ImagePickerUtil",
                b_2.a))
            .a(new a_2("Android-pagecurl",
                "https://github.com/harism/android-pagecurl/blob/master/LICENSE", b_2.a))
            .a(new a_2("TouchImageView",
                "https://github.com/MikeOrtiz/TouchImageView/blob/master/LICENSE", b_2.a))
            .a(new a_2("StickyScrollView", "https://github.com/nitrico/StickyScrollView",
                b_2.a))
            .a(new a_2("Icon made by", "https://www.flaticon.com/", b_2.a))
            .a(new a_2("Calligraphy",
                "https://github.com/InflationX/Calligraphy/blob/master/LICENSE", b_2.a))
            .a(new a_2("ExoPlayer",
                "https://github.com/google/ExoPlayer/blob/release-v2/LICENSE", b_2.a))
            .a(new a_2("SmartAd", "https://github.com/ShockUtility/SmartAdForAndroid",
                b_2.b))
            .a(new a_2("Glide", "https://github.com/bumptech/glide/blob/master/LICENSE",
                b_2.b))
            .a(new a_2("Licenser", "https://github.com/marcoscgdev/Licenser", b_2.b))
        ;
        WebView webView = findViewById(R.id.webView);
        // One section per licence type: title, linked library list, licence text
        if (licences.a.size() > 0) {
            licences.d.append("<h3>" + licences.e + "</h3>");
            licences.d.append("<ul>");
            // Each entry becomes a list item with library.a in bold, wrapped in a link to
            // library.b unless b is null.
            for (a_2 library : licences.a) {
                if (library.b == null) {
                    licences.d.append("<li><b>" + library.a + "</b></li>");
                    continue;
                }
                licences.d.append("<li><a href=\"" + library.b + "\"><b>" + library.a + "</b></a></li>");
            }
            licences.d.append("</ul>");
            // The list is followed by b_2.a() inside a pre block; the b and c sections use b_2.b()
            // and b_2.c() the same way.
            licences.d.append("<pre>" + b_2.a() + "</pre>");
        }
        // Each section is skipped entirely when its list is empty, so the page holds between zero
        // and three sections.
        if (licences.b.size() > 0) {
            licences.d.append("<h3>" + licences.e + "</h3>");
            licences.d.append("<ul>");
            for (a_2 library : licences.b) {
                if (library.b == null) {
                    licences.d.append("<li><b>" + library.a + "</b></li>");
                    continue;
                }
                licences.d.append("<li><a href=\"" + library.b + "\"><b>" + library.a + "</b></a></li>");
            }
            licences.d.append("</ul>");
            licences.d.append("<pre>" + b_2.b() + "</pre>");
        }
        if (licences.c.size() > 0) {
            licences.d.append("<h3>" + licences.e + "</h3>");
            licences.d.append("<ul>");
            for (a_2 library : licences.c) {
                if (library.b == null) {
                    licences.d.append("<li><b>" + library.a + "</b></li>");
                    continue;
                }
                licences.d.append("<li><a href=\"" + library.b + "\"><b>" + library.a + "</b></a></li>");
            }
            licences.d.append("</ul>");
            licences.d.append("<pre>" + b_2.c() + "</pre>");
        }
        // Only closing tags are added here; the page is the contents of d plus these two tags.
        licences.d.append("</body></html>");
        // With no encoding name, the string is loaded as plain rather than base64 data under the
        // given MIME type and charset.
        webView.loadData(licences.d.toString(), "text/html; charset=UTF-8", null);

        // The close image and the toolbar home item both go through onBackPressed, so they leave
        // the screen the same way as the back key.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        appNameText.setText("Licence");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for the home item so the event stops here; every other item goes to the
        // default handling.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump Calligraphy interceptor set up in
        // BitshotClass.onCreate apply the default font to this screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
