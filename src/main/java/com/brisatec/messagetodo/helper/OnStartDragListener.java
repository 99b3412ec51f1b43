package com.brisatec.messagetodo.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked by an adapter to start dragging a row.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
