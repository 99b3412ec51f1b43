/*
 * Shows the folders stored in the SQLite "folder" table as a reorderable list, with a note count
 * and preview per folder taken from the "notes" table, and opens MainActivity for a chosen folder.
 * onCreate opens the database, seeds a default folder on first run, fills mDataset with
 * loadFolderData and then loadWriteCount, and restores currentFolderId from SharedPreferences
 * before getFolderName() can resolve a name. Tapping a row opens that folder. Long-pressing a row
 * renames it, and the create button adds a folder, both through CreateFolderDialog. The db,
 * cursor, mDataset and currentFolderId fields are shared by all these paths.
 */
package com.brisatec.messagetodo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.brisatec.messagetodo.helper.OnStartDragListener;
import com.brisatec.messagetodo.helper.SimpleItemTouchHelperCallbackFolder;

import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity implements OnStartDragListener {

    Toolbar toolbar;
    TextView txvToolbar;
    AppBarLayout appbar;
    ImageButton ibtnBack;
    Button btnCreateFolder;

    /**
     * The query methods below share helper, db and cursor, and each of them reassigns cursor.
     */
    public MySQLiteOpenHelper helper;
    public SQLiteDatabase db;
    public Cursor cursor;
    GlobalVar gv;
    /**
     * loadFolderData and getFolderName(int) overwrite these three fields on every row they read,
     * so they end up holding the last row visited.
     */
    int folderDbId;
    String folderName;
    int folderListId;

    RecyclerView mRecyclerView;
    RecyclerListAdapterFolder adapter;
    ArrayList<CustomFolderView> mDataset;

    /**
     * Both arrays are sized from mDataset, and index i of each matches mDataset.get(i).
     */
    int[] folderWriteNumber;
    String[] folderPreview1;

    public int currentFolderId;
    ItemTouchHelper mItemTouchHelper;

    Vibrator vibrator;      // 폴더를 길게 누를 때 진동

    static boolean isFolderDataChanged;
    static boolean isFolderDeleted;
    static String modifyFolderName = "";
    String oldFolderName = "";
    int modifyPosition;

    CreateFolderDialog createFolderDialog;

    @Override
    protected void onResume() {
        super.onResume();

        // The list is reloaded on every resume, so notes or folders changed in other screens show
        // up with fresh counts.
        loadFolderData();
        loadWriteCount();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ex){}

        btnCreateFolder = findViewById(R.id.btn_create_folder);
        ibtnBack = findViewById(R.id.imgbtn_folder_back);
        toolbar = findViewById(R.id.toolbar_folder);
        txvToolbar = findViewById(R.id.txv_toolbar_folder);
        gv = (GlobalVar) getApplication();
        mRecyclerView = findViewById(R.id.rcv_folder);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));

        mDataset = new ArrayList<>();
        // The adapter and the touch callback get the same mDataset instance, so loadFolderData
        // clearing and refilling it followed by notifyDataSetChanged is enough to refresh the
        // view.
        adapter = new RecyclerListAdapterFolder(this,this, mDataset);
        mRecyclerView.setAdapter(adapter);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallbackFolder(this,adapter,mDataset);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        // DB open
        helper = new MySQLiteOpenHelper(this);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException ex){
            ex.printStackTrace();
        }
        // The default folder is seeded before the first load, so on first run the list already
        // holds it.
        isFirstExec();
        loadFolderData();
        // loadWriteCount must run after loadFolderData, because it sizes its arrays from mDataset
        // and matches notes against its list ids.
        loadWriteCount();

        // currentFolderId has to be restored here, before getFolderName() runs on the next lines,
        // because that method looks up the name by currentFolderId.
        init();

        // 현재 폴더로 MainActivity를 바로 연다
        Intent intent = new Intent(FolderActivity.this,MainActivity.class);
        intent.putExtra("listId",currentFolderId);
        intent.putExtra("folderName", getFolderName());
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        // IntroActivity is started after MainActivity, so it appears on top of it, and it finishes
        // itself after one second to reveal the folder screen.
        startActivity(new Intent(this, IntroActivity.class));

        adapter.notifyDataSetChanged();

        createFolderDialog = new CreateFolderDialog(this);
        createFolderDialog.setCanceledOnTouchOutside(false);
        createFolderDialog.setDataPassListener(new DataPassListener() {
            @Override
            public void onPositiveClicked(String inputName, int mode) {

                Log.i("msgtodo","onPositiveClicked = " + inputName);

                // 210 = 폴더 추가, 그 외 = 폴더 이름 변경
                if(mode == Define.FOLDER_ADD) {
                    folderInsert(inputName);

                    loadFolderData();
                    loadWriteCount();
                }
                else {

                    Log.i("msgtodo","position = " + modifyPosition);

                        // The rename scans every folder row and changes each row whose name equals
                        // oldFolderName, so duplicate names are all renamed together. Rows with a
                        // null name are skipped.
                        cursor = db.rawQuery("SELECT list, _id FROM folder", null);

                        ContentValues values = new ContentValues();

                        try {
                            while (cursor.moveToNext()) {
                                String folder = cursor.getString(0);
                                int listId = cursor.getInt(1);

                                if(folder == null){
                                    continue;
                                }

                                Log.i("msgtodo", "folder = " + folder + ", oldFolder = " + oldFolderName);

                                if (folder.equals(oldFolderName)) {
                                    // The new name comes from the static modifyFolderName field,
                                    // not from the inputName passed to this callback.
                                    values.put("list", modifyFolderName);
                                    // The update is keyed on the row's _id (the DB key), not on
                                    // its list_id.
                                    db.update("folder", values, "_id = '" + listId + "'", null);
                                }
                            }
                        } catch (Exception e) {
                            Log.i("msgtodo", "exception 폴더 이름바꾸기 = " + e);
                        }
                        cursor.close();
                        loadFolderData();
                        loadWriteCount();

                }
            }

            @Override
            public void onNegativeClicked() {

            }
        });

        // 폴더 Name 누를 시 동작
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position){

                Log.i("msgtodo","클릭 폴더 = " + mDataset.get(position).getFolderName());

                SharedPreferences mySettings = getSharedPreferences("message_todo",MODE_PRIVATE);
                SharedPreferences.Editor editor = mySettings.edit();

                // The chosen folder's list_id is stored under "currentFolder" so that
                // getCurrentFolderId can reopen the same folder from onBackPressed.
                editor.putInt("currentFolder", mDataset.get(position).getListId());
                editor.commit();
                // currentFolderId is set before getFolderName() is called below, since that lookup
                // matches on it.
                currentFolderId = mDataset.get(position).getListId();

                Intent intent = new Intent(FolderActivity.this.getApplication(),MainActivity.class);
                intent.putExtra("listId",currentFolderId);
                intent.putExtra("folderName", getFolderName());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }

            @Override
            public void onLongItemClick(View view, int position){

                Log.i("msgtodo","long click position = " + position);

                // When the global delete flag is set, this long press only clears the flag and
                // does nothing else.
                if(gv.getDeleteFlag()){
                    gv.setDeleteFlag(false);
                } else {

                    boolean isDefaultPosition = false;
                    String name = mDataset.get(position).getFolderName();
                    // The default folder is recognised by comparing its name with the
                    // default_folder string resource, and it cannot be renamed.
                    if (name.equals(getString(R.string.default_folder)))
                        isDefaultPosition = true;

                    vibrator.vibrate(60);
                    if (isDefaultPosition) {
                        Toast.makeText(getApplicationContext(), getString(R.string.not_modify_default_folder), Toast.LENGTH_SHORT).show();
                    } else {

                        // The old name and the position are remembered so the dialog callback
                        // knows which rows to rename.
                        oldFolderName = mDataset.get(position).getFolderName();
                        modifyPosition = position;

                        createFolderDialog.setContent(getString(R.string.create_folder_noti));
                        createFolderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        createFolderDialog.setMode(Define.FOLDER_MODIFY);
                        createFolderDialog.setPosition(position);
                        createFolderDialog.setEditText(mDataset.get(position).getFolderName());

                        // 다이얼로그가 뜰 때 키보드를 보이게 한다
                        createFolderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                        createFolderDialog.show();
                    }
                }
            }
        }));

        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createFolderDialog.setContent(getString(R.string.create_folder_noti));
                createFolderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                createFolderDialog.setMode(Define.FOLDER_ADD);

                // 다이얼로그가 뜰 때 키보드를 보이게 한다
                createFolderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                createFolderDialog.show();

            }
        });

    }

    /**
     * 어댑터에서 감지한 ViewHolder의 드래그를 시작한다.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onBackPressed() {
        // The back button does not call super, so this screen stays alive while MainActivity is
        // opened again for the folder last stored in preferences.
        getCurrentFolderId();
        Intent intent = new Intent(FolderActivity.this,MainActivity.class);
        intent.putExtra("listId",currentFolderId);
        intent.putExtra("folderName", getFolderName());
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void loadFolderData(){

        // The list is cleared and rebuilt in place rather than replaced, so the adapter keeps its
        // reference to it.
        mDataset.clear();


        cursor = db.rawQuery("SELECT list, list_id, _id FROM folder", null);

        try {
            while (cursor.moveToNext()) {
                folderName = cursor.getString(0);        // 폴더 Name
                folderListId = cursor.getInt(1);         // 리스트 별로 받은 ID
                folderDbId = cursor.getInt(2);           // DB 자동생성 키

                // Each folder starts with a count of 0 and an empty preview; loadWriteCount fills
                // both in afterwards.
                mDataset.add(new CustomFolderView(folderName, 0, folderListId, folderDbId, "", ""));
            }
        } catch (Exception ex){
            Log.i("msgtodo","exception loadFirstFolderData = " + ex);
        }
        cursor.close();

        adapter.notifyDataSetChanged();
    }

    public void loadWriteCount(){

        folderWriteNumber = new int[mDataset.size()];       // 폴더별로 쓰여진 글 갯수

        folderPreview1 = new String[mDataset.size()];

        cursor = db.rawQuery("SELECT list_id, message, date FROM notes", null);

        try {
            while (cursor.moveToNext()) {
                int listId = cursor.getInt(0);
                String message = cursor.getString(1);
                String date = cursor.getString(2);

                // Each note is counted against every folder with the same list_id. For example,
                // notes with list_id 2, 2, 1 and folders with ids [1, 2] give counts [1, 2].
                for (int i = 0; i < mDataset.size(); i++) {
                    if (listId == mDataset.get(i).getListId()) {
                        folderWriteNumber[i]++;

                        // The preview ends up as the message of the last matching note in cursor
                        // order. A folder with no notes keeps a null entry here.
                        folderPreview1[i] = message;
                    }
                }
            }

            // If an exception is thrown while reading notes, this step is skipped and the rows
            // keep the placeholders from loadFolderData.
            for(int j = 0; j < folderWriteNumber.length; j++) {
                mDataset.get(j).setFolderCount(folderWriteNumber[j]);

                mDataset.get(j).setPreview(folderPreview1[j]);
            }

        } catch (Exception ex){
            Log.i("msgtodo","ee1122 = " + ex);
        }
        cursor.close();
    }


    // 새 폴더 추가
    public void folderInsert(String folderName){

        Log.i("msgtodo","폴더 getLastId = " + getLastID());

        ContentValues values = new ContentValues();
        values.put("list", folderName);
        // The new list_id is one more than the largest _id. For example, if the rows have _id 1 to
        // 3, the new folder gets list_id 4.
        values.put("list_id", getLastID() + 1);
        db.insert("folder",null,values);
    }

    // 폴더 이름을 update
    public void folderUpdate(String folderName){

        ContentValues values = new ContentValues();
        values.put("title",folderName);
        // folderDbId holds the _id of the last row read by loadFolderData or getFolderName.
        db.update("folder",values,"_id = " + "'" + folderDbId + "'",null);
    }

    // 변경 결과를 RESULT_OK로 알림
    public void alertChangeData(){
        Intent intent = new Intent();
        setResult(RESULT_OK,intent);
    }


    // folder 테이블을 읽기만 한다.
    public void dbLogDisplay(){

        cursor = db.rawQuery("SELECT title, _id, folder FROM folder", null);

        try {
            while (cursor.moveToNext()) {
                String actionTitle = cursor.getString(0);    // 액션타이틀
                int actionId = cursor.getInt(1);    // 액션아이디

                String folderTitle = cursor.getString(2);    // 폴더타이틀
            }
        } catch (Exception ex){
            Log.i("msgtodo","exception loadFirstFolderData = " + ex);
        }

    }

    public int getLastID(){
        // MAX(_id) returns a single row, so the cursor is read with moveToFirst and no loop.
        Cursor c = db.rawQuery("SELECT MAX(_id) FROM folder", null);

        c.moveToFirst();
        int lastId = c.getInt(0);
        c.close();

        Log.i("msgtodo","getLastID = " + lastId);

        return lastId;
    }

    public void getCurrentFolderId(){

        SharedPreferences mySettings = getSharedPreferences("message_todo", MODE_PRIVATE);
        // The fallback of 1 matches the list_id that isFirstExec gives the default folder.
        currentFolderId = mySettings.getInt("currentFolder",1);

        Log.i("msgtodo","currentFolderId = " + currentFolderId);
    }

    public String getFolderName(){

        for(int i = 0; i < mDataset.size(); i++){
            if(mDataset.get(i).getListId() == currentFolderId){
                return mDataset.get(i).getFolderName();
            }
        }
        return "";
    }


    public void init(){

        getCurrentFolderId(); // 현재 사용 중인 폴더 번호 가져오기.
    }

    public void isFirstExec() {
        SharedPreferences mySettings = getSharedPreferences("message_todo", MODE_PRIVATE);
        boolean isFirstExec = mySettings.getBoolean("first_exec", false);

        // On first run only, the flag is saved and a default folder row with list_id 1 is
        // inserted.
        if (!isFirstExec) {
            SharedPreferences.Editor editor = mySettings.edit();
            editor.putBoolean("first_exec", true);
            editor.commit();

            // The insert goes through a separate helper that is closed right afterwards, while the
            // activity's own db field stays open.
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this);

            try {
                SQLiteDatabase db = helper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("list",getString(R.string.default_folder));
                values.put("list_id",1);
                db.insert("folder",null,values);

            }catch (SQLiteException ex){
                ex.printStackTrace();
            }
            helper.close();
        }
    }

    // target id에 대한 폴더 이름 가져오기
    public String getFolderName(int listId){
        // The rows are scanned in order, and the name of the first row whose list_id matches is
        // returned. If nothing matches, "" is returned.
        cursor = db.rawQuery("SELECT list, list_id, _id FROM folder", null);

        try {
            while (cursor.moveToNext()) {
                folderName = cursor.getString(0);        // 폴더 Name
                folderListId = cursor.getInt(1);         // 리스트 별로 받은 ID
                folderDbId = cursor.getInt(2);           // DB 자동생성 키

                if(folderListId == listId){
                    return folderName;
                }
            }
        } catch (Exception ex){
            Log.i("msgtodo","exception loadFirstFolderData = " + ex);
        } finally {
            // The finally block closes the cursor on the early return as well as after the loop.
            cursor.close();
        }

        return "";
    }
}
