/*
 * Shows the static license layout in portrait mode with a toolbar. Going back closes the screen
 * with a slide-out animation.
 */
package com.brisatec.messagetodo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class LicenseActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView txvToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ex){}

        toolbar = findViewById(R.id.toolbar_license);
        txvToolbar = findViewById(R.id.txv_toolbar_license);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The right-slide transition is applied after finish so that the exit animates in the
        // opposite direction to the forward slide.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
