package com.yo.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.ChatRow;
import com.yo.tv.utils.Util;

/**
 * Shares one chat row (the "chatRow" extra): shows its picture and caption lines, and Share opens
 * the system share chooser with the caption text and the link of the row's clip. The row's image
 * and video are stored without a scheme ("//host/path"), so "http:" is put in front as the chat
 * list does.
 */
public class ShareActivity extends BaseAppActivity {

    public static final String TAG = ShareActivity.class.getSimpleName();

    private ChatRow chatRow;
    private Button share;
    private Button cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        if (!isFinishing()) {
            getSupportActionBar().hide();
            if (savedInstanceState != null) {
                chatRow = savedInstanceState.getParcelable("chatRow");
            } else if (getIntent().getExtras() != null) {
                chatRow = getIntent().getExtras().getParcelable("chatRow");
            }
            if (chatRow == null) {
                finish();
                return;
            }

            ImageView image = (ImageView) findViewById(R.id.image);
            TextView text = (TextView) findViewById(R.id.text);
            share = (Button) findViewById(R.id.share);
            cancel = (Button) findViewById(R.id.cancel);

            if (!Util.isEmpty(chatRow.getImage())) {
                ImageLoader.getInstance().displayImage("http:" + chatRow.getImage(), image);
            }
            text.setText(getCaption());

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(Intent.createChooser(buildShareIntent(), getString(R.string.share_choose)));
                    finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private String getCaption() {
        return chatRow.getSubtitles() == null ? "" : TextUtils.join("\n", chatRow.getSubtitles());
    }

    /**
     * Plain text: the caption lines, then the clip's link when the row has a clip.
     */
    Intent buildShareIntent() {
        StringBuilder text = new StringBuilder(getCaption());
        if (!Util.isEmpty(chatRow.getVideo())) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append("http:").append(chatRow.getVideo());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareapp_name));
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        return intent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("chatRow", chatRow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (share != null) {
            share.setOnClickListener(null);
            cancel.setOnClickListener(null);
        }
    }
}
