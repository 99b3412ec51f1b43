/*
 * Shows the how-to-use screen, locked to portrait when the device allows it, and closes with the
 * same close animation from its cancel button or from Back. Each close and the destruction of the
 * screen are logged.
 */
package com.brisatec.messagetodo.howtouse;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.brisatec.messagetodo.R;

public class HowToUseActivity extends Activity {

    Button btnCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the title feature cannot be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // If the orientation cannot be locked, the exception is dropped and the screen still
            // opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ex){}
        setContentView(R.layout.activity_how_to_use);

        btnCancel = findViewById(R.id.btn_noti_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("msgtodo","Noti Cancel");
                // The same animation is used for entering and exiting, so only this screen's close
                // animation plays.
                overridePendingTransition(R.anim.anim_noti_close,R.anim.anim_noti_close);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity. The close animation set afterwards replaces the
        // default transition for both enter and exit.
        super.onBackPressed();
        Log.i("msgtodo","NotiWindow back");
        overridePendingTransition(R.anim.anim_noti_close,R.anim.anim_noti_close);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("msgtodo","noti onDestroy");
    }
}
