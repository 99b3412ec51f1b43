package com.brisatec.messagetodo.helper;

/**
 * A row told when a drag or swipe starts on it and when it ends.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
