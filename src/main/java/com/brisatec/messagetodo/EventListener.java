/*
 * Callback for a positive choice that carries a position, and for a negative choice.
 */
package com.brisatec.messagetodo;

public interface EventListener {

    public void onPositiveClicked(int position);

    public void onNegativeClicked();
}
