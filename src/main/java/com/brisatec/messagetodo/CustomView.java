/*
 * Carries one note row to the note list: its text, date, color, folder list id, status and row id.
 * Only the status can change after construction, so toggling it updates the item in place.
 */
package com.brisatec.messagetodo;

/**
 * One note of the list: a row of the notes table.
 */
public class CustomView {

    private String message;
    private String date;
    private int color;
    private int listId;
    private int status;
    /**
     * The database row id, kept apart from the item's position in the list, which changes when
     * rows are dragged.
     */
    private int dbId;

    public CustomView(String message, String date, int color, int listId, int status, int dbId) {
        this.message = message;
        this.date = date;
        this.color = color;
        this.listId = listId;
        this.status = status;
        this.dbId = dbId;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public int getColor() {
        return color;
    }

    public int getListId() {
        return listId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDbId() {
        return dbId;
    }
}
