/*
 * Backs a reorderable, swipe-to-delete list of folders, showing each folder's name and count in a
 * row. Dragging swaps entries in the shared list, and the last swap positions are stored in static
 * fields while a MainActivity flag is set. Swiping opens a confirmation dialog. On confirmation it
 * deletes the folder row and that folder's notes from the databases, resets the saved current
 * folder to 1 and removes the row. The GlobalVar delete flag is raised while a row is picked up or
 * a dialog is pending.
 */
package com.brisatec.messagetodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.messagetodo.helper.ItemTouchHelperAdapter;
import com.brisatec.messagetodo.helper.ItemTouchHelperViewHolder;
import com.brisatec.messagetodo.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerListAdapterFolder extends RecyclerView.Adapter<RecyclerListAdapterFolder.ItemViewHolder> implements
        ItemTouchHelperAdapter {

    private final OnStartDragListener mDragStartListener;
    /**
     * This list is the one passed in by the caller, not a copy, so adds, removes and swaps here
     * also change the caller's list.
     */
    public ArrayList<CustomFolderView> mItems;		// 폴더 데이타 값
    public Cursor cursor;
    public SQLiteDatabase folderDb;
    public SQLiteDatabase dataDb;
    public MySQLiteOpenHelper folderHelper;
    public MySQLiteOpenHelper datahelper;
    Context mContext;
    /**
     * These hold the positions from the most recent onItemMove call and are overwritten on every
     * step of a drag.
     */
    static int swapFromPosition;
    static int swapToPosition;
    DeleteDialog deleteDialog;
    GlobalVar gv;


    public RecyclerListAdapterFolder(Context context, OnStartDragListener dragStartListener, ArrayList<CustomFolderView> mArrayList) {
        mDragStartListener = dragStartListener;
        mItems = mArrayList;
        mContext = context;

        // One dialog is built here and reused for every swipe, with its buttons re-wired each
        // time.
        deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setContent(mContext.getString(R.string.folder_delete_noti));
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Two helpers of the same class open writable handles used separately for the folder and
        // notes tables; if opening fails, the error is only printed and the handle stays null.
        folderHelper = new MySQLiteOpenHelper(mContext);
        datahelper = new MySQLiteOpenHelper(mContext);

        try{
            folderDb = folderHelper.getWritableDatabase();
            dataDb = datahelper.getWritableDatabase();
        }catch (SQLiteException e){
            e.printStackTrace();
        }

        gv = (GlobalVar) mContext.getApplicationContext();

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rcy_item_layout_folder, parent, false);

        return new ItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        holder.txvFolderName.setText(mItems.get(position).getFolderName());

        // A count of -1 is shown as an empty label instead of a number.
        if(mItems.get(position).getFolderCount() == -1){
            holder.txvFolderCount.setText("");
        }
        else{
            holder.txvFolderCount.setText(String.valueOf(mItems.get(position).getFolderCount()));
        }

    }

    public void addItem(int pos, CustomFolderView view){

        mItems.add(pos, view);
        // A full data-set refresh rebinds every visible row, not just the inserted one.
        notifyDataSetChanged();

    }

    public void addItem(CustomFolderView view){

        mItems.add(view);
        notifyDataSetChanged();

    }

    public void refreshItem(){

        notifyDataSetChanged();
    }

    @Override
    public void onItemDismiss(final int position) {

        Log.i("msgtodo", "onItemDismiss");
        deleteDialog.show();
        Button btn_delete_yes = deleteDialog.findViewById(R.id.btn_delete_yes);
        Button btn_delete_no = deleteDialog.findViewById(R.id.btn_delete_no);

        gv.setDeleteFlag(true);

        // Rebinding the swiped row brings it back into view while the dialog asks for
        // confirmation, so it does not stay swiped away if the user says no.
        notifyItemChanged(position);

        // 폴더 삭제 YES Btn
        btn_delete_yes.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v){

                Log.i("msgtodo", "폴더 삭제 YES");
                // These static flags tell FolderActivity that its data changed and a folder was
                // removed.
                FolderActivity.isFolderDataChanged = true;
                FolderActivity.isFolderDeleted = true;
                // currentFolder 기본값으로 재설정
                SharedPreferences prefs = mContext.getSharedPreferences("message_todo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("currentFolder", 1);
                // commit writes synchronously, so the reset folder id is saved before the rows are
                // deleted.
                editor.commit();
                // folder _id를 사용하여 해당 폴더 삭제
                folderDb.execSQL("DELETE FROM folder WHERE _id = " + mItems.get(position).getId() +" ;");

                // list_id를 사용하여 해당 폴더의 쪽지 모두 삭제
                dataDb.execSQL("DELETE FROM notes WHERE list_id = " + mItems.get(position).getListId() +" ;");

                // The list entry is removed only after both deletes, because its id and list_id
                // are read from it first.
                mItems.remove(position);
                notifyItemRemoved(position);
                deleteDialog.dismiss();

                gv.setDeleteFlag(false);
            }
        });

        // 폴더 삭제 NO Btn
        btn_delete_no.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v){

                Log.i("msgtodo", "폴더 삭제 NO");
                deleteDialog.dismiss();
                gv.setDeleteFlag(false);

            }
        });

        // show() does not block, so this refresh runs as soon as the dialog opens, before either
        // button is pressed.
        notifyDataSetChanged();

    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Swapping the pair and notifying a move lets each drag step shift the row by one place
        // with animation.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        MainActivity.isItemMoveStart = true;
        swapFromPosition = fromPosition;
        swapToPosition = toPosition;

        Log.i("msgtodo", "fromPosition = "+ fromPosition +", toPosition = " + toPosition);

        // Returning true tells the touch helper the move was accepted.
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * It is an inner, non-static class so its callbacks can reach the adapter's gv field.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        public final TextView txvFolderName;
        public final TextView txvFolderCount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txvFolderName = itemView.findViewById(R.id.txv_folder_name);
            txvFolderCount = itemView.findViewById(R.id.tvx_folder_count);
        }

        @Override
        public void onItemSelected() {
            Log.i("msgtodo", "onItemSelected");
            // Picking up a row raises the delete flag in the shared application object.
            gv.setDeleteFlag(true);
        }

        @Override
        public void onItemClear() {
            Log.i("msgtodo", "onItemClear");
        }

    }

}
