/*
 * Shows the live chat for one program as a list backed by a Firebase query, with a seek bar that
 * ties list position to program time; trending mode instead lists up to twenty fragments ordered
 * by totalReplies and ending at 0, and hides the seek bar and message box. The seek bar's
 * secondary progress is how far the program has run (now minus begin, in ms), and its thumb is the
 * time being viewed. Scrolling moves the thumb through updateSeekBar, and moving the thumb scrolls
 * the list through setCurrentTime. The flags updateFromFragment and dontUpdateBar stop these two
 * paths from feeding each other. A background ChatUpdateTimerTask advances both marks once per
 * second.
 */
package com.yo.tv.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.ChatActivity;
import com.yo.tv.activity.LoginActivity;
import com.yo.tv.database.ChatMessage;
import com.yo.tv.database.ChatRow;
import com.yo.tv.database.ChatSource;
import com.yo.tv.fragments.engageViewPagerFragments.EngageFragment;
import com.yo.tv.recyclers.ChatRecyclerAdapter;
import com.yo.tv.utils.ChatUtil;
import com.yo.tv.utils.EngageUtil;
import com.yo.tv.utils.FireBaseUtil;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.PopupViewHolder;

import java.util.concurrent.TimeUnit;

/**
 * Views are bound in onCreateView and the query, adapter and popup are built in onViewCreated, so
 * most public methods assume both have run.
 */
