/*
 * Creates the app's SQLite database with two tables, notes and folder, through Android's
 * SQLiteOpenHelper. The framework calls onCreate when the file is new, onUpgrade when
 * DATABASE_VERSION is higher than the stored version, and onOpen each time the database is opened.
 * An upgrade drops both tables and builds them again, so every stored row is lost.
 */
package com.brisatec.messagetodo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "message_todo.db";

    /**
     * Raising this number makes the framework run onUpgrade on the next open, which erases all
     * notes and folders.
     */
    private static final int DATABASE_VERSION = 1;

    public MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.i("sinwohd", "db onCreate");

        // notes.status holds 0 or 1 as a done flag, and list_id ties a note to a list. The adapter
        // relies on the autoincrement _id to keep display order.
        db.execSQL("create table notes (_id integer primary key autoincrement, " +
        		"message text, " +
                "date text, " +
        		"list_id integer, " +
                "status integer, " +
                "color integer);");

        db.execSQL("create table folder (_id integer primary key autoincrement, " +
                "list text, " +
                "list_id integer);");

    }

    //DB를 업그레이드할때 호출되는 함수
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.i("sinwhod", "db onUpgrade");

        //기존 테이블을 삭제하고 새로 생성하는 문장입니다.
        db.execSQL("DROP TABLE IF EXISTS notes");
        db.execSQL("DROP TABLE IF EXISTS folder");
        // Both tables must be dropped first. Otherwise the plain create table statements in
        // onCreate would fail because the tables still exist.
        onCreate(db);
    }

    /**
     * 데이터베이스를 개방했을때 호출 됩니다.
     * @see android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // This runs after the framework's own open handling, on every open, so the journal mode is
        // set again each time.
        db.disableWriteAheadLogging();
    }

}
