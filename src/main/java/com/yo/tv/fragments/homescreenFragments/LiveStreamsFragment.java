package com.yo.tv.fragments.homescreenFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.Stream;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.LiveStreamsRecycler;
import com.yo.tv.requests.LiveStreamsScheduleRequest;
import com.yo.tv.requests.StreamRequest;
import com.yo.tv.utils.DisplayUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid of live streams. Schedules are requested per primary region and appended to each stream's
 * schedule list.
 */
public class LiveStreamsFragment extends HomeScreenBaseFragment
{
	public static final String TAG = LiveStreamsFragment.class.getSimpleName();
	public static final String TAG_DEBUG = "=+=+=+=+=+=";

	private SearchViewHolder flipViewHolder;

	// Streams with this many schedules or fewer get more schedules requested
	// on a time tick.
	private static final int MINIMUM_NUM_SCHEDULES = 3;

	// variables and objects for building and processing views
	private RecyclerView grid;
	private HomeScreenRowRecycler.FlipView flipView;
	private LiveStreamsRecycler streamAdapter;
	private ArrayList<Stream> streams;
	private HashMap<String, ArrayList<Integer>> sources;
	private GridLayoutManager gridLayoutManager;

	// root layout of the fragment
	private View rootLayout;

	// variable to keep track of number of outstanding requests
	private int requests;

	public LiveStreamsFragment()
	{
		// At most one card shows its back. Before the tapped card flips, the previously flipped
		// card is turned front again.
		flipView = new HomeScreenRowRecycler.FlipView() {
			@Override
			public boolean flipView(SearchViewHolder currentViewHolder)
			{
				if (flipViewHolder != null)
				{
					// only flip back the previous view if its front is hidden
					if (flipViewHolder.frontView.getVisibility() != View.VISIBLE)
					{
						DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
						flipViewHolder.sourceHolder.setVisibility(View.GONE);
						flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
						flipViewHolder = null;
					}
				}

				DisplayUtil.showBackView(currentViewHolder.frontView, currentViewHolder.backView);
				flipViewHolder = currentViewHolder;

				return false;
			}
		};
	}

	/** use newInstance to pass in some arguments to the fragment */
	public static LiveStreamsFragment newInstance(ArrayList<Stream> streams)
	{
		LiveStreamsFragment liveStreamsFragment = new LiveStreamsFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("streams", streams);
		liveStreamsFragment.setArguments(bundle);

		return liveStreamsFragment;
	}

	public static LiveStreamsFragment newInstance()
	{
		LiveStreamsFragment liveStreamsFragment = new LiveStreamsFragment();

		return liveStreamsFragment;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootLayout = inflater.inflate(R.layout.base_fragment_livestreams, container, false);
		grid = (RecyclerView) rootLayout.findViewById(R.id.streams);
		gridLayoutManager = new GridLayoutManager(getActivity(), Util.getScaleOfScreen(getActivity()));
		grid.setLayoutManager(gridLayoutManager);
		return rootLayout;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// unpack the parcelable
		Bundle bundle = getArguments();
		// Without arguments the list starts empty, so the check below fetches the streams.
		if (bundle != null)
			streams = bundle.getParcelableArrayList("streams");
		else
			streams = new ArrayList<Stream>();

		streamAdapter = new LiveStreamsRecycler(getActivity(), null, streams, flipView);
		grid.setAdapter(streamAdapter);

		// Counts outstanding schedule requests, single ones too. The time tick waits until this is
		// back to zero, and the adapter refresh fires when it reaches zero.
		requests = 0; /* initialize number of requests to be made */

		// add the scroll listener
		grid.addOnScrollListener(streamScrollListener);

		// if we have no streams.. for whatever reason request the streams for
		// display..
		if (streams.size() == 0)
		{
			StreamRequest sr = new StreamRequest(streamCallback);
			ThreadPoolManager.getInstance().ScheduleWorker(sr);
		}
	}

