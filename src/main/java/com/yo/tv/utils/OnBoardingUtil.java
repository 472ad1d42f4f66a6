package com.yo.tv.utils;

import android.content.Context;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.AlertSeriesAll;
import com.yo.tv.database.AlertSeriesChannel;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.model.MSO;
import com.yo.tv.runnable.SourceListRequestTask;
import com.yo.tv.wrapper.MSOWrapper;
import com.yo.tv.wrapper.VODProviderWrapper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Comparator;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 Util class for on boarding process.

 */
public class OnBoardingUtil {

    /**
     * Wipes every locally cached lineup, schedule, program and alert record, then queues push
     * unregistration. The two unregister calls only schedule background work, so that work may
     * still be running after this returns.
     */
    public static void setupMSOThroughOnboarding(){
        //Clearing local cache data
        LineupItem.deleteAllLineupItem();
        Schedule.deleteAllSchedules();
        Program.deleteAllPrograms();
        Scheduler.getInstance().clearEverything();
        AlertFavorite.deleteAllAlertFavorites();
        AlertSeriesChannel.deleteAllAlertFavorites();
        AlertSeriesAll.deleteAllAlertFavorites();
        PushNotificationUtil.unRegisterPickOfDayInBackground();
        PushNotificationUtil.unRegisterAllPushNotificationsInBackground();
    }


    /**
     * Merges entries that MSO.equals treats as duplicates into one, working in place on the list
     * from getMSOs. The first occurrence survives and collects the other headend ids from the end
     * backwards: A(10), A(20), A(30) become one A with headend string "10,30,20".
     */
    public static void cleanMSOWrapper(final MSOWrapper msos)
    {

        // Sorts by system name, and a null system name throws here. The merge below does not
        // depend on this order because it finds duplicates with lastIndexOf.
        Collections.sort(msos.getMSOs(), new Comparator<MSO>() {
            @Override
            public int compare(MSO lhs, MSO rhs) {
                return lhs.getmSystemName().compareTo(rhs.getmSystemName());
            }
        });

        // size() is re-read on every pass because duplicates are removed inside the loop. Removals
        // are always at indexes above i, so i stays valid.
        for(int i=0;i<msos.getMSOs().size();i++)
        {

            //get the last occurrence of the specific MSO
            int lastindex = msos.getMSOs().lastIndexOf(msos.getMSOs().get(i));

            //continue to find the duplicates
            while (lastindex != i)
            {

                //take the duplicates headendid and append to the original MSO's headendidString

                if(msos.getMSOs().get(i).getHeadendIdString() == null) {
                    // The first merge seeds the string with this entry's own headend id before
                    // appending.
                    msos.getMSOs().get(i).setHeadendIdString(msos.getMSOs().get(i).getHeadendId() + "," + msos.getMSOs().get(lastindex).getHeadendId());
                }
                else {
                    msos.getMSOs().get(i).setHeadendIdString(msos.getMSOs().get(i).getHeadendIdString() + "," + msos.getMSOs().get(lastindex).getHeadendId());
                }
                //removed the duplicate headend MSO
                msos.getMSOs().remove(lastindex);

                //test for the next duplicate headend MSO
                lastindex = msos.getMSOs().lastIndexOf(msos.getMSOs().get(i));

            }

        }



    }

    /**
    Sets up the selected MSO.  First, check whether the headends differ from the saved ones.  If so, clear
    all the schedule and alert data.
    
    @param mso MSO
    
   */
    public static void setupMSO (MSO mso){
        // The saved "headends" value is compared with the combined headend string when there is
        // one, and otherwise with the single headend id. On a mismatch the new value is stored
        // before anything is cleared.
        Boolean sameHeadend = false;
        String headEnds = SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext());
        if (mso.getHeadendIdString() != null && mso.getHeadendIdString().length() > 0) {
            if (headEnds != null && headEnds.equals(mso.getHeadendIdString())) {
                sameHeadend = true;
            }
            else {
                SharedPreferencesUtil.savePreferences("headends",
                        mso.getHeadendIdString(), Singleton.getInstance().getContext());
            }
        }
        else {
            if (headEnds != null && headEnds.equals(String.valueOf(mso.getHeadendId()))) {
                sameHeadend = true;
            }
            else {
                SharedPreferencesUtil.savePreferences("headends",
                        String.valueOf(mso.getHeadendId()), Singleton.getInstance().getContext());
            }
        }
        //Set device id for channel API request
        SharedPreferencesUtil.savePreferences("channelDevice", mso.getChannelDevice(), Singleton.getInstance().getContext());
        // Only one MSO is kept in storage: the old one is deleted before the new one is saved.
        MSO.deleteMSO();
        mso.save();
        Singleton.getInstance().setHasMso(true);
        //Removes the stored source list preferences.
        SharedPreferencesUtil.removePreference("sourcelist", Singleton.getInstance().getContext());
        SharedPreferencesUtil.removePreference("sourcelistLong", Singleton.getInstance().getContext());
        // Cached schedules and alerts survive only when the headends are unchanged. Any change
        // triggers the full wipe.
        if (!sameHeadend) {
            OnBoardingUtil.setupMSOThroughOnboarding();
        }
        // Loaded time ranges and the source list are reset on every call, whether or not the
        // headends changed, and a fresh source list request is queued.
        SharedPreferencesUtil.clearTimeRangeLoaded(Singleton.getInstance().getContext());
        ThreadPoolManager.getInstance().ScheduleWorker(new SourceListRequestTask());
    }


    /**
    
    Returns the resource drawable ID of the corresponding device type
    
    @param id device type
    @return drawable resource ID
    
   */
    public static int getDeviceDrawable (int id){
        // Id 7 and any unlisted id fall through to the generic device drawable.
        switch (id){
            case 1:
                return R.drawable.device_air;
            case 2:
                return R.drawable.device_av_swhitch;
            case 3:
                return R.drawable.device_cablesatelite;
            case 4:
                return R.drawable.device_dvd;
            case 5:
                return R.drawable.device_game;
            case 6:
                return R.drawable.device_ampl;
            case 8:
                return R.drawable.device_lights;
            case 9:
                return R.drawable.device_projector;
            case 10:
                return R.drawable.device_tv;
            case 11:
                return R.drawable.device_box;
            default:
                return R.drawable.device_other;
        }
    }

    /**

    Performs the VOD provider request and returns the wrapper.

    @param context context used to read the request URL
    @return VODProviderWrapper, or null if the request failed

   */
    public static VODProviderWrapper performVODRequest(Context context) {
        // This call blocks on network I/O, so Android requires it to run off the main thread. A
        // malformed URL or any REST failure is only logged and yields null.
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        VODProviderWrapper wrapper = null;
        try {
            wrapper= restTemplate.getForObject(new URI(context.getResources().getString(R.string.get_vod_providers)), VODProviderWrapper.class);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (RestClientException e) {
            e.printStackTrace();
        }
        return wrapper;
    }

}
