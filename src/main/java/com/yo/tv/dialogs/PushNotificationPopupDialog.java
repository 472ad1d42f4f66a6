/*
 * A no-title dialog that shows a message beside a fixed icon and offers two choices. showMessage
 * stores an Intent and the text, then shows the dialog unless the owning Activity is finishing.
 * The add choice dismisses the dialog, finishes the host when its class is exactly
 * PushNotificationPopup, and starts the stored Intent. The not-now choice does the same without
 * starting anything.
 */
package com.yo.tv.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.activity.PushNotificationPopup;

public class PushNotificationPopupDialog extends Dialog implements
        android.view.View.OnClickListener {

    private Activity mContext;

    private TextView mTextView_add;
    private TextView mTextView_not_now;
    private TextView mMessage;
    private ImageView mIcon;

    private Intent engageIntent;

    public PushNotificationPopupDialog(Activity context) {
        super(context);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pushnotification_popup_dialog);
        setCanceledOnTouchOutside(false);
        initView(context);
    }

    /**
     * The Intent is held until a click, so a second call before any click replaces both the Intent
     * and the text.
     */
    public void showMessage(String message, Intent data){
        engageIntent=data;
        setMessage(message);
        // When the Activity is finishing, nothing is shown, but the text and Intent set above are
        // still kept.
        if(!mContext.isFinishing()){
            show();
        }
    }


    protected void setMessage(String message){
        mMessage.setText(message);
    }

    private void initView(Context context) {
        mTextView_add = (TextView) findViewById(R.id.add);
        mTextView_add.setOnClickListener(this);

        mTextView_not_now = (TextView) findViewById(R.id.not_now);
        mTextView_not_now.setOnClickListener(this);

        mMessage = (TextView) findViewById(R.id.dialog_message);
        mIcon= (ImageView) findViewById(R.id.dialog_icon);
        mIcon.setImageResource(R.drawable.appstore_icon);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                dismiss();
                // This is an exact class comparison, so a subclass of PushNotificationPopup is not
                // finished here.
                if(mContext.getClass() == PushNotificationPopup.class){
                    mContext.finish();
                }
                // Starts from the clicked view's context rather than mContext, which may have just
                // been finished above, using the Intent passed to the latest showMessage call.
                view.getContext().startActivity(engageIntent);

                break;

            case R.id.not_now:
                dismiss();
                if(mContext.getClass() == PushNotificationPopup.class){
                    mContext.finish();
                }
                break;

            default:
                break;
        }
    }

}
