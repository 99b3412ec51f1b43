package com.brisatec.messagetodo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Asks for a folder name: mode 210 adds a folder, 211 renames one. One instance is shown many
 * times, so the content and the text given before a show are put into the views at each show.
 */
public class CreateFolderDialog extends Dialog {

    TextView txvContent;
    EditText edtFolderName;
    Button btnYes, btnNo;
    String content = "";
    String editText = "";
    int mode = Define.FOLDER_ADD;
    int position;
    DataPassListener dataPassListener;

    public CreateFolderDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_folder);
        txvContent = findViewById(R.id.txv_content);
        edtFolderName = findViewById(R.id.edt_createfolder);
        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtFolderName.getText().toString();
                // FolderActivity's rename branch writes this static.
                FolderActivity.modifyFolderName = name;
                dismiss();
                if (dataPassListener != null) dataPassListener.onPositiveClicked(name, mode);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dataPassListener != null) dataPassListener.onNegativeClicked();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        txvContent.setText(content);
        edtFolderName.setText(editText);
        edtFolderName.setSelection(editText.length());
        // A later show without setEditText starts empty.
        editText = "";
    }

    public void setDataPassListener(DataPassListener listener) {
        dataPassListener = listener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setEditText(String text) {
        editText = text;
    }
}
