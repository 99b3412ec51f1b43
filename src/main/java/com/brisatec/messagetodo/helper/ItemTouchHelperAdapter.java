package com.brisatec.messagetodo.helper;

/**
 * An adapter that a touch callback tells of a row dragged to another place or swiped away.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
