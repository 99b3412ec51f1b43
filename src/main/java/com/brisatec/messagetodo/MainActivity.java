/*
 * Shows one folder's to-do notes from the SQLite "notes" table in a RecyclerView and lets the user
 * write, edit, colour, delete, copy and share them. onCreate binds the views, opens a writable
 * database and builds mDataset, the one list that RecyclerListAdapter and the drag callback also
 * hold, then runs init, isFirstExec and loadDbData in that order. Each insert, update or delete
 * shown here changes the table first and then mirrors the change into mDataset through the
 * adapter, so a list index and its row stay paired by getDbId. selectedPosition carries the chosen
 * note from the adapter's event to the popup result. writeMode decides whether the send button
 * inserts or updates.
 */
package com.brisatec.messagetodo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrInterface;
import com.brisatec.messagetodo.helper.OnStartDragListener;
import com.brisatec.messagetodo.helper.SimpleItemTouchHelperCallback;
import com.brisatec.messagetodo.howtouse.HowToUseActivity;

import java.util.ArrayList;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class MainActivity extends AppCompatActivity implements OnStartDragListener{

    static boolean isItemMoveStart;

    LinearLayout llMain;
    LinearLayout llColor;
    ImageButton imgbColor;
    Button btnColor1;
    Button btnColor2;
    Button btnColor3;
    Button btnColor4;
    Button btnColor5;
    Button btnColor6;
    Button btnColor7;
    Button btnColor8;
    Button btnColor9;
    TextView txvToolbar;
    ImageButton imgbSetting;
    ImageButton imgbFolder;
    LinearLayout llSelectedRemove;
    ImageButton imgbWrite;
    EditText edtMessage;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerListAdapter adapter;
    TextView txvEmpty;

    /**
     * Set by the first back press and cleared by a Handler 2000 ms later, so only a second press
     * inside that window closes the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Index into mDataset of the note picked through the adapter event; the popup result,
     * modifyMessage and the send button in modify mode all read it, so it must still match the
     * list when they run.
     */
    public int selectedPosition = 0;

    /**
     * Colour of the next saved note, 1 to 9, set by the colour buttons or setModifyColor.
     */
    int colorIndex = 1;
    int listPosition = Define.NORMAL;
    // 32: writing a new message, 31: editing the selected message
    int writeMode = Define.NEW_WRITE_MODE;
    // 240: color bar always shown, 241: color bar toggled by the color button
    int colorWindowMode = Define.COLOR_WINDOW_HIDDEN;
    /**
     * Read from preferences in init and handed to GlobalVar, which is where other code can read
     * it.
     */
    int autoMoveMode = Define.AUTO_MOVE_OFF;

    /**
     * The same instance is passed to the adapter and the touch callback, so it is changed in place
     * (clear, add, remove) and never replaced.
     */
    ArrayList<CustomView> mDataset;

    public Cursor cursor;
    public SQLiteDatabase db;
    public MySQLiteOpenHelper helper;

    /**
     * Set to true before the popup and before sharing.
     */
    boolean PwdNotVisibility = false;
    /**
     * Set when a share chooser is opened and cleared again in onStop.
     */
    boolean isShare = false;
    private SlidrInterface slidr;
    Vibrator vibrator;
    /**
     * loadDbData skips every row whose list_id differs from this, and new notes are stored under
     * it.
     */
    public int currentFolderId;
    public String currentFolderName;
    GlobalVar gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Any exception from the orientation request is ignored, so the screen still opens if the
        // platform refuses a fixed orientation.
        try{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e){

        }

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setBackgroundColor(0x00000000);
        mAdView.loadAd(adRequest);

        new Util(this);

        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        llMain = findViewById(R.id.ll_main);

        llColor = findViewById(R.id.ll_color);
        imgbColor = findViewById(R.id.imgb_color);
        btnColor1 = findViewById(R.id.btn_color1);
        btnColor2 = findViewById(R.id.btn_color2);
        btnColor3 = findViewById(R.id.btn_color3);
        btnColor4 = findViewById(R.id.btn_color4);
        btnColor5 = findViewById(R.id.btn_color5);
        btnColor6 = findViewById(R.id.btn_color6);
        btnColor7 = findViewById(R.id.btn_color7);
        btnColor8 = findViewById(R.id.btn_color8);
        btnColor9 = findViewById(R.id.btn_color9);

        txvToolbar = findViewById(R.id.txv_toolbar);
        imgbSetting = findViewById(R.id.imgb_setting);
        imgbFolder = findViewById(R.id.imgb_folder);
        llSelectedRemove = findViewById(R.id.ll_selected_remove);
        imgbWrite = findViewById(R.id.imgb_write);
        edtMessage = findViewById(R.id.edt_message);
        txvEmpty = findViewById(R.id.txv_empty);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The app bar starts collapsed and is collapsed again after a bulk delete.
        appBarLayout.setExpanded(false);

        imgbSetting.setColorFilter(ContextCompat.getColor(this, R.color.icon));
        imgbFolder.setColorFilter(ContextCompat.getColor(this, R.color.icon));

        mRecyclerView = findViewById(R.id.rcv_main);
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Lets the user close the activity with a slide gesture.
        slidr = Slidr.attach(this);

        // The cast only succeeds if the manifest's application class is GlobalVar; otherwise it
        // throws ClassCastException here.
        this.gv = ((GlobalVar) this.getApplication());

        helper = new MySQLiteOpenHelper(this);

        try {
            // If opening fails, only the stack trace is printed and db keeps its previous value.
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        mDataset = new ArrayList<>();

        // The adapter and, below, the touch callback get the same mDataset, so a change made
        // through either is seen by all three.
        adapter = new RecyclerListAdapter(this, this, mDataset);
        mRecyclerView.setAdapter(adapter);

        adapter.setFontSize();

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this, adapter, mDataset);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // init must run before loadDbData because it sets currentFolderId, which the load filters
        // on; it also uses llColor, txvToolbar and gv, which are set above.
        init();
        isFirstExec();
        loadDbData();

        // Bulk delete of completed notes, confirmed through DeleteDialog.
        llSelectedRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("sinwhod", "완료 목록 삭제");

                final DeleteDialog deleteDialog = new DeleteDialog(MainActivity.this);
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.setContent(getString(R.string.complete_delete_noti));
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.show();

                Button btnDeleteYes = deleteDialog.findViewById(R.id.btn_delete_yes);
                Button btnDeleteNo = deleteDialog.findViewById(R.id.btn_delete_no);

                btnDeleteYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Remove completed items, iterating backwards so indices stay valid
                        for(int i = mDataset.size() - 1; i >= 0; i--){

                            // Status 1 marks a completed note. With statuses [0, 1, 1], index 2 is
                            // removed, then index 1, and index 0 is kept.
                            if(mDataset.get(i).getStatus() == 1){

                                // The row id is read from the item before adapter.removeItem drops
                                // it from the list.
                                String queryDelete = "DELETE FROM notes WHERE _id = " + mDataset.get(i).getDbId() + ";";
                                db.execSQL(queryDelete);

                                Log.i("sinwhod", "delete db = " + mDataset.get(i).getMessage() + ", id = " + mDataset.get(i).getDbId());

                                adapter.removeItem(i);
                            }
                        }

                        deleteDialog.dismiss();

                        AppBarLayout appBarLayout = findViewById(R.id.appbar);
                        appBarLayout.setExpanded(false);

                        // Shows the empty-list text only when nothing is left in this folder.
                        if(mDataset.size() <= 0){
                            txvEmpty.setVisibility(View.VISIBLE);
                        }
                        else {
                            txvEmpty.setVisibility(View.GONE);
                        }
                    }
                });

                btnDeleteNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
            }
        });

        // Fired by the adapter for a chosen note: it vibrates, ignores header rows (colour
        // Define.HEADER), remembers the position and opens MessagePopup, whose choice comes back
        // in onActivityResult.
        adapter.setDataRemoveListener(new EventListener() {
            @Override
            public void onPositiveClicked(int position) {
                Log.i("sinwhod", "setDataRemoveListener onPositiveClicked");

                vibrator.vibrate(60);

                if(mDataset.get(position).getColor() == Define.HEADER) return;

                PwdNotVisibility = true;

                selectedPosition = position;

                Intent popup = new Intent(getApplicationContext(), MessagePopup.class);
                startActivityForResult(popup, Define.MENU_POPUP);
            }

            @Override
            public void onNegativeClicked() {

            }
        });

        // When the soft keyboard opens, the list scrolls toward its end so the newest notes stay
        // above the input; when it closes, the input loses focus.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                Log.i("sinwhod", "keyboard = " + isOpen);

                if(isOpen){

                    mRecyclerView.smoothScrollToPosition(mDataset.size());
                }
                else {

                    edtMessage.clearFocus();
                }
            }
        });

        // Finishes this activity with a slide-right animation, returning to whatever screen
        // started it.
        imgbFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
            }
        });

        imgbWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only space characters are stripped for this check: "   " is rejected with a
                // toast, while "a b" is accepted and saved as typed.
                if(edtMessage.getText().toString().replace(" ", "").equals("")){
                    Toast.makeText(getApplicationContext(), getString(R.string.empty_message), Toast.LENGTH_SHORT).show();
                    return;
                }

                String message = edtMessage.getText().toString();
                String date = Util.getTime();

                if(writeMode == Define.NEW_WRITE_MODE){
                    // Insert first, then getLastID reads MAX(_id) so the new CustomView carries
                    // the id that later updates and deletes target; this relies on the row just
                    // inserted having the largest _id. New notes start with status 0.
                    insertDbMessage(message, date, colorIndex, currentFolderId);

                    Log.i("sinwhod", "c = " + currentFolderId);

                    adapter.addItem(new CustomView(message, date, colorIndex, currentFolderId, 0, getLastID()));

                    // Shows the note just appended at the bottom.
                    mRecyclerView.scrollToPosition(mDataset.size() - 1);
                }
                else if(writeMode == Define.MODIFY_MODE){

                    Log.i("sinwhod", "getDate = " + mDataset.get(selectedPosition).getDate());

                    // Only message and colour change; the note keeps its original date, list id,
                    // status and row id, both in the table and in the rebuilt CustomView.
                    updateDbData(message, mDataset.get(selectedPosition).getDate(), colorIndex, mDataset.get(selectedPosition).getDbId());
                    adapter.changeItem(selectedPosition, new CustomView(message, mDataset.get(selectedPosition).getDate(), colorIndex, mDataset.get(selectedPosition).getListId(), mDataset.get(selectedPosition).getStatus(), mDataset.get(selectedPosition).getDbId()));

                    // Back to insert mode, so the next send makes a new note.
                    writeMode = Define.NEW_WRITE_MODE;
                }

                vibrator.vibrate(60);

                // Clearing the input after either insert or update leaves it ready for the next
                // note.
                edtMessage.setText("");

                if (mDataset.size() <= 0) {
                    txvEmpty.setVisibility(View.VISIBLE);
                } else {
                    txvEmpty.setVisibility(View.GONE);
                }
            }
        });

        btnColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIndex = 1;
                imgbColor.setBackgroundResource(R.drawable.color1);
            }
        });

        btnColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIndex = 2;
                imgbColor.setBackgroundResource(R.drawable.color2);
            }
        });

        btnColor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIndex = 3;
                imgbColor.setBackgroundResource(R.drawable.color3);
            }
        });

        btnColor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIndex = 4;
                imgbColor.setBackgroundResource(R.drawable.color4);
            }
        });

        btnColor5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIndex = 5;
                imgbColor.setBackgroundResource(R.drawable.color5);
            }
        });

        btnColor6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIndex = 6;
                imgbColor.setBackgroundResource(R.drawable.color6);
            }
        });

        btnColor7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIndex = 7;
                imgbColor.setBackgroundResource(R.drawable.color7);
            }
        });

        btnColor8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIndex = 8;
                imgbColor.setBackgroundResource(R.drawable.color8);
            }
        });

        btnColor9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorIndex = 9;
                imgbColor.setBackgroundResource(R.drawable.color9);
            }
        });

        imgbColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In the always-shown mode the colour bar cannot be hidden with this button.
                if(colorWindowMode == Define.COLOR_WINDOW_SHOW){
                    return;
                }

                if(llColor.getVisibility() == View.VISIBLE){
                    llColor.setVisibility(View.GONE);
                }
                else{
                    llColor.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opened for a result so that returning from settings reloads preferences and notes in
        // onActivityResult.
        imgbSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setting = new Intent(getApplicationContext(), SettingActivity.class);
                startActivityForResult(setting, Define.SETTING);

                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("sinwhod", "onStop");

        if(isShare){
            isShare = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("sinwhod", "Main onPause");

        if(isShare){
        }
    }

    /**
     * Called only for configuration changes this activity handles itself. hardKeyboardHidden
     * tracks a physical keyboard, not the soft keyboard, which the KeyboardVisibilityEvent
     * listener covers.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.i("sinwhod", "onConfigurationChanged");

        if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            //키보드가 보여지는 상태로 변경된 경우
            Toast.makeText(this, "keyboard visible", Toast.LENGTH_SHORT).show();
            Log.i("sinwhod", "keyboard visible");
        } else if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            //키보드가 숨겨지는 상태로 변경된 경우
            Toast.makeText(this, "keyboard hidden", Toast.LENGTH_SHORT).show();
            Log.i("sinwhod", "keyboard hidden");
        }
    }

    /**
     * Created in onCreate and used by onStartDrag.
     */
    ItemTouchHelper mItemTouchHelper;

    /**
     * Called through OnStartDragListener to start dragging a row by hand instead of waiting for a
     * long press.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Rebuilds mDataset from every row of the notes table, filtering by folder in Java. With no
     * ORDER BY, rows come in whatever order SQLite returns. If reading throws, the error is logged
     * and the rows added so far are kept.
     */
    public void loadDbData(){

        mDataset.clear();

        cursor = db.rawQuery("SELECT message, date, color, _id, list_id, status FROM notes", null);

        try {
            while (cursor.moveToNext()) {
                String message = cursor.getString(0);
                String date = cursor.getString(1);
                int color = cursor.getInt(2);
                int id = cursor.getInt(3);
                int listId = cursor.getInt(4);
                int status = cursor.getInt(5);

                // Only show notes of the current folder
                if(listId != currentFolderId)continue;

                mDataset.add(new CustomView(message, date, color, listId, status, id));
            }
        } catch (Exception e){
            Log.i("sinwhod", "ex1 = " + e);
        }
        cursor.close();

        // A full refresh, since the whole list may have changed.
        adapter.notifyDataSetChanged();

        if(mDataset.size() <= 0){
            txvEmpty.setVisibility(View.VISIBLE);
        }
        else {
            txvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * status and _id are not set here, so they take the table's defaults. The parameter hides the
     * field of the same name, so the caller's value is what gets stored.
     */
    public void insertDbMessage(String message, String date, int color, int currentFolderId){
        ContentValues contentValues = new ContentValues();

        contentValues.put("message", message);
        contentValues.put("date", date);
        contentValues.put("color", color);
        contentValues.put("list_id", currentFolderId);

        db.insert("notes", null, contentValues);
    }

    /**
     * Matches the row by _id and rewrites message, date and colour; list_id and status stay as
     * they are.
     */
    public void updateDbData(String message, String date, int color, int id){
        ContentValues updateRowValues = new ContentValues();

        updateRowValues.put("message", message);
        updateRowValues.put("date", date);
        updateRowValues.put("color", color);

        db.update("notes", updateRowValues, "_id" + " = '" + id + "'", null);
    }

    /**
     * Meant to be called right after insertDbMessage to learn the new row's id.
     */
    public int getLastID(){
        Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM notes", null);
        cursor.moveToFirst();

        int index = cursor.getInt(0);

        cursor.close();

        Log.i("sinwhod", "getLastID = " + index);

        return index;
    }

    /**
     * Sets the colour for the next save and updates the colour button. A value outside 1 to 9
     * still sets colorIndex, but the button keeps its old background.
     */
    public void setModifyColor(int index){
        colorIndex = index;

        Log.i("sinwhod", "select color = " + colorIndex);

        switch (colorIndex){
            case 1:
                imgbColor.setBackgroundResource(R.drawable.color1);
                break;
            case 2:
                imgbColor.setBackgroundResource(R.drawable.color2);
                break;
            case 3:
                imgbColor.setBackgroundResource(R.drawable.color3);
                break;
            case 4:
                imgbColor.setBackgroundResource(R.drawable.color4);
                break;
            case 5:
                imgbColor.setBackgroundResource(R.drawable.color5);
                break;
            case 6:
                imgbColor.setBackgroundResource(R.drawable.color6);
                break;
            case 7:
                imgbColor.setBackgroundResource(R.drawable.color7);
                break;
            case 8:
                imgbColor.setBackgroundResource(R.drawable.color8);
                break;
            case 9:
                imgbColor.setBackgroundResource(R.drawable.color9);
                break;
        }
    }

    /**
     * Each press does only the first step that applies: leave modify mode, else hide a toggled
     * colour bar, else start or finish the double-press exit.
     */
    @Override
    public void onBackPressed() {

        if(writeMode == Define.MODIFY_MODE){
            writeMode = Define.NEW_WRITE_MODE;
            // Leaving modify mode drops the half-edited text and resets the colour to 1.
            edtMessage.setText("");

            if (colorWindowMode == Define.COLOR_WINDOW_HIDDEN) llColor.setVisibility(View.GONE);

            setModifyColor(1);
            return;
        }


        if (colorWindowMode == Define.COLOR_WINDOW_HIDDEN && llColor.getVisibility() == View.VISIBLE) {
            llColor.setVisibility(View.GONE);
            return;
        }

        if (doubleBackToExitPressedOnce) {
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity.
            ActivityCompat.finishAffinity(this);
            return;
        }

        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.app_finish), Toast.LENGTH_SHORT).show();

        // The Handler is made on the UI thread, so the reset runs there after 2000 ms, and the
        // next single press shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act, and those branches read extras from data.
        switch (resultCode) {
            case Activity.RESULT_OK:

                // 91: message popup (93 delete, 94 modify, 95 copy, 96 share)
                if (requestCode == Define.MENU_POPUP) {

                    // A missing extra gives 0, which matches none of the four actions.
                    int flag = data.getIntExtra("result", 0);

                    if (flag == Define.MESSAGE_DELETE) {
                        // Same order as the bulk delete: the row goes first, then the list entry
                        // at the same index.
                        String queryDelete = "DELETE FROM notes WHERE _id = " + mDataset.get(selectedPosition).getDbId() + ";";

                        db.execSQL(queryDelete);

                        adapter.removeItem(selectedPosition);

                        if (mDataset.size() <= 0) {
                            txvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            txvEmpty.setVisibility(View.GONE);
                        }
                    } else if (flag == Define.MESSAGE_MODIFY) {
                        modifyMessage();
                    }
                    else if(flag == Define.MESSAGE_COPY){

                        vibrator.vibrate(60);

                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", mDataset.get(selectedPosition).getMessage());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), getString(R.string.copy), Toast.LENGTH_SHORT).show();
                    }
                    else if(flag == Define.MESSAGE_SHARE){

                        vibrator.vibrate(60);

                        PwdNotVisibility = true;
                        isShare = true;

                        Log.i("sinwhod", "PwdNotVisibility = " + PwdNotVisibility);

                        String share = mDataset.get(selectedPosition).getMessage();

                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, share);

                        startActivity(Intent.createChooser(intent, "SHARE"));
                    }
                } else if (requestCode == Define.SETTING) {
                    Log.i("sinwhod", "SETTING RETURN");

                    // init re-reads the folder from the intent and the colour-bar and auto-move
                    // preferences, then the header flag, font size and notes are refreshed.
                    init();

                    adapter.setHeader(false);

                    adapter.setFontSize();

                    loadDbData();

                    // After a backup change the notes are reloaded and any pending edit is
                    // dropped, so a send cannot update by an index from the old list.
                    if (data.getIntExtra("result", 0) == Define.BACKUP_CHANGED) {
                        loadDbData();
                        if (colorWindowMode == Define.COLOR_WINDOW_HIDDEN) llColor.setVisibility(View.GONE);
                        writeMode = Define.NEW_WRITE_MODE;
                        edtMessage.setText("");
                    }
                }

                else if (requestCode == Define.FOLDER) {

                    Log.i("sinwhod", "onActivityResult FOLDER");

                    // The folder here comes from the "currentFolder" preference, defaulting to 1,
                    // not from the intent as in init.
                    getCurrentFolderId();

                    loadDbData();

                    setFolderName();
                }

                break;

            case Activity.RESULT_CANCELED:
                break;
        }
    }

    /**
     * Keeps the first 8 characters, so "abcdefghij" gives "abcdefgh". A string shorter than 8
     * characters throws StringIndexOutOfBoundsException.
     */
    public String headerConvertDate(String date) {

        date = date.substring(0, 8);

        return date;
    }

    /**
     * Puts the selected note into the input and its colour into colorIndex, and shows the colour
     * bar whatever colorWindowMode is; onBackPressed hides it again in toggle mode.
     */
    public void modifyMessage() {

        edtMessage.setText(mDataset.get(selectedPosition).getMessage());
        llColor.setVisibility(View.VISIBLE);

        writeMode = Define.MODIFY_MODE;
        setModifyColor(mDataset.get(selectedPosition).getColor());
    }

    /**
     * Opens the how-to screen only while the "first_exec_how" flag is unset. commit writes the
     * flag synchronously, so the guide is shown once.
     */
    public void isFirstExec() {
        SharedPreferences pref = getSharedPreferences("message_todo", MODE_PRIVATE);

        if (pref.getBoolean("first_exec_how", false) != true) {
            Intent howToUse = new Intent(this, HowToUseActivity.class);
            startActivity(howToUse);

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("first_exec_how", true);
            editor.commit();
        }
    }

    public void setFolderName(){
        SharedPreferences pref = getSharedPreferences("message_todo", MODE_PRIVATE);

        int isFolderName = pref.getInt("isFolderName", 241);
    }

    public void getCurrentFolderId(){

        SharedPreferences pref = getSharedPreferences("message_todo", MODE_PRIVATE);

        currentFolderId = pref.getInt("currentFolder", 1);

        Log.i("sinwhod", "currentFolderId = " + currentFolderId);
    }

    public void init(){

        Intent getIntent = getIntent();

        // Without a "listId" extra the folder id falls back to 1.
        currentFolderId = getIntent.getIntExtra("listId", 1);
        currentFolderName = getIntent.getStringExtra("folderName");

        SharedPreferences pref = getSharedPreferences("message_todo", MODE_PRIVATE);

        // A stored value other than the two known modes leaves the colour bar's visibility as it
        // is.
        colorWindowMode = pref.getInt("colorWindow", Define.COLOR_WINDOW_HIDDEN);

        if(colorWindowMode == Define.COLOR_WINDOW_SHOW){
            llColor.setVisibility(View.VISIBLE);
        }
        else if(colorWindowMode == Define.COLOR_WINDOW_HIDDEN){
            llColor.setVisibility(View.GONE);
        }

        autoMoveMode = pref.getInt("autoMove", Define.AUTO_MOVE_OFF);
        // GlobalVar is shared through the application object, so the auto-move setting reaches
        // code outside this activity.
        gv.setAutoMove(autoMoveMode);

        Log.i("sinwhod", "ttt");

        // The toolbar shows the folder name passed in the intent.
        txvToolbar.setText(currentFolderName);
    }
}
