/*
 * Binds the home-screen panels of a TV guide to SearchViewHolder views and manages the
 * HomeScreenConfig rows that define those panels. The filter methods prune a config list in place,
 * using date windows, a forced-country preference and VOD availability. Each front-face setup
 * method fills the panel from a LineupItem, Stream or Schedule and stores its data as view tags.
 * The matching back-view methods inflate the back face on first use, read those tags back from the
 * ViewStub, hide every optional element, then re-enable the ones that apply. The remaining methods
 * create or renumber HomeScreenConfig rows in the ActiveAndroid database and build the grouped
 * Solr-style query a panel runs.
 */
package com.yo.tv.utils;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.activeandroid.ActiveAndroid;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.Stream;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

/**
 * Stateless helpers; all state lives in the views' tags, the passed objects and the database, so
 * the methods can be called from any adapter that uses SearchViewHolder.
 */
public class HomeScreenUtil {

    public static final String TAG = HomeScreenUtil.class.getSimpleName();
    /**
     * 5 × 60 × 1000 = 300000 ms; setupChangeChannel uses it to offer the change-channel button up
     * to five minutes before a show starts.
     */
    public static final long FIVE_MINUTES_MILLIS = (5 * 60 * 1000);
    /**
     * Prefix for the unique id of VOD provider panels, followed by the provider id, so those
     * configs can be told apart from other panels.
     */
    public static final String VOD_UNIQUE_TAG = "*vod";

