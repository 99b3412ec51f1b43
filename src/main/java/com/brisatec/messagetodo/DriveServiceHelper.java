/*
 * Wraps a Drive client so that each remote call runs off the main thread and is returned as a
 * Task. createFile uploads the local SQLite backup under a name that carries the date. readFile
 * and openFileUsingStorageAccessFramework return a file's name and its text content. saveFile
 * replaces a Drive file's name and content, and queryFiles lists files. All the Drive work shares
 * one executor.
 */
package com.brisatec.messagetodo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A utility for performing read/write operations on Drive files via the REST API and opening a
 * file picker UI via Storage Access Framework.
 */
public class DriveServiceHelper {
    /**
     * With a single thread, the submitted Drive tasks run one at a time in the order they were
     * submitted.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;
    Context mContext;

    public DriveServiceHelper(Drive driveService, Context context) {
        mDriveService = driveService;
        mContext = context;
    }

    /**
     * Uploads the database backup to the root of the user's Drive and returns its file ID.
     */
    public Task<String> createFile() {
        return Tasks.call(mExecutor, () -> {
            String path = "";
            long now = System.currentTimeMillis();
            Date nowDate = new Date(now);
            // Builds the upload name from the current local day in yyyy-MM-dd form, so backups
            // made on different days get different names.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String str = simpleDateFormat.format(nowDate);
            File metadata = new File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType("application/x-sqlite3")
                    .setName("message_todo_"+ str + ".db");

            File googleFile;
            java.io.File filepath;
            // On API 29 and above, the upload source is message_todo.db in the app cache
            // directory. Below that, it is read from the messageTodo folder on external storage.
            if(Build.VERSION.SDK_INT >= 29){
                getBackupPath();
                filepath = new java.io.File(mContext.getCacheDir(), "message_todo.db");
                Log.i("sinwhod", "filepath = " + filepath);
            }else{
                path = Environment.getExternalStorageDirectory() + "//messageTodo//message_todo.db";
                filepath = new java.io.File(path);
                Log.i("sinwhod", "path = " + path);
            }
            // FileContent streams the local file as the upload body, with the same SQLite mime
            // type as the metadata.
            FileContent mediaContent = new FileContent("application/x-sqlite3", filepath);
            mediaContent.setType("application/x-sqlite3");
            googleFile = mDriveService.files().create(metadata, mediaContent).execute();
            // A null result is turned into an IOException, so the returned Task fails instead of
            // handing back a null ID.
            if (googleFile == null) {
                Log.i("sinwhod", "googleFile null");
                throw new IOException("Null result when requesting file creation.");
            }

            return googleFile.getId();
        });
    }

    /**
     * Queries MediaStore for external files whose relative path is Documents/messageTodo/. It
     * returns the DATA path of the first row named message_todo.db. It returns null when the query
     * finds no rows, an empty string when no row matches, and an empty string on any exception,
     * such as a null cursor.
     */
    String getBackupPath(){
        String filename = null;
        String absolutepath = "";
        try {
            Cursor cursor;
            Uri external = MediaStore.Files.getContentUri("external");
            String[] mediaData = new String[]{Environment.DIRECTORY_DOCUMENTS+ "/" + Define.BACKUP_DIR + "/"};
            cursor = mContext.getContentResolver().query(external, null,"relative_path=?", mediaData,null);
            // Closes the cursor before the early return, so no cursor is leaked when the folder
            // holds nothing.
            if(cursor.getCount() == 0 ){cursor.close(); return null;}
            while(cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                filename = cursor.getString(columnIndex);
                Log.i("sinwhod", "filename = " + filename);
                if(filename.equals("message_todo.db")) {
                    int relativePathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.RELATIVE_PATH);
                    // getColumnIndexOrThrow throws if DATA is missing, and that exception is
                    // caught below and turned into an empty string.
                    int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                    absolutepath = cursor.getString(dataIndex);
                    Log.i("sinwhod", "curot111 = "+ cursor.getString(dataIndex));
                    Log.i("sinwhod", "cursor = "+ cursor.getString(relativePathIndex));
                    // Stops at the first matching name, so any later duplicates are ignored.
                    break;
                }
            }
            cursor.close();
        }catch (Exception ex){
            Log.i("sinwhod","z1111 = " + ex);
            return "";
        }
        return absolutepath;
    }
    /**
     * Reads the text from the file with the given ID.
     */
    public Task<Pair<String, String>> readFile(final String fileId) {
        return Tasks.call(mExecutor, () -> {
            // Makes two requests: one fetches the metadata for the name, and the second streams
            // the file body.
            File metadata = mDriveService.files().get(fileId).execute();
            String name = metadata.getName();
            Log.i("sinwhod", "aaa= " + name);

            try (InputStream is = mDriveService.files().get(fileId).executeMediaAsInputStream()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    // readLine drops line terminators and the lines are appended without
                    // separators, so a body of "a\nb" comes back as "ab".
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String contents = stringBuilder.toString();

                    return Pair.create(name, contents);
                }
            }
        });
    }

    /**
     * Updates the file identified by {@code fileId} with the given {@code name} and {@code content}.
     */
    public Task<Void> saveFile(String fileId, final String name, final String content) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setName(name);

            // The new content is always uploaded as text/plain, and the metadata carries only the
            // name, so other fields are not set by this call.
            ByteArrayContent contentStream = ByteArrayContent.fromString("text/plain", content);
            mDriveService.files().update(fileId, metadata, contentStream).execute();

            return null;
        });
    }

    /**
     * Returns a {@link FileList} of the files in the user's Drive space.
     */
    public Task<FileList> queryFiles() {
        // Limits the listing to the user's "drive" space and returns whatever the single list
        // request gives back.
        return Tasks.call(mExecutor, () -> mDriveService.files().list().setSpaces("drive").execute());
    }

    /**
     * Returns an {@link Intent} for opening the Storage Access Framework file picker.
     */
    public Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Restricts the picker to SQLite files, matching the type that createFile uploads.
        intent.setType("application/x-sqlite3");

        return intent;
    }

    /**
     * Opens the file at the {@code uri} returned by a Storage Access Framework {@link Intent}
     * created by {@link #createFilePickerIntent()} using the given {@code contentResolver}.
     */
    public Task<Pair<String, String>> openFileUsingStorageAccessFramework(
            ContentResolver contentResolver, Uri uri) {
        return Tasks.call(mExecutor, () -> {
            String name = "";
            // Retrieve the document's display name from its metadata.
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                // A null or empty cursor fails the Task with an IOException before the content is
                // read.
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    name = cursor.getString(nameIndex);
                    Log.i("sinwhod", "openFileUsingStorageAccessFramework = " + nameIndex);
                } else {
                    throw new IOException("Empty cursor returned for file.");
                }
            }

            // Read the document's contents as a String.
            String content;
            try (InputStream is = contentResolver.openInputStream(uri)) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // Lines are concatenated without line breaks, the same way as in readFile.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    content = stringBuilder.toString();
                }
            }

            return Pair.create(name, content);
        });
    }
}
