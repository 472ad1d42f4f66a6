/*
 * Checks that, after setup without a TV provider, the home screen's second tab fills its stream
 * grid and the first row shows Channel One with the title airing now. The test builds the
 * activity, selects the tab, then polls until the first view holder has a programme title. It lays
 * the grid out by hand on each poll, and the times taken before and after that wait bracket the
 * expected title.
 */
package com.yo.tv.fragments.homescreenFragments;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.HomeScreenSetup;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.model.Stream;
import com.yo.tv.recyclers.homescreenRecyclers.BaseLiveStreamsRecycler;
import com.yo.tv.viewHolders.SearchViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(YoTvTestRunner.class)
public class LiveStreamsFragmentTest
{
    /** J5: without a TV provider, tab 1 lists the country's live streams with what is on now. */
    @Test
    public void listsTheLiveStreamsWithTheProgrammeOnAir() throws Exception
    {
        HomeScreenSetup.withoutProvider();
        // Taken before the activity is built, so the expected on-air title can be worked out for
        // the earliest moment the grid could have loaded.
        long before = System.currentTimeMillis();
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        Waits.settle(200);
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.streams);
        final BaseLiveStreamsRecycler streams = (BaseLiveStreamsRecycler) grid.getAdapter();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Measuring and laying out on every poll makes the RecyclerView bind its view
                // holders; without it findViewHolderForAdapterPosition stays null and the wait
                // runs out after 20 seconds.
                grid.measure(0, 0);
                grid.layout(0, 0, 480, 3000);
                SearchViewHolder first = (SearchViewHolder) grid.findViewHolderForAdapterPosition(0);
                return first != null && first.programTitle.getText().length() > 0;
            }
        }, 20000);
        long after = System.currentTimeMillis();

        List<String> names = new ArrayList<>();
        for(Stream stream : streams.getItems())
        {
            names.add(stream.getFullname());
        }
        assertEquals("Channel One", names.get(0));
        assertEquals(1001, streams.getItems().get(0).getPrimarySourceId().intValue());
        String shown = ((SearchViewHolder) grid.findViewHolderForAdapterPosition(0)).programTitle.getText().toString();
        // A programme change may fall between before and after, so the title on air at either
        // moment is accepted.
        assertTrue(shown, Arrays.asList(HomeScreenSetup.onAir(1001, before), HomeScreenSetup.onAir(1001, after)).contains(shown));
    }
}