    /**
     * Removes, in place, the configs that removeHomeScreenConfig rejects for the forced country
     * read from shared preferences. It also resets the start index of every config it visits,
     * including those it then removes, so paging restarts from the first result.
     */
    public static void filterHomeScreenConfigs(ArrayList<HomeScreenConfig> solrHomeScreenConfigs) {
        int solrHomeScreenConfigsCounter;
        HomeScreenConfig config;
        String forcedCountry = SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext());
        for (solrHomeScreenConfigsCounter = 0; solrHomeScreenConfigsCounter < solrHomeScreenConfigs.size(); solrHomeScreenConfigsCounter++) {
            config = solrHomeScreenConfigs.get(solrHomeScreenConfigsCounter);
            config.setStartIndex(0);
            if(HomeScreenUtil.removeHomeScreenConfig(config, forcedCountry)) {
                // Stepping the counter back before removing keeps the loop on the same slot. With
                // [A, B, C] and B rejected at index 1, the counter becomes 0, index 1 is removed
                // giving [A, C], and the loop's increment brings it back to 1, so C is checked
                // next.
                solrHomeScreenConfigsCounter--;
                solrHomeScreenConfigs.remove(solrHomeScreenConfigsCounter + 1);

            }
        }
    }
    /**
     * Same pruning loop as filterHomeScreenConfigs, but uses the rule set without date windows.
     * Configs that are not yet active or already expired stay in the list, so they still appear
     * when panels are being ordered.
     */
    public static void filterHomeScreenConfigsForSort(ArrayList<HomeScreenConfig> solrHomeScreenConfigs) {
        int solrHomeScreenConfigsCounter;
        HomeScreenConfig config;
        String forcedCountry = SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext());
        for (solrHomeScreenConfigsCounter = 0; solrHomeScreenConfigsCounter < solrHomeScreenConfigs.size(); solrHomeScreenConfigsCounter++) {
            config = solrHomeScreenConfigs.get(solrHomeScreenConfigsCounter);
            config.setStartIndex(0);
            if(HomeScreenUtil.removeHomeScreenConfigForSort(config, forcedCountry)) {
                solrHomeScreenConfigsCounter--;
                solrHomeScreenConfigs.remove(solrHomeScreenConfigsCounter + 1);

            }
        }
    }

    /**
     * Returns true when the config must not be shown now. A start or end time of 0 means no bound
     * on that side. A null country means the config applies everywhere.
     */
    public static boolean removeHomeScreenConfig(HomeScreenConfig config, String forcedCountry) {
        // The four removal cases: the start is in the future, the end is in the past, the country
        // differs from the forced country (ignoring case; a null forced country removes every
        // country-specific config), or the config is a VOD-only panel with no extra filter while
        // no VOD provider is enabled.
        if((config.getStartTime() != 0 && config.getStartTime() > System.currentTimeMillis())
            || (config.getEndTime() != 0 && config.getEndTime() < System.currentTimeMillis())
                || (config.getCountry() != null && !config.getCountry().equalsIgnoreCase(forcedCountry))
                || (config.getSources() != 1 && config.getVods() == 1 && config.getAdditionalOptions() == null && VODProvider.countEnabledVods() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Same country and VOD checks as removeHomeScreenConfig, without the time window.
     */
    public static boolean removeHomeScreenConfigForSort(HomeScreenConfig config, String forcedCountry) {
        if(((config.getCountry() != null && !config.getCountry().equalsIgnoreCase(forcedCountry))
                || (config.getSources() != 1 && config.getVods() == 1 && config.getAdditionalOptions() == null && VODProvider.countEnabledVods() == 0))) {
            return true;
        }
        return false;
    }

    /**
     * Fills the back face's seen, watch-list, love and hate icons and the description from the
     * schedule, and shows the alert button when the schedule allows it. Expects
     * hideOptionalBackElements to have run first, because the alert views are only made visible
     * here and never hidden.
     */
    public static void setupBackIcons(Schedule schedule, SearchViewHolder searchViewHolder, View.OnClickListener seenBackOnClickListener, View.OnClickListener watchListBackOnClickListener, View.OnClickListener loveClickListener, View.OnClickListener hateClickListener, View.OnClickListener alertClickListener) {
        setupBackSeen(schedule, searchViewHolder);
        setupBackWatched(schedule, searchViewHolder);
        setupLoveIcon(schedule, searchViewHolder);
        setupHateIcon(schedule, searchViewHolder);
        searchViewHolder.backDescription.setText(schedule.getProgramDescription());

        // The alert views stay GONE from hideOptionalBackElements unless the schedule allows
        // alerts.
        if (schedule.showAlertButton()) {
            searchViewHolder.alertBackIcon.setVisibility(View.VISIBLE);
            searchViewHolder.alertBackText.setVisibility(View.VISIBLE);

            // The shared alert click listener reads the schedule, the icon and its label from
            // these tags, so it can toggle the right alert and update the button without holding
            // the holder.
            searchViewHolder.alertBackIcon.setTag(R.string.schedule, schedule);
            searchViewHolder.alertBackIcon.setTag(R.string.icon, searchViewHolder.alertBackIcon);
            searchViewHolder.alertBackIcon.setTag(R.string.titleTextView, searchViewHolder.alertBackText);

            // The button's state mirrors whether an alert is already stored for this schedule id:
            // tapped icon with "Remove" text, or plain icon with "Add" text.
            if (AlertFavorite.alertExists(schedule.getScheduleIdString())) {
                Util.setButtonWithText(searchViewHolder.alertBackIcon, searchViewHolder.alertBackIcon, searchViewHolder.alertBackText, R.drawable.alert_tapped, true, R.string.Remove_Alert);
            } else {
                Util.setButtonWithText(searchViewHolder.alertBackIcon, searchViewHolder.alertBackIcon, searchViewHolder.alertBackText, R.drawable.alert, false, R.string.Add_Alert);
            }

            searchViewHolder.alertBackIcon.setOnClickListener(alertClickListener);
        }

        // Clears any handler these four icons had from an earlier bind; the seen, watch-list, love
        // and hate listeners passed in are not attached, so these icons end up with no click
        // handler after this call.
        searchViewHolder.seenBackIcon.setOnClickListener(null);
        searchViewHolder.watchListBackIcon.setOnClickListener(null);
        searchViewHolder.loveBackIcon.setOnClickListener(null);
        searchViewHolder.hateItBackIcon.setOnClickListener(null);
    }

    public static void setupLoveIcon(Schedule schedule, SearchViewHolder searchViewHolder) {
        if (schedule.isLoved()) {
            ImageLoader.getInstance().displayImage("drawable://2130838065", searchViewHolder.loveBackIcon);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130838064", searchViewHolder.loveBackIcon);
        }
    }

    /**
     * Same two-image switch as setupLoveIcon, driven by isHated.
     */
    public static void setupHateIcon(Schedule schedule, SearchViewHolder searchViewHolder) {
        if (schedule.isHated()) {
            ImageLoader.getInstance().displayImage("drawable://2130837846", searchViewHolder.hateItBackIcon);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837845", searchViewHolder.hateItBackIcon);
        }
    }

    /**
     * Marks a seen schedule by dimming the main image to 30% opacity, but only when that image is
     * visible, and showing the seen label. Unseen resets opacity to 1 unconditionally, which
     * undoes a dim left on a recycled holder.
     */
    public static void setupSeen(Schedule schedule, SearchViewHolder searchViewHolder) {
        if (schedule.isSeen()) {
            if (searchViewHolder.searchMainImage.getVisibility() == View.VISIBLE) {
                searchViewHolder.searchMainImage.setAlpha(.3f);
            }
            searchViewHolder.seenText.setVisibility(View.VISIBLE);
        } else {
            searchViewHolder.seenText.setVisibility(View.GONE);
            searchViewHolder.searchMainImage.setAlpha(1f);
        }
    }

    /**
     * Shows the front-face watch-list badge when the program is on the watch list, and hides it
     * otherwise so recycled holders do not keep a stale badge.
     */
    public static void setupWatchList(Schedule schedule, SearchViewHolder searchViewHolder) {
        if(schedule.program.getWatched()) {
            searchViewHolder.watchListIcon.setVisibility(View.VISIBLE);
        } else {
            searchViewHolder.watchListIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the back-face Watch button for a lineup channel and stores everything the watch
     * click listener needs as tags.
     */
    public static void setupWatchShow(Schedule schedule, String stream, String altStreamurl, String homeRunUrl, LineupItem lineupObject, ArrayList<LineupItem> lineupItems, HomeScreenConfig solrConfigObject, SearchViewHolder searchViewHolder, View.OnClickListener watchChannelClickListener, boolean ignoreRightsToStream) {

        // Shown only when there is a stream URL or a HomeRun URL, and the show is playing now or
        // rights are ignored. Otherwise nothing is touched, so the button keeps the INVISIBLE
        // state and null listener set by hideOptionalBackElements.
        if ((!Util.isEmpty(stream) || !Util.isEmpty(homeRunUrl)) && (schedule.isPlaying() || ignoreRightsToStream)) {
            searchViewHolder.watchTextView.setVisibility(View.VISIBLE);
            searchViewHolder.watchTextView.setTag(R.string.stream, stream);
            searchViewHolder.watchTextView.setTag(R.string.altstream, altStreamurl);
            searchViewHolder.watchTextView.setTag(R.string.homerunstream, homeRunUrl);
            searchViewHolder.watchTextView.setTag(R.string.viewHolder, searchViewHolder);
            searchViewHolder.watchTextView.setTag(R.string.schedule, schedule);
            // The optional tags are written only for non-null arguments; a null leaves whatever
            // tag the view already held.
            if(solrConfigObject != null) {
                searchViewHolder.watchTextView.setTag(R.string.solrConfigObject, solrConfigObject);
            }
            if(lineupItems != null) {
                searchViewHolder.watchTextView.setTag(R.string.lineupItems, lineupItems);
            }
            if(lineupObject != null) {
                searchViewHolder.watchTextView.setTag(R.string.lineupObject, lineupObject);
            }
            searchViewHolder.watchTextView.setText(R.string.Watch);
            searchViewHolder.watchTextView.setOnClickListener(watchChannelClickListener);
        }
    }


    /**
     * Live-stream counterpart of setupWatchShow. It applies the same visibility test but stores
     * the Stream and the stream list under their own tags instead of lineup data.
     */
    public static void setupWatchStream(Schedule schedule, String stream, String altStreamurl, String homeRunUrl, Stream streamObject, ArrayList<Stream>getStreams, HomeScreenConfig solrConfigObject, SearchViewHolder searchViewHolder, View.OnClickListener watchChannelClickListener, boolean ignoreRightsToStream) {

        // Same rule as setupWatchShow: a stream or HomeRun URL is required, plus either a playing
        // schedule or ignored rights.
        if ((!Util.isEmpty(stream) || !Util.isEmpty(homeRunUrl)) && (schedule.isPlaying() || ignoreRightsToStream)) {
            searchViewHolder.watchTextView.setVisibility(View.VISIBLE);
            searchViewHolder.watchTextView.setTag(R.string.stream, stream);
            searchViewHolder.watchTextView.setTag(R.string.altstream, altStreamurl);
            searchViewHolder.watchTextView.setTag(R.string.homerunstream, homeRunUrl);
            searchViewHolder.watchTextView.setTag(R.string.viewHolder, searchViewHolder);
            searchViewHolder.watchTextView.setTag(R.string.schedule, schedule);
            if(solrConfigObject != null) {
                searchViewHolder.watchTextView.setTag(R.string.solrConfigObject, solrConfigObject);
            }
            if(getStreams != null) {
                searchViewHolder.watchTextView.setTag(R.string.get_streams, getStreams);
            }
            if(streamObject != null) {
                searchViewHolder.watchTextView.setTag(R.string.streamObject, streamObject);
            }
            searchViewHolder.watchTextView.setText(R.string.Watch);
            searchViewHolder.watchTextView.setOnClickListener(watchChannelClickListener);
        }
    }

    /**
     * Shows the Watch button whenever a HomeRun URL is present, with no check on what is airing.
     * It tags the URL, the holder and the optional lineup and config objects for the watch
     * listener.
     */
    public static void setupWatchHomeRun(String homeRunUrl, LineupItem lineupObject, ArrayList<LineupItem> lineupItems, HomeScreenConfig solrConfigObject, SearchViewHolder searchViewHolder, View.OnClickListener watchChannelClickListener, boolean ignoreRightsToHomeRun) {

        if (!Util.isEmpty(homeRunUrl)) {
            searchViewHolder.watchTextView.setVisibility(View.VISIBLE);
            searchViewHolder.watchTextView.setTag(R.string.homerunstream, homeRunUrl);
            searchViewHolder.watchTextView.setTag(R.string.viewHolder, searchViewHolder);
            if(lineupItems != null) {
                searchViewHolder.watchTextView.setTag(R.string.lineupItems, lineupItems);
            }
            if(lineupObject != null) {
                searchViewHolder.watchTextView.setTag(R.string.lineupObject, lineupObject);
            }
            if(solrConfigObject != null) {
                searchViewHolder.watchTextView.setTag(R.string.solrConfigObject, solrConfigObject);
            }
            searchViewHolder.watchTextView.setText(R.string.Watch);
            searchViewHolder.watchTextView.setOnClickListener(watchChannelClickListener);
        }
    }
    /**
     * Puts the HomeRun playback data on the front view itself, so the panel's own click handler
     * can start playback. It is skipped entirely when there is no URL.
     */
    public static void setupWatchHomeRunForFrontView(String homeRunUrl, LineupItem lineupObject, ArrayList<LineupItem> lineupItems, HomeScreenConfig solrConfigObject, SearchViewHolder searchViewHolder, boolean ignoreRightsToListen) {

        if (!Util.isEmpty(homeRunUrl)) {
            searchViewHolder.frontView.setVisibility(View.VISIBLE);
            searchViewHolder.frontView.setTag(R.string.homerunstream, homeRunUrl);
            searchViewHolder.frontView.setTag(R.string.viewHolder, searchViewHolder);
            if(lineupItems != null) {
                searchViewHolder.frontView.setTag(R.string.lineupItems, lineupItems);
            }
            if(lineupObject != null) {
                searchViewHolder.frontView.setTag(R.string.lineupObject, lineupObject);
            }
            if(solrConfigObject != null) {
                searchViewHolder.frontView.setTag(R.string.solrConfigObject, solrConfigObject);
            }
        }
    }

    /**
     * Offers a change-channel button in the trailer slot when the show is airing or about to air
     * and a remote path exists.
     */
    public static void setupChangeChannel(SearchViewHolder searchViewHolder, Schedule schedule, LineupItem lineupItem, View.OnClickListener changeChannelClick, View.OnClickListener pickRemote) {

        // Airing window: start ≤ now + 5 minutes and end ≥ now. At 20:00, a show starting 20:04
        // qualifies, while one starting 20:06 does not.
        if(schedule.get_startUnixTimeLong() <= System.currentTimeMillis() + FIVE_MINUTES_MILLIS && schedule.get_endUnixTimeLong() >= System.currentTimeMillis()) {
            // An IR-capable device or one of two hard-coded MSO names allows channel changing.
            if(Singleton.getInstance().isHasIr() || Singleton.getInstance().getMsoName().equalsIgnoreCase("sky") || Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv")) {

                // With a default remote, the button is labelled with that remote's device name,
                // and the lineup item is tagged so the change-channel handler knows which channel
                // to tune.
                if(Singleton.getInstance().getDefaultRemote() != null) {

                    searchViewHolder.trailerTextView.setOnClickListener(changeChannelClick);
                    searchViewHolder.trailerTextView.setTag(R.string.lineup, lineupItem);
                    searchViewHolder.trailerTextView.setText(Singleton.getInstance().getDefaultRemote().getDeviceName());
                    searchViewHolder.trailerTextView.setVisibility(View.VISIBLE);

                } else if (!Singleton.getInstance().getMsoName().equalsIgnoreCase("sky") && !Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv")) {
                    // Without a default remote, only the IR case gets a "Pick Remote" prompt. For
                    // the two named MSOs the button stays hidden.
                    searchViewHolder.trailerTextView.setOnClickListener(pickRemote);
                    searchViewHolder.trailerTextView.setText(R.string.Pick_Remote);
                    searchViewHolder.trailerTextView.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Binds the front face of a lineup channel panel. Two layouts are handled, told apart by
     * whether outerChannelLogo exists: the outer layout shows the channel logo and number outside
     * the image plus now/next lines, and the plain layout overlays logo, title and time on the
     * image.
     */
    public static void setupHomeScreenNowNext(SearchViewHolder searchViewHolder, LineupItem lineupItem, int position, Schedule schedule, View.OnClickListener panelClickListener, View.OnLongClickListener panelLongClickListener, boolean directToEntityPage) {

        // Resets the outer layout's now/next and channel widgets, because holders are recycled and
        // the code below only turns elements on.
        if (searchViewHolder.outerChannelLogo != null) {
            searchViewHolder.outerChannelNumber.setVisibility(View.GONE);
            searchViewHolder.titleNow.setVisibility(View.GONE);
            searchViewHolder.timeNow.setVisibility(View.GONE);
            searchViewHolder.titleNext.setVisibility(View.GONE);
            searchViewHolder.timeNext.setVisibility(View.GONE);

            searchViewHolder.channelNumber.setVisibility(View.GONE);
            searchViewHolder.outerChannelLogo.setVisibility(View.INVISIBLE);
        }

        // The channel block runs only when a channel number string exists.
        if (lineupItem.get_ChannelNumberString() != null) {
            // Plain layout with a logo URL: the logo goes on the image.
            if (!Util.isEmpty(lineupItem.get_ImageURL()) && searchViewHolder.outerChannelLogo == null) {
                searchViewHolder.channelLogo.setVisibility(View.VISIBLE);
                // A CLU id of 0 gets a fixed background behind the logo.
                if(lineupItem.get_CluId() == 0) {
                    Util.setBackground(searchViewHolder.channelLogo, ContextCompat.getDrawable(Singleton.getInstance().getContext(), R.drawable.hdhomerun_icon_background));
                }
                ImageLoader.getInstance().displayImage(lineupItem.get_ImageURL(), searchViewHolder.channelLogo);
            } else if (searchViewHolder.outerChannelLogo != null) {
                if (lineupItem.get_ImageURL() != null) {
                    searchViewHolder.outerChannelLogo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(lineupItem.get_ImageURL(), searchViewHolder.outerChannelLogo);
                    if(lineupItem.get_CluId() == 0) {
                        Util.setBackground(searchViewHolder.channelLogo, ContextCompat.getDrawable(Singleton.getInstance().getContext(), R.drawable.hdhomerun_icon_background));
                    }
                }
            } else {
                // Neither case applies: the inner logo is hidden but keeps its space.
                searchViewHolder.channelLogo.setVisibility(View.INVISIBLE);
            }
            searchViewHolder.channelNumber.setText(lineupItem.get_ChannelNumberString());
            searchViewHolder.channelNumber.setVisibility(View.VISIBLE);
            // The outer layout shows the number through outerChannelNumber further down instead,
            // so the inner one is hidden again here.
            if(searchViewHolder.outerChannelLogo != null) {
                searchViewHolder.channelNumber.setVisibility(View.GONE);
            }
        }

        // Program details are bound only when a schedule with a program exists and the panel opens
        // the entity page directly; otherwise the panel is shown as off air.
        if (schedule != null && schedule.program != null && directToEntityPage) {

            ScheduleViewUtil.showScheduleImage(schedule, searchViewHolder.searchMainImage);

            searchViewHolder.programTitle.setText(schedule.program.getLongTitle());
            searchViewHolder.programTitle.setVisibility(View.VISIBLE);
            searchViewHolder.programTitleBackground.setVisibility(View.VISIBLE);

            if(!Util.isEmpty(schedule.getTitleTag())) {
                searchViewHolder.newText.setText(schedule.getTitleTag());
                searchViewHolder.newText.setVisibility(View.VISIBLE);
            }

            // getHomeScreenData is expected to return a non-null string here; the info strip
            // appears only when it is non-empty.
            String programData = schedule.getHomeScreenData();
            if(programData.length() > 0) {
                searchViewHolder.programInfo.setVisibility(View.VISIBLE);
                searchViewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                searchViewHolder.programData.setText(programData);
                searchViewHolder.programData.setVisibility(View.VISIBLE);
            }


            // A start time of 0 means there is no airing time, so the time text and progress bar
            // are skipped.
            if (schedule.get_startUnixTimeLong() != 0) {

                // The countdown and air-date overlays exist only on the plain layout.
                if(searchViewHolder.outerChannelLogo == null) {
                    searchViewHolder.cornerGradient.setVisibility(View.VISIBLE);


                    String timeUntilShowingString = schedule.getHomeScreenTimeUntilShowing();
                    if(!Util.isEmpty(timeUntilShowingString)) {
                        searchViewHolder.time.setVisibility(View.VISIBLE);
                        searchViewHolder.time.setText(timeUntilShowingString);
                        searchViewHolder.time.setTextColor(schedule.getAirTimeColor());
                    }

                    if(!Util.isEmpty(schedule.getEpisodeGuideTime())) {
                        searchViewHolder.airDate.setVisibility(View.VISIBLE);
                        searchViewHolder.airDate.setText(schedule.getEpisodeGuideTime());
                    }
                }

                searchViewHolder.timeLine.setVisibility(View.VISIBLE);
                // The progress bar width is percentFinished multiplied by the cell width. It fits
                // the cell for values from 0 to 1: for example, 0.5 on a 300 px cell gives 150 px.
                searchViewHolder.timeLine.getLayoutParams().width = (int) (schedule.getPercentFinished() * Singleton.getInstance().getContext().getResources().getDimension(R.dimen.homescreen_cell_width));

            }

            if(schedule.program.getWatched()) {
                searchViewHolder.watchListIcon.setVisibility(View.VISIBLE);
            }


            // A movie shows the film icon; other programs show the season text when it is
            // non-empty.
            if(schedule.program.isMovie()) {
                searchViewHolder.programInfo.setVisibility(View.VISIBLE);
                searchViewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                searchViewHolder.filmIcon.setVisibility(View.VISIBLE);
            } else {
                searchViewHolder.filmIcon.setVisibility(View.GONE);
                if(!Util.isEmpty(schedule.program.getSeasonText())) {
                    searchViewHolder.programInfo.setVisibility(View.VISIBLE);
                    searchViewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                    searchViewHolder.programSeason.setVisibility(View.VISIBLE);
                    searchViewHolder.programSeason.setText(schedule.program.getSeasonText());
                }
            }


            // The click and long-click handlers read the holder, schedule and position back from
            // these tags.
            searchViewHolder.frontView.setTag(R.string.viewHolder, searchViewHolder);
            searchViewHolder.frontView.setOnClickListener(panelClickListener);
            searchViewHolder.frontView.setTag(R.string.schedule, schedule);
            // The untagged slot holds the adapter position; the back-view setup methods read it
            // from the stub, not from here.
            searchViewHolder.frontView.setTag(position);
            searchViewHolder.frontView.setOnLongClickListener(panelLongClickListener);
            // setupBackView later reads this schedule from the stub when the panel is flipped.
            searchViewHolder.backViewStub.setTag(R.string.schedule, schedule);

            setupWatchList(schedule, searchViewHolder);

            setupSeen(schedule, searchViewHolder);

            // If showScheduleImage left the main image INVISIBLE, the channel's lineup image is
            // used instead.
            if (searchViewHolder.searchMainImage.getVisibility() == View.INVISIBLE) {
                ScheduleViewUtil.showLineUpImage(lineupItem, searchViewHolder.searchMainImage);
            }


            // Outer layout: the channel number and now/next lines replace the title overlay.
            if(searchViewHolder.outerChannelLogo != null) {

                if(!Util.isEmpty(lineupItem.get_ChannelNumberString())) {
                    searchViewHolder.outerChannelNumber.setText(lineupItem.get_ChannelNumberString());
                    searchViewHolder.outerChannelNumber.setVisibility(View.VISIBLE);
                }

                // The "now" line appears only when the first schedule has already started. A first
                // schedule still in the future leaves it hidden.
                if(lineupItem.getSchedules().size() > 0 && lineupItem.getSchedules().get(0).get_startUnixTimeLong() <= System.currentTimeMillis()) {

                    searchViewHolder.titleNow.setVisibility(View.VISIBLE);
                    searchViewHolder.timeNow.setVisibility(View.VISIBLE);

                    searchViewHolder.titleNow.setText(lineupItem.getSchedules().get(0).getProgram().getLongTitle());
                    searchViewHolder.timeNow.setText(lineupItem.getSchedules().get(0).getEpisodeGuideTime());
                }

                // The "next" line shows the second schedule whenever there are at least two.
                if(lineupItem.getSchedules().size() > 1) {

                    searchViewHolder.titleNext.setVisibility(View.VISIBLE);
                    searchViewHolder.timeNext.setVisibility(View.VISIBLE);

                    searchViewHolder.titleNext.setText(lineupItem.getSchedules().get(1).getProgram().getLongTitle());
                    searchViewHolder.timeNext.setText(lineupItem.getSchedules().get(1).getEpisodeGuideTime());
                }

                searchViewHolder.programTitleBackground.setVisibility(View.GONE);
                searchViewHolder.programTitle.setVisibility(View.GONE);
            }
        } else {

            // Off-air panel: clears the now/next lines and shows a grey "Off Air" title built as
            // HTML.
            if (searchViewHolder.outerChannelLogo != null) {
                searchViewHolder.outerChannelNumber.setVisibility(View.GONE);
                searchViewHolder.titleNow.setVisibility(View.GONE);
                searchViewHolder.timeNow.setVisibility(View.GONE);
                searchViewHolder.titleNext.setVisibility(View.GONE);
                searchViewHolder.timeNext.setVisibility(View.GONE);
            }

            String colorGrayString = "#808080";
            String offAir = Singleton.getInstance().getContext().getString(R.string.Off_Air);
            String offAirColor = "<font color=\"" + colorGrayString + "\">" + offAir + "</font>";
            searchViewHolder.programTitle.setText((ViewUtils.fromHtml(offAirColor)));
            // Removes long-press from the front, and from the back if it has been inflated, so an
            // off-air panel offers no long-press.
            searchViewHolder.frontView.setOnLongClickListener(null);
            if (searchViewHolder.backView != null) {
                searchViewHolder.backView.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Binds the front face of a live Stream panel from its schedule list. The stream's schedule
     * list is trimmed in place, so later readers of the same Stream see fewer items.
     */
    public static void setupHomeRowScreen(SearchViewHolder searchViewHolder, final Stream stream, int position, View.OnLongClickListener panelLongClickListener, View.OnClickListener panelClickListener) {

        searchViewHolder.programTitle.setVisibility(View.VISIBLE);
        searchViewHolder.programTitleBackground.setVisibility(View.VISIBLE);

        // Resets the outer layout's widgets for recycled holders, as in setupHomeScreenNowNext.
        if (searchViewHolder.outerChannelLogo != null) {
            searchViewHolder.outerChannelNumber.setVisibility(View.GONE);
            searchViewHolder.titleNow.setVisibility(View.GONE);
            searchViewHolder.timeNow.setVisibility(View.GONE);
            searchViewHolder.titleNext.setVisibility(View.GONE);
            searchViewHolder.timeNext.setVisibility(View.GONE);
            searchViewHolder.channelNumber.setVisibility(View.GONE);
            searchViewHolder.outerChannelLogo.setVisibility(View.INVISIBLE);
        }

        // The plain layout draws the source logo on the image and records the URL as a tag.
        if (stream.getSourceLogoURL() != null && searchViewHolder.outerChannelLogo == null) {
            ImageLoader.getInstance().displayImage(stream.getSourceLogoURL(), searchViewHolder.channelLogo);
            searchViewHolder.channelLogo.setTag(R.string.image_url, stream.getSourceLogoURL());
            searchViewHolder.channelLogo.setVisibility(View.VISIBLE);
        }

        // Drop schedules that have already ended
        while (stream.getSchedules().size() > 0 && stream.getSchedules().get(0).get_endUnixTimeLong() <= System.currentTimeMillis()) {

            // Example: with schedules ending 19:00, 20:00 and 21:00 and the time now 20:30, the
            // first two are removed, and the 21:00 show becomes index 0.
            stream.getSchedules().remove(0);
        }

        String imageurl = null;

        // After trimming, index 0 is "now" only if it has already started; a gap before the next
        // show falls through to the off-air branch.
        if (stream.getSchedules().size() > 0 && stream.getSchedules().get(0).get_startUnixTimeLong() <= System.currentTimeMillis()) {

            Schedule schedule = stream.getSchedules().get(0);
            imageurl = schedule.getScheduleImage();

            searchViewHolder.programTitle.setText(stream.getSchedules().get(0).getProgram().getLongTitle());

            // The schedule is also tagged on itemView, unlike the lineup panels.
            searchViewHolder.itemView.setTag(R.string.schedule, stream.getSchedules().get(0));

            if(!Util.isEmpty(schedule.getTitleTag())) {
                searchViewHolder.newText.setText(schedule.getTitleTag());
                searchViewHolder.newText.setVisibility(View.VISIBLE);
            }

            searchViewHolder.timeLine.setVisibility(View.VISIBLE);
            // Same progress-bar rule as the lineup panel: the fraction finished multiplied by the
            // cell width.
            searchViewHolder.timeLine.getLayoutParams().width = (int) (schedule.getPercentFinished() * Singleton.getInstance().getContext().getResources().getDimension(R.dimen.homescreen_cell_width));

            setupWatchList(schedule, searchViewHolder);

            setupSeen(schedule, searchViewHolder);


            // The back view and the click handlers read the stream's primary region from this tag.
            searchViewHolder.frontView.setTag(R.string.region, stream.getPrimaryRegionId());
            searchViewHolder.frontView.setTag(R.string.schedule, schedule);
            searchViewHolder.frontView.setTag(position);

            searchViewHolder.frontView.setOnLongClickListener(panelLongClickListener);


            searchViewHolder.backViewStub.setTag(R.string.schedule, schedule);

            // Outer layout: outer logo plus now/next lines, and the title overlay is hidden.
            if(searchViewHolder.outerChannelLogo != null) {

                if(stream.getSourceLogoURL() != null) {
                    searchViewHolder.outerChannelLogo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(stream.getSourceLogoURL(), searchViewHolder.outerChannelLogo);
                }

                // This repeats the start-time check of the enclosing branch, so the "now" line is
                // always filled here.
                if(stream.getSchedules().size() > 0 && stream.getSchedules().get(0).get_startUnixTimeLong() <= System.currentTimeMillis()) {

                    searchViewHolder.titleNow.setVisibility(View.VISIBLE);
                    searchViewHolder.timeNow.setVisibility(View.VISIBLE);

                    searchViewHolder.titleNow.setText(stream.getSchedules().get(0).getProgram().getLongTitle());
                    searchViewHolder.timeNow.setText(stream.getSchedules().get(0).getEpisodeGuideTime());
                }

                if(stream.getSchedules().size() > 1) {

                    searchViewHolder.titleNext.setVisibility(View.VISIBLE);
                    searchViewHolder.timeNext.setVisibility(View.VISIBLE);

                    searchViewHolder.titleNext.setText(stream.getSchedules().get(1).getProgram().getLongTitle());
                    searchViewHolder.timeNext.setText(stream.getSchedules().get(1).getEpisodeGuideTime());
                }

                // The outer layout replaces the big title with the now/next lines.
                searchViewHolder.programTitleBackground.setVisibility(View.GONE);
                searchViewHolder.programTitle.setVisibility(View.GONE);
            }

        } else {

            // Off-air stream panel: grey "Off Air" title and no long-press. outerChannelNumber is
            // not cleared here.
            if (searchViewHolder.outerChannelLogo != null) {
                searchViewHolder.titleNow.setVisibility(View.GONE);
                searchViewHolder.timeNow.setVisibility(View.GONE);
                searchViewHolder.titleNext.setVisibility(View.GONE);
                searchViewHolder.timeNext.setVisibility(View.GONE);
            }

            String colorGrayString = "#808080";
            String offAir = Singleton.getInstance().getContext().getString(R.string.Off_Air);
            String offAirColor = "<font color=\"" + colorGrayString + "\">" + offAir + "</font>";
            searchViewHolder.programTitle.setText((ViewUtils.fromHtml(offAirColor)));

            searchViewHolder.frontView.setOnLongClickListener(null);
            if (searchViewHolder.backView != null) {
                searchViewHolder.backView.setOnLongClickListener(null);
            }
        }

        // Image fallback: the current schedule's image, or the stream logo when there is no
        // current show or its image is null or empty.
        if (imageurl == null || imageurl.isEmpty()) {
            imageurl = stream.getStreamLogoURL();
        }

        // With no image URL at all, the main image keeps its earlier state.
        if (imageurl != null) {
            ImageLoader.getInstance().displayImage(imageurl, searchViewHolder.searchMainImage);
            searchViewHolder.searchMainImage.setVisibility(View.VISIBLE);
            searchViewHolder.searchMainImage.setTag(R.string.image_url, imageurl);
        }

        // setupLiveStreamBackView reads the Stream back from this stub tag, so it must be set
        // before the panel is flipped.
        searchViewHolder.backViewStub.setTag(R.string.stream, stream);
        searchViewHolder.frontView.setTag(R.string.viewHolder, searchViewHolder);
        searchViewHolder.frontView.setOnClickListener(panelClickListener);

    }

    /**
     * Creates and saves a panel config for one VOD provider at the given position. One provider
     * name, compared ignoring case, is excluded and produces no config.
     */
    public static void saveNewHomeScreenConfig(VODProvider vodProvider, int position) {
        if (!vodProvider.getVodProviderName().equalsIgnoreCase("iPlayer")) {
            HomeScreenConfig homeScreenConfig = new HomeScreenConfig();
            homeScreenConfig.setQuery("*:*");
            homeScreenConfig.setPosition(position);
            homeScreenConfig.setType(1);
            homeScreenConfig.setQueryType(0);
            homeScreenConfig.setSources(2);
            homeScreenConfig.setWatchlist(5);
            // The provider-specific sort comes first, then season, episode order, new items,
            // popularity and release year as tie-breakers.
            homeScreenConfig.setSort(Util.getSpecificVodProviderSortString(true, vodProvider.getvodProviderId()) + ",EpisodeSeasonNumber desc,EpisodeSeasonSequence asc,DisplayNew desc, Popularity desc, ReleaseYear desc");
            homeScreenConfig.putDefaultName(vodProvider.getVodProviderName());
            // "*vod" followed by the provider id; for example, provider 12 gives "*vod12".
            homeScreenConfig.setUniqueId(VOD_UNIQUE_TAG + vodProvider.getvodProviderId());
            homeScreenConfig.setIcon(vodProvider.getVodLogoUrl());
            // The provider restriction is appended as a Solr filter query (fq) parameter.
            homeScreenConfig.setAdditionalOptions("&fq=" + Util.getSpecificVodProviderString(false, vodProvider.getvodProviderId()));
            homeScreenConfig.setDefaultSearch(true);
            homeScreenConfig.save();

        }
    }

    /**
     * Rewrites the VOD-specific fields of an existing config in the same way
     * saveNewHomeScreenConfig builds them. It does not call save(), so the caller must persist the
     * change.
     */
    public static void editVODHomeScreenConfig (VODProvider vodProvider, HomeScreenConfig homeScreenConfig){
        if (!vodProvider.getVodProviderName().equalsIgnoreCase("iPlayer")) {
            homeScreenConfig.setSort(Util.getSpecificVodProviderSortString(true, vodProvider.getvodProviderId()) + ",EpisodeSeasonNumber desc,EpisodeSeasonSequence asc,DisplayNew desc, Popularity desc, ReleaseYear desc");
            homeScreenConfig.putDefaultName(vodProvider.getVodProviderName());
            homeScreenConfig.setUniqueId(VOD_UNIQUE_TAG + vodProvider.getvodProviderId());
            homeScreenConfig.setAdditionalOptions("&fq=" + Util.getSpecificVodProviderString(false, vodProvider.getvodProviderId()));
        }
    }

    /**
     * Builds the back face of a lineup panel when it is flipped. It reads the position and
     * schedule stored on the stub by the front-face setup, and resets all optional elements before
     * enabling the ones that apply.
     */
    public static void setupBackView(SearchViewHolder vh, ArrayList<LineupItem> searchScheduleList, HomeScreenConfig solrConfigObject, View.OnClickListener showClickListener, View.OnClickListener seenBackOnClickListener, View.OnClickListener watchListBackOnClickListener, View.OnClickListener watchChannelClickListener, View.OnClickListener loveClickListener, View.OnClickListener hateClickListener, View.OnClickListener alertClickListener, View.OnLongClickListener panelLongClickListener, View.OnClickListener changeChannelClick, View.OnClickListener pickRemote, View.OnClickListener outsideClickListener) {
        // The ViewStub is inflated only on the first flip. findBackViews binds the back-face
        // fields, and the back-face methods need those fields.
        if (vh.backView == null) {
            vh.backView = (RelativeLayout) vh.backViewStub.inflate();
            vh.findBackViews(vh.backView);
        }

        // The stub's untagged value must already hold an Integer position; an absent tag fails on
        // this unboxing cast.
        int position = (int) vh.backViewStub.getTag();
        final Schedule schedule = (Schedule) vh.backViewStub.getTag(R.string.schedule);
        // Every back element is hidden and its listener cleared first, so the setup calls below
        // only need to switch things on.
        hideOptionalBackElements(vh);

        if (schedule != null) {
            setupBackIcons(schedule, vh, seenBackOnClickListener, watchListBackOnClickListener, loveClickListener, hateClickListener, alertClickListener);

            // The lineup item at the panel's position supplies the stream, subtitle and HomeRun
            // URLs. Rights are not ignored, so Watch needs a playing show.
            setupWatchShow(schedule, searchScheduleList.get(position).get_StreamURL(), searchScheduleList.get(position).get_SubtitleStreamURL(), searchScheduleList.get(position).getHdHomeRunUrl(), searchScheduleList.get(position), searchScheduleList, solrConfigObject, vh, watchChannelClickListener, false);
            // Uses the same schedule and lineup item for the change-channel button.
            setupChangeChannel(vh, schedule, searchScheduleList.get(position), changeChannelClick, pickRemote);

            vh.infoTextView.setVisibility(View.VISIBLE);
            vh.backView.setOnLongClickListener(panelLongClickListener);
            vh.infoTextView.setOnClickListener(showClickListener);
        } else {
            vh.infoTextView.setVisibility(View.INVISIBLE);
        }

        // The untagged back-view value holds the position, which the outside-click handler uses to
        // flip the right panel back.
        vh.backView.setTag(R.string.viewHolder, vh);
        vh.backView.setTag(R.string.schedule, schedule);
        vh.backView.setTag(position);
        vh.backView.setOnClickListener(outsideClickListener);

        vh.infoTextView.setTag(R.string.schedule, schedule);
        vh.infoTextView.setTag(R.string.viewHolder, vh);
        vh.infoTextView.setTag(position);
    }

    /**
     * Back face for a HomeRun panel: Watch depends only on the HomeRun URL, and the info button
     * appears only for a real schedule.
     */
    public static void setupHomeRunBackView(SearchViewHolder vh, ArrayList<LineupItem> searchScheduleList, HomeScreenConfig solrConfigObject, View.OnClickListener watchChannelClickListener, View.OnClickListener showClickListener, View.OnLongClickListener panelLongClickListener, View.OnClickListener outsideClickListener) {
        if (vh.backView == null) {
            vh.backView = (RelativeLayout) vh.backViewStub.inflate();
            vh.findBackViews(vh.backView);
        }

        int position = (int) vh.backViewStub.getTag();
        final Schedule schedule = (Schedule) vh.backViewStub.getTag(R.string.schedule);
        hideOptionalBackElements(vh);

        // The Watch button is set up even when no schedule is known, since HomeRun playback needs
        // only the URL.
        setupWatchHomeRun(searchScheduleList.get(position).getHdHomeRunUrl(), searchScheduleList.get(position), searchScheduleList, solrConfigObject, vh, watchChannelClickListener, false);

        // A schedule id of 0 is treated like no schedule: the info button is hidden and long-press
        // is not attached.
        if (schedule != null && schedule.getScheduleId() != 0) {
            vh.infoTextView.setVisibility(View.VISIBLE);
            vh.backView.setOnLongClickListener(panelLongClickListener);
            vh.infoTextView.setOnClickListener(showClickListener);
        } else {
            vh.infoTextView.setVisibility(View.INVISIBLE);
        }

        vh.backView.setTag(R.string.viewHolder, vh);
        vh.backView.setTag(R.string.schedule, schedule);
        vh.backView.setTag(position);
        vh.backView.setOnClickListener(outsideClickListener);

        vh.infoTextView.setTag(R.string.schedule, schedule);
        vh.infoTextView.setTag(R.string.viewHolder, vh);
        vh.infoTextView.setTag(position);
        // Rating icons are hidden for this panel type.
        vh.ratingIcons.setVisibility(View.GONE);

    }

    /**
     * Back face for a live Stream panel; it uses the Stream that setupHomeRowScreen tagged on the
     * stub.
     */
    public static void setupLiveStreamBackView(SearchViewHolder vh, ArrayList<Stream> getStreams, HomeScreenConfig solrConfigObject, View.OnClickListener watchChannelClickListener, View.OnClickListener seenBackClickListener, View.OnClickListener watchListBackClickListener, View.OnClickListener loveClickListener, View.OnClickListener hateClickListener, View.OnClickListener alertClickListener, View.OnClickListener showClickListener, View.OnLongClickListener panelLongClickListener) {
        if (vh.backView == null) {
            vh.backView = (RelativeLayout) vh.backViewStub.inflate();
            vh.findBackViews(vh.backView);
        }
        int position = (int) vh.backViewStub.getTag();
        final Schedule schedule = (Schedule) vh.backViewStub.getTag(R.string.schedule);
        // The Stream tag must be present: it is dereferenced below even when there is no schedule.
        Stream stream = (Stream)vh.backViewStub.getTag(R.string.stream);
        hideOptionalBackElements(vh);

        if (schedule != null) {
            setupBackIcons(schedule, vh, seenBackClickListener, watchListBackClickListener, loveClickListener, hateClickListener, alertClickListener);

            // The best stream URL is used with no HomeRun URL. Rights are ignored, so Watch
            // depends only on the URL being non-empty.
            setupWatchStream(schedule, stream.getBestStreamUrl(), stream.getStreamSubtitleURL(), null, stream, getStreams, solrConfigObject, vh, watchChannelClickListener, true);


            vh.infoTextView.setVisibility(View.VISIBLE);
            vh.backView.setOnLongClickListener(panelLongClickListener);
            vh.infoTextView.setTag(R.string.viewHolder, vh);
            vh.infoTextView.setOnClickListener(showClickListener);
        } else {
            vh.infoTextView.setVisibility(View.INVISIBLE);
        }

        // The region and position tags are written with or without a schedule, so the handlers can
        // still identify the stream.
        vh.backView.setTag(R.string.region, stream.getPrimaryRegionId());
        vh.backView.setTag(R.string.schedule, schedule);
        vh.backView.setTag(position);

        vh.infoTextView.setTag(R.string.region, stream.getPrimaryRegionId());
        vh.infoTextView.setTag(R.string.schedule, schedule);
        vh.infoTextView.setTag(R.string.viewHolder, vh);
        vh.infoTextView.setTag(position);
        vh.ratingIcons.setVisibility(View.GONE);
    }

    /**
     * Back face for a native ad panel. The ad list is indexed by the same position as the panels,
     * so it must have an entry for every ad position.
     */
    public static void setupAdBackView(SearchViewHolder vh, ArrayList<NativeAd> nativeAds, HomeScreenConfig solrConfigObject, View.OnClickListener outsideClickListener) {
        if (vh.backView == null) {
            vh.backView = (RelativeLayout) vh.backViewStub.inflate();
            vh.findBackViews(vh.backView);
        }

        int position = (int) vh.backViewStub.getTag();

        hideOptionalBackElements(vh);

        NativeAd ad = nativeAds.get(position);
        // An ad that has not loaded yet gets no info button or text, and the back view gets no
        // outside-click handler.
        if(ad.isAdLoaded()) {
            vh.infoTextView.setVisibility(View.VISIBLE);
            // Registering the info text view lets the ad library handle clicks on it.
            ad.registerViewForInteraction(vh.infoTextView);
            vh.backDescription.setText(ad.getAdBody());
            vh.backDescription.setVisibility(View.VISIBLE);


            vh.backView.setTag(R.string.viewHolder, vh);
            vh.backView.setTag(position);
            vh.backView.setOnClickListener(outsideClickListener);

        } else {
            vh.infoTextView.setVisibility(View.GONE);
            vh.backDescription.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the back face to its minimal state: the back view itself is GONE and every optional
     * action is hidden with its click listener removed. The setup methods call this before
     * enabling what applies.
     */
    public static void hideOptionalBackElements(SearchViewHolder vh) {

        // The back view is hidden here, so showing it again is left to the caller.
        vh.backView.setVisibility(View.GONE);
        vh.watchTextView.setVisibility(View.INVISIBLE);
        vh.watchTextView.setOnClickListener(null);
        vh.trailerTextView.setVisibility(View.INVISIBLE);
        vh.trailerTextView.setOnClickListener(null);
        vh.seenBackIcon.setVisibility(View.INVISIBLE);
        vh.seenBackText.setVisibility(View.INVISIBLE);
        vh.watchListBackIcon.setVisibility(View.INVISIBLE);
        vh.watchListBackText.setVisibility(View.GONE);
        vh.sourceHolder.setVisibility(View.GONE);
        vh.actionHolder.setVisibility(View.VISIBLE);


        vh.loveBackIcon.setVisibility(View.GONE);
        vh.loveBackText.setVisibility(View.GONE);
        vh.hateItBackIcon.setVisibility(View.GONE);
        vh.hateItBackText.setVisibility(View.GONE);

        vh.alertBackIcon.setVisibility(View.GONE);
        vh.alertBackText.setVisibility(View.GONE);
    }

    /**
     * Chooses between two drawable resources for the back watch-list icon, based on the program's
     * watch-list flag.
     */
    public static void setupBackWatched(Schedule schedule, SearchViewHolder searchViewHolder) {
        if (schedule.program.getWatched()) {
            ImageLoader.getInstance().displayImage("drawable://2130838825", searchViewHolder.watchListBackIcon);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130838820", searchViewHolder.watchListBackIcon);
        }
    }

    /**
     * Chooses between two drawable resources for the back seen icon, based on the schedule's seen
     * flag.
     */
    public static void setupBackSeen(Schedule schedule, SearchViewHolder searchViewHolder) {
        if (schedule.isSeen()) {
            ImageLoader.getInstance().displayImage("drawable://2130838728", searchViewHolder.seenBackIcon);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130838725", searchViewHolder.seenBackIcon);
        }
    }

    /**
     * Redraws the seen, watch-list, love and hate indicators after one of them changes.
     */
    public static void refreshClickListener(Schedule sch, SearchViewHolder searchViewHolder) {
        setupSeen(sch, searchViewHolder);
        setupWatchList(sch, searchViewHolder);

        // The back-face fields are bound only after a back view has been inflated, so the back
        // icons are refreshed only in that case.
        if (searchViewHolder.backView != null) {
            setupLoveIcon(sch, searchViewHolder);
            setupHateIcon(sch, searchViewHolder);

            setupBackWatched(sch, searchViewHolder);
            setupBackSeen(sch, searchViewHolder);
        }
    }

    /**
     * Creates, saves and returns a new enabled panel config, shifting later configs down one
     * position each, and reports the new position through the singleton.
     */
    public static HomeScreenConfig saveNewHomeScreenConfig(String uniqueId, String name, String query, String icon, String additionalOptions, String sort, int type) {
        HomeScreenConfig homeScreenConfig = new HomeScreenConfig();

        // Types 7, 8 and 9 store the query as given; other types pass it through
        // setQueryFromNonFormattedString.
        if(type == 9 || type == 8 || type == 7) {
            homeScreenConfig.setQuery(query);
        } else {
            homeScreenConfig.setQueryFromNonFormattedString(query);
        }
        // The insertion point starts at the position of the config returned by getLastConfig, or
        // at the total config count when there is none, which appends at the end.
        HomeScreenConfig lastConfig = HomeScreenConfig.getLastConfig();

        int position;

        if(lastConfig != null) {
            position = lastConfig.getPosition();
        } else {
            position = HomeScreenConfig.getAllHomeScreenConfigCount();
        }
        boolean adjustComparePositions = false;
        ArrayList<HomeScreenConfig> afterConfigs = null;

        // Only when such a config exists are the configs at or after that position fetched for
        // renumbering.
        if(lastConfig != null) {
            afterConfigs = HomeScreenConfig.getAllConfigsAfterPositionInclusive(position);
            adjustComparePositions = true;
        }

        if(afterConfigs != null) {
            // Moves the insertion point to an enabled config of the same type at or after it. If
            // several match, the last one in list order wins.
            for (HomeScreenConfig newConfig : afterConfigs) {
                if (newConfig.getType() == type && newConfig.isEnabled()) {
                    position = newConfig.getPosition();
                }
            }
        }

        // Drop the configs placed before the new panel so only the following ones get shifted
        if (lastConfig != null && position != lastConfig.getPosition()) {
            // The removal loop always takes index 0, so it assumes afterConfigs is sorted by
            // position and drops leading configs until it reaches the new position.
            int afterConfigsCounter = 0;
            while (afterConfigs.size() > 0 && afterConfigs.get(afterConfigsCounter).getPosition() < position) {
                afterConfigs.remove(afterConfigsCounter);
            }
        }

        homeScreenConfig.setIcon(icon);
        // Example: the last config is at 10, with configs at 10, 11 and 12. If a matching enabled
        // config sits at 11, the config at 10 is dropped from the list, the new config takes 11,
        // and the configs at 11 and 12 move to 12 and 13. With no match, the new config takes 10,
        // and the three move to 11, 12 and 13.
        homeScreenConfig.setPosition(position++);
        homeScreenConfig.setType(type);
        homeScreenConfig.setSources(2);
        homeScreenConfig.putDefaultName(name);
        homeScreenConfig.setUniqueId(uniqueId);
        homeScreenConfig.setEnabled(true);

        if(additionalOptions != null) {
            homeScreenConfig.setAdditionalOptions(additionalOptions);
        }
        if(sort != null) {
            homeScreenConfig.setSort(sort);
        }

        homeScreenConfig.setDefaultSearch(false);
        homeScreenConfig.save();

        // Renumbering happens only when a config returned by getLastConfig existed; with none, the
        // new config was appended at the end and nothing needs to move.
        if(adjustComparePositions) {
            if (afterConfigs != null) {
                // The renumbering saves share one ActiveAndroid transaction. Without
                // setTransactionSuccessful, for example when a save throws, endTransaction rolls
                // all of them back.
                try {
                    ActiveAndroid.beginTransaction();
                    for (HomeScreenConfig oldConfig : afterConfigs) {
                        oldConfig.setPosition(position++);
                        oldConfig.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            } else {
                lastConfig.setPosition(position++);
                lastConfig.save();
            }
        }

        // Event code 2, carrying the new config's position as a string.
        Singleton.getInstance().NotifySuccess(2, String.valueOf(homeScreenConfig.getPosition()));
        return homeScreenConfig;
    }

    /**
     * Builds a grouped Solr-style JSON query for a panel page. rows and start select the page.
     */
    public static QueryClass createQueryForSearch(String queryFormatted, String queryParams, String sort, int rows, int start) {

        QueryClass q = new QueryClass();

        // A null or empty query becomes the literal match-all query *:*.
        if (queryFormatted == null || queryFormatted.length() <= 0) {
            q.setQueryLiteral("*:*");
        } else {
            q.setQuery(queryFormatted);
        }

        if (sort != null && sort.length() > 0) {
            q.add("sort", sort);
        }

        // Default parameters are added after the sort and before the panel's extra parameters.
        q.addDefaultSearchParams();

        q.setQueryParams(queryParams);

        // Results are grouped on field T3, and the response format is JSON.
        q.set("group", "true");
        q.add("group.field", "T3");
        q.set("wt", "json");
        q.setRows(rows);
        q.setStart(start);

        return q;

    }

    /**
     * HomeRun version of setupHomeScreenNowNext. The channel comes from the list at the given
     * position, the schedule's program is assumed non-null when a schedule is passed, and playback
     * data is always attached to the front view.
     */
    public static void setupHdHomeRunSchedule(SearchViewHolder searchViewHolder, ArrayList<LineupItem> searchScheduleList, int position, Schedule schedule, View.OnClickListener panelClickListener, View.OnLongClickListener panelLongClickListener, HomeScreenConfig solrConfigObject, boolean directToEntityPage) {

        if (searchViewHolder.outerChannelLogo != null) {
            searchViewHolder.outerChannelNumber.setVisibility(View.GONE);
            searchViewHolder.titleNow.setVisibility(View.GONE);
            searchViewHolder.timeNow.setVisibility(View.GONE);
            searchViewHolder.titleNext.setVisibility(View.GONE);
            searchViewHolder.timeNext.setVisibility(View.GONE);
            searchViewHolder.channelNumber.setVisibility(View.GONE);
            searchViewHolder.outerChannelLogo.setVisibility(View.INVISIBLE);
        }

        // Channel logo and number follow the same three cases as setupHomeScreenNowNext.
        if (searchScheduleList.get(position).get_ChannelNumberString() != null) {
            if (!Util.isEmpty(searchScheduleList.get(position).get_ImageURL()) && searchViewHolder.outerChannelLogo == null) {
                searchViewHolder.channelLogo.setVisibility(View.VISIBLE);
                if(searchScheduleList.get(position).get_CluId() == 0) {
                    Util.setBackground(searchViewHolder.channelLogo, ContextCompat.getDrawable(Singleton.getInstance().getContext(), R.drawable.hdhomerun_icon_background));
                }
                ImageLoader.getInstance().displayImage(searchScheduleList.get(position).get_ImageURL(), searchViewHolder.channelLogo);
            } else if (searchViewHolder.outerChannelLogo != null) {
                if (searchScheduleList.get(position).get_ImageURL() != null) {
                    searchViewHolder.outerChannelLogo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(searchScheduleList.get(position).get_ImageURL(), searchViewHolder.outerChannelLogo);
                    if(searchScheduleList.get(position).get_CluId() == 0) {
                        Util.setBackground(searchViewHolder.channelLogo, ContextCompat.getDrawable(Singleton.getInstance().getContext(), R.drawable.hdhomerun_icon_background));
                    }
                }
            } else {
                searchViewHolder.channelLogo.setVisibility(View.INVISIBLE);
            }
            searchViewHolder.channelNumber.setText(searchScheduleList.get(position).get_ChannelNumberString());
            searchViewHolder.channelNumber.setVisibility(View.VISIBLE);
            if(searchViewHolder.outerChannelLogo != null) {
                searchViewHolder.channelNumber.setVisibility(View.GONE);
            }
        }

        // Unlike setupHomeScreenNowNext, there is no null check on schedule.program before it is
        // used.
        if (schedule != null && directToEntityPage) {

            ScheduleViewUtil.showScheduleImage(schedule, searchViewHolder.searchMainImage);

            searchViewHolder.programTitle.setText(schedule.program.getLongTitle());
            searchViewHolder.programTitle.setVisibility(View.VISIBLE);
            searchViewHolder.programTitleBackground.setVisibility(View.VISIBLE);

            if(!Util.isEmpty(schedule.getTitleTag())) {
                searchViewHolder.newText.setText(schedule.getTitleTag());
                searchViewHolder.newText.setVisibility(View.VISIBLE);
            }


            String programData = schedule.getHomeScreenData();
            if(programData.length() > 0) {
                searchViewHolder.programInfo.setVisibility(View.VISIBLE);
                searchViewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                searchViewHolder.programData.setText(programData);
                searchViewHolder.programData.setVisibility(View.VISIBLE);
            }

            if (schedule.get_startUnixTimeLong() != 0) {

                if(searchViewHolder.outerChannelLogo == null) {
                    searchViewHolder.cornerGradient.setVisibility(View.VISIBLE);

                    String timeUntilShowingString = schedule.getHomeScreenTimeUntilShowing();
                    if(!Util.isEmpty(timeUntilShowingString)) {
                        searchViewHolder.time.setVisibility(View.VISIBLE);
                        searchViewHolder.time.setText(timeUntilShowingString);
                        searchViewHolder.time.setTextColor(schedule.getAirTimeColor());
                    }

                    if(!Util.isEmpty(schedule.getEpisodeGuideTime())) {
                        searchViewHolder.airDate.setVisibility(View.VISIBLE);
                        searchViewHolder.airDate.setText(schedule.getEpisodeGuideTime());
                    }
                }
                searchViewHolder.timeLine.setVisibility(View.VISIBLE);
                searchViewHolder.timeLine.getLayoutParams().width = (int) (schedule.getPercentFinished() * Singleton.getInstance().getContext().getResources().getDimension(R.dimen.homescreen_cell_width));

            }

            if(schedule.program.getWatched()) {
                searchViewHolder.watchListIcon.setVisibility(View.VISIBLE);
            }

            if(schedule.program.isMovie()) {
                searchViewHolder.programInfo.setVisibility(View.VISIBLE);
                searchViewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                searchViewHolder.filmIcon.setVisibility(View.VISIBLE);
            } else {
                searchViewHolder.filmIcon.setVisibility(View.GONE);
                if(!Util.isEmpty(schedule.program.getSeasonText())) {
                    searchViewHolder.programInfo.setVisibility(View.VISIBLE);
                    searchViewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                    searchViewHolder.programSeason.setVisibility(View.VISIBLE);
                    searchViewHolder.programSeason.setText(schedule.program.getSeasonText());
                }
            }

            // No position, listener or holder tags are set in this branch; they are set after the
            // if/else so both branches get them.
            searchViewHolder.frontView.setTag(R.string.schedule, schedule);

            searchViewHolder.backViewStub.setTag(R.string.schedule, schedule);

            setupWatchList(schedule, searchViewHolder);

            setupSeen(schedule, searchViewHolder);

            // Falls back to the channel image when the schedule produced no visible image.
            if (searchViewHolder.searchMainImage.getVisibility() == View.INVISIBLE) {
                ScheduleViewUtil.showLineUpImage(searchScheduleList.get(position), searchViewHolder.searchMainImage);
            }


            // Outer layout: channel number and now/next lines from the channel's schedule list,
            // with the same rules as the lineup panel.
            if(searchViewHolder.outerChannelLogo != null) {

                if(!Util.isEmpty(searchScheduleList.get(position).get_ChannelNumberString())) {
                    searchViewHolder.outerChannelNumber.setText(searchScheduleList.get(position).get_ChannelNumberString());
                    searchViewHolder.outerChannelNumber.setVisibility(View.VISIBLE);
                }

                if(searchScheduleList.get(position).getSchedules().size() > 0 && searchScheduleList.get(position).getSchedules().get(0).get_startUnixTimeLong() <= System.currentTimeMillis()) {

                    searchViewHolder.titleNow.setVisibility(View.VISIBLE);
                    searchViewHolder.timeNow.setVisibility(View.VISIBLE);

                    searchViewHolder.titleNow.setText(searchScheduleList.get(position).getSchedules().get(0).getProgram().getLongTitle());
                    searchViewHolder.timeNow.setText(searchScheduleList.get(position).getSchedules().get(0).getEpisodeGuideTime());
                }

                if(searchScheduleList.get(position).getSchedules().size() > 1) {

                    searchViewHolder.titleNext.setVisibility(View.VISIBLE);
                    searchViewHolder.timeNext.setVisibility(View.VISIBLE);

                    searchViewHolder.titleNext.setText(searchScheduleList.get(position).getSchedules().get(1).getProgram().getLongTitle());
                    searchViewHolder.timeNext.setText(searchScheduleList.get(position).getSchedules().get(1).getEpisodeGuideTime());
                }
                searchViewHolder.programTitleBackground.setVisibility(View.GONE);
                searchViewHolder.programTitle.setVisibility(View.GONE);
            }
        } else {

            if (searchViewHolder.outerChannelLogo != null) {
                searchViewHolder.outerChannelNumber.setVisibility(View.GONE);
                searchViewHolder.titleNow.setVisibility(View.GONE);
                searchViewHolder.timeNow.setVisibility(View.GONE);
                searchViewHolder.titleNext.setVisibility(View.GONE);
                searchViewHolder.timeNext.setVisibility(View.GONE);
            }

            // Off air: grey "Off Air" title.
            String colorGrayString = "#808080";
            String offAir = Singleton.getInstance().getContext().getString(R.string.Off_Air);
            String offAirColor = "<font color=\"" + colorGrayString + "\">" + offAir + "</font>";
            searchViewHolder.programTitle.setText((ViewUtils.fromHtml(offAirColor)));
            // The front view's schedule tag is cleared, so a handler reading it finds null instead
            // of a schedule from a previous bind.
            searchViewHolder.frontView.setTag(R.string.schedule, null);
            if (searchViewHolder.backView != null) {
                searchViewHolder.backView.setOnLongClickListener(null);
            }
        }

        // Position, holder and both click handlers are set in both branches, so HomeRun panels
        // stay clickable even when off air.
        searchViewHolder.frontView.setTag(position);
        searchViewHolder.frontView.setTag(R.string.viewHolder, searchViewHolder);
        searchViewHolder.frontView.setOnClickListener(panelClickListener);

        // Attaches the HomeRun URL and lineup data to the front view, so tapping the panel can
        // play the channel.
        setupWatchHomeRunForFrontView(searchScheduleList.get(position).getHdHomeRunUrl(), searchScheduleList.get(position), searchScheduleList, solrConfigObject, searchViewHolder, false);


        searchViewHolder.frontView.setOnLongClickListener(panelLongClickListener);
    }

    /**
     * Detaches every back-face click and long-click listener and empties the source holder, so the
     * holder no longer references the listeners or child views set earlier. It does nothing if the
     * back view was never inflated.
     */
    public static void removeBackReferences(SearchViewHolder searchViewHolder) {
        if(searchViewHolder.backView != null) {
            searchViewHolder.trailerTextView.setOnClickListener(null);
            searchViewHolder.backView.setOnClickListener(null);
            searchViewHolder.backView.setOnLongClickListener(null);
            searchViewHolder.infoTextView.setOnClickListener(null);
            searchViewHolder.hateItBackIcon.setOnClickListener(null);
            searchViewHolder.seenBackIcon.setOnClickListener(null);
            searchViewHolder.watchListBackIcon.setOnClickListener(null);
            searchViewHolder.loveBackIcon.setOnClickListener(null);
            searchViewHolder.watchTextView.setOnClickListener(null);
            searchViewHolder.alertBackIcon.setOnClickListener(null);

            searchViewHolder.sourceHolder.removeAllViews();
        }
    }
}
