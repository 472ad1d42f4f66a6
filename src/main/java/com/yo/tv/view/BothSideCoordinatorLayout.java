/*
 * Drives a swipe row whose foreground can rest in place or slide to reveal a view on either side.
 * doInitialViewsLocation looks up the children and gives the foreground its three anchors.
 * onTranslateChange then runs on each movement: it shows only the side view for the current
 * anchor, hides the holder, and hides the optional enterMessage view at the ends of the swipe. At
 * an absolute delta of zero it also snaps back and clicks the reply view. doInitialViewsLocation
 * must run first, because the other fields stay null until it does.
 */
package com.yo.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.xenione.libs.swipemaker.AbsCoordinatorLayout;
import com.xenione.libs.swipemaker.SwipeLayout;
import com.yo.tv.R;

public class BothSideCoordinatorLayout extends AbsCoordinatorLayout {

	private SwipeLayout mainLayout;
	private View rightView;
	private View leftView;
	private View hiddenLayout;
	private View reply;
	/**
	 * Stays null until setEnterMessage is called; while it is null, the hide step in
	 * onTranslateChange does nothing.
	 */
	private View enterMessage;

	public BothSideCoordinatorLayout(Context context) {
		super(context);
	}

	public BothSideCoordinatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BothSideCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BothSideCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void doInitialViewsLocation() {
		mainLayout = (SwipeLayout) findViewById(R.id.foregroundView);
		leftView = findViewById(R.id.leftView);
		rightView = findViewById(R.id.rightView);
		hiddenLayout = findViewById(R.id.hiddenHolder);
		reply = findViewById(R.id.hiddenReply) ;

		// Anchors at the resting position, at the width of the right view
		// (swiped left) and at the right edge of the left view (swiped right)
		mainLayout.anchor(0, -rightView.getWidth(), leftView.getRight());
	}
	
	public void setEnterMessage(View enterMessage) {
		this.enterMessage = enterMessage ;
	}

	@Override
	public void onTranslateChange(float absoluteDelta, int anchorIndex, float relativeDelta) {
		
		// Both sides are hidden first so that at most one is visible afterwards; any case not
		// matched below leaves both gone.
		rightView.setVisibility(GONE);
		leftView.setVisibility(GONE);
		if (anchorIndex==0 && relativeDelta < 1) {
			rightView.bringToFront();
			rightView.setVisibility(VISIBLE);
		}else if (anchorIndex==1) {
			leftView.bringToFront();
			leftView.setVisibility(VISIBLE);
		}
		
		hiddenLayout.setVisibility(INVISIBLE);
		
		if ((anchorIndex < 1 && relativeDelta == 1) || absoluteDelta == 1) {
			if (enterMessage != null && (enterMessage.getTag(R.string.show) == null || !(Boolean) enterMessage.getTag(R.string.show)))
				enterMessage.setVisibility(GONE);
		}

		if (absoluteDelta == 0) {
			mainLayout.translateTo(0);
			reply.callOnClick();
		}
	}
}
