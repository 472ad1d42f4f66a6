package com.yo.tv.fragments.homescreenFragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.android.widgets.DateSlider.SliderContainer;
import com.nineoldandroids.view.ViewHelper;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.viewPagerAdapters.NativeAdsPagerAdapter;
import com.yo.tv.closecaption.NotificationHandlerInterface;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.fragments.SettingsFragment;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.recyclers.NowNextRecycler;
import com.yo.tv.requests.PopularityRequest;
import com.yo.tv.requests.ScheduleRequest;
import com.yo.tv.runnable.PeriodicScheduleUpdate;
import com.yo.tv.runnable.nativeAdsRunnables.SOLRNativeAdsTaskRequestRunnable;
import com.yo.tv.services.RequestChannelData;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;
import com.yo.tv.wrapper.PopularityWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;

public class NowAndNextFragment extends HomeScreenBaseFragment implements YONotificationInterface {
	public static final String TAG = NowAndNextFragment.class.getName();
	private static final String TAGDEBUG = "=+=+=+=+=";
	private static final String TAGDEBUG2 = "e=+=+=+=+=";
	private static final String TAGDEBUG3 = "h=+=+=+=+=";
	/**
	 * Seven days in milliseconds (7 × 24 × 3600 × 1000). It sets how far the slider can move
	 * either side of its start time, and how far back mLastTimeRequest starts.
	 */
	private static final long SEVEN_DAYS = 604800000;

	/**
	 * Channels covered by each paged ScheduleRequest; listings moves forward by this amount after
	 * each request.
	 */
	private static final int LOADING_PAGE_SIZE = 20;

	private NowNextRecycler channelAdapter;

	/**
	 * Layout state read back from the saved bundle and applied in a runnable posted to sourceList.
	 */
	private Parcelable linearLayoutState;

	private LinearLayout header;

	public boolean shown = false;
	/**
	 * Bound to channelAdapter. The schedule handlers swap in a new list while holding the now/next
	 * lock.
	 */
	ArrayList<LineupItem> lineupItems;
	/**
	 * Full copy of the enabled lineup items. The SCHEDULE_FETCHED handler rebuilds lineupItems
	 * from it.
	 */
	ArrayList<LineupItem> mMasterList;
	PeriodicScheduleUpdate mUIUpdateTask;
	private TextView _hourOfDayTextView;

	private ViewPager nativeAds;

	/**
	 * Taken once, when the fragment is built, and passed to both arrow listeners, whose onClick
	 * reads the clock again instead.
	 */
	long mCurrentTime = System.currentTimeMillis();

	private GestureDetectorCompat detector;

	private NativeAdsPagerAdapter adsAdapter;

	private LinearLayoutManager linearLayoutManager;

	/**
	 * Start index of the next channel slice for paged schedule requests. performGSRequest sets it
	 * back to 0.
	 */
	int listings = 0;

	/**
	 * Time of the last schedule fetch. updateUIForNewTime compares its day and hour against each
	 * slider change, and it is also handed to PeriodicScheduleUpdate.
	 */
	Calendar mLastTimeRequest = Calendar.getInstance();
	private ArrayList<SOLRSearch> adsList;

	private TextView _leftTime;
	private TextView _rightTime;

	/**
	 * Set when state comes back from a bundle. The next OnPageShown skips its refresh once, and
	 * both OnPageShown and OnPageLeft clear it.
	 */
	private boolean rotated = false;
	private boolean mNow = true;
	private SliderContainer _dateSlider;

	private ObservableRecyclerView sourceList;

	public String sourceId;
	/**
	 * Running sum of vertical drag distance taken from the ad pager; updateViews sets it back to 0
	 * when the list returns to the top.
	 */
	private int totalTranslation = 0;
	/**
	 * Filled from the adapter's channels in performLineUpRequest, then sorted and deduplicated
	 * before it is written to preferences.
	 */
	public ArrayList<Integer> sourceIds = new ArrayList<Integer>();

	/**
	 * Saves each popularity item inside one ActiveAndroid transaction. endTransaction sits in
	 * finally, so the transaction is closed even if a save throws, and it only commits when
	 * setTransactionSuccessful was reached. yieldIfContendedSafely lets other database users in
	 * between saves.
	 */
	private PopularityRequest.PopularityCallBack popularityCallBack = new PopularityRequest.PopularityCallBack()
	{

		@Override
		public void popularityCallBack(PopularityWrapper popularityWrapper) {

			try{
				ActiveAndroid.beginTransaction();
				for(int i=0;i<popularityWrapper.getD().size();i++) {
					ActiveAndroid.getDatabase().yieldIfContendedSafely();
					popularityWrapper.getD().get(i).save();
				}
				ActiveAndroid.setTransactionSuccessful();
			}
			finally {
				ActiveAndroid.endTransaction();
			}

		}

		@Override
		public void popularityError() {

		}
	};

	private int padding;

	public static NowAndNextFragment newInstance(){
        return new NowAndNextFragment();
    }

    /**
     * Wraps performLineUpRequest so the database query runs on a pool worker and not on the UI
     * thread.
     */
    private class InitializeNowAndNextFragment implements Runnable {
    	public InitializeNowAndNextFragment() {}

		@Override
		public void run() {
			performLineUpRequest();
		}

	}

