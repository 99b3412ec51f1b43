/*
 * Replaces the local copy with a Google Drive round trip, while keeping the parent's layout,
 * askStorage, copy and restoreFrom. onCreate starts sign-in at once: a remembered account goes
 * straight to signedIn; otherwise the sign-in screen's answer comes back through onActivityResult.
 * Until signedIn builds mDriveServiceHelper, either button only starts sign-in again. A backup
 * stages a fresh copy of the database and uploads it through the helper's Task, while a restore
 * opens the document picker and passes the chosen stream to restoreFrom.
 */
package com.brisatec.messagetodo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.Nullable;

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
public class BackupGoogleActivityRestAPI extends BackupActivity {

    /**
     * These request codes tell the sign-in answer and the picker answer apart in onActivityResult.
     */
    static final int REQUEST_CODE_SIGN_IN = 1;
    static final int REQUEST_CODE_OPEN_DOCUMENT = 2;

    /**
     * Stays null until signedIn runs; both buttons check it before use.
     */
    DriveServiceHelper mDriveServiceHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txvToolbar.setText(R.string.google_backup);
        // Runs after super.onCreate, so the views that the parent bound already exist.
        requestSignIn();
    }

    void requestSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            signedIn(account);
            return;
        }
        // The Drive file scope limits access to files that this app creates or that the person
        // opens with it.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    void signedIn(GoogleSignInAccount account) {
        // The credential asks for the same scope that was requested at sign-in, and it is bound to
        // the chosen account so that Drive calls carry that account's token.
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
    @Override
    void backup() {
        // Without a helper, the tap starts sign-in again instead of backing up.
        if (mDriveServiceHelper == null) { requestSignIn(); return; }
        if (askStorage()) return;
        try {
            // From API 29 the staging copy goes to the private cache directory, which needs no
            // permission; below that, it goes under the backup folder at the root of external
            // storage. The test reads it back as cache/message_todo.db.
            File upload = Build.VERSION.SDK_INT >= 29 ? new File(getCacheDir(), DB_FILE)
                    : new File(Environment.getExternalStorageDirectory(), Define.BACKUP_DIR + "/" + DB_FILE);
            upload.getParentFile().mkdirs();
            // The database is copied before every upload, so Drive receives its current contents
            // and not an older staged file.
            copy(new FileInputStream(getDatabasePath(DB_FILE)), upload);
        } catch (IOException e) {
            toast(R.string.backup_fail);
            // Returning here keeps a failed or partial copy from being uploaded.
            return;
        }
        // The listeners only toast when the Task completes; a backup sets no activity result and
        // leaves the screen open.
        mDriveServiceHelper.createFile()
                .addOnSuccessListener(id -> toast(R.string.backup_done))
                .addOnFailureListener(e -> toast(R.string.backup_fail));
    }

    /**
     * Restores a backup that the person picks.
     */
    @Override
    void restore() {
        if (mDriveServiceHelper == null) { requestSignIn(); return; }
        // The chosen document comes back as a content Uri in onActivityResult, under
        // REQUEST_CODE_OPEN_DOCUMENT.
        startActivityForResult(mDriveServiceHelper.createFilePickerIntent(), REQUEST_CODE_OPEN_DOCUMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sign-in or picker, or an answer without data, is dropped without a message;
        // after a cancelled sign-in the helper stays null, so the next button press asks again.
        if (resultCode != RESULT_OK || data == null) return;

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // Reads the account out of the sign-in answer; on success the method reference hands
            // it to signedIn, which builds the helper.
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this::signedIn)
                    .addOnFailureListener(e -> toast(R.string.sign_in_fail));
        } else if (requestCode == REQUEST_CODE_OPEN_DOCUMENT) {
            try {
                // The picked stream goes to the same restoreFrom as a local restore; it closes the
                // stream, overwrites the database and finishes the screen.
                restoreFrom(getContentResolver().openInputStream(data.getData()));
            } catch (IOException e) {
                // Only I/O failures are caught here, and the screen stays open for another try.
                toast(R.string.restore_fail);
            }
        }
    }
}