	private StreamRequest.StreamCallBack streamCallback = new StreamRequest.StreamCallBack() {

		@Override
		public void streamError()
		{

		}

		@Override
		public void streamCallback(final ArrayList<Stream> response)
		{
			// Merged on the UI thread, where the adapter and the time tick read the list.
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
			{
			@Override
			public void run()
			{
			// The response can arrive after the fragment is detached; nothing is merged then.
			if (isAdded())
			{
				// Appends to the same list the adapter was built with, so notifyDataSetChanged is
				// enough to show the new streams.
				streams.addAll(response);
				// Groups source ids by primary region so that one request goes out per region. For
				// example, streams (r1, 5), (r1, 7) and (r2, 5) give {r1: [5, 7], r2: [5]}, which
				// means two requests.
				sources = new HashMap<String, ArrayList<Integer>>();

				// let's figure out the combination of sources and primary
				// regions the best way we know how, brute force..
				for (int i = 0; i < streams.size(); i++)
				{
					if (sources.containsKey(streams.get(i).getPrimaryRegionId()))
					{
						sources.get(streams.get(i).getPrimaryRegionId()).add(streams.get(i).getPrimarySourceId());
					}
					else
					{
						ArrayList<Integer> input = new ArrayList<Integer>();
						input.add(streams.get(i).getPrimarySourceId());
						sources.put(streams.get(i).getPrimaryRegionId(), input);
					}
				}

				for (Map.Entry<String, ArrayList<Integer>> e : sources.entrySet())
				{
					performPartialRequest(e.getKey(), e.getValue());
				}

				// refresh the adapter on the UI thread
				streamAdapter.notifyDataSetChanged();
			}
			}
			});
		}

	};

	/**
	 * Performs a partial request for the schedules by sending the particular
	 * combination of primary region id and source id.
	 * 
	 * @param primaryRegionId
	 *            The primary region ID for the schedule request
	 * @param sourceIds
	 *            Sources to find schedules for
	 * 
	 */
	private void performPartialRequest(String primaryRegionId, ArrayList<Integer> sourceIds)
	{
		// The counter is raised before the worker is scheduled, so a fast callback cannot
		// decrement it first.
		requests++;

		// Sorts in place, so the list stored in sources is reordered as well.
		java.util.Collections.sort(sourceIds);

		LiveStreamsScheduleRequest lr = new LiveStreamsScheduleRequest(primaryRegionId,
				UnixTimeStamp.convertUnixTimeToGSFormat(System.currentTimeMillis(), 0),
				Util.getShortSourceList(sourceIds).toString(), liveStreamsCallback);
		ThreadPoolManager.getInstance().ScheduleWorker(lr);
	}

	/**
	 * Requests the schedules for a single source.
	 * 
	 * @param primaryRegionId
	 *            The primary region ID for the schedule request
	 * @param sourceId
	 *            The source to find schedules for
	 * @param endTime
	 *            The time passed to the schedule request
	 */
	private void performSingleRequest(String primaryRegionId, String sourceId, Long endTime)
	{
		// Starts at endTime. This lets a stream fetch the schedules that follow its last known
		// one.
		LiveStreamsScheduleRequest lr = new LiveStreamsScheduleRequest(primaryRegionId,
				UnixTimeStamp.convertUnixTimeToGSFormat(endTime, 0), sourceId, liveStreamsSingleCallback);
		requests++;
		ThreadPoolManager.getInstance().ScheduleWorker(lr);
	}

	private LiveStreamsScheduleRequest.LiveStreamsCallBack liveStreamsSingleCallback = new LiveStreamsScheduleRequest.LiveStreamsCallBack()
	{
		public void liveStreamsError()
		{
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					requests--;
				}
			});
		}

		@Override
		public void liveStreamsCallBack(ArrayList<Schedule> callbackSchedules)
		{
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new UpdateIndividualStream(callbackSchedules));
		}
	};

	private class UpdateIndividualStream implements Runnable
	{
		private ArrayList<Schedule> schedules;

		public UpdateIndividualStream(ArrayList<Schedule> schedules)
		{
			this.schedules = schedules;
		}

		public void run()
		{
			requests--;
			// All schedules are taken to share the first one's source. They go only to the first
			// stream with that primary source.
			if (schedules.size() > 0)
			{
				for (int i = 0; i < streams.size(); i++)
				{
					if (streams.get(i).getPrimarySourceId().equals(schedules.get(0).getSourceId()))
					{
						streams.get(i).getSchedules().addAll(schedules);
						streamAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	private RecyclerView.OnScrollListener streamScrollListener = new RecyclerView.OnScrollListener()
	{
		private int first;
		private int last;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
			first = gridLayoutManager.findFirstVisibleItemPosition();
			last = gridLayoutManager.getItemCount();
		}
	};

	// LiveStreamCallback for processing results from our get schedule requests
	private LiveStreamsScheduleRequest.LiveStreamsCallBack liveStreamsCallback = new LiveStreamsScheduleRequest.LiveStreamsCallBack()
	{
		public void liveStreamsError()
		{
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					requests--;
					if (requests <= 0 && isAdded())
						streamAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void liveStreamsCallBack(final ArrayList<Schedule> callbackSchedules)
		{
			if (LiveStreamsFragment.this.isAdded())
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new UpdateSchedulesThread(callbackSchedules));
		}
	};

	/**
	 * Runnable used for adding the Schedule objects to the stream objects.
	 *
	 */
	private class UpdateSchedulesThread implements Runnable
	{
		// variable containing the schedules to add to the stream objects..
		ArrayList<Schedule> schedules;

		// Constructor
		public UpdateSchedulesThread(ArrayList<Schedule> schedules)
		{
			this.schedules = schedules;
		}

		@Override
		public void run()
		{
			// Expects schedules grouped by source. Each consecutive run goes to the first stream
			// with that primary source, and schedules with no matching stream are skipped. For
			// example, sources [5, 5, 7, 9] with streams 5 and 7 give stream 5 two schedules and
			// stream 7 one; 9 is dropped.
			int i = 0;
			while (i < schedules.size())
			{
				boolean matched = false;
				for (int j = 0; j < streams.size(); j++)
				{
					if (streams.get(j).getPrimarySourceId().equals(schedules.get(i).getSourceId()))
					{
						matched = true;
						while (i < schedules.size()
								&& streams.get(j).getPrimarySourceId()
										.equals(schedules.get(i).getSourceId()))
						{
							streams.get(j).getSchedules().add(schedules.get(i));
							i++;
						}

						// Ends the stream loop, so the outer loop resumes at the next source run
						// and searches the streams again from the start.
						j = streams.size();
					}
				}

				// skip a schedule whose source matches no stream
				if (!matched)
					i++;
			}

			// one less outstanding request
			requests--;
			// The refresh waits for the last outstanding request. It is posted to the UI thread
			// because adapter updates must run there.
			if (requests <= 0 && isAdded())
			{
				// call for an update to the recycler adapter so we can update
				// with the schedule info
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
				{
					@Override
					public void run()
					{
						streamAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	@Override
	public void OnPageShown()
	{
	}

	@Override
	public void OnPageLeft()
	{
	}

	public String getTitle()
	{
		return "Live Streams";
	}

	public int getDrawable()
	{
		return R.drawable.homescreen_nownext;
	}

	@Override
	public boolean backPressedAction()
	{
		return false;
	}

	@Override
	public void resetFragment()
	{

	}

	@Override
	public void onTimeTick()
	{
		// check on the UI thread which streams need more schedules
		ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new TimedScheduleUpdate());
	}

	/**
	 * Simple runnable thread to determine which stream needs to get the
	 * schedule updates at time tick.
	 *
	 */
	public class TimedScheduleUpdate implements Runnable
	{
		@Override
		public void run()
		{
			// Skipped while partial requests are outstanding. Otherwise, streams holding
			// MINIMUM_NUM_SCHEDULES (3) or fewer schedules each get one more request.
			if (streams.size() > 0 && requests <= 0)
			{
				for (Stream stream : streams)
				{
					if (stream.getSchedules().size() <= MINIMUM_NUM_SCHEDULES)
					{
						// An empty list requests from now. Otherwise the request starts at the end
						// time of the last stored schedule.
						if (stream.getSchedules().size() <= 0)
						{
							performSingleRequest(stream.getPrimaryRegionId(), stream.getPrimarySourceId().toString(),
									System.currentTimeMillis());
						}
						else
						{
							performSingleRequest(stream.getPrimaryRegionId(), stream.getPrimarySourceId().toString(),
									stream.getSchedules().get(stream.getSchedules().size() - 1).get_endUnixTimeLong());
						}
					}
				}
			}
		}
	}
}
