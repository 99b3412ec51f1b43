/*
 * Shows a list of CustomView notes as RecyclerView rows and copies each user change into the notes
 * table through a writable database opened in the constructor. Tapping a row's text or its
 * checkbox flips the note's status between 0 and 1 and updates that row. When auto-move is on, a
 * checked note is moved to the end and an unchecked one to the front by deleting and reinserting
 * rows, then reloading mItems from the table. Drag and swipe come in through the
 * ItemTouchHelperAdapter callbacks. onItemMove swaps the contents of two rows, and onItemDismiss
 * deletes one.
 */
package com.brisatec.messagetodo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.library.SmoothCheckBox;

import com.brisatec.messagetodo.helper.ItemTouchHelperAdapter;
import com.brisatec.messagetodo.helper.ItemTouchHelperViewHolder;
import com.brisatec.messagetodo.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter{

    /**
     * Shared by both strikethrough methods for their reload query, and closed at the end of each.
     */
    Cursor cursor;
    /**
     * Stays null if getWritableDatabase threw in the constructor.
     */
    SQLiteDatabase db;
    MySQLiteOpenHelper helper;
    GlobalVar gv;

    /**
     * Same list object the caller passed in. The strikethrough methods clear and refill it in
     * place, so the caller's reference keeps seeing the current items.
     */
    public ArrayList<CustomView> mItems;
    private final OnStartDragListener mDragStartListener;

    Context mContext;

    /**
     * Static, so every adapter instance shares these two values. Only onItemMove writes them.
     */
    static int swapFromPosition, swapToPosition;
    /**
     * Overwritten by every onCreateViewHolder call, so it refers only to the most recently created
     * holder.
     */
    ItemViewHolder holder;
    int fontSize;

    int duration = 0;
    /**
     * Tap debounce used when auto-move is on. A tap sets it true and a Handler clears it 400 ms
     * later, and taps arriving in between return early.
     */
    boolean delay = false;
    boolean isAnimation = false;

    public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener, ArrayList<CustomView> items) {
        Log.i("sinwhod", "RecyclerListAdapter");
        mDragStartListener = dragStartListener;
        mItems = items;
        mContext = context;

        helper = new MySQLiteOpenHelper(mContext);

        try {
            db = helper.getWritableDatabase();
        } catch(SQLiteException se) {
            Log.i("sinwhod", "sql exception = " + se);
        }

        // The cast requires the app's Application class to be GlobalVar, or construction throws
        // ClassCastException.
        gv = (GlobalVar) mContext.getApplicationContext();
    }

    /**
     * Called on long-press without a null check, so it must be set through setDataRemoveListener
     * before rows can be long-pressed.
     */
    EventListener eventListener;

    public void setDataRemoveListener(EventListener listener){
        eventListener = listener;
    }

    /**
     * TYPE_HEADER is returned for items whose color equals Define.HEADER, but onCreateViewHolder
     * inflates the same item_main layout for both types.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_HEADER = 2;
    private boolean isHeader = false;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        holder = new ItemViewHolder(inflatedView);

        return holder;
    }

    //This return for item header_template type:
    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // Color values 1 to 9 pick a background. Any other value leaves whatever background the
        // recycled view last had.
        holder.txvMessage.setText(mItems.get(position).getMessage());

        if(mItems.get(position).getColor() == 1){
            holder.ll.setBackgroundResource(R.drawable.message_item_layout_color1);
        }else if(mItems.get(position).getColor() == 2){
            holder.ll.setBackgroundResource(R.drawable.message_item_layout_color2);
        }else if(mItems.get(position).getColor() == 3){
            holder.ll.setBackgroundResource(R.drawable.message_item_layout_color3);
        }else if(mItems.get(position).getColor() == 4){
            holder.ll.setBackgroundResource(R.drawable.message_item_layout_color4);
        }else if(mItems.get(position).getColor() == 5){
            holder.ll.setBackgroundResource(R.drawable.message_item_layout_color5);
        }else if(mItems.get(position).getColor() == 6){
            holder.ll.setBackgroundResource(R.drawable.message_item_layout_color6);
        }else if(mItems.get(position).getColor() == 7){
            holder.ll.setBackgroundResource(R.drawable.message_item_layout_color7);
        }else if(mItems.get(position).getColor() == 8){
            holder.ll.setBackgroundResource(R.drawable.message_item_layout_color8);
        }else if(mItems.get(position).getColor() == 9){
            holder.ll.setBackgroundResource(R.drawable.message_item_layout_color9);
        }

        // fontSize stays 0 until setFontSize runs. If it matches no FONTSIZE constant, the text
        // size is left unchanged.
        if(fontSize == Define.FONTSIZE_SMALL){
            holder.txvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_SMALL_SP);

        } else if(fontSize == Define.FONTSIZE_NORMAL){
            holder.txvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_NORMAL_SP);

        } else if(fontSize == Define.FONTSIZE_LARGE){
            holder.txvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, Define.FONTSIZE_LARGE_SP);
        }

            // Status 1 means done: the box is shown checked and the text struck through. Any other
            // value clears both, because recycled views may still carry the flag.
            if (mItems.get(position).getStatus() == 1) {
                holder.scb.setChecked(true, false);
                holder.txvMessage.setPaintFlags(holder.txvMessage.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.scb.setChecked(false, false);
                holder.txvMessage.setPaintFlags(holder.txvMessage.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

        // Every listener here captures the position as bound. They stay correct only while the
        // adapter rebinds rows after moves, which the notifyItemRangeChanged and
        // notifyDataSetChanged calls elsewhere cause.
        holder.txvMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                eventListener.onPositiveClicked(position);
                Log.i("sinwhod", "position = " + position);
                return true;
            }
        });

        holder.txvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (gv.getAutoMove() == Define.AUTO_MOVE_ON) {
                    if (delay) {
                        return;
                    }

                    // new Handler() uses the looper of the calling thread, here the UI thread, so
                    // the reset runs on the same thread that reads delay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            delay = false;
                        }

                    }, 400);

                    delay = true;
                }
                // The current state is read from the checkbox rather than from mItems. The row is
                // updated in the database before the in-memory status changes.
                if(holder.scb.isChecked()){
                    holder.scb.setChecked(false,true);
                    holder.txvMessage.setPaintFlags(holder.txvMessage.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                    updateDbData(0, mItems.get(position).getDbId());
                    mItems.get(position).setStatus(0);

                    Log.i("sinwhod", "11 = " + mItems.get(position).getMessage() + ", 22 = " + mItems.get(mItems.size()-1).getMessage() );

                    // The item's status is already set to 0 above. unSetstrikethrough reinserts
                    // rows using each item's status, so this order decides what gets written.
                    if(gv.getAutoMove() == Define.AUTO_MOVE_ON){
                        unSetstrikethrough(position);
                    }
                } else{
                    holder.scb.setChecked(true, true);
                    holder.txvMessage.setPaintFlags(holder.txvMessage.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);

                    updateDbData(1, mItems.get(position).getDbId());
                    mItems.get(position).setStatus(1);

                    Log.i("sinwhod", "1 = " + mItems.get(position).getMessage() + ", 2 = " + mItems.get(mItems.size()-1).getMessage() );

                    if(gv.getAutoMove() == Define.AUTO_MOVE_ON){
                        setstrikethrough(position);
                    }
                }
            }
        });

        // Same toggle as the text tap, so tapping either the text or the box has one effect.
        holder.scb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (gv.getAutoMove() == Define.AUTO_MOVE_ON) {
                    if (delay) {
                        return;
                    }

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            delay = false;
                        }
                    }, 400);

                    delay = true;
                }

                Log.i("sinwhod", "scb");

                if(holder.scb.isChecked()){
                    Log.i("sinwhod", "checked");
                    holder.scb.setChecked(false,true);
                    holder.txvMessage.setPaintFlags(holder.txvMessage.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    updateDbData(0, mItems.get(position).getDbId());
                    mItems.get(position).setStatus(0);
                    if(gv.getAutoMove() == Define.AUTO_MOVE_ON){
                        unSetstrikethrough(position);
                    }
                }else{
                    Log.i("sinwhod", "not checked");
                    holder.scb.setChecked(true, true);
                    holder.txvMessage.setPaintFlags(holder.txvMessage.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
                    updateDbData(1, mItems.get(position).getDbId());
                    mItems.get(position).setStatus(1);
                    if(gv.getAutoMove() == Define.AUTO_MOVE_ON){
                        setstrikethrough(position);
                    }
                }
            }
        });

        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {

                // A touch-down on the handle starts the drag at once. Returning false lets the
                // event continue to other handlers.
                if (MotionEventCompat.getActionMasked(e) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    /**
     * Moves the item to the end of the list, deletes its row and inserts it again with status 1,
     * so it gets a new, highest _id. It then rebuilds mItems from every notes row of the same
     * list. Example: [A,B,C] with A tapped at 0 becomes [B,C,A] on screen, and A's row gets a
     * fresh id above C's.
     */
    public synchronized void setstrikethrough(int position){
        final CustomView temp = mItems.get(position);
        // The same reference is appended first. remove(position) then drops the original slot,
        // since the append left indices before the end untouched.
        mItems.add(mItems.get(position));
        mItems.remove(position);
        notifyItemMoved(position, mItems.size()-1);
        notifyItemRangeChanged(position, mItems.size());

        String sql = "DELETE FROM notes WHERE _id = " + temp.getDbId() + ";";
        db.execSQL(sql);

        this.insertDb(temp.getMessage(), temp.getDate(), temp.getColor(), temp.getListId(), 1);

        // The list is rebuilt so each CustomView carries the _id that now exists. The moved item's
        // old id was just deleted.
        mItems.clear();
        String sql2 = "SELECT message, date, color, _id, list_id, status FROM notes";
        cursor = db.rawQuery(sql2, null);

        try {
            while (cursor.moveToNext()) {
                String message = cursor.getString(0);
                String date = cursor.getString(1);
                int color = cursor.getInt(2);
                int dbId = cursor.getInt(3);
                int listId = cursor.getInt(4);
                int status = cursor.getInt(5);

                // Rows from other lists are skipped in Java because the query has no WHERE clause.
                if(listId != temp.getListId()){
                    continue;
                }

                mItems.add(new CustomView(message, date, color, listId, status, dbId));
            }
        } catch (Exception e) {
            Log.i("sinwhod", "ex1 = " + e);
        }
        cursor.close();
    }

    /**
     * Moves the item to the front, deletes every row of its list, and reinserts all items in the
     * new list order, so new _id values rise in display order. Example: [B,C,A] with A unchecked
     * at 2 becomes [A,B,C], inserted as A, then B, then C.
     */
    public synchronized void unSetstrikethrough(int position){
        final CustomView temp = mItems.get(position);
        mItems.remove(position);
        mItems.add(0, temp);

        notifyItemMoved(position, 0);
        notifyItemRangeChanged(0, mItems.size());

        String sql = "DELETE FROM notes WHERE list_id = " + temp.getListId() + " ;";
        db.execSQL(sql);

        for(int i=0; i<mItems.size(); i++){

            final CustomView temp1 = mItems.get(i);
            // Statuses come from the in-memory items, so the caller must set the toggled item's
            // status before calling.
            this.insertDb(temp1.getMessage(), temp1.getDate(), temp1.getColor(), temp1.getListId(), temp1.getStatus());
        }

        mItems.clear();
        String sql2 = "SELECT message, date, color, _id, list_id, status FROM notes";
        cursor = db.rawQuery(sql2, null);

        try {
            while (cursor.moveToNext()) {
                String message = cursor.getString(0);
                String date = cursor.getString(1);
                int color = cursor.getInt(2);
                int dbId = cursor.getInt(3);
                int listId = cursor.getInt(4);
                int status = cursor.getInt(5);

                if(listId != temp.getListId()){
                    continue;
                }

                mItems.add(new CustomView(message, date, color, listId, status, dbId));
            }
        } catch (Exception e) {
            Log.i("sinwhod", "ex1 = " + e);
        }
        cursor.close();
    }

    /**
     * Takes effect only for rows bound afterwards. If the "fontSize" key is missing it falls back
     * to FONTSIZE_NORMAL.
     */
    public void setFontSize(){
        SharedPreferences curPrefDB = mContext.getSharedPreferences("message_todo", Activity.MODE_PRIVATE);
        fontSize = curPrefDB.getInt("fontSize", Define.FONTSIZE_NORMAL);
    }

    /**
     * Changes memory only; nothing is written to the database. It redraws every row.
     */
    public void addItem(int position, CustomView item) {
        mItems.add(position, item); //리스트에 해당 아이템 객체를 저장.
        notifyDataSetChanged();  // 리사이클러뷰를 갱신 시키기 위함
    }

    public void removeItem(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Removes the item and then the entry just before it. Index position-1 is unaffected by the
     * first removal, so position must be at least 1.
     */
    public void removeItemNheader(int position) {

        mItems.remove(position);
        notifyItemRemoved(position);

        mItems.remove(position - 1);
        notifyItemRemoved(position - 1);
        notifyItemRangeChanged(position - 1, getItemCount());
    }

    /**
     * Replaces the item in memory only; the notes table is not updated.
     */
    public void changeItem(int position, CustomView item) {

        mItems.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Appends in memory only, without inserting a row.
     */
    public void addItem(CustomView item) {

        mItems.add(item); //리스트에 해당 아이템 객체를 저장.
        notifyItemInserted(mItems.size() - 1);  // 리사이클러뷰를 갱신 시키기 위함
    }

    /*******
     * 리사이클러 뷰의 아이템을 새로 그려주기 위한 메소드
     */
    public void refreshItem(){

                notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        if (mItems.get(position).getColor() == Define.HEADER) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        final TextView txvMessage;
        ImageView handleView;
        final LinearLayout ll;
        final SmoothCheckBox scb;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txvMessage = itemView.findViewById(R.id.txv_message);
            ll = itemView.findViewById(R.id.ll);
            scb = itemView.findViewById(R.id.scb);
            handleView = itemView.findViewById(R.id.handle);
        }

        @Override
        public void onItemSelected() {
            Log.i("sinwhod", "onItemSelected");
        }

        @Override
        public void onItemClear() {
            // Runs when a drag or swipe ends. Rebinding every row refreshes the positions captured
            // by the click listeners after swaps.
            notifyDataSetChanged();
            Log.i("sinwhod", "onItemClear");
        }
    }

    /**
     * The new row gets a fresh autoincrement _id. The id is not returned to the caller, so items
     * learn it only through a later reload.
     */
    public void insertDb(String message, String date, int color, int listId, int status){

        ContentValues value = new ContentValues();
        value.put("message", message);
        value.put("date", date);
        value.put("color", color);
        value.put("list_id", listId);
        value.put("status", status);
        db.insert("notes", null, value);
    }

    /**
     * Writes every column except list_id into the row with id dbId. onItemMove uses it to move
     * content between rows.
     */
    public void updateDbData(String message, String date, int color, int status, int dbId){

        ContentValues value = new ContentValues();
        value.put("message", message);
        value.put("date", date);
        value.put("color", color);
        value.put("status", status);
        db.update("notes", value, "_id = '" + dbId + "'", null);
    }

    public void updateDbData(int status, int dbId){

        ContentValues value = new ContentValues();
        value.put("status", status);
        db.update("notes", value, "_id = '" + dbId + "'", null);
    }

    /**
     * Deletes the database row by the item's id before removing the item from the list and the
     * screen.
     */
    @Override
    public void onItemDismiss(int position) {
        Log.i("sinwhod", "onItemDismiss");
        String sql2 = "DELETE FROM notes WHERE _id = " + mItems.get(position).getDbId() + ";";
        db.execSQL(sql2);
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * With auto-move on, any move involving a done item is refused, yet it returns true. The two
     * items trade places, then the two rows trade content so each position keeps its original _id.
     * Example: X (id 5) at 0 dragged to 1 over Y (id 6) gives Y with id 5 at 0 and X with id 6 at
     * 1, and rows 5 and 6 now hold Y and X.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if(gv.getAutoMove() == Define.AUTO_MOVE_ON){
            if(mItems.get(fromPosition).getStatus() == 1 || mItems.get(toPosition).getStatus() == 1){
                return true;
            }
        }

        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        swapFromPosition = fromPosition;
        swapToPosition = toPosition;

        Log.i("sinwhod", "fromPosition = " + fromPosition + ", toPosition = " + toPosition);

        CustomView temp1 = mItems.get(swapFromPosition);
        CustomView temp2 = mItems.get(swapToPosition);

        this.updateDbData(temp1.getMessage(), temp1.getDate(), temp1.getColor(), temp1.getStatus(), temp2.getDbId());
        this.updateDbData(temp2.getMessage(), temp2.getDate(), temp2.getColor(), temp2.getStatus(), temp1.getDbId());

        // Fresh CustomView objects are built so each position keeps the id of the row that now
        // holds its content. list_id is taken from the item itself, since updateDbData does not
        // change it.
        mItems.set(swapToPosition, new CustomView(temp2.getMessage(), temp2.getDate(), temp2.getColor(), temp2.getListId(), temp2.getStatus(), temp1.getDbId()));
        mItems.set(swapFromPosition, new CustomView(temp1.getMessage(), temp1.getDate(), temp1.getColor(), temp1.getListId(), temp1.getStatus(), temp2.getDbId()));

        return true;
    }
}
