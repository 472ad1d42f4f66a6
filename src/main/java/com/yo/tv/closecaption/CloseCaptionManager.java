package com.yo.tv.closecaption;

import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.Singleton;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Polls the caption URL of each started channel and sends its caption to the rows showing it:
 * NOTIFICATION_TEXTCAPTION when the text changes, NOTIFICATION_IMAGECAPTION when the picture
 * changes, both with a FileData payload.
 */
public class CloseCaptionManager
{
    private static final String TAG = CloseCaptionManager.class.getSimpleName();

    private static final long POLL_INTERVAL_MILLIS = 5000L;

    private final ConcurrentHashMap<String, SingleCaptionDescriptor> captions = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Future> polls = new ConcurrentHashMap<>();
    /**
     * Last caption sent per URL; a URL without an entry sends its next caption whatever it is.
     */
    private final ConcurrentHashMap<String, FileData> lastSent = new ConcurrentHashMap<>();

    private volatile boolean suspended = false;

    public void initSingleCaption(SingleCaptionDescriptor descriptor)
    {
        if(descriptor != null && descriptor.mURL != null)
        {
            captions.put(descriptor.mURL, descriptor);
        }
    }

    /**
     * Starts polling the URL. A URL already polled keeps its poll and fetches its caption once at
     * once, sending it whatever it is, for the row that has just bound it (binding clears the row).
     */
    public synchronized void startCaption(String url)
    {
        if(url == null)
        {
            return;
        }

        lastSent.remove(url);
        if(!polls.containsKey(url))
        {
            SingleCaptionDescriptor descriptor = captions.get(url);
            AndroidLog.d(TAG, "Start captions: " + (descriptor != null ? descriptor.mCallLetters : url));
            polls.put(url, ThreadPoolManager.getInstance().ScheduleWokerPeriodicFixedDelay(new CaptionPoll(url), 0L, POLL_INTERVAL_MILLIS));
        }
        else
        {
            ThreadPoolManager.getInstance().ScheduleWorker(new CaptionPoll(url));
        }
    }

    public synchronized void stopCaption(String url)
    {
        if(url == null)
        {
            return;
        }

        Future poll = polls.remove(url);
        if(poll != null)
        {
            poll.cancel(true);
        }
        lastSent.remove(url);
    }

    /**
     * While suspended no caption is fetched or sent. On resume every caption is sent again.
     */
    public void suspendCaptionDisplay(boolean suspend)
    {
        suspended = suspend;
        if(!suspend)
        {
            lastSent.clear();
        }
    }

    private class CaptionPoll implements Runnable
    {
        private String url;

        CaptionPoll(String url)
        {
            this.url = url;
        }

        @Override
        public void run()
        {
            if(suspended)
            {
                return;
            }

            FileData caption = Singleton.getInstance().captionDataSource().getCaption(url);
            if(caption == null || suspended || !polls.containsKey(url))
            {
                return;
            }

            FileData last = lastSent.get(url);
            // The text row reads textFile as is, so a caption without text is sent as empty text.
            if(caption.textFile == null)
            {
                caption.textFile = "";
            }
            if(last == null || !caption.textFile.equals(last.textFile))
            {
                Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_TEXTCAPTION, caption);
            }
            if(caption.imageFile != null && caption.imageFile.length() > 0 && (last == null || !caption.imageFile.equals(last.imageFile)))
            {
                Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_IMAGECAPTION, caption);
            }
            lastSent.put(url, caption);
        }
    }
}
