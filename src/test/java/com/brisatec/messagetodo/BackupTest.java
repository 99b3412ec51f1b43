package com.brisatec.messagetodo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.util.Pair;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import drive.LocalDriveServer;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    MainActivity main;
    Intent settingRequest;
    SettingActivity setting;

    void openSettings() {
        main = Host.find(Host.launch(), MainActivity.class);
        main.imgbSetting.performClick();
        settingRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        setting = (SettingActivity) Host.start(settingRequest);
    }

    void write(String... messages) {
        for (String m : messages) {
            main.edtMessage.setText(m);
            main.imgbWrite.performClick();
        }
    }

    List<String> notes() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = main.db.rawQuery("SELECT message FROM notes", null)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        }
        return rows;
    }

    List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (CustomView v : main.mDataset) rows.add(v.getMessage());
        return rows;
    }

    /** Hands a finished screen's answer to the one that started it. */
    static void answer(Activity from, Intent request, Activity to) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Hands the backup screen's answer back through Settings to the note list. */
    void returnThroughSettings(Activity backup, Intent request) {
        assertTrue(backup.isFinishing());
        answer(backup, request, setting);
        setting.onBackPressed();
        answer(setting, settingRequest, main);
        Host.settle(300);
    }

    static <T> T await(Task<T> task) throws Exception {
        for (int i = 0; i < 500 && !task.isComplete(); i++) Thread.sleep(10);
        Host.settle(10);
        if (task.getException() != null) throw task.getException();
        return task.getResult();
    }

    @Test
    public void localBackupThenRestoreBringsNotesBackThroughSettings() {
        openSettings();
        write("a", "b");
        setting.txvBackup.performClick();
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(61, request.requestCode);
        BackupActivity backup = (BackupActivity) Host.start(request.intent);
        backup.btnBackup.performClick();
        assertEquals(backup.getString(R.string.backup_done), ShadowToast.getTextOfLatestToast());
        assertTrue(BackupActivity.backupFile().getPath().endsWith("/Documents/messageTodo/message_todo.db"));

        write("c");
        main.db.execSQL("DELETE FROM notes WHERE message = 'a'");
        main.selectedPosition = 0;
        main.modifyMessage();
        backup.btnRestore.performClick();
        returnThroughSettings(backup, request.intent);
        assertEquals(Arrays.asList("a", "b"), notes());
        assertEquals(notes(), shown());
        assertEquals("the edit is cancelled", 32, main.writeMode);
    }

    @Test
    public void localRestoreWithoutBackupFailsAndKeepsNotes() {
        openSettings();
        write("a");
        setting.txvBackup.performClick();
        BackupActivity backup = (BackupActivity) Host.start(shadowOf(setting).getNextStartedActivity());
        backup.btnRestore.performClick();
        assertEquals(backup.getString(R.string.restore_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(!backup.isFinishing());
        assertEquals(Arrays.asList("a"), notes());
    }

    @Test
    public void googleBackupSignsInUploadsFreshCopyAndRestoresPickedFile() throws Exception {
        openSettings();
        write("a", "b");
        setting.txvGoogleBackup.performClick();
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(61, request.requestCode);
        BackupGoogleActivityRestAPI google = (BackupGoogleActivityRestAPI) Host.start(request.intent);
        ShadowActivity.IntentForResult signIn = shadowOf(google).getNextStartedActivityForResult();
        assertEquals(BackupGoogleActivityRestAPI.REQUEST_CODE_SIGN_IN, signIn.requestCode);
        assertTrue(signIn.intent.getAction().startsWith("com.google.android.gms.auth"));

        // The sign-in host answers with the account the person chose.
        shadowOf(google).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        Host.settle(100);
        // The sign-in host's part: a Drive client that reaches the Drive replacement.
        LocalDriveServer server = new LocalDriveServer();
        Drive drive = new Drive.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), null)
                .setRootUrl(server.rootUrl()).setApplicationName("test").build();
        google.mDriveServiceHelper = new DriveServiceHelper(drive, google);
        java.io.File database = google.getDatabasePath("message_todo.db");
        java.io.File saved = new java.io.File(google.getCacheDir(), "message_todo.db");
        google.findViewById(R.id.btn_backup).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            Host.settle(10);
        }
        assertEquals(google.getString(R.string.backup_done), ShadowToast.getTextOfLatestToast());
        List<File> uploaded = drive.files().list().execute().getFiles();
        assertEquals(1, uploaded.size());
        assertArrayEquals(Files.readAllBytes(database.toPath()),
                drive.files().get(uploaded.get(0).getId()).executeMediaAsInputStream().readAllBytes());
        server.stop();

        write("c");
        google.findViewById(R.id.btn_restore).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(google).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(google).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        returnThroughSettings(google, request.intent);
        assertEquals(Arrays.asList("a", "b"), notes());
        assertEquals(notes(), shown());
    }

    /** Names the documents under content://files/<name>, as a document provider does. */
    public static class CacheFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void driveHelperCallsWorkAgainstDriveServer() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        LocalDriveServer server = new LocalDriveServer();
        try {
            Drive drive = new Drive.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), null)
                    .setRootUrl(server.rootUrl()).setApplicationName("test").build();
            DriveServiceHelper helper = new DriveServiceHelper(drive, context);
            byte[] data = "SQLite format 3\u0000 notes".getBytes(StandardCharsets.UTF_8);
            Files.write(new java.io.File(context.getCacheDir(), "message_todo.db").toPath(), data);

            String id = await(helper.createFile());
            String name = "message_todo_" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".db";
            List<File> listed = await(helper.queryFiles()).getFiles();
            assertEquals(1, listed.size());
            assertEquals(id, listed.get(0).getId());
            assertEquals(name, listed.get(0).getName());
            assertArrayEquals(data, drive.files().get(id).executeMediaAsInputStream().readAllBytes());

            await(helper.saveFile(id, "todo.txt", "milk\neggs"));
            Pair<String, String> read = await(helper.readFile(id));
            assertEquals("todo.txt", read.first);
            assertEquals("milkeggs", read.second);
            assertEquals(1, await(helper.queryFiles()).getFiles().size());

            Intent picker = helper.createFilePickerIntent();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
            assertEquals("application/x-sqlite3", picker.getType());
            Robolectric.setupContentProvider(CacheFiles.class, "files");
            Uri document = Uri.parse("content://files/list.txt");
            shadowOf(context.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("one\ntwo".getBytes(StandardCharsets.UTF_8)));
            Pair<String, String> local = await(helper.openFileUsingStorageAccessFramework(context.getContentResolver(), document));
            assertEquals("list.txt", local.first);
            assertEquals("onetwo", local.second);
        } finally {
            server.stop();
        }
    }
}