  /**
   * Updates the slider labels for the chosen hour and returns whether the choice counts as "now".
   * mNow is cleared first, so only the same-hour branch and the exact-equality branch return true.
   * Example: at 14:20 on the 5th, a slider at 14:00 on the 5th matches the day and hour and shows
   * "Now". A slider at 17:00 lies ahead, so now − slider < 0; the left label appears, the hour
   * text is shown and the method returns false.
   */
  public boolean execute(Calendar sliderTimeCalendar){
    long sliderTime = sliderTimeCalendar.getTimeInMillis();
    long now = System.currentTimeMillis();
    Calendar nowCalendar = Calendar.getInstance();

    mNow = false;

    // Only day-of-month and hour are compared, so any minute within the current hour is treated as
    // now.
    if(sliderTimeCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH) && sliderTimeCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar.get(Calendar.HOUR_OF_DAY))
    {
	    	_leftTime.setVisibility(View.GONE);
			_rightTime.setVisibility(View.GONE);
			_hourOfDayTextView.setText(getString(R.string.Now));
	        mNow = true;
			return true;
    }
    else if((now - sliderTime < 0))
    {
			_leftTime.setVisibility(View.VISIBLE);
			_rightTime.setVisibility(View.GONE);
			_hourOfDayTextView.setText(UnixTimeStamp.convertUnixTimeToHourOfDay(sliderTimeCalendar.getTimeInMillis()));
	}

	/* The slider time lies before the current time */
	else if((now - sliderTime > 0))
	{
			_rightTime.setVisibility(View.VISIBLE);
			_leftTime.setVisibility(View.GONE);
			_hourOfDayTextView.setText(UnixTimeStamp.convertUnixTimeToHourOfDay(sliderTimeCalendar.getTimeInMillis()));
	} else
    {
    	_leftTime.setVisibility(View.GONE);
    	_rightTime.setVisibility(View.GONE);
        _hourOfDayTextView.setText(getString(R.string.Now));
        mNow = true;
    }

    return mNow;
  }

  /**
   * Groups the schedules by source id in a Hashtable, then gives each item in a shallow copy of
   * destination the schedules of its source. Items with no matching schedules keep their old list.
   * The returned list is new, but the items are the same objects, so the items in destination
   * change as well. Example: schedules for sources 7, 7, 9 give {7:[a,b], 9:[c]}; the item for
   * source 7 gets [a,b] and an item for source 12 is left unchanged.
   */
  @SuppressWarnings("boxing")
