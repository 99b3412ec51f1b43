package com.brisatec.messagetodo;

/**
 * Answer of CreateFolderDialog: the typed name with the dialog's mode (210 add, 211 rename), or
 * a cancel.
 */
public interface DataPassListener {

    public void onPositiveClicked(String inputName, int mode);

    public void onNegativeClicked();
}
