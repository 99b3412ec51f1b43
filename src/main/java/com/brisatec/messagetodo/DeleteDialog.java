/*
 * Shows a dialog on a transparent window, with a content text and Yes and No buttons. The caller
 * must call setContent before the dialog is first shown, because onCreate reads content only once.
 * Pressing back clears the delete flag in the application-wide GlobalVar. No click listeners are
 * attached to the buttons in this class.
 */
package com.brisatec.messagetodo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class DeleteDialog extends Dialog {

    Button btnNo, btnYes;
    TextView txvContent;
    /**
     * Starts empty, so if setContent is never called, onCreate shows the placeholder text.
     */
    String content = "";
    Context mContext;
    EditText edtFolderName;
    GlobalVar gv;
    public DeleteDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstancesState){
        super.onCreate(savedInstancesState);
        setContentView(R.layout.dialog_delete);
        Log.i("sinwhod", "DELETE 다이얼로그 onCreate");
        //투명 배경으로
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The application context is cast to GlobalVar, and onBackPressed depends on gv being set
        // here.
        gv = (GlobalVar)mContext.getApplicationContext();
        txvContent = findViewById(R.id.txv_content);
        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);
        edtFolderName = findViewById(R.id.edt_createfolder);
        // Both null and empty content show the placeholder "내용 없음".
        if(content == null || content.equals("")){ content = "내용 없음";}
        txvContent.setText(content);
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Log.i("sinwhod", "Delete onBackPressed");
        // Runs after super, so the flag is cleared once the dialog has already been dismissed.
        gv.setDeleteFlag(false);
    }

    public void setContent(String cntn){
        content = cntn;
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

}
