package com.brisatec.messagetodo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Google Drive backup: signs in with the Drive file scope, uploads a fresh copy of the database
 * through DriveServiceHelper.createFile, and restores a backup picked with its file picker,
 * answering 62 as the local backup does.
 */
public class BackupGoogleActivityRestAPI extends AppCompatActivity {

    static final int REQUEST_CODE_SIGN_IN = 1;
    static final int REQUEST_CODE_OPEN_DOCUMENT = 2;

    DriveServiceHelper mDriveServiceHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ex){}

        ((TextView) findViewById(R.id.txv_toolbar_backup)).setText(R.string.google_backup);
        Button btnBackup = findViewById(R.id.btn_backup);
        Button btnRestore = findViewById(R.id.btn_restore);
        ImageButton imgbBack = findViewById(R.id.imgbtn_backup_back);

        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDriveServiceHelper == null) { requestSignIn(); return; }
                if (BackupActivity.askStorage(BackupGoogleActivityRestAPI.this)) return;
                backup();
            }
        });

        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDriveServiceHelper == null) { requestSignIn(); return; }
                startActivityForResult(mDriveServiceHelper.createFilePickerIntent(), REQUEST_CODE_OPEN_DOCUMENT);
            }
        });

        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        requestSignIn();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    void requestSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            signedIn(account);
            return;
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    void signedIn(GoogleSignInAccount account) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account.getAccount());
        Drive drive = new Drive.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), credential)
                .setApplicationName(getString(R.string.app_name))
                .build();
        mDriveServiceHelper = new DriveServiceHelper(drive, this);
    }

    /**
     * Puts a fresh copy of the database where DriveServiceHelper.createFile reads it, then uploads.
     */
    void backup() {
        try {
            File upload = Build.VERSION.SDK_INT >= 29 ? new File(getCacheDir(), BackupActivity.DB_FILE)
                    : new File(Environment.getExternalStorageDirectory(), Define.BACKUP_DIR + "/" + BackupActivity.DB_FILE);
            upload.getParentFile().mkdirs();
            BackupActivity.copy(new FileInputStream(getDatabasePath(BackupActivity.DB_FILE)), upload);
        } catch (IOException e) {
            toast(R.string.backup_fail);
            return;
        }
        mDriveServiceHelper.createFile()
                .addOnSuccessListener(id -> toast(R.string.backup_done))
                .addOnFailureListener(e -> toast(R.string.backup_fail));
    }

    void toast(int message) {
        Toast.makeText(getApplicationContext(), getString(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this::signedIn)
                    .addOnFailureListener(e -> toast(R.string.sign_in_fail));
        } else if (requestCode == REQUEST_CODE_OPEN_DOCUMENT) {
            try {
                BackupActivity.restore(this, getContentResolver().openInputStream(data.getData()));
            } catch (IOException e) {
                toast(R.string.restore_fail);
            }
        }
    }
}
