/*
 * Connects ItemTouchHelper to an ItemTouchHelperAdapter: dragging one row over another becomes
 * onItemMove with both adapter positions, and a swipe becomes onItemDismiss. Rows that implement
 * ItemTouchHelperViewHolder are told when a drag or swipe picks them up and when the helper lets
 * them go. The folder callback extends this class and replaces only the movement flags.
 */
package com.brisatec.messagetodo.helper;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Note list: a row is dragged up or down once its handle starts the drag (a long press opens the
 * popup instead), and swiped left or right to delete it.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    final ItemTouchHelperAdapter mAdapter;

    /**
     * The folder subclass keeps the item list for its own flags; this class needs only the
     * adapter.
     */
    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter, List<?> items) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only when the helper's startDrag is called for a
        // row.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every row may be dragged up or down and swiped toward the start or the end.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's answer is returned as is; true tells the helper that the move happened, so
        // the drag goes on from the new place.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The helper has already animated the row out, so the adapter must remove the item or put
        // it back to keep the list in step with the screen.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state arrives with a null view holder, and the instanceof check also rules that
        // out.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs once the drag or swipe and its animation are over, so the row can drop
        // whatever look onItemSelected gave it.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
