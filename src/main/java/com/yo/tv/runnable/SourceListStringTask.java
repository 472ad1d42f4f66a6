/*
 * Derives the stored source id lists from the enabled lineup items and announces a lineup update.
 * The short list from Util is stored under "sourcelist" and the sorted, de-duplicated full list
 * under "sourcelistLong". Both writes happen only while "sourcelistLong" is absent, so once it has
 * been written, later runs store and notify nothing.
 */
package com.yo.tv.runnable;

import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.Collections;

public class SourceListStringTask implements Runnable
{
    private static final String TAG = SourceListStringTask.class.getSimpleName();

    @Override
    public void run()
    {
        ArrayList<Integer> sourceIds = new ArrayList<>();
        // The explicit cast requires the returned list to be an ArrayList at runtime.
        ArrayList<LineupItem> lineupItems = (ArrayList<LineupItem>) LineupItem.getAllLineupItemsEnabled();

        for(LineupItem lii : lineupItems)
        {
            sourceIds.add(lii.get_SourceId());
        }

        if(sourceIds.size() > 0)
        {
            ArrayList<Integer> databaseSources = Util.getShortSourceList(sourceIds);

            if (databaseSources != null && databaseSources.size() > 0 && !SharedPreferencesUtil.containsKey("sourcelistLong", Singleton.getInstance().getContext()))
            {
                SharedPreferencesUtil.savePreferences("sourcelist", databaseSources.toString(), Singleton.getInstance().getContext());

                Collections.sort(sourceIds);

                // Remove adjacent duplicates; only advance once the next id differs
                int currentId = 0;
                // Example: [5, 3, 5, 5] sorts to [3, 5, 5, 5]. Index 1 matches the next id twice
                // and each match is removed, leaving [3, 5], and the loop then stops at the last
                // index.
                while(currentId < sourceIds.size() - 1)
                {
                    if(!sourceIds.get(currentId).equals(sourceIds.get(currentId + 1)))
                    {
                        currentId++;
                        continue;
                    }

                    sourceIds.remove(currentId + 1);
                }

                SharedPreferencesUtil.savePreferences("sourcelistLong", sourceIds.toString(), Singleton.getInstance().getContext());
                Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_UPDATE_LINEUPS, "UPDATELINEUPS");
            }
        }
    }
}
