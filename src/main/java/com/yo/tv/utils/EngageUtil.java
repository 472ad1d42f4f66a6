/*
 * Helpers for the engage panel screen. The two matchTabEngagePosition overloads keep a tab list in
 * step with the panel by scrolling it by the gap between the last and current scroll positions.
 * joinEngageWiki links wiki entries to program credits and images, then queues a credit view onto
 * the panel list on the UI thread. performEPRequest builds a request from a search result and
 * hands it to a worker thread, finishing the activity if the build throws. setupEngagePanels
 * copies descriptions, ratings, IMDb data and genre onto the program and appends the panel items
 * in display order.
 */
package com.yo.tv.utils;

import android.support.v7.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.database.model.engage.ProgramCredit;
import com.yo.tv.database.model.engage.Wiki;
import com.yo.tv.database.model.engage.WikiImageList;
import com.yo.tv.requests.EngagePanelRequestRunnable;
import com.yo.tv.view.reworkedEngageViews.AwardsView;
import com.yo.tv.view.reworkedEngageViews.ButtonsView;
import com.yo.tv.view.reworkedEngageViews.GoogleView;
import com.yo.tv.view.reworkedEngageViews.ProgramCreditView;
import com.yo.tv.view.reworkedEngageViews.VODView;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.wrapper.EngageWrapper;

import java.util.ArrayList;

public class EngageUtil {

    /**
     * Acts only when the last tab height is greater than the current one. If the last position
     * sits exactly at the current tab height, it scrolls only when moving back up, by a positive
     * amount: last 300, current 250 gives scrollBy(0, 50). Otherwise it scrolls by the signed
     * difference, which is negative when scrolling down.
     */
    public static void matchTabEngagePosition(RecyclerView tabRecyclerView, int scrollPosition, int lastScrollPosition, int currentTabHeight, int lastTabHeight) {
        //initial the tab to the engage panel.
        if (tabRecyclerView != null && lastTabHeight > currentTabHeight) {
            if (lastScrollPosition == currentTabHeight) {
                if (scrollPosition < lastScrollPosition) {
                    int toScroll = lastScrollPosition - scrollPosition;
                    tabRecyclerView.scrollBy(0, toScroll);
                }
            } else {
                //figure out how much the table should of moved
                int toScroll = lastScrollPosition - scrollPosition;
                tabRecyclerView.scrollBy(0, toScroll);
            }
        }
    }

    /**
     * Same steps as the RecyclerView overload, but the guard only needs a non-zero last tab
     * height, so it also runs when the last height is smaller than the current one.
     */
    public static void matchTabEngagePosition(ObservableListView tabRecyclerView, int scrollPosition, int lastScrollPosition, int currentTabHeight, int lastTabHeight) {
        //initial the tab to the engage panel.
        if (tabRecyclerView != null && lastTabHeight != 0) {
            if (lastScrollPosition == currentTabHeight) {
                if (scrollPosition < lastScrollPosition) {
                    int toScroll = lastScrollPosition - scrollPosition;
                    tabRecyclerView.scrollBy(0, toScroll);
                }
            } else {
                //figure out how much the table should of moved
                int toScroll = lastScrollPosition - scrollPosition;
                tabRecyclerView.scrollBy(0, toScroll);
            }
        }
    }

