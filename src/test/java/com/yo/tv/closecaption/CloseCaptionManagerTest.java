package com.yo.tv.closecaption;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.recyclers.NowNextRecycler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(YoTvTestRunner.class)
public class CloseCaptionManagerTest
{
    /**
     * A Now & Next channel with a programme on air polls its caption path on the local server; the
     * caption it answers (text lines and picture) shows in the channel's ticker.
     */
    @Test
    public void captionsFromTheServerReachTheNowAndNextTicker() throws Exception
    {
        FinishedSetup.finish();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        final View root = home.getWindow().getDecorView();
        RemoteScreens.waitForText(root, "1");
        // the server's caption moves on every 5 s, and the ticker polls every 5 s: it shows one the
        // server has served
        final Set<String> served = new HashSet<>();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                View captions = RemoteScreens.shown(root, R.id.caption_holder);
                if (captions == null)
                {
                    return false;
                }
                View rowView = (View) captions.getParent();
                NowNextRecycler.ViewHolder row = (NowNextRecycler.ViewHolder) rowView.getTag(R.string.viewHolder);
                TextView ticker = (TextView) captions.findViewById(R.id.caption_text);
                ImageView picture = (ImageView) captions.findViewById(R.id.caption_image1);
                served.add(new ObjectMapper().readTree(new URL(row.getURL())).get("text").asText().replace('\n', ' '));
                return ticker.isShown() && served.contains(ticker.getText().toString())
                        && picture.getDrawable() != null;
            }
        }, 15000);
    }
}
