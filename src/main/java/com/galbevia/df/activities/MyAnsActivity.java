/*
 * Collects an answer to one question and submits it for the signed-in user on a QuestionThread,
 * whose reply comes back to the main-thread handler. The submit button stays disabled from sending
 * until a reply arrives, and a 200 reply closes the screen.
 */
package com.galbevia.df.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galbevia.df.R;
import com.galbevia.df.tasks.QuestionThread;
import com.galbevia.df.util.AppPreferences;
import com.galbevia.tools.models.Answer;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.TotalUser;

/**
 * 回答问题：输入回答并提交，成功后返回
 */
public class MyAnsActivity extends Activity implements View.OnClickListener {
    private int questionID;
    private EditText answerInput;
    private Button submitButton;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-enabled on any reply, success or not, so a failed submit can be tried again.
            submitButton.setEnabled(true);
            if (msg.what == 200) {
                Toast.makeText(MyAnsActivity.this, "回答成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            } else if (msg.obj instanceof TMPackage) {
                Toast.makeText(MyAnsActivity.this, ((TMPackage) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ans);
        // Holds -1 when the intent carries no question ID, and that value is sent as is.
        questionID = getIntent().getIntExtra("questionID", -1);
        answerInput = (EditText) findViewById(R.id.my_ans_text);
        submitButton = (Button) findViewById(R.id.my_ans_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = answerInput.getText().toString().trim();
        TotalUser user = AppPreferences.getUser(this);
        // The empty-text check comes first, so a logged-out user with an empty answer sees the
        // empty-answer message.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "回答不能为空", Toast.LENGTH_SHORT).show();
        } else if (user == null || user.getUser() == null) {
            Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
        } else {
            // Disabling before the thread starts prevents duplicate submissions from repeated
            // taps.
            submitButton.setEnabled(false);
            new QuestionThread(handler, new Answer(user.getUser().getUserID(), questionID, text)).start();
        }
    }
}
