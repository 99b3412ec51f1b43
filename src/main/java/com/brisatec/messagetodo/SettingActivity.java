/*
 * Shows the settings screen and keeps its controls in sync with the "message_todo" preferences.
 * init() first copies the stored font size, color-window and auto-move values into the controls.
 * Listeners attached afterwards write each change back under the same keys and set RESULT_OK with
 * a "result" extra so the calling screen can react. Other entries open the how-to-use guide, the
 * two backup screens, the license screen and store pages. When a backup screen reports
 * BACKUP_CHANGED, that code is passed on as this screen's own result.
 */
package com.brisatec.messagetodo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brisatec.messagetodo.howtouse.HowToUseActivity;

public class SettingActivity extends AppCompatActivity{

    TextView txvReview;
    TextView txvBackup;
    TextView txvGoogleBackup;
    TextView txvLicense;
    TextView txvBrisatecApp;
    TextView txvHowToUse;
    ImageButton imgbBack;

    RadioButton rbFontSizeSmall;
    RadioButton rbFontSizeNormal;
    RadioButton rbFontSizeLarge;
    RadioGroup rgFontSize;

    Toolbar toolbar;
    TextView txvToolbar;

    Button btnDefaultTheme;
    Button btn_theme1;
    Button btn_theme2;
    Button btn_theme3;
    Button btn_theme4;
    Button btn_theme5;

    Switch swColorWindow;
    Switch swAutoMove;

    boolean isFingerPrint = false;
    boolean licenseFlag = false;
    boolean isReviewPwd = false;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        Log.i("msgtodo", "setting onCreate");
        try {
            // Any exception from locking the orientation is ignored so the screen still opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //세로 방향 변경 금지

        }catch (Exception e){

        }

        imgbBack = findViewById(R.id.imgbtn_setting_back);
        toolbar = findViewById(R.id.toolbar_setting);
        txvToolbar = findViewById(R.id.txv_toolbar_setting);


        txvReview = findViewById(R.id.txv_review);

        txvBackup = findViewById(R.id.txv_backup);
        txvGoogleBackup = findViewById(R.id.txv_google_backup);
        txvLicense = findViewById(R.id.txv_license);
        txvBrisatecApp = findViewById(R.id.txv_brisatec_app);
        txvHowToUse = findViewById(R.id.txv_howtouse);

        rbFontSizeSmall = findViewById(R.id.rb_fontsize_small);
        rbFontSizeNormal = findViewById(R.id.rb_fontsize_normal);
        rbFontSizeLarge = findViewById(R.id.rb_fontsize_large);
        rgFontSize = findViewById(R.id.rg_font_size);

        swColorWindow = findViewById(R.id.sw_color_window);
        swAutoMove = findViewById(R.id.sw_auto_move);

        // init runs before the listeners are attached, so restoring the saved values does not fire
        // them and rewrite preferences or set a result.
        init();


        swAutoMove.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle stores an int constant rather than a boolean, matching what init
                // reads back.
                SharedPreferences prefs = getSharedPreferences("message_todo", Activity.MODE_PRIVATE);
                if(isChecked){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("autoMove", Define.AUTO_MOVE_ON);
                    // commit saves synchronously, so the value is on disk before the result is
                    // set.
                    editor.commit();

                }

                else{
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("autoMove", Define.AUTO_MOVE_OFF);
                    editor.commit();

                }