private ArrayList<LineupItem> generateLineupItemsFromSchedule(ArrayList<Schedule> source, ArrayList<LineupItem> destination)
  {
	  /* Work area for building up the schedules under each LineupItem */
	  Hashtable<Integer, ArrayList<Schedule>> workArea = new Hashtable<Integer, ArrayList<Schedule>>();
	  // Sized to destination up front, since every destination item is copied in.
	  ArrayList<LineupItem> retVal = new ArrayList<LineupItem>(destination.size());
	  /* Copy the references into a new list */
	  for(LineupItem lineupItem : destination)
	  {
		  retVal.add(lineupItem);
	  }


	  for(Schedule s : source)
	  {
		if(workArea.containsKey(s.getSourceId()))
		{
			workArea.get(s.getSourceId()).add(s);
		}
		else
		{
			ArrayList<Schedule> list = new ArrayList<Schedule>();
			list.add(s);
			workArea.put(s.getSourceId(),list);
		}
	  }

	  /* Lets run through the destination list with this table */
	  for(LineupItem li : retVal)
	  {
		  int key = li.get_SourceId();

		  if(workArea.containsKey(key))
		  {
			  /* Clear the list of schedules thats already there (if there is any) */
			  li.getSchedules().clear();
			  li.getSchedules().addAll(workArea.get(key));
		  }
	  }

    return retVal;
  }

  public boolean isNow(){
    return mNow;
  }

  /**
   * Does nothing until the adapter exists and lineup items are loaded. Example: the last fetch was
   * at 14:05 on the 5th and the slider settles on 16:00 with issueServerRequest set. The hour
   * differs, so the 16:00 time is stored and a fetch with count 3 is posted. Moving back to the
   * current hour differs from 16 again, so a fetch with count 5 is posted using the live clock.
   */
  private void updateUIForNewTime(Calendar timeNow, boolean issueServerRequest)
  {
	  if((null == channelAdapter) || (null == lineupItems) || (0 == lineupItems.size()))
	  {
		  return;
	  }

	  boolean isNow = execute(timeNow);
	  boolean callServer = false;
	  long realTime;
	  /* Only request new data when the slider settles on a different day or hour than the last request */
	  if( (timeNow.get(Calendar.DAY_OF_MONTH) != mLastTimeRequest.get(Calendar.DAY_OF_MONTH)
			  || timeNow.get(Calendar.HOUR_OF_DAY) != mLastTimeRequest.get(Calendar.HOUR_OF_DAY)) && issueServerRequest)
	  {
		  callServer = true;
	  }

	  // When the slider counts as now, the live clock is used, not the slider's rounded hour.
	  if(isNow)
	  {
		  realTime = System.currentTimeMillis();
	  } else
	  {
		  realTime = timeNow.getTimeInMillis();
	  }
	  /* Remember the new time */
	  Singleton.getInstance().setCurrentSystemTime(realTime);
      if(callServer)
      {
    	  /* Remember the last time we issued a server request */
    	  mLastTimeRequest.setTimeInMillis(realTime);
          // The adapter's start time only moves together with a fetch, so the rows and the
          // requested data refer to the same time.
          channelAdapter.setStartTime(Singleton.getInstance().getCurrentSystemTime());
          scheduleFetchRequest(isNow ? 5 : 3);
      }
  }

  /**
   * Builds the request payload from the adapter's channels while holding the now/next lock, so the
   * channel list is not swapped by a handler during the conversion. The second argument to
   * safeThreadCreate comes from Singleton's channel fetch time; the NOW_NEXT_SELECTED handler
   * passes 0 instead.
   */
  private void scheduleFetchRequest(int counts)
  {
	  synchronized(Util.getInstance().GetNowNextLock())
		{
	  	    RequestChannelData task = new RequestChannelData(Util.convertToServerScheduleRequestPayload(channelAdapter.getChannels()),
					Singleton.getInstance().getCurrentSystemTime(),
					counts);

	  	    long timeframe = Singleton.getInstance().getChannelFetchTime();
	  	    Util.safeThreadCreate(task, timeframe);
		}
  }
  /**
   * Sets the slider to initialTime in 60-minute steps, bounded to seven days either side. The
   * listener forwards changes only once channelAdapter exists, and updateUIForNewTime also checks
   * for loaded items.
   */
  private void initializeDateSlider(long initialTime)
  {
	  Calendar rightNow = Calendar.getInstance();
	  rightNow.setTimeInMillis(initialTime);
	  Calendar minTime = Calendar.getInstance();
	  minTime.setTimeInMillis(initialTime - SEVEN_DAYS);
	  Calendar maxTime = Calendar.getInstance();
	  maxTime.setTimeInMillis(initialTime + SEVEN_DAYS);
	  _hourOfDayTextView.setText(getString(R.string.Now));
	  _dateSlider.setOnTimeChangeListener(new SliderContainer.OnTimeChangeListener()
	  {
		  public void onTimeChange(Calendar timeNow, boolean issueServerRequest)
		  {
			  if(null != channelAdapter)
			  {
				  updateUIForNewTime(timeNow, issueServerRequest);
			  }
		  }
	  });

	  _dateSlider.setMinuteInterval(60);
	  _dateSlider.setTime(rightNow);
	  _dateSlider.setMinTime(minTime);
	  _dateSlider.setMaxTime(maxTime);


  }
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	  // The slider, the ad pager and the time labels are all looked up inside the header layout,
	  // which updateViews later moves with the list scroll.
	  View rootLayout = inflater.inflate(R.layout.base_fragment_nownext, container, false);
      sourceList = (ObservableRecyclerView) rootLayout.findViewById(R.id.sourcelist_results);

      linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
      sourceList.setLayoutManager(linearLayoutManager);
      header = (LinearLayout)rootLayout.findViewById(R.id.native_ad_header);
      _dateSlider = (SliderContainer)header.findViewById(R.id.dateSliderContainer);
      nativeAds = (ViewPager) header.findViewById(R.id.nativeAds);
      nativeAds.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_margin));
      _hourOfDayTextView = (TextView) header.findViewById(R.id.gridviewfour_time_tv);
      _leftTime = (TextView) header.findViewById(R.id.gridviewfour_time_now_tv_left);
      _rightTime = (TextView) header.findViewById(R.id.gridviewfour_time_now_tv_right);
      // Both arrow labels use the same listener class with opposite directions.
      _leftTime.setOnClickListener(new timeSliderClickListener(mCurrentTime, 1));
      _rightTime.setOnClickListener(new timeSliderClickListener(mCurrentTime, -1));
      
      return rootLayout;
  }

  /**
   * Both directions do the same thing: onClick puts the slider back to the current clock time, and
   * the stored time and direction are not read.
   */
  private class timeSliderClickListener implements View.OnClickListener {
		long mTimeSliderTime;
		int mDirection;
		
		public timeSliderClickListener(long timeFragment, int direction) {
			mTimeSliderTime = timeFragment;
			mDirection = direction;
		}

		@Override
		public void onClick(View v) {
			Calendar calendar = Calendar.getInstance();
		    calendar.setTime(new Date(System.currentTimeMillis()));
		    _dateSlider.setTime(calendar);
		}
	}

  private void bindDateRecyclerView() {
	  // The slider starts from Singleton's current system time, not from the device clock.
	  initializeDateSlider(Singleton.getInstance().getCurrentSystemTime());
  }
  

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindDateRecyclerView();
  }


	/**
	 * Stores the keys that initUIComponents reads back; the selection and layout state are written
	 * only when their objects exist.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState){

	    super.onSaveInstanceState(outState);
	    outState.putBoolean("shown", shown);
	    if (channelAdapter != null) {
		    outState.putInt("currentSelect", channelAdapter.getCurrentSelect());
	    }
	    if(linearLayoutManager != null){
		    outState.putParcelable("linearLayoutState", linearLayoutManager.onSaveInstanceState());
		}
	}

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	// NOTIFICATION_UPDATE_LINEUPS is handled directly in onSuccess. NOTIFICATION_NOW_NEXT_SELECTED,
	// NOTIFICATION_SCHEDULE_FETCHED and NOTIFICATION_PERIODIC_SCHEDULE_UPDATE go through
	// mNotificationDispatcher. NOTIFICATION_TEXTCAPTION has no dispatcher entry here, so its
	// dispatch finds no handler.
	Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_UPDATE_LINEUPS, this);
	Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_NOW_NEXT_SELECTED, this);
	Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_SCHEDULE_FETCHED, this);
	Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_PERIODIC_SCHEDULE_UPDATE, this);

	/* We need to build a transform table to process incoming notifications */
	mNotificationDispatcher.put(Singleton.NOTIFICATION_SCHEDULE_FETCHED, new Handle_NOTIFICATION_SCHEDULE_FETCHED(this));
	mNotificationDispatcher.put(Singleton.NOTIFICATION_NOW_NEXT_SELECTED, new Handle_NOTIFICATION_NOW_NEXT_SELECTED(this));
	mNotificationDispatcher.put(Singleton.NOTIFICATION_PERIODIC_SCHEDULE_UPDATE, new Handle_PERIODIC_SCHEDULE_UPDATE(this));
	Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_TEXTCAPTION, this);

    // Runs after the dispatcher entries are in place, so the handlers exist before
    // initUIComponents starts the background lineup load.
    initUIComponents(savedInstanceState);
  }

	/**
	 * Captions are suspended and ad video stopped whenever the fragment leaves the foreground;
	 * onResume reverses the caption part.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopCaptionManager();
		OnPageLeft();
	}

	public void stopCaptionManager() {
		Singleton.getInstance().getCaptionManager().suspendCaptionDisplay(true);
		Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_TERMINATING, true);
	}

	/**
	 * Works in the reverse order of stopCaptionManager: it first sends TERMINATING with false and
	 * then resumes the caption display.
	 */
	public void startCaptionmanager() {
		Singleton.getInstance().getCaptionManager();
		Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_TERMINATING, false);
		Singleton.getInstance().getCaptionManager().suspendCaptionDisplay(false);
	}

	@Override
    public void onDestroy(){
		super.onDestroy();
		// Mirrors the registrations in onActivityCreated so Singleton stops delivering to this
		// fragment.
		Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_UPDATE_LINEUPS, this);
		Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_NOW_NEXT_SELECTED, this);
		Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_SCHEDULE_FETCHED, this);
		Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_PERIODIC_SCHEDULE_UPDATE, this);

		mNotificationDispatcher.remove(Singleton.NOTIFICATION_SCHEDULE_FETCHED);
		mNotificationDispatcher.remove(Singleton.NOTIFICATION_NOW_NEXT_SELECTED);
		mNotificationDispatcher.remove(Singleton.NOTIFICATION_PERIODIC_SCHEDULE_UPDATE);
		Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_TEXTCAPTION, this);


		removeReferences();
	}

	/**
	 * Runs from onDestroy after unregistering. It drops the callbacks, the gesture detector and
	 * the view listeners set in onCreateView, initializeDateSlider and initUIComponents, then
	 * releases the ad adapter.
	 */
	public void removeReferences(){
		scheduleRequestCallBack = null;
		popularityCallBack = null;
		mUIUpdateTask = null;
		_dateSlider.setOnTimeChangeListener(null);
		sourceList.setScrollViewCallbacks(null);
		detector = null;
		_leftTime.setOnClickListener(null);
		_rightTime.setOnClickListener(null);
		adsAdapter.setDetector(null);
		nativeAds.setOnTouchListener(null);
		sourceList.setAdapter(null);

		if(adsAdapter != null){
			adsAdapter.removeReferences();
			adsAdapter = null;
		}

	}


	/**
	 * Restores the saved fields when a bundle is present and marks the fragment as rotated. It
	 * then builds the channel and ad adapters, wires the gestures and scroll callbacks, and
	 * finally queues the lineup load on a worker.
	 */
	@SuppressWarnings("boxing")
	private void initUIComponents(Bundle savedInstanceState){
		lineupItems = null;
		int currentSelect = -1;
		if(savedInstanceState != null) {
			rotated = true;
			mMasterList = savedInstanceState.getParcelableArrayList("lineupItems");
			adsList = savedInstanceState.getParcelableArrayList("adsList");
			linearLayoutState = savedInstanceState.getParcelable("linearLayoutState");
			shown = savedInstanceState.getBoolean("shown");
			currentSelect = (savedInstanceState.getInt("currentSelect"));
		}

		// Putting the last-request time a week back means its day of month never equals today's,
		// so the first slider change with issueServerRequest always fetches.
		mLastTimeRequest.setTimeInMillis(System.currentTimeMillis() - SEVEN_DAYS);
		// Header height in pixels; it is used as the adapter's top padding and as the furthest the
		// header may slide up.
		padding = getResources().getDimensionPixelSize(R.dimen.native_ad_holder_height);
		// lineupItems goes to channelAdapter and mMasterList to PeriodicScheduleUpdate;
		// performLineUpRequest fills both later.
		if(null == lineupItems)
		{
			lineupItems = new ArrayList<LineupItem>();
			mMasterList = new ArrayList<LineupItem>();
		}
		channelAdapter = new NowNextRecycler(getActivity(), Singleton.getInstance().getCurrentSystemTime(), lineupItems, this);
		// Receives the adapter's channels, mMasterList and the mLastTimeRequest calendar;
		// TimedScheduleUpdate runs it under the now/next lock.
		mUIUpdateTask = new PeriodicScheduleUpdate(channelAdapter.getChannels(), mMasterList, mLastTimeRequest);
		channelAdapter.setPadding(padding);
		channelAdapter.setCurrentSelect(currentSelect);

		if(adsList == null) {
			adsList = new ArrayList<SOLRSearch>();
		}
		// Gestures on the ad pager: a tap or long press goes to the ad adapter, while vertical
		// drags and flings are passed to the channel list, so dragging over the header scrolls the
		// list.
		detector = new GestureDetectorCompat(getActivity(), new GestureDetector.OnGestureListener() {			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}			@Override
			public void onShowPress(MotionEvent e) {
			}			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (adsAdapter != null) {
					adsAdapter.itemClick();
					return true;
				}
				return false;
			}			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

				if (sourceList != null) {
					// The float distance is added to the int field through the compound
					// assignment's implicit cast.
					totalTranslation += distanceY;
					sourceList.scrollBy(0, (int) distanceY);
				}
				return false;
			}			@Override
			public void onLongPress(MotionEvent e) {
				if (adsAdapter != null) {
					adsAdapter.itemLongClick();
				}
			}			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// GestureDetector reports velocity in finger direction, while RecyclerView.fling
				// expects scroll direction, so the vertical sign is flipped. onScroll's distanceY
				// is already in scroll direction and is used as given.
				sourceList.fling((int)velocityX, (int)-velocityY);
				return false;
			}
		});

		adsAdapter = new NativeAdsPagerAdapter(getActivity(), adsList, nativeAds, detector, rotated);
		// Keeps up to four ad pages on each side of the current one alive.
		nativeAds.setOffscreenPageLimit(4);
		nativeAds.setAdapter(adsAdapter);
		nativeAds.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});

        sourceList.setAdapter(channelAdapter);

        sourceList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Each scroll change moves the header by the new offset; see
                // getHeaderTranslationY.
                updateViews(scrollY, true);
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

		// Posted to the view so the saved scroll position is applied after the adapter is attached
		// and the list can lay out.
		Runnable myRunnable = new Runnable(){
		    public void run() {
		    	if (linearLayoutState != null) {
			    	linearLayoutManager.onRestoreInstanceState(linearLayoutState);
			    	sourceList.setLayoutManager(linearLayoutManager);
		    	}
		    }
		  };
		sourceList.post(myRunnable);

		  /* Put this on a different thread so we can unlock the UI ASAP and give the user something to see on startup */
		  ThreadPoolManager.getInstance().ScheduleWorker(new InitializeNowAndNextFragment());
	}


	/**
	 * Runs on a worker. It appends the enabled lineup items from the database to both lists and
	 * schedules an adapter refresh. It then collects the channels' source ids and, once only,
	 * saves the short and long source lists to preferences. Finally it starts a native ad request
	 * and posts performGSRequest to the UI thread.
	 */
	public void performLineUpRequest() {

		// Query the database on the device
		if(null != channelAdapter)
		{

			lineupItems.addAll(LineupItem.getAllLineupItemsEnabled());
			channelAdapter.updateLineupItems(lineupItems, sourceList);
			mMasterList.addAll(lineupItems);
			updateListView();

			if(!Util.isEmpty(channelAdapter.getChannels())){
				for (LineupItem lii : channelAdapter.getChannels())	{
					sourceIds.add(lii.get_SourceId());
				}

				if(sourceIds.size() != 0){
					Collections.sort(sourceIds);

					ArrayList<Integer> databaseSources = Util.getShortSourceList(sourceIds);

					if(databaseSources != null){
						// Preferences are written only while "sourcelistLong" is absent, so only
						// the first successful run stores them.
						if(databaseSources.size() > 0 && !SharedPreferencesUtil.containsKey("sourcelistLong", Singleton.getInstance().getContext())){
							SharedPreferencesUtil.savePreferences("sourcelist", databaseSources.toString(), Singleton.getInstance().getContext());

							// sourceIds is sorted, so duplicates sit next to each other. Removing
							// i+1 and stepping i back checks the same position again. Example:
							// [3,5,5,5,8] becomes [3,5,8].
							for (int i = 0; i < sourceIds.size()-1; i++){
								if(sourceIds.get(i).equals(sourceIds.get(i+1))){
									sourceIds.remove(i+1);
									i--;
									continue;
								}
							}
							SharedPreferencesUtil.savePreferences("sourcelistLong", sourceIds.toString(), Singleton.getInstance().getContext());

							// Pick-of-day registration is repeated only when push registration was
							// already recorded.
							if (SharedPreferencesUtil.loadPreferenceBoolean("pushRegistered", Singleton.getInstance().getContext())){
								PushNotificationUtil.registerPickOfDayInBackground();
							}
						}
					}
					ThreadPoolManager.getInstance().ScheduleWorker(new SOLRNativeAdsTaskRequestRunnable(adsAdapter, adsList, this));
					ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
						@Override
						public void run() {
							performGSRequest();
						}
					});
				}
			}
		}
	}

	/**
	 * Resets paging to the first slice and moves the slider back to the current time.
	 */
	private void performGSRequest() {
		listings = 0;
		_dateSlider.setTime(Calendar.getInstance());
	}

	/**
	 * Requests schedules for channels [listings, min(listings+20, size)). Example: with 45
	 * channels and listings at 40, the request covers 40–44 and listings becomes 60.
	 */
	private void performPartialRequest(){
		ScheduleRequest request = new ScheduleRequest(scheduleRequestCallBack);
		int endIndex;
		if(listings + LOADING_PAGE_SIZE > channelAdapter.getChannels().size()){
			endIndex = channelAdapter.getChannels().size();
		} else {
			endIndex = listings + LOADING_PAGE_SIZE;
		}
		request.setSourceId(Util.getShortSourceListLineupItems(channelAdapter.getChannels().subList(listings, endIndex)).toString());
        // Moves forward a full page even on a short last slice, so listings can pass the channel
        // count; UpdateSchedulesThread stops at the item count.
        listings = listings + LOADING_PAGE_SIZE;
		request.setStartTime(String.valueOf(Singleton.getInstance().getCurrentSystemTime()));
		ThreadPoolManager.getInstance().ScheduleWorker(request);
	}

	private ScheduleRequest.ScheduleReqestCallBack scheduleRequestCallBack = new ScheduleRequest.ScheduleReqestCallBack() {
		@Override
		public void scheduleRequestError() {}
		@Override
		public void scheduleRequestCallBack(ArrayList<Schedule> schedules) {
			// Results that arrive after the fragment is detached are dropped. run() is called
			// directly, so the merge runs on the thread that delivers the callback.
			if(NowAndNextFragment.this.isAdded()){
				new UpdateSchedulesThread(schedules).run();
			}
		}
	};

	/**
	 * Clears the schedules for positions listings−20 through listings, then adds each returned
	 * schedule to the channel with the same source id in that window. The list is refreshed only
	 * when the first or last visible row falls in [listings−20, listings). After that it asks for
	 * the next slice, or for popularity data once listings reaches the channel count.
	 */
	private class UpdateSchedulesThread implements Runnable{
		ArrayList<Schedule> schedules;
		public UpdateSchedulesThread(ArrayList<Schedule> schedules) {
			this.schedules = schedules;
		}

		@Override
		public void run() {
			int i, z;
			/* We need to remove stale values from the list */
			for (z = listings - LOADING_PAGE_SIZE; z <= listings && z < channelAdapter.getItemCount(); z++){
				channelAdapter.getChannels().get(z).getSchedules().clear();
			}
			for (i = 0; i < schedules.size(); i++)
			{
				for(z = (listings - LOADING_PAGE_SIZE); z <= listings && z < channelAdapter.getItemCount(); z++)
				{
					// Extra bounds checks guard against a window start below zero and a channel
					// list that shrank meanwhile.
					if (z >= 0 && channelAdapter.getChannels().size() > z
							&& schedules.size() > i
							&& channelAdapter.getChannels().get(z).get_SourceId() == schedules.get(i).getSourceId()){
						channelAdapter.getChannels().get(z).getSchedules().add(schedules.get(i));
					}
				}
			}
			if((linearLayoutManager.findFirstVisibleItemPosition() >= (listings - LOADING_PAGE_SIZE) && linearLayoutManager.findFirstVisibleItemPosition() <  listings) ||
			   (linearLayoutManager.findLastVisibleItemPosition() >= (listings - LOADING_PAGE_SIZE) && linearLayoutManager.findLastVisibleItemPosition() <  listings)){
				updateListView();
			}

			if (listings < channelAdapter.getChannels().size()){
				performPartialRequest();
			} else{
				performPopularityRequest();
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
    	startCaptionmanager();
    OnPageShown();

    }

    /**
     * Callers run on workers, so notifyDataSetChanged is posted to the UI thread; nothing is
     * posted while the fragment is detached.
     */
    private void updateListView(){
    	if(isAdded()) {
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
				@Override
				public void run() {
					if(null != channelAdapter) {
						channelAdapter.notifyDataSetChanged();
					}
				}
			});
   	 	}
    }

	/**
	 * Sends the stored "headends" preference; the reply goes to popularityCallBack.
	 */
	private void performPopularityRequest(){
		PopularityRequest request = new PopularityRequest(
				SharedPreferencesUtil.loadPreferenceString("headends",Singleton.getInstance().getContext()),
				popularityCallBack);
		ThreadPoolManager.getInstance().ScheduleWorker(request);
	}

  @SuppressWarnings("boxing")
  @Override
