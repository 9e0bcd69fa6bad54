/*
 * Builds a debug screen in code without a layout file: a text field and three buttons that change
 * the local path WebViewActivity uses. Commit passes the field's text to
 * WebViewActivity.setLocalPath, reset passes null, and open starts WebViewActivity with the url
 * extra /test.html.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qqcalendar.R;

public class SettingNetActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentLayout contentlayout = new ContentLayout(this);
        this.setContentView(contentlayout);
    }

    private class ContentLayout extends LinearLayout {
        EditText mHtmlRelativePath;
        Button mCommitButton;
        Button mOpenButton;
        Button mResetButton;

        public ContentLayout(Context context) {
            super(context);
            this.setBackgroundResource(R.drawable.newer_conduct_alarm);
            this.setOrientation(LinearLayout.VERTICAL);
            init();
        }

        private void init() {
            mHtmlRelativePath = new EditText(getContext());
            mHtmlRelativePath.setHint("Input the URL");
            mHtmlRelativePath.setText("http://203.0.113.1/snsapp/offline/");
            // One LayoutParams instance, full width by 80 pixels high, is shared by all four
            // views; FILL_PARENT is the older name for MATCH_PARENT.
            LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 80);
            mCommitButton = new Button(getContext());
            mCommitButton.setText("Commit");
            mHtmlRelativePath.setLayoutParams(lp);
            mCommitButton.setLayoutParams(lp);
            mOpenButton = new Button(getContext());
            mOpenButton.setText("open /test.html");
            mOpenButton.setLayoutParams(lp);
            mResetButton = new Button(getContext());
            mResetButton.setText("reset");
            mResetButton.setLayoutParams(lp);
            // The add order sets the on-screen order: field, commit, reset, then open, which
            // differs from the order the buttons were created in.
            addView(mHtmlRelativePath);
            addView(mCommitButton);
            addView(mResetButton);
            addView(mOpenButton);
            mCommitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is passed as typed, with no trimming or check.
                    String str = mHtmlRelativePath.getText().toString();
                    WebViewActivity.setLocalPath(str);
                }
            });
            mResetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes null, so reset stays distinct from committing any text typed in the
                    // field.
                    WebViewActivity.setLocalPath(null);
                }
            });
            mOpenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(SettingNetActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "/test.html");
                    SettingNetActivity.this.startActivity(intent);
                }
            });
        }
    }
}
