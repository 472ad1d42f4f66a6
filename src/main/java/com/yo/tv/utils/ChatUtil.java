/*
 * Binds chat message models to their row views, and keeps this user's reaction and report choices
 * in step with counters in the Firebase database. setupChatMessage wires shared click listeners
 * onto the child views and stores tags on them. A listener reads the holder from the
 * R.string.viewHolder tag and the model from the R.string.object_tag tag, then draws reactions,
 * report colour, avatar and spoiler cover. Tapping a message runs showDetails, which reveals extra
 * controls until a delayed runnable hides them again. incrementEmote and doAReport read the user's
 * earlier choice from the Singleton before changing remote counters, then record the new choice
 * there. The popup helpers resize the six reaction icons around whichever one is expanded.
 */
package com.yo.tv.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.ChatMessage;
import com.yo.tv.database.ChatRow;
import com.yo.tv.viewHolders.ChatViewHolder;
import com.yo.tv.viewHolders.MessageViewHolder;
import com.yo.tv.viewHolders.PopupViewHolder;

public class ChatUtil {
    /**
     * Delay in milliseconds passed to postDelayed in showMessageDetails, so details stay open for
     * 10 seconds unless hidden sooner.
     */
    public static final int HIDE_DURATION = 10000;

    /**
     * These pixel sizes are read once, when the class loads, through the Singleton's context, so
     * that context must exist before ChatUtil is first touched. getDimension returns a float that
     * the cast truncates. getExpandedView and shrinkViews find the expanded icon by an exact
     * height match against these values.
     */
    public static final int reducedSize = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.reactionSizeShrunk);
    public static final int fullSize = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.reactionSizeFull);
    public static final int fullSizeExpanded = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.reactionSizeFullExpanded);


    /**
     * The view holder is recycled across messages, so every visible state is reset here rather
     * than assumed. The message view's object_tag slot is not given the model, because
     * showMessageDetails keeps its hide runnable there.
     */
    public static void setupChatMessage(final MessageViewHolder viewHolder, final ChatMessage model,
                                        View.OnClickListener reportClickListener,
                                        View.OnClickListener blockClickListener,
                                        View.OnClickListener replyClickListener,
                                        View.OnClickListener showDetailsClickListener,
                                        View.OnClickListener moodClickListener,
                                        View.OnClickListener spoilerClickListener) {
        // Runs first so that a hide still pending from the message last bound to this holder is
        // cancelled. It also leaves name, time, mood and reply invisible, which showDetails relies
        // on to open details on the first tap.
        hideMessageDetails(viewHolder);

        setupEmoticons(viewHolder, model);

        viewHolder.message.setText(model.getCue());

        viewHolder.message.setOnClickListener(showDetailsClickListener);
        viewHolder.message.setTag(R.string.viewHolder, viewHolder);

        viewHolder.profilePicture.setOnClickListener(showDetailsClickListener);
        viewHolder.profilePicture.setTag(R.string.viewHolder, viewHolder);
        viewHolder.name.setText(model.getName());

        viewHolder.report.setOnClickListener(reportClickListener);
        viewHolder.report.setTag(R.string.object_tag, model);
        viewHolder.report.setTag(R.string.viewHolder, viewHolder);
        setupReportColor(viewHolder, model);

        viewHolder.block.setOnClickListener(blockClickListener);
        viewHolder.block.setTag(R.string.object_tag, model);

        viewHolder.hiddenReply.setOnClickListener(replyClickListener);
        viewHolder.hiddenReply.setTag(R.string.viewHolder, viewHolder);

        viewHolder.hiddenMood.setTag(R.string.object_tag, model);
        viewHolder.hiddenMood.setOnClickListener(moodClickListener);

        // With a picture URL the image loader fills the avatar. Without one, the avatar is painted
        // white and initials are shown only if a name exists, so a null name leaves a plain white
        // circle.
        if (model.getPicture() != null) {
            ImageLoader.getInstance().displayImage(String.valueOf(model.getPicture()), viewHolder.profilePicture);
            viewHolder.initials.setVisibility(View.GONE);
        } else {
            viewHolder.profilePicture.setImageDrawable(ContextCompat.getDrawable(viewHolder.profilePicture.getContext(), R.color.white));
            viewHolder.initials.setVisibility(View.GONE);

            if (model.getName() != null) {
                // split(" ") keeps empty pieces between repeated spaces. For example, "Ada
                // Lovelace" gives "AL", but "ada  lovelace" splits into "ada", "" and "lovelace".
                // The empty second piece is skipped and the loop stops at index 2, giving just
                // "A".
                String[] split = model.getName().split(" ");

                StringBuilder sb = new StringBuilder();

                // initials from at most the first two words of the name
                for (int i = 0; i < split.length; i++) {
                    if (i >= 2) {
                        break;
                    }

                    if (split[i].length() > 0) {
                        sb.append(split[i].toUpperCase().charAt(0));
                    }
                }

                viewHolder.initials.setText(sb);
                viewHolder.initials.setVisibility(View.VISIBLE);

            }
        }

        viewHolder.spoilerHider.setOnClickListener(spoilerClickListener);

        // The cover shows if the marker appears anywhere in the cue text. The cue must not be
        // null, since contains is called on it directly.
        if (model.getCue().contains("/spoiler")) {
            viewHolder.spoilerHider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.spoilerHider.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the signed-in user's own avatar. getProfilePicture returns an empty string when
     * neither Facebook nor Firebase has a photo, and then the Singleton's user supplies initials,
     * so a user must be set in that case.
     */
    public static void setupSelfIcon(TextView selfInitials, ImageView selfIcon) {
        String profilePic = getProfilePicture();

        if (!Util.isEmpty(profilePic)) {
            ImageLoader.getInstance().displayImage(profilePic, selfIcon);
            selfInitials.setVisibility(View.GONE);
        } else {
            selfIcon.setImageDrawable(ContextCompat.getDrawable(selfIcon.getContext(), R.color.white));

            selfInitials.setText(Singleton.getInstance().getUser().getInitials());
            selfInitials.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows red when the Singleton records that this user reported the message id, and white
     * otherwise. Because doAReport flips that record, calling this after doAReport brings the icon
     * up to date.
     */
    public static void setupReportColor(MessageViewHolder viewHolder, ChatMessage model) {
        int color;

        if (Singleton.getInstance().getReport(model.getId())) {
            color = ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.red);
        } else {
            color = ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white);
        }

        viewHolder.reportImage.setColorFilter(color);
        viewHolder.reportText.setTextColor(color);
    }

    public static void showMessageDetails(final MessageViewHolder viewHolder, ChatMessage model, boolean hasUser) {
        viewHolder.name.setVisibility(View.VISIBLE);
        viewHolder.time.setVisibility(View.VISIBLE);
        viewHolder.hiddenHolder.setVisibility(View.VISIBLE);
        viewHolder.hiddenMood.setVisibility(View.VISIBLE);
        // The reply control is revealed only while mainLayout sits at or to the right of its rest
        // position. A negative translationX keeps it hidden.
        if (viewHolder.mainLayout.getTranslationX() >= 0) {
            viewHolder.hiddenReply.setVisibility(View.VISIBLE);
        }

        // Each call queues its own hide, so showing details twice queues two hides. The latest is
        // kept in a tag so hideMessageDetails can cancel it.
        Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideMessageDetails(viewHolder);

            }
        };
        // hideMessageDetails casts this tag back to Runnable, so nothing else may be stored under
        // object_tag on the message view. Each call overwrites the tag, so only the newest
        // runnable can be cancelled.
        viewHolder.message.setTag(R.string.object_tag, hideRunnable);
        viewHolder.message.postDelayed(hideRunnable, HIDE_DURATION);

        // The timestamp text is rebuilt on every show, so it reflects the time elapsed at the
        // moment details open.
        viewHolder.time.setText(UnixTimeStamp.getChatTimeUntilShowing(model.getTime()));
    }


    /**
     * Uses INVISIBLE rather than GONE, so the row keeps its size while details toggle. showDetails
     * tests the name view for exactly INVISIBLE. hiddenHolder, made visible by showMessageDetails,
     * is not changed here.
     */
    public static void hideMessageDetails(MessageViewHolder viewHolder) {
        viewHolder.name.setVisibility(View.INVISIBLE);
        viewHolder.time.setVisibility(View.INVISIBLE);
        viewHolder.hiddenMood.setVisibility(View.INVISIBLE);
        viewHolder.hiddenReply.setVisibility(View.INVISIBLE);

        viewHolder.message.removeCallbacks((Runnable) viewHolder.message.getTag(R.string.object_tag));
    }

    /**
     * Toggles details using the name view's visibility as the state. After setupChatMessage the
     * name is INVISIBLE, so the first tap shows details and a second tap hides them and cancels
     * the latest timer.
     */
    public static void showDetails(MessageViewHolder viewHolder, ChatMessage row, boolean hasUser) {
        if (viewHolder.name.getVisibility() == View.INVISIBLE) {
            showMessageDetails(viewHolder, row, hasUser);
        } else {
            hideMessageDetails(viewHolder);
        }
    }

    /**
     * Picks up to three reactions with the largest positive counts, in three passes that each
     * exclude the views already chosen. Each test is a strict "<", so ties keep the earlier
     * reaction in the order like, love, laugh, wow, sad, angry. For example, like=2, love=5,
     * laugh=2 gives love as highest, like as middle (laugh's 2 is not greater) and laugh as
     * lowest. A count of zero is never picked, since every pass starts from 0.
     */
    public static void setupEmoticons(MessageViewHolder viewHolder, ChatMessage model) {
        int highestValue = 0;
        View highestView = null;

        if (highestValue < model.getLike()) {
            highestValue = model.getLike();
            highestView = viewHolder.like;
        }

        if (highestValue < model.getLove()) {
            highestValue = model.getLove();
            highestView = viewHolder.love;
        }

        if (highestValue < model.getLaugh()) {
            highestValue = model.getLaugh();
            highestView = viewHolder.laugh;
        }

        if (highestValue < model.getWow()) {
            highestValue = model.getWow();
            highestView = viewHolder.wow;
        }

        if (highestValue < model.getSad()) {
            highestValue = model.getSad();
            highestView = viewHolder.sad;
        }

        if (highestValue < model.getAngry()) {
            highestValue = model.getAngry();
            highestView = viewHolder.angry;
        }

        // When highestView is null every count is zero, so this pass and the next one also pick
        // nothing.
        int mediumValue = 0;
        View middleView = null;
        if (mediumValue < model.getLike() && highestView != viewHolder.like) {
            mediumValue = model.getLike();
            middleView = viewHolder.like;
        }

        if (mediumValue < model.getLove() && highestView != viewHolder.love) {
            mediumValue = model.getLove();
            middleView = viewHolder.love;
        }

        if (mediumValue < model.getLaugh() && highestView != viewHolder.laugh) {
            mediumValue = model.getLaugh();
            middleView = viewHolder.laugh;
        }

        if (mediumValue < model.getWow() && highestView != viewHolder.wow) {
            mediumValue = model.getWow();
            middleView = viewHolder.wow;
        }

        if (mediumValue < model.getSad() && highestView != viewHolder.sad) {
            mediumValue = model.getSad();
            middleView = viewHolder.sad;
        }

        if (mediumValue < model.getAngry() && highestView != viewHolder.angry) {
            mediumValue = model.getAngry();
            middleView = viewHolder.angry;
        }

        int lowestValue = 0;
        View lowestView = null;
        if (lowestValue < model.getLike() && highestView != viewHolder.like && middleView != viewHolder.like) {
            lowestValue = model.getLike();
            lowestView = viewHolder.like;
        }

        if (lowestValue < model.getLove() && highestView != viewHolder.love && middleView != viewHolder.love) {
            lowestValue = model.getLove();
            lowestView = viewHolder.love;
        }

        if (lowestValue < model.getLaugh() && highestView != viewHolder.laugh && middleView != viewHolder.laugh) {
            lowestValue = model.getLaugh();
            lowestView = viewHolder.laugh;
        }

        if (lowestValue < model.getWow() && highestView != viewHolder.wow && middleView != viewHolder.wow) {
            lowestValue = model.getWow();
            lowestView = viewHolder.wow;
        }

        if (lowestValue < model.getSad() && highestView != viewHolder.sad && middleView != viewHolder.sad) {
            lowestValue = model.getSad();
            lowestView = viewHolder.sad;
        }

        if (lowestValue < model.getAngry() && highestView != viewHolder.angry && middleView != viewHolder.angry) {
            lowestValue = model.getAngry();
            lowestView = viewHolder.angry;
        }


        // All six icons are hidden first, so a reaction that has dropped out of the top three on a
        // recycled row does not stay visible.
        viewHolder.like.setVisibility(View.GONE);
        viewHolder.love.setVisibility(View.GONE);
        viewHolder.laugh.setVisibility(View.GONE);
        viewHolder.wow.setVisibility(View.GONE);
        viewHolder.sad.setVisibility(View.GONE);
        viewHolder.angry.setVisibility(View.GONE);


        // Each chosen view is detached and reinserted at index 0, lowest first and highest last,
        // so the final order starts highest, middle, lowest. The removeView is needed because
        // addView throws if the child still has a parent.
        if (lowestView != null) {
            viewHolder.reactions.removeView(lowestView);
            viewHolder.reactions.addView(lowestView, 0);
            lowestView.setVisibility(View.VISIBLE);
        }

        if (middleView != null) {
            viewHolder.reactions.removeView(middleView);
            viewHolder.reactions.addView(middleView, 0);
            middleView.setVisibility(View.VISIBLE);
        }

        if (highestView != null) {
            viewHolder.reactions.removeView(highestView);
            viewHolder.reactions.addView(highestView, 0);
            highestView.setVisibility(View.VISIBLE);
        }


        // The badge sums all six counts, including reactions not shown as icons. With like=2,
        // love=5, laugh=2 and wow=1, it reads 10 while only three icons appear.
        int totalReactionCount = model.getLike() + model.getLove() + model.getLaugh() + model.getWow() + model.getSad() + model.getAngry();

        if (totalReactionCount > 0) {
            viewHolder.totalReactions.setVisibility(View.VISIBLE);
            viewHolder.totalReactions.setText(String.valueOf(totalReactionCount));
        } else {
            viewHolder.totalReactions.setVisibility(View.GONE);
        }
    }

    /**
     * Same ranking, ordering and total as the MessageViewHolder overload, applied to
     * ChatViewHolder and ChatRow. A change to one overload has to be repeated in the other.
     */
    public static void setupEmoticons(ChatViewHolder viewHolder, ChatRow model) {
        int highestValue = 0;
        View highestView = null;

        if (highestValue < model.getLike()) {
            highestValue = model.getLike();
            highestView = viewHolder.like;
        }

        if (highestValue < model.getLove()) {
            highestValue = model.getLove();
            highestView = viewHolder.love;
        }

        if (highestValue < model.getLaugh()) {
            highestValue = model.getLaugh();
            highestView = viewHolder.laugh;
        }

        if (highestValue < model.getWow()) {
            highestValue = model.getWow();
            highestView = viewHolder.wow;
        }

        if (highestValue < model.getSad()) {
            highestValue = model.getSad();
            highestView = viewHolder.sad;
        }

        if (highestValue < model.getAngry()) {
            highestValue = model.getAngry();
            highestView = viewHolder.angry;
        }

        int mediumValue = 0;
        View middleView = null;
        if (mediumValue < model.getLike() && highestView != viewHolder.like) {
            mediumValue = model.getLike();
            middleView = viewHolder.like;
        }

        if (mediumValue < model.getLove() && highestView != viewHolder.love) {
            mediumValue = model.getLove();
            middleView = viewHolder.love;
        }

        if (mediumValue < model.getLaugh() && highestView != viewHolder.laugh) {
            mediumValue = model.getLaugh();
            middleView = viewHolder.laugh;
        }

        if (mediumValue < model.getWow() && highestView != viewHolder.wow) {
            mediumValue = model.getWow();
            middleView = viewHolder.wow;
        }

        if (mediumValue < model.getSad() && highestView != viewHolder.sad) {
            mediumValue = model.getSad();
            middleView = viewHolder.sad;
        }

        if (mediumValue < model.getAngry() && highestView != viewHolder.angry) {
            mediumValue = model.getAngry();
            middleView = viewHolder.angry;
        }

        int lowestValue = 0;
        View lowestView = null;
        if (lowestValue < model.getLike() && highestView != viewHolder.like && middleView != viewHolder.like) {
            lowestValue = model.getLike();
            lowestView = viewHolder.like;
        }

        if (lowestValue < model.getLove() && highestView != viewHolder.love && middleView != viewHolder.love) {
            lowestValue = model.getLove();
            lowestView = viewHolder.love;
        }

        if (lowestValue < model.getLaugh() && highestView != viewHolder.laugh && middleView != viewHolder.laugh) {
            lowestValue = model.getLaugh();
            lowestView = viewHolder.laugh;
        }

        if (lowestValue < model.getWow() && highestView != viewHolder.wow && middleView != viewHolder.wow) {
            lowestValue = model.getWow();
            lowestView = viewHolder.wow;
        }

        if (lowestValue < model.getSad() && highestView != viewHolder.sad && middleView != viewHolder.sad) {
            lowestValue = model.getSad();
            lowestView = viewHolder.sad;
        }

        if (lowestValue < model.getAngry() && highestView != viewHolder.angry && middleView != viewHolder.angry) {
            lowestValue = model.getAngry();
            lowestView = viewHolder.angry;
        }


        viewHolder.like.setVisibility(View.GONE);
        viewHolder.love.setVisibility(View.GONE);
        viewHolder.laugh.setVisibility(View.GONE);
        viewHolder.wow.setVisibility(View.GONE);
        viewHolder.sad.setVisibility(View.GONE);
        viewHolder.angry.setVisibility(View.GONE);


        if (lowestView != null) {
            viewHolder.reactions.removeView(lowestView);
            viewHolder.reactions.addView(lowestView, 0);
            lowestView.setVisibility(View.VISIBLE);
        }

        if (middleView != null) {
            viewHolder.reactions.removeView(middleView);
            viewHolder.reactions.addView(middleView, 0);
            middleView.setVisibility(View.VISIBLE);
        }

        if (highestView != null) {
            viewHolder.reactions.removeView(highestView);
            viewHolder.reactions.addView(highestView, 0);
            highestView.setVisibility(View.VISIBLE);
        }


        int totalReactionCount = model.getLike() + model.getLove() + model.getLaugh() + model.getWow() + model.getSad() + model.getAngry();

        if (totalReactionCount > 0) {
            viewHolder.totalReactions.setVisibility(View.VISIBLE);
            viewHolder.totalReactions.setText(String.valueOf(totalReactionCount));
        } else {
            viewHolder.totalReactions.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles or switches this user's reaction of the given type on item id. getEmoticon returns
     * the stored type, with 0 meaning none; it is read before addEmoticon or removeEmoticon change
     * it. From none to type 2, the code adds 1 to counter 2 and subtracts 1 from the source
     * counter. Switching from 2 to 3 moves one count from counter 2 to counter 3, with a +1 and a
     * -1 on the source that cancel out. Tapping 2 again removes it from counter 2, clears the
     * record and adds 1 back to the source.
     */
    public static void incrementEmote(Query ref, String id, int type, String sourceId) {
        if (Singleton.getInstance().getEmoticon(id) != 0) {
            FireBaseUtil.decrementCounter(ref, id, Singleton.getInstance().getEmoticon(id));
            // The source is adjusted here only when switching to a different type. On a repeat
            // tap, the else branch below makes the source adjustment instead.
            if (sourceId != null && sourceId.length() > 0 && Singleton.getInstance().getEmoticon(id) != type) {
                FireBaseUtil.incrementCounter(FirebaseDatabase.getInstance().getReference("/sources"), sourceId + "/current", 9);
            }
        }

        if (Singleton.getInstance().getEmoticon(id) != type) {
            FireBaseUtil.incrementCounter(ref, id, type);
            Singleton.getInstance().addEmoticon(id, type);
            if (sourceId != null && sourceId.length() > 0) {
                FireBaseUtil.decrementCounter(FirebaseDatabase.getInstance().getReference("/sources"), sourceId + "/current", 9);
            }



        } else {
            Singleton.getInstance().removeEmoticon(id);
            if (sourceId != null && sourceId.length() > 0) {
                FireBaseUtil.incrementCounter(FirebaseDatabase.getInstance().getReference("/sources"), sourceId + "/current", 9);
            }
        }
    }

    /**
     * Block counts use the same FireBaseUtil helpers with the third argument 10. A later
     * decrementBlockCounter call with the same key undoes one increment.
     */
    public static void incrementBlockCounter(Query ref, String toBlock) {
        FireBaseUtil.incrementCounter(ref, toBlock, 10);
    }

    public static void decrementBlockCounter(Query ref, String toDeblock) {
        FireBaseUtil.decrementCounter(ref, toDeblock, 10);
    }

    /**
     * The local report record decides the direction, so repeated calls alternate between adding
     * and withdrawing a report on the same key. Both calls pass -1 as the third argument.
     */
    public static void doAReport(Query ref, String toReport) {
        if (Singleton.getInstance().getReport(toReport)) {
            FireBaseUtil.decrementCounter(ref, toReport, -1);
            Singleton.getInstance().removeReport(toReport);
        } else {
            FireBaseUtil.incrementCounter(ref, toReport, -1);
            Singleton.getInstance().addReport(toReport, true);
        }
    }

    /**
     * Short toast asking the user to sign in. It is shown through the given context, which must be
     * able to display toasts.
     */
    public static void showLoginToast(Context context) {
        Toast.makeText(context, R.string.Please_login_to_perform_this_action, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the first of the six popup icons, checked from like to angry, whose layout height
     * equals fullSizeExpanded. It returns null when none matches. shrinkViews compares the result
     * by reference.
     */
    public static View getExpandedView(PopupViewHolder popupViewHolder) {
        View ignoreView;

        if (popupViewHolder.like.getLayoutParams().height == fullSizeExpanded) {
            ignoreView = popupViewHolder.like;
        } else if (popupViewHolder.love.getLayoutParams().height == fullSizeExpanded) {
            ignoreView = popupViewHolder.love;
        } else if (popupViewHolder.laugh.getLayoutParams().height == fullSizeExpanded) {
            ignoreView = popupViewHolder.laugh;
        } else if (popupViewHolder.wow.getLayoutParams().height == fullSizeExpanded) {
            ignoreView = popupViewHolder.wow;
        } else if (popupViewHolder.sad.getLayoutParams().height == fullSizeExpanded) {
            ignoreView = popupViewHolder.sad;
        } else if (popupViewHolder.angry.getLayoutParams().height == fullSizeExpanded) {
            ignoreView = popupViewHolder.angry;
        } else {
            ignoreView = null;
        }


        return ignoreView;
    }

    /**
     * Expands ignoreView, unless it is already expanded, and shows showTextView; showTextView is
     * used only in that branch, so it may be null otherwise. Every other icon is set to
     * reducedSize when some view is expanded, or back to fullSize when ignoreView is null. Icons
     * already at the target height are skipped, so their layout is not requested again and their
     * label visibility is left as it was.
     */
    public static void shrinkViews(View ignoreView, View showTextView, PopupViewHolder popupViewHolder) {
        int sizeOfIcons;


        if (ignoreView != null && ignoreView.getLayoutParams().height != fullSizeExpanded) {
            ignoreView.getLayoutParams().width = fullSizeExpanded;
            ignoreView.getLayoutParams().height = fullSizeExpanded;
            ignoreView.requestLayout();
            showTextView.setVisibility(View.VISIBLE);
        }

        // Passing null resets all six icons to fullSize, including one that was previously
        // expanded.
        sizeOfIcons = ignoreView != null ? reducedSize : fullSize;

        if (ignoreView != popupViewHolder.like && popupViewHolder.like.getLayoutParams().height != sizeOfIcons) {
            popupViewHolder.like.getLayoutParams().width = sizeOfIcons;
            popupViewHolder.like.getLayoutParams().height = sizeOfIcons;
            popupViewHolder.like.requestLayout();
            popupViewHolder.likeText.setVisibility(View.GONE);
        }

        if (ignoreView != popupViewHolder.love && popupViewHolder.love.getLayoutParams().height != sizeOfIcons) {
            popupViewHolder.love.getLayoutParams().width = sizeOfIcons;
            popupViewHolder.love.getLayoutParams().height = sizeOfIcons;
            popupViewHolder.love.requestLayout();
            popupViewHolder.loveText.setVisibility(View.GONE);
        }

        if (ignoreView != popupViewHolder.laugh && popupViewHolder.laugh.getLayoutParams().height != sizeOfIcons) {
            popupViewHolder.laugh.getLayoutParams().width = sizeOfIcons;
            popupViewHolder.laugh.getLayoutParams().height = sizeOfIcons;
            popupViewHolder.laugh.requestLayout();
            popupViewHolder.laughText.setVisibility(View.GONE);
        }

        if (ignoreView != popupViewHolder.wow && popupViewHolder.wow.getLayoutParams().height != sizeOfIcons) {
            popupViewHolder.wow.getLayoutParams().width = sizeOfIcons;
            popupViewHolder.wow.getLayoutParams().height = sizeOfIcons;
            popupViewHolder.wow.requestLayout();
            popupViewHolder.wowText.setVisibility(View.GONE);
        }

        if (ignoreView != popupViewHolder.sad && popupViewHolder.sad.getLayoutParams().height != sizeOfIcons) {
            popupViewHolder.sad.getLayoutParams().width = sizeOfIcons;
            popupViewHolder.sad.getLayoutParams().height = sizeOfIcons;
            popupViewHolder.sad.requestLayout();
            popupViewHolder.sadText.setVisibility(View.GONE);
        }

        if (ignoreView != popupViewHolder.angry && popupViewHolder.angry.getLayoutParams().height != sizeOfIcons) {
            popupViewHolder.angry.getLayoutParams().width = sizeOfIcons;
            popupViewHolder.angry.getLayoutParams().height = sizeOfIcons;
            popupViewHolder.angry.requestLayout();
            popupViewHolder.angryText.setVisibility(View.GONE);
        }
    }

    /**
     * A Facebook profile takes precedence, and its picture URI is requested at 70 by 70. Otherwise
     * the Firebase user's photo URL is used if present. Otherwise the empty string tells
     * setupSelfIcon to fall back to initials.
     */
    public static String getProfilePicture() {
        String profileImage = "";

        if (Profile.getCurrentProfile() != null) {
            profileImage = String.valueOf(Profile.getCurrentProfile().getProfilePictureUri(70, 70));
        } else if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null){
            profileImage = String.valueOf(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl());
        }

        return profileImage;
    }
}
