/*
 * Shows a full-screen splash in portrait mode and then finishes itself after one second. On first
 * run it also opens HowToUseActivity before finishing, and records the "first_exec" flag in the
 * "message_todo" preferences so later launches skip the guide.
 */
package com.brisatec.messagetodo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brisatec.messagetodo.howtouse.HowToUseActivity;

public class IntroActivity extends Activity {

    RelativeLayout llIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_intro);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ex){}
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        llIntro = findViewById(R.id.ll_intro);

        // The delayed Runnable runs on the thread that created the Handler, here the UI thread,
        // and calls finish so the activity below becomes visible again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                isFirstExec();
                finish();

            }
        }, 1000);


    }

    public void isFirstExec() {
        SharedPreferences mySettings = getSharedPreferences("message_todo", MODE_PRIVATE);
        boolean isFirstExec = mySettings.getBoolean("first_exec", false);

        // HowToUseActivity is started only while "first_exec" is still false, and the flag is then
        // set to true.
        if (!isFirstExec) {
            startActivity(new Intent(this, HowToUseActivity.class));

            SharedPreferences.Editor editor = mySettings.edit();
            editor.putBoolean("first_exec", true);
            editor.commit();
        }
    }
}
