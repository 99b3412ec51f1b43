package com.brisatec.messagetodo;

import android.app.Application;

/**
 * Application object shared by the screens: the folder delete flag raised while a swipe waits for
 * its answer, and the auto-move setting (242 on, 243 off) that MainActivity hands on.
 */
public class GlobalVar extends Application {

    private boolean deleteFlag = false;
    private int autoMove = Define.AUTO_MOVE_OFF;

    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public int getAutoMove() {
        return autoMove;
    }

    public void setAutoMove(int autoMove) {
        this.autoMove = autoMove;
    }
}
