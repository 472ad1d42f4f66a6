package com.yo.tv.recyclers.homescreenRecyclers;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.threads.SOLRConfigRequestThread;
import com.yo.tv.viewHolders.SearchViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(YoTvTestRunner.class)
public class HomeScreenRowADRecyclerTest
{
    /**
     * J25: the home screen's sponsored row (second on a phone) asks Facebook for a native ad for
     * each cell in view; the ad network can't be reached here, so each ad fails, and once every
     * requested ad has failed the row hides itself, its cells showing no ad.
     */
    @Test
    public void sponsoredRowHidesWhenItsFacebookAdsFailToLoad() throws Exception
    {
        FinishedSetup.finish();
        new SOLRConfigRequestThread().run();
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        final RecyclerView rows = (RecyclerView) home.getView().findViewById(R.id.container);
        final HomeScreenRecycler.ViewHolder[] row = new HomeScreenRecycler.ViewHolder[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                row[0] = (HomeScreenRecycler.ViewHolder) rows.findViewHolderForAdapterPosition(1);
                return row[0] != null && row[0].recyclerView.getAdapter() instanceof HomeScreenRowADRecycler;
            }
        }, 20000);
        assertEquals("Sponsored", row[0].title.getText().toString());
        assertEquals(HomeScreenRowADRecycler.NUM_NATIVE_ADS, row[0].recyclerView.getAdapter().getItemCount());

        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return row[0].layoutHolder.getVisibility() == View.GONE;
            }
        }, 10000);
        // the whole row hides, its cells with its title: no blank band stays where it stood
        assertFalse(row[0].recyclerView.isShown());
        // the cells laid out before the row hid (none when every ad failed before its first layout)
        for (int i = 0; i < row[0].recyclerView.getChildCount(); i++)
        {
            SearchViewHolder cell = (SearchViewHolder) row[0].recyclerView.getChildViewHolder(row[0].recyclerView.getChildAt(i));
            assertEquals(View.GONE, cell.nativeAdMediaView.getVisibility());
            assertEquals(View.GONE, cell.nativeAdCallToActionButton.getVisibility());
        }
    }
}
