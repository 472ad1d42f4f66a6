/*
 * Shows a swipeable pager of program credits that have wiki content, opened on the credit that was
 * tapped, with a row of dot indicators beside it. onCreateView only inflates the layout and finds
 * the pager and the dot container. onActivityCreated then reads the tapped ID and the credit list
 * from the arguments and keeps only credits whose getWiki is non-null. It builds one dot per kept
 * credit and hands the kept list and the dot container to the adapter. Page selections are
 * forwarded to the adapter through a listener, and onDestroy detaches that listener.
 */
package com.yo.tv.fragments.engageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.viewPagerAdapters.WikiPagerAdapter;
import com.yo.tv.database.model.engage.ProgramCredit;
import com.yo.tv.fragments.YoFragment;

import java.util.ArrayList;

public class WikiPageFragment extends YoFragment
{
    public final static String TAG = WikiPageFragment.class.getSimpleName();
    public static final String Title = "";

    private int creditId;
    private ArrayList<ProgramCredit> credits;
    private ViewPager gallery;
    /**
     * Credits that have wiki content; the adapter and the dots are both built from this list, so
     * dot j belongs to page j.
     */
    private ArrayList<ProgramCredit> pages;
    private LinearLayout pageholder;
    private View rootLayout;
    private WikiPagerAdapter pia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootLayout = inflater.inflate(R.layout.engage_fragment_wikipage, container, false);

        pageholder = (LinearLayout) rootLayout.findViewById(R.id.imageLayout1);
        gallery = (ViewPager) rootLayout.findViewById(R.id.thisgallery);

        return rootLayout;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        removeReferences();
    }

    public void removeReferences()
    {
        // Needs gallery to have been set in onCreateView, so this assumes the view was created
        // before the fragment is destroyed.
        gallery.removeOnPageChangeListener(onPageChangeListener);
        onPageChangeListener = null;
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position)
        {
            // Gives the selected position to the adapter, which was handed the dot container, so
            // the indicators can follow swipes.
            pia.updatePageHolder(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Extract Data from fragment bundle arguments
        Bundle extras = getArguments();
        if (extras != null)
        {
            creditId = extras.getInt("ID");
            credits = extras.getParcelableArrayList("programCredits");
        }
        else
        {
            // Without arguments, credits stays null, so pages ends up empty and setupPagingDots
            // adds no dots.
            creditId = -1;
        }

        int clickedImageIndex = 0;
        pages = new ArrayList<>();

        if (credits != null)
        {
            for (ProgramCredit credit : credits)
            {
                if (credit.getWiki() != null)
                {
                    pages.add(credit);
                }
            }
        }

        // Runs after pages is filled, because one dot is made per kept credit.
        setupPagingDots();

        for (int j = 0; j < pages.size(); j++)
        {
            // The match is made against the filtered list, so a tapped credit without wiki content
            // is never found and the pager stays on page 0; for example, ID 42 held by the third
            // kept credit gives index 2.
            if (pages.get(j).getCreditId() == creditId)
            {
                clickedImageIndex = j;
                break;
            }
        }

        pia = new WikiPagerAdapter(getActivity(), pages, pageholder);
        // The listener is registered before the adapter and the current item are set, so a
        // selection made by setCurrentItem reaches the same listener as a user swipe.
        gallery.addOnPageChangeListener(onPageChangeListener);
        gallery.setAdapter(pia);

        // If credit wasn't found, go to first page of gallery
        if (clickedImageIndex >= pages.size())
        {
            clickedImageIndex = 0;
        }

        gallery.setCurrentItem(clickedImageIndex);
        pia.notifyDataSetChanged();
    }

    private void setupPagingDots()
    {
        for (int j = 0; j < pages.size(); j++)
        {
            ImageView paging = new ImageView(Singleton.getInstance().getContext());
            // Dot IDs 0..n-1 match the page positions.
            paging.setId(j);
            if (j == 0)
            {
                paging.setBackgroundResource(R.drawable.white_dot);
            }
            else
            {
                paging.setBackgroundResource(R.drawable.grey_dot);
            }
            paging.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) paging.getLayoutParams();
            // The side margins are 5 dp converted to pixels; for example, a density of 2.0 gives
            // 10 px on each side.
            lp.setMargins((int) (5 * getResources().getDisplayMetrics().density), 0, (int) (5 * getResources().getDisplayMetrics().density), 0);

            pageholder.addView(paging);
        }
    }
}