    public static void joinEngageWiki(final EngageWrapper engagePanels, final ArrayList engagePanelList) {
        // Links each wiki to the first credit with an equal credit id, in both directions; break
        // stops at that first match. Each image whose page id matches is attached, so one wiki can
        // gain several images.
        for (Wiki wiki : engagePanels.getWiki()) {
            for (ProgramCredit credit : engagePanels.getProgramcredit()) {
                if (wiki.getCreditId() == credit.getCreditId()) {
                    wiki.setCredit(credit);
                    credit.setWiki(wiki);
                    break;
                }
            }
            for (WikiImageList image : engagePanels.getWikiImageList()) {
                if (wiki.getPageId() == image.getPageId()) {
                    wiki.addWikiImage(image);
                }
            }
        }

        // The credit view is added only when credits exist. The add is scheduled on the UI thread
        // rather than done here, so it may land in the list after this method returns.
        if (engagePanels.getProgramcredit().size() > 0) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    engagePanelList.add(new ProgramCreditView(engagePanels.getProgramcredit()));
                }
            };
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(r);
        }
    }

    public static void performEPRequest(final EngagePanelActivity activity, final SOLRSearch solrSearch, final String regionId, final EngagePanelRequestRunnable.EngagePanelRequestCallBack engagePanelRequestCallBack) {
        //pull up the spinner so they know stuff is happening.
        if (activity != null) {
            // The spinner is shown before the request is built, so it is already up even if
            // building fails below.
            activity.showSpinner();
        }

        EngagePanelRequestRunnable engagePanelRequestRunnable = null;
        // Any exception while building the request, including a null solrSearch, is logged with
        // the forced country and region and ends the activity. The runnable then stays null, so
        // nothing is scheduled.
        try {
            engagePanelRequestRunnable = new EngagePanelRequestRunnable(
                    solrSearch.get_ProgramIdString(),
                    SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext()),
                    solrSearch.getBestRegion(regionId),
                    engagePanelRequestCallBack);

        } catch (Exception e) {
            Crashlytics.log("Country: " + SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext()) + " isSolr Null: " + (solrSearch == null) + " regionId: " + regionId);
            Crashlytics.logException(e);
            e.printStackTrace();

            if (activity != null) {
                activity.finish();
            }
        }

        if (engagePanelRequestRunnable != null) {
            // The network request runs on a worker thread; results come back through the supplied
            // callback.
            ThreadPoolManager.getInstance().ScheduleWorker(engagePanelRequestRunnable);
        }
    }

    /**
     * The order of the adds below sets the panel order: program entries, buttons, optional VOD
     * banner, optional sports teams, optional awards, then Google last.
     */
    public static void setupEngagePanels(SOLRSearch solrSearch, Program program, EngageWrapper engagePanels, ArrayList<EngagePanel> engagePanelList) {

        //set the program to have the solrSearch
        program.setSolrSearch(solrSearch);

        // The series description is shown when either the program or the series description list
        // has entries.
        program.setShowSeriesDescription(
                !(Util.isEmpty(engagePanels.getProgramDescription())
                        && Util.isEmpty(engagePanels.getSeriesDescription())));
        if (!Util.isEmpty(engagePanels.getSeriesDescription())) {
            // Only the first series entry is used, and its program description field holds the
            // series text.
            program.setSeriesDescription(engagePanels.getSeriesDescription().get(0).getProgramDescription());
        }


        if (!Util.isEmpty(engagePanels.getRottenTomatoes())) {
            program.setRottenTomatoesRating(engagePanels.getRottenTomatoes().get(0).getCritics_score());
            program.setRottenTomatoesFreshness(engagePanels.getRottenTomatoes().get(0).getCritics_rating());
        }

        if (!Util.isEmpty(engagePanels.getiMDB_ID())) {
            program.setImdbId(engagePanels.getiMDB_ID().get(0).getIMDB_ID());
            program.setImdbURL(engagePanels.getiMDB_ID().get(0).getImdbURL());
        }

        engagePanelList.addAll(engagePanels.getProgram());

        //Add in the buttons except for the Google + row.
        engagePanelList.add(new ButtonsView(program));

        boolean showVODBanner = false;
        if (!Util.isEmpty(solrSearch.get_VODObject())) {
            showVODBanner = true;
        }

        //add in VOD banner
        if (showVODBanner) {
            engagePanelList.add(new VODView(program, SolrViewUtil.getVODObjectGroups(solrSearch.get_VODObject())));
        }

        // Sports teams are added only when the search is a sport and team data came back.
        if (solrSearch.isSport() && !Util.isEmpty(engagePanels.getSportsTeams())) {
            engagePanelList.addAll(engagePanels.getSportsTeams());
        }

        if(!Util.isEmpty(engagePanels.getGenre())){
            // Genre is set after the ButtonsView was built, but on the same program object that
            // view holds.
            program.setGenre(engagePanels.getGenre().get(0));
        }

        if (!Util.isEmpty(engagePanels.getAwards())) {
            engagePanelList.add(new AwardsView(engagePanels.getAwards()));
        }

        //Always show Google.
        engagePanelList.add(new GoogleView(program));
    }
}
