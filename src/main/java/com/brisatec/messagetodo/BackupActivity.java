/*
 * Copies the app's SQLite database file between its private database path and one fixed file in
 * shared storage, in either direction, and reports each outcome with a short toast. Both buttons
 * first go through askStorage, so below API 29 a first tap may only request the permission, and
 * the person taps again once it is granted. A restore goes through restoreFrom, which overwrites
 * the live database, sets the activity result and finishes. The Google Drive subclass reuses copy,
 * askStorage, restoreFrom and this layout, and overrides backup and restore.
 */
package com.brisatec.messagetodo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local backup: copies the notes database to Documents/messageTodo/message_todo.db and back. A
 * restore answers RESULT_OK with "result" 62 so that the note list reloads.
 */
public class BackupActivity extends AppCompatActivity {

    /**
     * The file name of the live database, used both to find it through getDatabasePath and as the
     * name of the backup copy.
     */
    static final String DB_FILE = Define.DBNAME + ".db";

    /**
     * The view fields are package-private: the Drive subclass retitles txvToolbar, and the tests
     * click the buttons directly.
     */
    Button btnBackup;
    Button btnRestore;
    ImageButton imgbBack;
    TextView txvToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        try {
            // If the orientation cannot be locked, the exception is dropped and the screen still
            // opens.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ex){}

        btnBackup = findViewById(R.id.btn_backup);
        btnRestore = findViewById(R.id.btn_restore);
        imgbBack = findViewById(R.id.imgbtn_backup_back);
        txvToolbar = findViewById(R.id.txv_toolbar_backup);

        btnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backup();
            }
        });

        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore();
            }
        });

        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The slide animation is set right after finish so that it replaces the default transition
        // of this close.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    void backup() {
        // When askStorage had to ask for permission, nothing is copied on this tap.
        if (askStorage()) return;
        try {
            File backup = backupFile();
            // The result of mkdirs is ignored; a folder that cannot be made shows up as the
            // IOException from opening the output file.
            backup.getParentFile().mkdirs();
            // FileOutputStream truncates the target, so each backup replaces the previous one
            // instead of adding another file.
            copy(new FileInputStream(getDatabasePath(DB_FILE)), backup);
            toast(R.string.backup_done);
        } catch (IOException e) {
            toast(R.string.backup_fail);
        }
    }

    void restore() {
        if (askStorage()) return;
        try {
            // Without a backup file, FileInputStream throws FileNotFoundException, which is an
            // IOException, so the database is untouched and the screen stays open.
            restoreFrom(new FileInputStream(backupFile()));
        } catch (IOException e) {
            toast(R.string.restore_fail);
        }
    }

    void toast(int message) {
        // The application context is used so that the toast still shows when restoreFrom finishes
        // this activity right after it.
        Toast.makeText(getApplicationContext(), getString(message), Toast.LENGTH_SHORT).show();
    }

    static File backupFile() {
        // Static, so the path can be built without an activity instance; the tests check it this
        // way.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Define.BACKUP_DIR + "/" + DB_FILE);
    }

    /**
     * Below API 29 shared storage needs WRITE_EXTERNAL_STORAGE: asks for it and answers true while
     * it is not granted.
     */
    boolean askStorage() {
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The tap that asked is not remembered; after a grant the person must press the button
            // again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Define.PERMISSION_REQUEST_CODE);
            return true;
        }
        return false;
    }

    /**
     * Writes the backup over the database file in place, so the open connections read it, and
     * answers 62.
     */
    void restoreFrom(InputStream backup) throws IOException {
        copy(backup, getDatabasePath(DB_FILE));
        // setResult is reached only after the copy succeeded; a failed copy throws first, so the
        // caller sees no reload request.
        Intent intent = new Intent();
        intent.putExtra("result", Define.BACKUP_CHANGED);
        setResult(RESULT_OK, intent);
        toast(R.string.restore_done);
        finish();
    }

    /**
     * Takes ownership of the input stream and closes it together with the output, even when a read
     * or write throws.
     */
    static void copy(InputStream in, File to) throws IOException {
        try (InputStream is = in; OutputStream os = new FileOutputStream(to)) {
            // Copies in 8 KiB chunks, so a 20000-byte database is written as 8192, 8192 and then
            // 3616 bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
    }
}
