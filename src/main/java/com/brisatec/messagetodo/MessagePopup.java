/*
 * Shows a small window without a title that holds four buttons, and finishes with the chosen
 * action as one int extra, so the caller reads a single code in its result handler.
 */
package com.brisatec.messagetodo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Long-press menu of a note. It answers RESULT_OK with the int extra "result": 93 delete,
 * 94 modify, 95 copy, 96 share. Back cancels.
 */
public class MessagePopup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; once the content is set, Android
        // throws instead of applying the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_popup);

        answer(R.id.btn_popup_delete, Define.MESSAGE_DELETE);
        answer(R.id.btn_popup_modify, Define.MESSAGE_MODIFY);
        answer(R.id.btn_popup_copy, Define.MESSAGE_COPY);
        answer(R.id.btn_popup_share, Define.MESSAGE_SHARE);
    }

    /**
     * Binds one button to one result code; result is final so that the anonymous listener can
     * capture it.
     */
    void answer(int buttonId, final int result) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
