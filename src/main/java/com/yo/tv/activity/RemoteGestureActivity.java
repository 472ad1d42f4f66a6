/*
 * Full-screen remote control screen that sends commands to the RemoteControl taken from saved
 * state or from the intent extras. Ten number buttons share one listener and the arrow and enter
 * buttons share another, and each passes the clicked view's id to RemoteControlUtil to pick the
 * command. The keypad and arrow-pad icons hand both holders and both icons to RemoteControlUtil to
 * switch between the pads. Touches on the root layout go through FingerGestureListener to a
 * RemoteGestureListener that also receives the command text view. The minimize icon finishes the
 * activity.
 */
package com.yo.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.listeners.FingerGestureListener;
import com.yo.tv.listeners.RemoteGestureListener;
import com.yo.tv.utils.RemoteControlUtil;
import com.yo.tv.view.TintableImageView;

public class RemoteGestureActivity extends BaseAppActivity {
    public static final String TAG = RemoteGestureActivity.class.getSimpleName();
    private RelativeLayout gestures;
    private FingerGestureListener listener;
    private TextView commandTextView;
    private RemoteControl remoteControl;
    private Button number1;
    private Button number2;
    private Button number3;
    private Button number4;
    private Button number5;
    private Button number6;
    private Button number7;
    private Button number8;
    private Button number9;
    private Button number0;
    private TintableImageView leftArrow;
    private TintableImageView rightArrow;
    private TintableImageView downArrow;
    private TintableImageView upArrow;
    private TintableImageView enter;
    TintableImageView keyPad;
    TintableImageView arrowPad;
    private RelativeLayout keyPadHolder;
    private RelativeLayout arrowPadHolder;
    TintableImageView minimize;

    /**
     * One listener serves all ten digit buttons; the clicked view's id is what tells
     * RemoteControlUtil which digit was pressed.
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RemoteControlUtil.numberClick(v.getId(), remoteControl);
        }
    };

    /**
     * Shared by the four arrows and enter, again told apart by view id.
     */
    private View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RemoteControlUtil.arrowClick(v.getId(), remoteControl);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment_remote_fullscreen_gestures);
        // An early return leaves every view field and the gesture listener null, which
        // removeReferences relies on.
        if(isFinishing())
            return;

        getSupportActionBar().hide();

        Bundle extras = getIntent().getExtras();
        // Saved state takes precedence over the extras; if neither has one, remoteControl stays
        // null and is still passed to the listeners.
        if (savedInstanceState != null) {
            remoteControl = savedInstanceState.getParcelable("remoteControl");
        } else if (extras != null){
            remoteControl = extras.getParcelable("remoteControl");
        }
        gestures = (RelativeLayout) findViewById(R.id.rootLayout);
        commandTextView = (TextView) findViewById(R.id.commandTextView);
        minimize = (TintableImageView) findViewById(R.id.minimize);

        keyPad = (TintableImageView) findViewById(R.id.keypad);
        keyPadHolder = (RelativeLayout) findViewById(R.id.keypadHolder);
        number1 = (Button) findViewById(R.id.number1);
        number1.setOnClickListener(numberClickListener);
        number2 = (Button) findViewById(R.id.number2);
        number2.setOnClickListener(numberClickListener);
        number3 = (Button) findViewById(R.id.number3);
        number3.setOnClickListener(numberClickListener);
        number4 = (Button) findViewById(R.id.number4);
        number4.setOnClickListener(numberClickListener);
        number5 = (Button) findViewById(R.id.number5);
        number5.setOnClickListener(numberClickListener);
        number6 = (Button) findViewById(R.id.number6);
        number6.setOnClickListener(numberClickListener);
        number7 = (Button) findViewById(R.id.number7);
        number7.setOnClickListener(numberClickListener);
        number8 = (Button) findViewById(R.id.number8);
        number8.setOnClickListener(numberClickListener);
        number9 = (Button) findViewById(R.id.number9);
        number9.setOnClickListener(numberClickListener);
        number0 = (Button) findViewById(R.id.number0);
        number0.setOnClickListener(numberClickListener);

        arrowPad = (TintableImageView) findViewById(R.id.arrowpad);
        arrowPadHolder = (RelativeLayout) findViewById(R.id.arrowpadHolder);
        leftArrow = (TintableImageView) findViewById(R.id.arrow_left);
        leftArrow.setOnClickListener(arrowClickListener);
        rightArrow = (TintableImageView) findViewById(R.id.arrow_right);
        rightArrow.setOnClickListener(arrowClickListener);
        downArrow = (TintableImageView) findViewById(R.id.arrow_down);
        downArrow.setOnClickListener(arrowClickListener);
        upArrow = (TintableImageView) findViewById(R.id.arrow_up);
        upArrow.setOnClickListener(arrowClickListener);
        enter = (TintableImageView) findViewById(R.id.enter);
        enter.setOnClickListener(arrowClickListener);

        keyPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteControlUtil.handleKeyPadClick(keyPadHolder, arrowPadHolder, keyPad, arrowPad);
            }
        });

        arrowPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteControlUtil.handleArrowPadClick(keyPadHolder, arrowPadHolder, keyPad, arrowPad);
            }
        });

        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteGestureActivity.this.finish();
            }
        });

        // The gesture listener is wired last, so a non-null listener means every view above was
        // found and bound.
        listener = new FingerGestureListener();
        listener.setOnFingerGestureListener(new RemoteGestureListener(this, remoteControl, commandTextView));
        gestures.setOnTouchListener(listener);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The control is saved so a recreated activity keeps sending to the same remote.
        outState.putParcelable("remoteControl", remoteControl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Clears the click listener fields and then the listeners on every view and the gesture chain.
     * A null listener means onCreate returned before binding the views, so the early return avoids
     * calling methods on null view fields.
     */
    public void removeReferences() {
        numberClickListener = null;
        arrowClickListener = null;
        if(listener == null)
            return;

        number1.setOnClickListener(null);
        number2.setOnClickListener(null);
        number3.setOnClickListener(null);
        number4.setOnClickListener(null);
        number5.setOnClickListener(null);
        number6.setOnClickListener(null);
        number7.setOnClickListener(null);
        number8.setOnClickListener(null);
        number9.setOnClickListener(null);
        number0.setOnClickListener(null);
        leftArrow.setOnClickListener(null);
        rightArrow.setOnClickListener(null);
        downArrow.setOnClickListener(null);
        upArrow.setOnClickListener(null);
        enter.setOnClickListener(null);
        keyPad.setOnClickListener(null);
        arrowPad.setOnClickListener(null);
        minimize.setOnClickListener(null);
        listener.setOnFingerGestureListener(null);
        gestures.setOnTouchListener(null);
    }
}