public class ChatFragment extends EngageFragment {
    public static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Resolved once when the class loads, so the singleton must already hold a context by then.
     */
    public static final String TitleChat = Singleton.getInstance().getContext().getString(R.string.Chat);
    public static final String TitleTrending = Singleton.getInstance().getContext().getString(R.string.Trending);
    /**
     * All seek bar values are milliseconds; row offsets are in seconds and the source duration is
     * in minutes, and these constants convert between them.
     */
    private final static int MILLIS_PER_SECOND = 1000;
    private final static int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    ChatActivity chatActivity;
    /**
     * Set before a scroll the fragment starts itself, so that the next onScrolled does not move
     * the thumb back; onScrolled clears it after every call.
     */
    boolean dontUpdateBar;
    ChatUpdateTimerTask chatUpdateTimerTask;
    AppCompatSeekBar seekBar;
    TextView currTimeText;
    /**
     * Written by the global layout listener: true when the root view is more than 200dp taller
     * than this fragment's view.
     */
    boolean keyboardShown;
    TextView maxTimeText;
    /**
     * Stays null in trending mode or when padding is 0, and then onScrolled leaves the seek bar's
     * position alone.
     */
    RelativeLayout.LayoutParams seekBarLayoutParams;
    private boolean isTrending = false;
    private ObservableRecyclerView chatRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ChatRecyclerAdapter chatRecyclerAdapter;
    private RelativeLayout enterMessageLayoutHolder;
    private RelativeLayout loginHolder;
    private Button loginButton;
    private EditText message;
    private TextView sendMessage;
    private View rootLayout;
    ChatSource chatSource;
    /**
     * padding is the top space reserved above the list; slidingTabHeight is the argument plus the
     * action bar height, and is the highest point the seek bar may rise to.
     */
    int padding;
    int slidingTabHeight;
    ObservableScrollViewCallbacks recyclerViewCallBacks;
    /**
     * Passed to the adapter once at creation and kept across recreation through the saved instance
     * state.
     */
    boolean firstTimeEnter = true;
    /**
     * Marks a seek bar change made by the fragment itself, so the change listener does not scroll
     * the list in answer to it.
     */
    boolean updateFromFragment = false;
    /**
     * Also called with a null view from the key listener and the text watcher, so it must not use
     * its argument.
     */
    private View.OnClickListener sendMessageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends only when there is text and at least one row, because the message is attached
            // under the last row's key; with 3 rows, row 2 is used.
            if(!Util.isEmpty(message.getText()) && message.getText().length() > 0 && chatRecyclerAdapter.getItemCount() > 0){
                ChatRow row = chatRecyclerAdapter.getItem(chatRecyclerAdapter.getItemCount() - 1);
                // Writes under messages/<programId>/<lastRowKey>.
                FireBaseUtil.sendMessage(FirebaseDatabase.getInstance().getReference().child("messages").child(chatSource.getProgramIdString()).child(row.getKey()),
                        row.getKey(), message.getText().toString(), chatSource.getProgramIdString(), chatSource.getFullSourceIdString(), row.getKey(), true);
                // Clearing the text fires afterTextChanged with an empty text, which does nothing,
                // so this cannot send twice.
                message.setText("");
                linearLayoutManager.scrollToPosition(chatRecyclerAdapter.getItemCount() - 1);
            }
        }
    };
    /**
     * Registered in onResume and removed in onPause. It keeps the adapter's hasUser flag in line
     * with sign-in and, in chat mode, shows either the message box or the login prompt.
     */
    private FirebaseAuth.AuthStateListener authStateListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
            if (chatRecyclerAdapter != null) {
                chatRecyclerAdapter.setHasUser(FirebaseAuth.getInstance().getCurrentUser() != null);
            }
            if (!isTrending) {
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    enterMessageLayoutHolder.setVisibility(View.VISIBLE);
                    loginHolder.setVisibility(View.GONE);
                } else {
                    enterMessageLayoutHolder.setVisibility(View.INVISIBLE);
                    loginHolder.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Shared with the adapter's rows. Playback is stopped in onPause and the media player is reset
     * in onStop.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });
    PopupWindow reactionPopup;
    PopupViewHolder popupViewHolder;
    /**
     * Reads the reaction target from the view's tags: a query under R.string.reference and, under
     * R.string.object_tag, either a ChatMessage or a ChatRow. The view id picks the counter to
     * increase. The popup is dismissed in every case, even for a null view.
     */
    View.OnClickListener reactionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                Query ref = (Query) v.getTag(R.string.reference);
                Object obj = v.getTag(R.string.object_tag);
                ChatMessage chatMessage = null;
                ChatRow chatRow = null;
                // Any tag that is not a ChatMessage is cast to ChatRow; a null tag gives a null
                // row, so no counter changes.
                if (obj instanceof ChatMessage) {
                    chatMessage = (ChatMessage) obj;
                } else {
                    chatRow = (ChatRow) obj;
                }
                switch (v.getId()) {
                    case R.id.like:
                        if (chatMessage != null) {
                            chatMessage.incrementLike(ref, chatSource.getFullSourceIdString());
                        }
                        if (chatRow != null) {
                            chatRow.incrementLike(ref, chatSource.getFullSourceIdString());
                        }
                        break;
                    case R.id.love:
                        if (chatMessage != null) {
                            chatMessage.incrementLove(ref, chatSource.getFullSourceIdString());
                        }
                        if (chatRow != null) {
                            chatRow.incrementLove(ref, chatSource.getFullSourceIdString());
                        }
                        break;
                    case R.id.laugh:
                        if (chatMessage != null) {
                            chatMessage.incrementLaugh(ref, chatSource.getFullSourceIdString());
                        }
                        if (chatRow != null) {
                            chatRow.incrementLaugh(ref, chatSource.getFullSourceIdString());
                        }
                        break;
                    case R.id.wow:
                        if (chatMessage != null) {
                            chatMessage.incrementWow(ref, chatSource.getFullSourceIdString());
                        }
                        if (chatRow != null) {
                            chatRow.incrementWow(ref, chatSource.getFullSourceIdString());
                        }
                        break;
                    case R.id.sad:
                        if (chatMessage != null) {
                            chatMessage.incrementSad(ref, chatSource.getFullSourceIdString());
                        }
                        if (chatRow != null) {
                            chatRow.incrementSad(ref, chatSource.getFullSourceIdString());
                        }
                        break;
                    case R.id.angry:
                        if (chatMessage != null) {
                            chatMessage.incrementAngry(ref, chatSource.getFullSourceIdString());
                        }
                        if (chatRow != null) {
                            chatRow.incrementAngry(ref, chatSource.getFullSourceIdString());
                        }
                        break;
                }
            }
            // Dismissing runs the popup's dismiss listener, which resets the icons and stops their
            // animations.
            reactionPopup.dismiss();
        }
    };

    /**
     * Changes only the field, which onSaveInstanceState saves; the adapter keeps the value it was
     * given when it was created.
     */
    public void setFirstTimeEnter(boolean showAutoReply) {
        this.firstTimeEnter = showAutoReply;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated, where it takes priority over the trending default.
        outState.putBoolean("firstTimeEnter", firstTimeEnter);
    }

    /**
     * Program, padding, tab height and mode go in the arguments bundle. The scroll callbacks and
     * action bar are only stored on the instance, so a fragment rebuilt by the system from its
     * arguments lacks them until they are set again.
     */
    public static ChatFragment newInstance(ChatSource chatSource, int padding, int slidingTabHeight, ObservableScrollViewCallbacks recyclerViewCallBacks, ActionBar actionBar, boolean isTrending) {
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("chatSource", chatSource);
        bundle.putInt("padding", padding);
        bundle.putInt("slidingTabHeight", slidingTabHeight);
        // isTrending is stored only when true; getBoolean then defaults to false for chat.
        if (isTrending) {
            bundle.putString("title", TitleTrending);
            bundle.putBoolean("isTrending", true);
        } else {
            bundle.putString("title", TitleChat);
        }
        chatFragment.setArguments(bundle);
        chatFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
        chatFragment.setActionBar(actionBar);
        return chatFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds views and input handlers only. The layout manager is created here so onViewCreated
        // can set stackFromEnd before the adapter is attached.
        rootLayout = inflater.inflate(R.layout.base_fragment_chat, container, false);
        chatRecyclerView = (ObservableRecyclerView) rootLayout.findViewById(R.id.chatRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        message = (EditText) rootLayout.findViewById(R.id.message);
        sendMessage = (TextView) rootLayout.findViewById(R.id.send);
        sendMessage.setOnClickListener(sendMessageOnClickListener);
        message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or D-pad center sends on key down and consumes the event; key up and every
                // other key pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            sendMessageOnClickListener.onClick(null);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Soft keyboards may type a newline instead of a key event. A trailing newline is
                // removed and the message sent, so "hi\n" sends "hi". The delete fires this
                // watcher again, but the text then no longer ends in a newline.
                if (editable.length() > 0) {
                    if (editable.charAt(editable.length() - 1) == '\n') {
                        editable.delete(editable.length() - 1, editable.length());
                        if (sendMessageOnClickListener != null) {
                            sendMessageOnClickListener.onClick(null);
                        }
                    }
                }
            }
        });
        enterMessageLayoutHolder = (RelativeLayout) rootLayout.findViewById(R.id.enter_message);
        loginHolder = (RelativeLayout) rootLayout.findViewById(R.id.loginHolder);
        loginButton = (Button) rootLayout.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen with request code 1. The auth state listener switches the
                // message box on once a user is signed in.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("isLogin", true);
                startActivityForResult(intent, 1);
            }
        });
        seekBar = (AppCompatSeekBar) rootLayout.findViewById(R.id.seekBar);
        currTimeText = (TextView) rootLayout.findViewById(R.id.currentTime);
        maxTimeText = (TextView) rootLayout.findViewById(R.id.maxTime);
        return rootLayout;
    }

    /**
     * Converts with the display density; for example 200dp at density 2.0 gives 400px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        if (getActivity() instanceof ChatActivity) {
            chatActivity = (ChatActivity) getActivity();
        }
        // Treats a height gap over 200dp as the soft keyboard. While it is up, the thumb stops
        // following live time so the list does not jump while typing. Once it is down and the list
        // is at the bottom, the thumb snaps back to live time.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                if (getActivity() != null && heightDiff > dpToPx(getActivity(), 200)) {
                    keyboardShown = true;
                    if (chatUpdateTimerTask != null) {
                        chatUpdateTimerTask.setUpdateTimer(false);
                    }
                } else {
                    keyboardShown = false;
                    if (chatRecyclerView != null && !chatRecyclerView.canScrollVertically(1) && !keyboardShown) {
                        goToCurrentTime();
                    }
                }
            }
        });
        FireBaseUtil.setupUser(null);
        // Skips the first onScrolled that attaching the adapter causes, so the thumb is not set
        // from the initial layout.
        dontUpdateBar = true;
        chatSource = getArguments().getParcelable("chatSource");
        padding = getArguments().getInt("padding");
        // With no action bar, slidingTabHeight keeps its default of 0.
        if (actionBar != null) {
            slidingTabHeight = getArguments().getInt("slidingTabHeight") + actionBar.getHeight();
        }
        isTrending = getArguments().getBoolean("isTrending");
        // Saved state wins. A fresh trending fragment turns firstTimeEnter off, while chat keeps
        // the field's default of true.
        if (savedInstanceState != null) {
            firstTimeEnter = savedInstanceState.getBoolean("firstTimeEnter");
        } else if (isTrending) {
            firstTimeEnter = false;
        }
        if (isTrending) {
            enterMessageLayoutHolder.setVisibility(View.GONE);
            loginHolder.setVisibility(View.GONE);
        }
        LayoutInflater inflaterPop = LayoutInflater.from(getActivity());
        View popupContinerView = inflaterPop.inflate(R.layout.reactions, null, false);
        reactionPopup = new PopupWindow(popupContinerView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupViewHolder = new PopupViewHolder(popupContinerView);
        // The holder is tagged on the content view so that code holding only the popup, such as
        // the adapter that receives it, can reach the reaction views.
        reactionPopup.getContentView().setTag(R.string.viewHolder, popupViewHolder);
        reactionPopup.setFocusable(true);
        reactionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the reaction icons and stops all six animations; each icon's drawable
                // must be an AnimationDrawable or the cast fails. After that, a list resting at
                // the bottom returns to live time.
                ChatUtil.shrinkViews(null, null, popupViewHolder);
                ((AnimationDrawable) popupViewHolder.like.getDrawable()).stop();
                ((AnimationDrawable) popupViewHolder.love.getDrawable()).stop();
                ((AnimationDrawable) popupViewHolder.laugh.getDrawable()).stop();
                ((AnimationDrawable) popupViewHolder.wow.getDrawable()).stop();
                ((AnimationDrawable) popupViewHolder.sad.getDrawable()).stop();
                ((AnimationDrawable) popupViewHolder.angry.getDrawable()).stop();
                if (!chatRecyclerView.canScrollVertically(1)) {
                    goToCurrentTime();
                }
            }
        });
        // Lets the user slide a finger across the reactions. Each move passes the reaction whose
        // holder spans x to ChatUtil.shrinkViews, or null when x is outside all six. On ACTION_UP,
        // the view ChatUtil.getExpandedView reports is clicked. Returning true keeps the whole
        // gesture here. Bounds are inclusive, so an x shared by two holders picks the earlier one
        // in the chain.
        popupViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    View expandedView = ChatUtil.getExpandedView(popupViewHolder);
                    if (expandedView != null) {
                        reactionClickListener.onClick(expandedView);
                    }
                } else if (popupViewHolder.likeHolder.getLeft() <= x && x <= popupViewHolder.likeHolder.getRight()) {
                    ChatUtil.shrinkViews(popupViewHolder.like, popupViewHolder.likeText, popupViewHolder);
                } else if (popupViewHolder.loveHolder.getLeft() <= x && x <= popupViewHolder.loveHolder.getRight()) {
                    ChatUtil.shrinkViews(popupViewHolder.love, popupViewHolder.loveText, popupViewHolder);
                } else if (popupViewHolder.laughHolder.getLeft() <= x && x <= popupViewHolder.laughHolder.getRight()) {
                    ChatUtil.shrinkViews(popupViewHolder.laugh, popupViewHolder.laughText, popupViewHolder);
                } else if (popupViewHolder.wowHolder.getLeft() <= x && x <= popupViewHolder.wowHolder.getRight()) {
                    ChatUtil.shrinkViews(popupViewHolder.wow, popupViewHolder.wowText, popupViewHolder);
                } else if (popupViewHolder.sadHolder.getLeft() <= x && x <= popupViewHolder.sadHolder.getRight()) {
                    ChatUtil.shrinkViews(popupViewHolder.sad, popupViewHolder.sadText, popupViewHolder);
                } else if (popupViewHolder.angryHolder.getLeft() <= x && x <= popupViewHolder.angryHolder.getRight()) {
                    ChatUtil.shrinkViews(popupViewHolder.angry, popupViewHolder.angryText, popupViewHolder);
                } else {
                    ChatUtil.shrinkViews(null, null, popupViewHolder);
                }
                return true;
            }
        });
        Query ref = null;
        if (isTrending) {
            // Trending orders the program's fragments by totalReplies, stops at 0 and keeps the
            // first 20. Chat loads the whole node and fills from the bottom, so the list opens on
            // its last rows.
            ref = FirebaseDatabase.getInstance().getReference("fragments/" + chatSource.getProgramIdString()).orderByChild("totalReplies").endAt(0.0).limitToFirst(20);
        } else {
            linearLayoutManager.setStackFromEnd(true);
            ref = FirebaseDatabase.getInstance().getReference("fragments/" + chatSource.getProgramIdString());
        }
        // hasUser starts from the current sign-in state; the auth listener updates it later.
        chatRecyclerAdapter = new ChatRecyclerAdapter(getActivity(), this, R.layout.chat_image_frag, ref, chatSource, mVideoPlayerManager, reactionPopup, FirebaseAuth.getInstance().getCurrentUser() != null, firstTimeEnter);
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Slides the seek bar with the list, between padding (the list's top) and
                // slidingTabHeight. For example, with padding 300, tab 150, margin 300, dy 40,
                // offset 40 and item 0 visible: 260 is neither ≤150 nor >300, and 40+150 < 300, so
                // the margin becomes 260.
                if (seekBarLayoutParams != null) {
                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        seekBarLayoutParams.topMargin = padding;
                    } else if (seekBarLayoutParams.topMargin - dy <= slidingTabHeight) {
                        seekBarLayoutParams.topMargin = slidingTabHeight;
                    } else if (seekBarLayoutParams.topMargin - dy > padding) {
                        seekBarLayoutParams.topMargin = padding;
                    } else if (linearLayoutManager.findFirstVisibleItemPosition() == 0 && recyclerView.computeVerticalScrollOffset() + slidingTabHeight < padding) {
                        seekBarLayoutParams.topMargin = seekBarLayoutParams.topMargin - dy;
                    }
                    seekBar.requestLayout();
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // At the bottom with no keyboard, the thumb goes to live time. Otherwise it goes
                // to the offset of the last visible row, which is -1 when no row is visible.
                if (!dontUpdateBar) {
                    if (!recyclerView.canScrollVertically(1) && !keyboardShown) {
                        goToCurrentTime();
                    } else {
                        int currentItem = linearLayoutManager.findLastVisibleItemPosition();
                        if (currentItem >= 0) {
                            ChatRow chatRow = chatRecyclerAdapter.getItem(currentItem);
                            updateSeekBar(chatRow.getOffset());
                        }
                    }
                }
                // Cleared after each callback, so one set suppresses exactly one scroll event.
                dontUpdateBar = false;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        chatRecyclerView.setLayoutManager(linearLayoutManager);
        chatRecyclerView.setAdapter(chatRecyclerAdapter);
        if (!isTrending) {
            if (padding != 0) {
                // With a header, the bar starts at the tab line. The adapter is given the padding,
                // and the list's own margins are zeroed.
                seekBarLayoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
                seekBarLayoutParams.setMargins(0, slidingTabHeight, 0, 0);
                chatRecyclerAdapter.setPadding(padding);
                RelativeLayout.LayoutParams recParms = (RelativeLayout.LayoutParams) chatRecyclerView.getLayoutParams();
                recParms.setMargins(0, 0, 0, 0);
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The thumb cannot pass live time. With secondary at 600000 (10 min), a drag
                    // to 700000 is set back to 600000, which calls this listener again with an
                    // accepted value.
                    if (progress > seekBar.getSecondaryProgress()) {
                        seekBar.setProgress(seekBar.getSecondaryProgress());
                    } else {
                        // Distinguishes a change the fragment made itself (updateFromFragment)
                        // from a user drag or a timer tick. Only those other changes scroll the
                        // list. A drag by the user (fromUser is true) stops the thumb from following live
                        // time.
                        if (!updateFromFragment) {
                            setCurrentTime(progress / MILLIS_PER_SECOND);
                            if (fromUser && chatUpdateTimerTask != null) {
                                chatUpdateTimerTask.setUpdateTimer(false);
                            }
                        } else if (chatUpdateTimerTask != null) {
                            chatUpdateTimerTask.setUpdateTimer(false);
                        }
                        // Runs for every accepted value, whatever its source: it moves the time
                        // label and turns timer following back on once the thumb is at live time.
                        say_minutes_left(progress);
                        updateFromFragment = false;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Minutes to milliseconds; 90 minutes gives 5,400,000. The int cast keeps the value
            // for durations under about 35,791 minutes.
            long maxDurationMillis = chatSource.getDuration() * (long) MILLIS_PER_MINUTE;
            seekBar.setMax((int) maxDurationMillis);
            // Elapsed time since the program's begin. ProgressBar clamps the secondary progress to
            // the range 0 to max.
            long currTime = System.currentTimeMillis() - chatSource.getBegin();
            seekBar.setSecondaryProgress((int) currTime);
            maxTimeText.setText(getTimeStringFromMillis(maxDurationMillis));
            // Posted so it runs after the list has been given its adapter and layout manager. It
            // then scrolls to live time and starts the ticker.
            chatRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    goToCurrentTime();
                    showSeekBar();
                }
            });
        } else {
            hideSeekBar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Detaches listeners, stops the ticker and drops the adapter, popup and activity, so that
     * nothing keeps this fragment's views alive after destruction. The text watcher checks the
     * send listener for null because that listener is dropped here.
     */
    public void removeReferences() {
        recyclerViewCallBacks = null;
        if (chatRecyclerAdapter != null) {
            chatRecyclerAdapter.cleanup();
        }
        if (chatRecyclerView != null) {
            chatRecyclerView.setAdapter(null);
            chatRecyclerView.setScrollViewCallbacks(null);
            chatRecyclerView.removeCallbacks(null);
        }
        chatActivity = null;
        if (loginButton != null) {
            loginButton.setOnClickListener(null);
        }
        if (sendMessage != null) {
            sendMessage.setOnClickListener(null);
            sendMessageOnClickListener = null;
        }
        if (message != null) {
            message.setOnKeyListener(null);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
        }
        if (chatUpdateTimerTask != null) {
            // The loop ends after its current one-second sleep.
            chatUpdateTimerTask.setRunning(false);
            chatUpdateTimerTask = null;
        }
        if (reactionPopup != null) {
            if (popupViewHolder != null && popupViewHolder.itemView != null) {
                popupViewHolder.itemView.setOnTouchListener(null);
            }
            popupViewHolder = null;
            reactionPopup = null;
            reactionClickListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatUpdateTimerTask != null) {
            chatUpdateTimerTask.setRunning(false);
            chatUpdateTimerTask = null;
            chatUpdateTimerTask = new ChatUpdateTimerTask();
            chatUpdateTimerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stopped task object is kept on purpose, so onResume knows to start a new one.
        if (chatUpdateTimerTask != null) {
            chatUpdateTimerTask.setRunning(false);
        }
        mVideoPlayerManager.stopAnyPlayback();
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        mVideoPlayerManager.resetMediaPlayer();
    }

    /**
     * currTime is in seconds. The method scrolls to the first row whose offset is below currTime
     * while the next row's offset is above it, or to the last row. With offsets 0, 30, 90 and
     * currTime 45, row 1 is chosen. With currTime 30, no row matches and the list stays put. Rows
     * are assumed to be in ascending offset order.
     */
    public void setCurrentTime(long currTime) {
        if (!isTrending) {
            for (int i = 0; i < chatRecyclerAdapter.getItemCount(); i++) {
                if (chatRecyclerAdapter.getItem(i).getOffset() < currTime && (i == chatRecyclerAdapter.getItemCount() - 1 || chatRecyclerAdapter.getItem(i + 1).getOffset() > currTime)) {
                    // Keeps the scroll this method causes from setting the thumb back to the row's
                    // own offset.
                    dontUpdateBar = true;
                    chatRecyclerView.scrollToPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Formats m:ss, or h:mm:ss when there are hours. 65,000 gives "1:05" and 3,725,000 gives
     * "1:02:05"; minutes are zero-padded only when hours are shown.
     */
    private String getTimeStringFromMillis(long currDurationMillis) {
        long hours = TimeUnit.MILLISECONDS.toHours(currDurationMillis);
        long mins = TimeUnit.MILLISECONDS.toMinutes(currDurationMillis) % 60;
        long secs = TimeUnit.MILLISECONDS.toSeconds(currDurationMillis) % 60;
        String what_to_say = "";
        if (hours > 0) {
            what_to_say += hours + ":";
        }
        if (secs < 10) {
            if (hours > 0 && mins < 10) {
                what_to_say += "0" + mins + ":" + "0" + secs;

            } else {
                what_to_say += mins + ":" + "0" + secs;
            }
        } else {
            what_to_say += (hours > 0 && mins < 10 ? "0" : "") + mins + ":" + secs;
        }
        return what_to_say;
    }

    private void say_minutes_left(int currDurationMillis) {
        currTimeText.setText(getTimeStringFromMillis(currDurationMillis));
        // Places the label at the thumb's share of the bar width. With left 20, right 520 and
        // progress at half of max, it lands at 270. Values up to 9 shift the label 6px left and
        // all others 11px.
        int seek_label_pos = (int) ((seekBar.getRight() - seekBar.getLeft()) * (1.0 * seekBar.getProgress() / seekBar.getMax())) + seekBar.getLeft();
        if (currDurationMillis <= 9) {
            currTimeText.setX(seek_label_pos - 6);
        } else {
            currTimeText.setX(seek_label_pos - 11);
        }
        // Once the thumb has reached live time, the ticker moves the thumb along with it again.
        if (seekBar.getProgress() == seekBar.getSecondaryProgress() && chatUpdateTimerTask != null) {
            chatUpdateTimerTask.setUpdateTimer(true);
        }
    }

    /**
     * Row offsets are in seconds; offset 75 sets progress 75000. The flag makes the change
     * listener skip scrolling and stop timer following.
     */
    public void updateSeekBar(long currTime) {
        if (!isTrending) {
            updateFromFragment = true;
            seekBar.setProgress((int) currTime * MILLIS_PER_SECOND);
        }
    }

    /**
     * The listener then sees progress equal to secondary, so say_minutes_left turns timer
     * following back on.
     */
    public void goToCurrentTime() {
        if (!isTrending) {
            updateFromFragment = true;
            seekBar.setProgress(seekBar.getSecondaryProgress());
        }
    }


    /**
     * Only the thumb freezes; the secondary progress still advances each tick.
     */
    public void stopUpdate() {
        if (!isTrending) {
            if (chatUpdateTimerTask != null) {
                chatUpdateTimerTask.setUpdateTimer(false);
            }
        }
    }

    public void hideEnterMessage() {
        enterMessageLayoutHolder.setVisibility(View.GONE);
    }

    /**
     * enterMessageLayoutHolder is bound in onCreateView, so this must not run before the view
     * exists.
     */
    public void showEnterMessage() {
        // Trending never shows the message box (closing a reply box there asks for it back).
        if (!isTrending) {
            enterMessageLayoutHolder.setVisibility(View.VISIBLE);
        }
    }

    public void hideSeekBar() {
        // INVISIBLE keeps the bar's space in the layout. The ticker is stopped but kept, so a
        // later onResume starts a new one.
        seekBar.setVisibility(View.INVISIBLE);
        currTimeText.setVisibility(View.GONE);
        maxTimeText.setVisibility(View.GONE);
        if (chatUpdateTimerTask != null) {
            chatUpdateTimerTask.setRunning(false);
        }
    }

    public void showSeekBar() {
        seekBar.setVisibility(View.VISIBLE);
        currTimeText.setVisibility(View.VISIBLE);
        maxTimeText.setVisibility(View.VISIBLE);
        updateFromFragment = false;
        // Each call replaces any ticker with a fresh one, because a finished AsyncTask cannot be
        // run again.
        if (chatUpdateTimerTask != null) {
            chatUpdateTimerTask.setRunning(false);
        }
        chatUpdateTimerTask = new ChatUpdateTimerTask();
        chatUpdateTimerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnPageShown() {
    }

    @Override
    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks) {
        this.recyclerViewCallBacks = recyclerViewCallBacks;
        if (chatRecyclerView != null) {
            chatRecyclerView.setScrollViewCallbacks(recyclerViewCallBacks);
        }
    }

    @Override
    public String getClassTag() {
        return TAG;
    }

    @Override
    public void scrollRecyclerView(int distance) {
        chatRecyclerView.scrollBy(0, distance);
    }

    @Override
    public int getScrollPosition() {
        return chatRecyclerView == null ? 0 : chatRecyclerView.computeVerticalScrollOffset();
    }

    @Override
    public void OnPageLeft() {
        if (chatRecyclerView != null) {
            chatRecyclerView.stopScroll();
        }
    }

    @Override
    public void resetScroll() {
        if (chatRecyclerView != null) {
            chatRecyclerView.slowResetScroll();
        }
    }

    @Override
    public boolean backPressedAction() {
        return false;
    }

    @Override
    public void matchEngageTabPosition(int movLocation, int tabSpaces) {
        EngageUtil.matchTabEngagePosition(chatRecyclerView, getScrollPosition(), movLocation, tabSpaces, padding);
    }

    public void nextShow() {
        // Does nothing when the host is not a ChatActivity.
        if(chatActivity != null) {
            chatActivity.getNextShow();
        }
    }

    public boolean hasChatActivity() {
        return chatActivity != null;
    }

    /**
     * Background ticker that refreshes the seek bar once per second. An AsyncTask runs only once,
     * so each restart creates a new instance. Setting running to false ends the loop after its
     * current one-second sleep. It runs on the thread pool: looping on the serial executor it
     * would hold back every other AsyncTask of the app while the chat is open.
     */
    public class ChatUpdateTimerTask extends AsyncTask<Void, Void, Void> {
        /**
         * running is read by the background loop and again on the UI thread before each update;
         * updateTimer decides whether the thumb follows live time.
         */
        boolean running = true;
        boolean updateTimer = true;

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void setUpdateTimer(boolean updateTimer) {
            this.updateTimer = updateTimer;
        }

        public boolean isUpdateTimer() {
            return updateTimer;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sleeps first, so the first tick arrives one second after start.
            while (running) {
                SystemClock.sleep(MILLIS_PER_SECOND);
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            long currTime;
            // A tick already published before a stop does nothing once running is false.
            if (seekBar != null && running) {
                // Elapsed ms since begin; a program that began 5 minutes ago gives 300000.
                currTime = System.currentTimeMillis() - chatSource.getBegin();
                seekBar.setSecondaryProgress((int) currTime);
                // This setProgress has updateFromFragment false and fromUser false, so the
                // listener scrolls the list to the matching row through setCurrentTime without
                // stopping the timer.
                if (updateTimer) {
                    seekBar.setProgress((int) currTime);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