                // Each change replaces the previous result, so the caller receives only the last
                // one set before this screen finishes.
                Intent intent = new Intent();
                intent.putExtra("result", Define.SETTING_COLOR_WINDOW_CHANGED);
                setResult(RESULT_OK, intent);

            }

        });

        // Same pattern as the auto-move switch, but for whether the color window is shown.
        swColorWindow.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences prefs = getSharedPreferences("message_todo", Activity.MODE_PRIVATE);
                if(isChecked){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("colorWindow", Define.COLOR_WINDOW_SHOW);
                    editor.commit();

                }

                else{
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("colorWindow", Define.COLOR_WINDOW_HIDDEN);
                    editor.commit();

                }

                Intent intent = new Intent();
                intent.putExtra("result", Define.SETTING_COLOR_WINDOW_CHANGED);
                setResult(RESULT_OK, intent);

            }
        });

        rgFontSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup rg, int checkedId){
                SharedPreferences prefs = getSharedPreferences("message_todo", Activity.MODE_PRIVATE);
                // One editor serves all three branches; if checkedId matches none of them, as with
                // the -1 that RadioGroup reports when the check is cleared, nothing is written but
                // the result is still set below.
                SharedPreferences.Editor editor = prefs.edit();
                if(checkedId == R.id.rb_fontsize_small){
                    editor.putInt("fontSize", Define.FONTSIZE_SMALL);
                    editor.commit();
                }
                else if(checkedId == R.id.rb_fontsize_normal){
                    editor.putInt("fontSize", Define.FONTSIZE_NORMAL);
                    editor.commit();
                }
                else if(checkedId == R.id.rb_fontsize_large){
                    editor.putInt("fontSize", Define.FONTSIZE_LARGE);
                    editor.commit();
                }

                Intent intent = new Intent();
                // The FONTSIZE_CHANGED code lets the caller know it must re-apply the text size.
                intent.putExtra("result", Define.FONTSIZE_CHANGED);
                setResult(RESULT_OK, intent);

            }
        });

        txvHowToUse.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent i = new Intent(getApplicationContext(), HowToUseActivity.class);
                // Started without a request code, so nothing comes back from the guide.
                startActivity(i);

            }
        });

        txvGoogleBackup.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                    Intent intent = new Intent(getApplicationContext(), BackupGoogleActivityRestAPI.class);
                    // Both backup screens use the Define.BACKUP request code, so onActivityResult
                    // handles them the same way.
                    startActivityForResult(intent, Define.BACKUP);
                    // Called right after starting the screen so the slide-in animation applies to
                    // this change of screen.
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            }
        });

        txvBrisatecApp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example_dev"));
                // Opens in whichever app handles a view intent for that web address.
                startActivity(linkIntent);

            }
        });

        txvBackup.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                    Intent intent = new Intent(getApplicationContext(), BackupActivity.class);
                    startActivityForResult(intent, Define.BACKUP);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            }
        });

        imgbBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // finish followed by the right-slide animation mirrors onBackPressed, so both ways
                // out look the same.
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        txvReview.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isReviewPwd = true;
                String appPackageName = getPackageName();
                Log.i("msgtodo", "패키지 이름 = " + appPackageName);
                try {
                    // The market: scheme is tried first so the store app opens directly; if no app
                    // handles it, the web page for the same package is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });


        txvLicense.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                    Intent i = new Intent(getApplicationContext(), LicenseActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            }
        });

    }

    @Override
    public void onBackPressed() {

        // super is not called; finish closes the screen so the reverse slide animation can be set
        // after it.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);

    }

    public void themeAllUnchecked(){
    }

    /**
     * Stores num under the given key in the same "message_todo" file the listeners write to,
     * committing synchronously.
     */
    public void saveSharedPreferences(int num, String pref){
        SharedPreferences prefs = getSharedPreferences("message_todo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pref, num);
        editor.commit();
    }

    public void init(){

        SharedPreferences prefs = getSharedPreferences("message_todo", Activity.MODE_PRIVATE);

        prefs.getInt("isPassword", Define.PASSWD_OFF);

        // If no font size is stored, the normal size is shown; if the stored value matches none of
        // the three cases, no radio button is checked.
        int fontSize = prefs.getInt("fontSize", Define.FONTSIZE_NORMAL);

        switch (fontSize){

            case Define.FONTSIZE_SMALL :
                rbFontSizeSmall.setChecked(true);
                break;

            case Define.FONTSIZE_NORMAL :
                rbFontSizeNormal.setChecked(true);
                break;

            case Define.FONTSIZE_LARGE :
                rbFontSizeLarge.setChecked(true);
                break;
        }

        // 창 채우기 색 설정
        int colorWindow = prefs.getInt("colorWindow", Define.COLOR_WINDOW_HIDDEN);
        if(colorWindow == Define.COLOR_WINDOW_SHOW){
            swColorWindow.setChecked(true);

        }
        else if(colorWindow == Define.COLOR_WINDOW_HIDDEN){
            swColorWindow.setChecked(false);
        }

        // 다음 화면 이동 설정
        int autoMove = prefs.getInt("autoMove", Define.AUTO_MOVE_OFF);

        if(autoMove == Define.AUTO_MOVE_ON){
            swAutoMove.setChecked(true);

        }
        else if(autoMove == Define.AUTO_MOVE_OFF){
            swAutoMove.setChecked(false);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from a backup request does anything; every other result falls through
        // without changing this screen's result.
        switch (resultCode){

            case RESULT_OK:
                // 백업 액티비티에서 종료 신호를 받으면 호출한 쪽에 전달

                if(requestCode == Define.BACKUP){

                    // If the extra is absent, the default 0 is read, and this result is not passed
                    // on unless it equals BACKUP_CHANGED.
                    int finishBackupGoogle = data.getIntExtra("result", 0);
                    if(finishBackupGoogle == Define.BACKUP_CHANGED){
                        Intent intent = new Intent();
                        intent.putExtra("result", Define.BACKUP_CHANGED);
                        // This replaces this screen's result, so the code still reaches the caller
                        // later, when this screen finishes.
                        setResult(RESULT_OK, intent);

                    }
                    break;

                }

                break;

        }

    }

}