public void onError(int notification, Object payload) {
	};
  @SuppressWarnings("boxing")
  @Override
public void onSuccess(int notification, Object payload) {
    
	if(notification == Singleton.NOTIFICATION_UPDATE_LINEUPS){
		new UpdateLineupsThread().run();
	}
	if((payload != null) && (mNotificationDispatcher != null) && 
			((notification == Singleton.NOTIFICATION_SCHEDULE_FETCHED) || 
			(notification == Singleton.NOTIFICATION_NOW_NEXT_SELECTED) ||
			(notification == Singleton.NOTIFICATION_PERIODIC_SCHEDULE_UPDATE) ||
			(notification == Singleton.NOTIFICATION_IMAGECAPTION) ||
			(notification == Singleton.NOTIFICATION_TEXTCAPTION)))
	{
		
		NotificationHandlerInterface obj = mNotificationDispatcher.get(notification);
		if(obj != null)
		{
			obj.execute(payload);
		}
	}
  }

  /**
   * Maps notification ids to handlers; it is filled in onActivityCreated and emptied in onDestroy.
   */
  private Hashtable<Integer, NotificationHandlerInterface> mNotificationDispatcher = new Hashtable<Integer, NotificationHandlerInterface>();

	/**
	 * Queued by onTimeTick on a worker, and it only acts while the label reads "Now". It runs the
	 * periodic schedule update under the lock, updates ad events and impressions, and returns the
	 * slider to the current time on the UI thread. mins counts ticks: starting from 0, ticks 1–10
	 * raise it to 10 and tick 11 reloads the ads and resets it, so ads reload once every eleven
	 * ticks.
	 */
	public class TimedScheduleUpdate implements Runnable{
		private static final int AMOUNT_OF_MINUTES_UNTIL_NATIVE_ADS_REFRESH = 10;

		@Override
		public void run() {
			// The label text stands in for "slider is at the current hour", since execute writes
			// R.string.Now only in that case.
			if(_hourOfDayTextView.getText().toString().compareTo(getString(R.string.Now)) == 0){
				synchronized(Util.getInstance().GetNowNextLock()) {
					mUIUpdateTask.run();
				}
				adsAdapter.updateEvents();
				adsAdapter.pingImpression();
				if(channelAdapter != null){
					ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
						@Override
						public void run() {
							_dateSlider.setTime(Calendar.getInstance());
						}
					});
					if(mins >= AMOUNT_OF_MINUTES_UNTIL_NATIVE_ADS_REFRESH) {
						ThreadPoolManager.getInstance().ScheduleWorker(new SOLRNativeAdsTaskRequestRunnable(adsAdapter, adsList, NowAndNextFragment.this));
						mins = 0;
					} else {
						mins++;
					}
				}

			}
		}
	}

	/**
	 * Reloads the enabled lineup items from the database and swaps the contents of both lists
	 * under the lock, then hands them to the adapter. onSuccess calls run() directly on the
	 * notifying thread.
	 */
	public class UpdateLineupsThread implements Runnable{

		@Override
		public void run() {
			if(lineupItems != null)
			{
				synchronized(Util.getInstance().GetNowNextLock())
				{
					lineupItems.clear();
					lineupItems.addAll(LineupItem.getAllLineupItemsEnabled());
					mMasterList.clear();
					mMasterList.addAll(lineupItems);
					channelAdapter.updateLineupItems(lineupItems, sourceList);
				}
			}
		}
	}

	@Override
  public void OnPageShown(){
		// The first show after a state restore skips the slider reset and the ad request; rotated
		// is cleared at the end either way.
		if(!rotated) {
			if(null != _dateSlider)
			{
				Calendar rightNow = Calendar.getInstance();
			    rightNow.setTimeInMillis(Singleton.getInstance().getCurrentSystemTime());
				_dateSlider.setTime(rightNow);
			}
			// Ads are requested only once channels are loaded.
			if((null == channelAdapter) || (null == lineupItems) || (0 == lineupItems.size()))
			{
				return;
			}

			synchronized(Util.getInstance().GetNowNextLock())
			{
                ThreadPoolManager.getInstance().ScheduleWorker(new SOLRNativeAdsTaskRequestRunnable(adsAdapter, adsList, NowAndNextFragment.this));
			}
		}
	  	rotated = false;
	}

	@Override
  public void OnPageLeft(){
    	rotated = false;
		if(adsAdapter != null) {
			adsAdapter.stopVideoPlayBack();
		}
	}

	/**
	 * Scrolls to the first channel and returns the slider to Singleton's current time.
	 */
	@SuppressWarnings("boxing")
	@Override
	public void resetFragment() {
		if(sourceList != null) {
			sourceList.smoothScrollToPosition(0);
		}
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTimeInMillis(Singleton.getInstance().getCurrentSystemTime());
		if(null != _dateSlider)
		{
			_dateSlider.setTime(rightNow);
		}
	}

	/**
	 * Tick counter for the ad reload in TimedScheduleUpdate.
	 */
	int mins = 0;

	/**
	 * Returns true when a child fragment was on the back stack. A SettingsFragment first gets the
	 * chance to handle the press itself, and is popped only if it declines. When the stack becomes
	 * empty, OnPageShown refreshes the page.
	 */
	@Override
	public boolean backPressedAction() {
		if (this.getChildFragmentManager().getBackStackEntryCount() > 0) {
			if (this.getChildFragmentManager().getFragments().get(0).getClass().equals(SettingsFragment.class)) {
				if (!((SettingsFragment) this.getChildFragmentManager().getFragments().get(0)).backPressedAction()) {
					this.getChildFragmentManager().popBackStackImmediate();
				}
			} else {
				this.getChildFragmentManager().popBackStackImmediate();
			}

			if (this.getChildFragmentManager().getBackStackEntryCount() == 0) {
				OnPageShown();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onTimeTick() {
		// The update reads the database and adapters, so it is queued on a worker and not run on
		// the tick's thread.
		ThreadPoolManager.getInstance().ScheduleWorker(new TimedScheduleUpdate());
	}

	@Override
	public String getTitle() {
		return "Now And Next";
	}

	@Override
	public int getDrawable() {
		return R.drawable.homescreen_nownext;
	}

	/**
	 * Moves the header up with the list. totalTranslation is reset once the list is back at the
	 * top.
	 */
	protected void updateViews(int scrollY, boolean animated) {
		ViewHelper.setTranslationY(header, getHeaderTranslationY(scrollY));
		if (scrollY == 0) {
			totalTranslation = 0;
		}
	}

	/**
	 * Slides the header up by the scroll offset, capped at padding. Example with padding 200:
	 * scrollY 50 gives −50, and scrollY 300 gives −200.
	 */
	protected int getHeaderTranslationY(int scrollY) {
		int headerTranslationY = padding;
		if (scrollY <= headerTranslationY) {
			headerTranslationY = scrollY;
		}
		return -headerTranslationY;
	}

	/**
	 * Shows a child fragment in now_next_root. Adding it to the back stack lets backPressedAction
	 * pop it.
	 */
	public void replaceRootFragment(Fragment fragment) {
		getChildFragmentManager().beginTransaction()
				.addToBackStack(null)
				.setCustomAnimations(
						R.anim.abc_grow_fade_in_from_bottom,
						android.R.anim.fade_out, android.R.anim.fade_in,
						R.anim.abc_shrink_fade_out_from_bottom)
				.replace(R.id.now_next_root, fragment).commit();
	}

	/**
	 * Frees images in the visible channel rows and ad pages, found through the view holder stored
	 * under the R.string.viewHolder tag; reinitateImages puts them back.
	 */
	public void releaseImages(){
		if (sourceList != null){
			for(int i = 0; i < sourceList.getChildCount(); i++) {
				NowNextRecycler.ViewHolder nowNextViewHolder = (NowNextRecycler.ViewHolder) sourceList.getChildAt(i).getTag(R.string.viewHolder);
				Util.removeImageFromImageView(nowNextViewHolder.iv);
			}
		}

		if (nativeAds != null){
			for(int i = 0; i < nativeAds.getChildCount(); i++) {
				SearchViewHolder searchViewHolder = (SearchViewHolder) nativeAds.getChildAt(i).getTag(R.string.viewHolder);
				Util.removeImageFromImageView(searchViewHolder.searchMainImage);
				Util.removeImageFromImageView(searchViewHolder.channelLogo);
			}
		}
	}

	/**
	 * Counterpart of releaseImages, covering the same views and image fields.
	 */
	public void reinitateImages(){
		if (sourceList != null) {
			for(int i = 0; i < sourceList.getChildCount(); i++) {
				NowNextRecycler.ViewHolder nowNextViewHolder = (NowNextRecycler.ViewHolder) sourceList.getChildAt(i).getTag(R.string.viewHolder);
				Util.reinstantiateImageToImageView(nowNextViewHolder.iv);
			}
		}
		if (nativeAds != null){
			for(int i = 0; i < nativeAds.getChildCount(); i++) {
				SearchViewHolder searchViewHolder = (SearchViewHolder) nativeAds.getChildAt(i).getTag(R.string.viewHolder);
				Util.reinstantiateImageToImageView(searchViewHolder.searchMainImage);
				Util.reinstantiateImageToImageView(searchViewHolder.channelLogo);
			}
		}
	}

	/**
	 * Callback shape taking a channel index and that row's view holder.
	 */
	private interface CaptionAccessInterface {
		void run(int channelIndex, NowNextRecycler.ViewHolder currentViewHolder);
	}

	/**
	 * Sorts lineupItems by ascending position; Collections.sort is stable, so items with equal
	 * positions keep their order. It then unregisters itself, so it acts once per registration,
	 * and starts a fetch for all lineup items with count 3 and timeframe 0.
	 */
	private class Handle_NOTIFICATION_NOW_NEXT_SELECTED implements NotificationHandlerInterface {
		NowAndNextFragment mCaller;

		public Handle_NOTIFICATION_NOW_NEXT_SELECTED(final NowAndNextFragment caller) {
			mCaller = caller;
		}

		@SuppressWarnings("boxing")
		@Override
		public void execute(Object data) {

			Comparator<LineupItem> compPredicate = new Comparator<LineupItem>() {
				@Override
				public int compare(LineupItem lhs, LineupItem rhs) {
					int retVal = 0;

					if(lhs.get_position() < rhs.get_position()) {
						retVal = -1;
					} else if(lhs.get_position() > rhs.get_position()) {
						retVal = 1;
					}
					return retVal;
				}
			};

			// Ignored until the channel list is loaded, and in that case the handler stays
			// registered.
			if((null == channelAdapter) || (null == lineupItems) || (0 == lineupItems.size()))
			{
				return;
			}

			synchronized(Util.getInstance().GetNowNextLock()) {
				Collections.sort(lineupItems, compPredicate);
				Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_NOW_NEXT_SELECTED, mCaller);

				Util.safeThreadCreate(new RequestChannelData(Util.convertToServerScheduleRequestPayload(lineupItems), Singleton.getInstance().getCurrentSystemTime(), 3), 0);
			}
		}
	}

	/**
	 * Rebuilds lineupItems from mMasterList with the fetched schedules, sorts it by position and
	 * posts the adapter update. The payload must be an ArrayList of Schedule, or the cast throws.
	 */
	private class Handle_NOTIFICATION_SCHEDULE_FETCHED implements NotificationHandlerInterface {
		NowAndNextFragment mCaller;

		public Handle_NOTIFICATION_SCHEDULE_FETCHED(final NowAndNextFragment caller) {
			mCaller = caller;
		}

		@SuppressWarnings("boxing")
		@Override
		public void execute(Object data) {

			Comparator<LineupItem> compPredicate = new Comparator<LineupItem>() {
				@Override
				public int compare(LineupItem lhs, LineupItem rhs) {
					int retVal = 0;

					if(lhs.get_position() < rhs.get_position()) {
						retVal = -1;
					} else if(lhs.get_position() > rhs.get_position()) {
						retVal = 1;
					}
					return retVal;
				}
			};
			synchronized(Util.getInstance().GetNowNextLock()) {
				lineupItems = generateLineupItemsFromSchedule((ArrayList<Schedule>) data, mMasterList);
				Collections.sort(lineupItems, compPredicate);
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable(){
					@Override
					public void run()
					{
						// Reads the lineupItems field when the runnable runs, so a newer list set
						// in the meantime is the one shown.
						channelAdapter.updateLineupItems(lineupItems, sourceList);
					}
				});
			}
		}
	}

	/**
	 * Same as the SCHEDULE_FETCHED handler, except that it merges into the current lineupItems
	 * instead of mMasterList.
	 */
	private class Handle_PERIODIC_SCHEDULE_UPDATE implements NotificationHandlerInterface {
		NowAndNextFragment mCaller;

		public Handle_PERIODIC_SCHEDULE_UPDATE(final NowAndNextFragment caller) {
			mCaller = caller;
		}

		@SuppressWarnings("boxing")
		@Override
		public void execute(Object data) {

			Comparator<LineupItem> compPredicate = new Comparator<LineupItem>() {
				@Override
				public int compare(LineupItem lhs, LineupItem rhs) {
					int retVal = 0;

					if(lhs.get_position() < rhs.get_position()) {
						retVal = -1;
					} else if(lhs.get_position() > rhs.get_position()) {
						retVal = 1;
					}
					return retVal;
				}
			};
			synchronized(Util.getInstance().GetNowNextLock()) {
				lineupItems = generateLineupItemsFromSchedule((ArrayList<Schedule>) data, lineupItems);
				Collections.sort(lineupItems, compPredicate);

				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable(){
					@Override
					public void run()
					{
						channelAdapter.updateLineupItems(lineupItems, sourceList);
					}
				});
			}
		}
	}
	
}
