package com.yo.tv.utils;

import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.VideoViewActivity;

/**
 * Countdown that updates a timer text and progress bar, then dismisses the dialog and starts the video
 */
public class AutoCloseTimer extends CountDownTimer {

    /** The total progress of the progress bar */
    private static final int MAX_PROGRESS = 100;
    /* Multiplier that forces floating-point division */
    private static final double CONVERT_TO_DOUBLE = 1.0;

    /* TextView to change the text of */
    private TextView timer;
    /* Time left until the close of the view */
    private Long timeLeftTillClose;
    /* Total time to close the view */
    private long adAutoClose;
    /* ProgressBar that should be updated */
    private ProgressBar progressBar;
    /* Dialog fragment to dismiss when the timer is finished */
    private DialogFragment dialog;
    /* Activity to start the video of if the timer is finished */
    private VideoViewActivity videoViewActivity;

    /**
     * millisInFuture is unboxed for the countdown, so it must not be null. adAutoClose is the full
     * span the progress bar is scaled against and should be non-zero.
     */
    public AutoCloseTimer(Long millisInFuture, long countDownInterval, TextView txtView, long adAutoClose, ProgressBar bar, DialogFragment dialog, VideoViewActivity videoViewActivity) {
        super(millisInFuture, countDownInterval);
        this.timeLeftTillClose = millisInFuture;
        this.timer = txtView;
        this.adAutoClose = adAutoClose;
        this.progressBar = bar;
        this.dialog = dialog;
        this.videoViewActivity = videoViewActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        timeLeftTillClose = millisUntilFinished;
        // Integer division truncates, so 2999 ms shows as 2 seconds.
        timer.setText(Singleton.getInstance().getContext().getString(R.string.Closing_in__0025d, millisUntilFinished / 1000));
        // Multiplying by 1.0 first keeps the division in floating point, e.g. 3000 of 10000 ms
        // gives 30. The bar shrinks as time runs out.
        progressBar.setProgress((int) (CONVERT_TO_DOUBLE * timeLeftTillClose / adAutoClose * MAX_PROGRESS));
    }

    @Override
    public void onFinish() {
        // If the dialog is too busy for an update, the video is not started and the dialog stays
        // open.
        if (!FragmentUtil.IsFragmentTooBusyForUpdate(dialog)) {
            if (videoViewActivity != null) {
                videoViewActivity.startVideo();
            }
            dialog.dismiss();
        }
    }
}
