/*
 * Rebuilds the home screen entries for the user's VOD providers within the ordered
 * HomeScreenConfig list. It removes every VOD provider config, then inserts one config per
 * provider starting at the last config's position. It then shifts the configs at or after that
 * position so they follow the new ones. The inserts and the shift each run in their own
 * transaction. Afterwards the singleton is flagged to refresh the home screen and a full-update
 * notification is sent.
 */
package com.yo.tv.runnable;

import com.activeandroid.ActiveAndroid;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.utils.HomeScreenUtil;

import java.util.ArrayList;

public class CreateHomeScreenVodThread implements Runnable
{
    @Override
    public void run()
    {
        HomeScreenConfig.deleteAllVODProviderConfig();
        HomeScreenConfig lastConfig = HomeScreenConfig.getLastConfig();
        int position = 0;
        if(lastConfig != null)
        {
            position = lastConfig.getPosition();
        }
        else
        {
            // With no last config, the new entries go after all remaining rows; with 5 configs
            // left, they start at position 5.
            position = HomeScreenConfig.getAllHomeScreenConfigCount();
        }
        boolean updateAppConfig = false;
        ArrayList<HomeScreenConfig> configList = null;

        if(lastConfig != null)
        {
            // These configs are fetched before the inserts so the new provider rows are not
            // renumbered. Example: a last config at position 4 with three providers gives the
            // providers positions 4, 5 and 6, and the fetched configs are renumbered from 7.
            configList = HomeScreenConfig.getAllConfigsAfterPositionInclusive(position);
            updateAppConfig = true;
        }

        try
        {
            ActiveAndroid.beginTransaction();
            for (VODProvider vodProvider : Singleton.getInstance().getMyVodProviders())
            {
                HomeScreenUtil.saveNewHomeScreenConfig(vodProvider, position++);
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally
        {
            // Ending the transaction in finally means a throw during the loop ends it without
            // marking success, so the partial inserts are not committed.
            ActiveAndroid.endTransaction();
        }

        if(updateAppConfig)
        {
            if(configList != null)
            {
                try
                {
                    ActiveAndroid.beginTransaction();
                    for (HomeScreenConfig currentConfig : configList)
                    {
                        currentConfig.setPosition(position++);
                        currentConfig.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                }
                finally
                {
                    ActiveAndroid.endTransaction();
                }
            }
            else
            {
                lastConfig.setPosition(position);
                lastConfig.save();
            }
        }

        Singleton.getInstance().setRefreshHomeScreen(true);
        Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_UPDATE_HOMESCREEN, "FULLUPDATE");
    }
}
