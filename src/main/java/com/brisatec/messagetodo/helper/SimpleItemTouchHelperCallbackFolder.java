package com.brisatec.messagetodo.helper;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.messagetodo.CustomFolderView;

import java.util.List;

/**
 * Folder list: a swipe left or right asks to delete the folder (a long press renames it). The
 * default folder, list_id 1, is not swiped away: deleting a folder makes it current.
 */
public class SimpleItemTouchHelperCallbackFolder extends SimpleItemTouchHelperCallback {

    final List<CustomFolderView> mItems;

    public SimpleItemTouchHelperCallbackFolder(Context context, ItemTouchHelperAdapter adapter, List<CustomFolderView> items) {
        super(context, adapter, items);
        mItems = items;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || mItems.get(position).getListId() == 1) {
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }
}
