/*
 * A no-title dialog asks whether the user has seen a given title, showing its image, a formatted
 * prompt, Seen, Love and Hate buttons, and a Close link. The SOLRSearch passed in is tagged on
 * each clickable control. Each click schedules a request thread on ThreadPoolManager and hands it
 * refreshSeenButton, whose refresh hook re-runs initButtons to redraw the buttons from the
 * object's seen, loved and hated flags. When the object's getT3 value is empty, the three buttons
 * are hidden, leaving only the prompt and Close.
 */
package com.yo.tv.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;

public class SeenVODPopupDialog extends Dialog {

    private Activity mContext;
    private SOLRSearch solrSearch;
    private TextView message;
    public LinearLayout seen;
    public ImageView imageSeen;
    public TextView textSeen;
    public LinearLayout love;
    public ImageView imageLove;
    public TextView textLove;
    public TextView close;
    public LinearLayout hate;
    public ImageView imageHate;
    public TextView textHate;
    private ImageView showImage;

    /**
     * Given to every request thread; its refresh hook redraws from the solrSearch field, so the
     * buttons show whatever flags that object holds when the hook runs, and item removal is
     * ignored.
     */
    private RefreshRecyclerView refreshSeenButton = new RefreshRecyclerView(){
        @Override
        public void refreshRecyclerViewItem(View v) {
            initButtons();
        }
        @Override
        public void removeRecyclerViewItem(View item) {
        }
    };

    public SeenVODPopupDialog(Activity context,SOLRSearch solrSearch) {
        super(context);
        mContext = context;
        this.solrSearch=solrSearch;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.seen_vod_popup);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Skips showing when the owning Activity is already finishing.
     */
    public void showMessage(){
        if(!mContext.isFinishing()){
            show();
        }
    }

    private View.OnClickListener seenClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag holds the same object as the solrSearch field, set under the R.string.solr
            // key in initView.
            SOLRSearch searchObject = (SOLRSearch)v.getTag(R.string.solr);
            ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(v,refreshSeenButton, searchObject, false, searchObject.isMovie(), true));
        }
    };

    /**
     * Reaction codes here are 1 for love, 2 for hate and 0 to clear; for example, tapping love on
     * a title already loved sends 0.
     */
    private View.OnClickListener loveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            SOLRSearch searchObject = (SOLRSearch)v.getTag(R.string.solr);
            int newReaction = 1;
            if(searchObject.isLoved()) {
                // If the show is already loved, we are trying to undo so reaction equal to 0
                newReaction = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(v,refreshSeenButton ,searchObject, newReaction, null, false, searchObject.isMovie(), true));
        }
    };
    private View.OnClickListener hateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            SOLRSearch searchObject = (SOLRSearch)v.getTag(R.string.solr);
            int newReaction = 2;
            if(searchObject.isHated()) {
                // If the show is already hated, we are trying to undo so reaction equal to 0
                newReaction = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(v,refreshSeenButton, searchObject, newReaction, null, false, searchObject.isMovie(), true));
        }
    };

    /**
     * Close finishes the host Activity instead of only dismissing the dialog.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mContext.finish();
        }
    };

    private void initView() {
        showImage = (ImageView) findViewById(R.id.showImage);
        message = (TextView) findViewById(R.id.dialog_message);

        love = (LinearLayout) findViewById(R.id.love_holder);
        imageLove = (ImageView) findViewById(R.id.image_love);
        textLove = (TextView) findViewById(R.id.text_love);

        seen = (LinearLayout) findViewById(R.id.seen_holder);
        imageSeen = (ImageView) findViewById(R.id.image_seen);
        textSeen = (TextView) findViewById(R.id.text_seen);

        hate = (LinearLayout) findViewById(R.id.hate_holder);
        imageHate = (ImageView) findViewById(R.id.image_hate);
        textHate = (TextView) findViewById(R.id.text_hate);

        ImageLoader.getInstance().displayImage(solrSearch.getShowImage(), showImage);
        // The prompt resource takes the long title as its format argument and is parsed as HTML,
        // using resources from the Singleton's context rather than the dialog's.
        message.setText(ViewUtils.fromHtml(Singleton.getInstance().getContext().getResources().getString(R.string.did_you_see, solrSearch.get_LongTitle())));

        close = (TextView) findViewById(R.id.close);
        close.setOnClickListener(closeClickListener);

        // Seen listens on its holder, while love and hate listen on their images rather than their
        // holders; each carries the object under the R.string.solr key.
        seen.setTag(R.string.solr, solrSearch);
        seen.setOnClickListener(seenClickListener);
        imageLove.setTag(R.string.solr, solrSearch);
        imageLove.setOnClickListener(loveClickListener);
        imageHate.setTag(R.string.solr, solrSearch);
        imageHate.setOnClickListener(hateClickListener);
        initButtons();
    }

    private void initButtons() {
        // Rating buttons appear only when getT3 is non-empty; otherwise all three holders are set
        // to GONE.
        if (!Util.isEmpty(solrSearch.getT3())) {
            if (solrSearch.getSeen()) {
                // Seen swaps both icon and label between Remove_Seen and Seen, while love and hate
                // swap only the icon and keep one label.
                Util.setButtonWithText(seen, imageSeen, textSeen, R.drawable.seen_tapped, true, R.string.Remove_Seen);
            } else {
                Util.setButtonWithText(seen, imageSeen, textSeen, R.drawable.seen, true, R.string.Seen);
            }

            if (solrSearch.isLoved()) {
                Util.setButtonWithText(love, imageLove, textLove, R.drawable.love_tapped, true, R.string.Love);
            } else {
                Util.setButtonWithText(love, imageLove, textLove, R.drawable.love, true, R.string.Love);
            }

            if (solrSearch.isHated()) {
                Util.setButtonWithText(hate, imageHate, textHate, R.drawable.hate_tapped, true, R.string.Hate);
            } else {
                Util.setButtonWithText(hate, imageHate, textHate, R.drawable.hate, true, R.string.Hate);
            }
        } else {
            seen.setVisibility(View.GONE);
            love.setVisibility(View.GONE);
            hate.setVisibility(View.GONE);
        }
    }
}
