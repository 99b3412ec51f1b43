/*
 * Holds one folder row for the folder list: its name, ids, note count and two preview strings.
 * Only the count and the first preview can change after construction, so the list can update an
 * item in place without rebuilding it.
 */
package com.brisatec.messagetodo;

/**
 * One folder of the folder list: a row of the folder table with its note count and preview.
 */
public class CustomFolderView {

    private String folderName;
    private int folderCount;
    /**
     * The folder swipe callback gives no movement flags to a row whose listId is 1, so that folder
     * cannot be swiped away.
     */
    private int listId;
    private int id;
    private String preview;
    private String preview2;

    public CustomFolderView(String folderName, int folderCount, int listId, int id, String preview, String preview2) {
        this.folderName = folderName;
        this.folderCount = folderCount;
        this.listId = listId;
        this.id = id;
        this.preview = preview;
        this.preview2 = preview2;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public int getListId() {
        return listId;
    }

    public int getId() {
        return id;
    }
}
