/*
 * Builds a title-less dialog from a layout with a title, a message, a fixed icon and an OK button.
 * showMessage fills in the text and shows the dialog only while the owning activity is not
 * finishing. The OK button dismisses the dialog and, when that activity is exactly a Notify, also
 * finishes the activity.
 */
package com.yo.tv.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.activity.Notify;

public class FeatureDialog extends Dialog implements View.OnClickListener {
    private TextView mTitle;
    private TextView mMessage;
    private ImageView mIcon;
    private Button mButton_ok;
    private Activity mContext;

    public FeatureDialog(Activity context) {
        super(context);
        mContext = context;
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yotv_dialog);
        setCanceledOnTouchOutside(false);
        initView(context);
    }

    public void showMessage(String message) {
        setMessage(message);
        // Showing a dialog over a finishing activity can fail, so in that case the call is skipped
        // and the text is only set.
        if(!mContext.isFinishing()){
            show();
        }
    }

    public void showMessage(String title, String message) {
        setMessage(message);
        setTitle(title);
        if(!mContext.isFinishing()) {
            show();
        }
    }

    private void initView(Context context) {
        mButton_ok = (Button) findViewById(R.id.ok_button);
        mButton_ok.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mIcon = (ImageView) findViewById(R.id.dialog_icon);
        mIcon.setImageResource(R.drawable.appstore_icon);
    }

    protected void setMessage(String message) {
        mMessage.setText(message);
    }

    protected void setTitle(String message) {
        mTitle.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                dismiss();

                // This is an exact class match, so subclasses of Notify are not finished.
                if (mContext.getClass() == Notify.class){
                    mContext.finish();
                }

                break;
        }
    }
}
