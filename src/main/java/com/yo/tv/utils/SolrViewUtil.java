/*
 * Static helpers that bind a search result (SOLRSearch) onto the views of a result card and its
 * back panel, and that sort VOD providers into ordered groups. Front-side helpers such as
 * showMainShowImage, setupGroupedInfo and setupBannerView fill images, channel badges and air
 * times. setupBackView inflates the back panel once, resets it with hideOptionalBackElements, then
 * wires icons, the watch, trailer or episodes buttons and VOD icons to listeners the caller
 * supplies. Many helpers hand the result and view holder to those listeners by storing them as
 * view tags under R.string keys, so each listener reads its state from the clicked view. Other
 * helpers set up swipe gestures, video and HTML ad players, and activity launches.
 */
package com.yo.tv.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.BlankActivity;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.VODObject;
import com.yo.tv.database.VODObjectGroup;
import com.yo.tv.database.VODProviderGroup;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.CalendarOnClickListener;
import com.yo.tv.model.MSO;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.view.HighLightInterstitialVideoView;
import com.yo.tv.view.StripedLine;
import com.yo.tv.view.SwipeDismissTouchListener;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Holds no instance state; its only fields are constants and the four comparators used by the
 * grouping methods.
 */
public class SolrViewUtil {

    /**
     * Values stored under R.string.tag_AdType on an image view. PROG_AD_TAG is set by setupChannel
     * and setupChannelSearch and VOD_AD_TAG by setupVodDisplay; the other three are not set
     * anywhere in this class.
     */
    public static final int PROG_AD_TAG = 1;
    public static final int VOD_AD_TAG = 2;
    public static final int IMAGE_AD_TAG = 3;
    public static final int VIDEO_AD_TAG = 4;
    public static final int HTML_AD_TAG= 5;


    /**
     * Upper bound on the list positions that setupMultipleVodDisplay scans, so at most five VOD
     * icons follow the optional stream icon.
     */
    public static final int MAX_VODS = 5;
    /**
     * 5 × 60 × 1000 = 300000 ms; setupChangeChannel uses it to also accept programs that start
     * within the next five minutes.
     */
    public static final long FIVE_MINUTES_MILLIS = 5 * 60 * 1000;

    public static void showGenreLine(SOLRSearch solrResult, StripedLine genreStripe) {

        int color = solrResult.showGenreLine();
        // A colour of 0 means no stripe. The stripe's visibility is not changed in that case, so a
        // caller that needs it hidden has to hide it beforehand.
        if (color != 0) {
            genreStripe.setVisibility(View.VISIBLE);
            genreStripe.setColor(color);
        }
    }

    /**
     * Stores the result under R.string.solr so the shared calendar listener can tell which program
     * was tapped.
     */
    public static void showCalendarButton(SOLRSearch solrResult, ImageView calendarButton, CalendarOnClickListener calendarOnClickListener) {

        calendarButton.setVisibility(View.VISIBLE);
        calendarButton.setTag(R.string.solr, solrResult);
        calendarButton.setOnClickListener(calendarOnClickListener);

    }

    /**
     * Shows the alert button and loads it with everything the alert listener reads as tags: the
     * result, the label text and its view (only when alertText is given), the icon's parent and
     * the icon itself. The icon state comes from showAlertIcon: the tapped drawable with true when
     * it holds, the plain drawable with false otherwise.
     */
    public static void showAlertButton(SOLRSearch solrResult, ImageView alertButton,
                                       TextView alertText,
                                       ViewGroup iconParent,
                                       ImageView icon,
                                       AlertSOLROnClickListener alertClickListener) {
        alertButton.setVisibility(View.VISIBLE);
        alertButton.setTag(R.string.solr, solrResult);
        if (alertText != null) {
            alertButton.setTag(R.string.titleText, String.valueOf(alertText.getText()));
            alertButton.setTag(R.string.titleTextView, alertText);
        }
        alertButton.setTag(R.string.iconHolder, iconParent);
        alertButton.setTag(R.string.icon, icon);

        if (solrResult.showAlertIcon()) {
            Util.setButton(alertButton, icon, R.drawable.alert_tapped, true, 0);
        } else {
            Util.setButton(alertButton, icon, R.drawable.alert, false, 0);

        }

        alertButton.setOnClickListener(alertClickListener);
    }

    /**
     * Text is shown only when the result has a start time and getTimeUntilShowing returns
     * non-empty text; in every other case the view is left as it was.
     */
    public static void showTimeUntilShowing(SOLRSearch solrResult, TextView timeTillShowing) {

        if (solrResult.get_StartDateTime() != null) {
            String timeUntilShowing = solrResult.getTimeUntilShowing();

            if (!Util.isEmpty(timeUntilShowing)) {
                timeTillShowing.setVisibility(View.VISIBLE);
                timeTillShowing.setText(timeUntilShowing);
            }
        }
    }

    /**
     * Picks a size bucket from Util.getNativeAdAspectRatio, substitutes it for the {0} placeholder
     * in the ad image URL, then loads the image. Buckets are tried from the largest down, so 140
     * falls to "133", 70 to "067", and anything under 56 keeps the default "0". getAdImageUrl must
     * not be null; showMainShowImage checks it before calling.
     */
    public static void showAdImage(SOLRSearch solrResult, ImageView ad) {

        String size = "0";

        int aspectRatio = Util.getNativeAdAspectRatio();

        if (aspectRatio >= 178) {
            size = "178";
        } else if (aspectRatio >= 150) {
            size = "150";
        } else if (aspectRatio >= 133) {
            size = "133";
        } else if (aspectRatio >= 75) {
            size = "075";
        } else if (aspectRatio >= 67) {
            size = "067";
        } else if (aspectRatio >= 56) {
            size = "056";
        }
        String imageUrl = solrResult.getAdImageUrl();

        imageUrl = imageUrl.replace("{0}", size);

        ImageLoader.getInstance().displayImage(imageUrl, ad);
    }

    /**
     * Shows the channel logo and number in the bottom bar. getLineup must be non-null, which
     * setupBannerView checks before calling. When getAdType is 0 the image view is tagged with
     * PROG_AD_TAG.
     */
    public static void setupChannel(SOLRSearch solrResult, View imageLoadingView, RelativeLayout bottomBarWrapper, TextView channelNumberBanner, ImageView channelIcon) {
        bottomBarWrapper.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(solrResult.getLineup().get_ImageURL(), channelIcon);

        channelNumberBanner.setText(solrResult.getLineup().get_ChannelNumberString());
        channelNumberBanner.setVisibility(View.VISIBLE);

        if (solrResult.getAdType() == 0) {
            imageLoadingView.setTag(R.string.tag_AdType, PROG_AD_TAG);
        }
    }


    /**
     * Same steps as setupChannel, kept as a separate entry point.
     */
    public static void setupChannelSearch(SOLRSearch solrResult, View imageLoadingView, RelativeLayout bottomBarWrapper, TextView channelNumberBanner, ImageView channelIcon) {
        bottomBarWrapper.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(solrResult.getLineup().get_ImageURL(), channelIcon);

        channelNumberBanner.setText(solrResult.getLineup().get_ChannelNumberString());
        channelNumberBanner.setVisibility(View.VISIBLE);

        if (solrResult.getAdType() == 0) {
            imageLoadingView.setTag(R.string.tag_AdType, PROG_AD_TAG);
        }
    }

    /**
     * Resolves the lineup entry lazily. When the result has a source id but no lineup yet, the
     * list is scanned for a matching source id and the match is stored back with setLineup, so
     * later calls skip the scan. The logo and number are shown only when a lineup with an image
     * URL exists. A source id of 0 skips everything.
     */
    public static void setupChannelInfo(SOLRSearch solrResult, ImageView channelIcon, TextView channelNumber, ArrayList<LineupItem> lineup) {

        if (solrResult.getSourceId() != 0) {

            if (solrResult.getLineup() == null && lineup != null) {

                LineupItem item = null;

                // There is no break, so if several entries share the source id the last one wins.
                // With no match, null is stored and the scan runs again on the next call.
                for (LineupItem lineupItem : lineup) {
                    if (lineupItem.get_SourceId() == solrResult.getSourceId()) {
                        item = lineupItem;
                    }
                }

                solrResult.setLineup(item);
            }

            if (solrResult.getLineup() != null && solrResult.getLineup().get_ImageURL() != null) {

                channelIcon.setVisibility(View.VISIBLE);

                // The URL is also kept as a tag so other code can tell which image this view
                // holds.
                channelIcon.setTag(R.string.image_url, solrResult.getLineup().get_ImageURL());
                ImageLoader.getInstance().displayImage(solrResult.getLineup().get_ImageURL(), channelIcon);

                channelNumber.setText(solrResult.getLineup().get_ChannelNumberString());
                channelNumber.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs both a start time and a lineup; otherwise nothing is shown. With both present, the
     * corner gradient is always shown. The countdown text (coloured by getAirTimeColor) and the
     * air date appear only when non-empty, and the progress line appears only while the program is
     * playing and has some progress.
     */
    public static void setupChannelAirTime(SOLRSearch solrResult, TextView time, TextView airDate, View lineTime, ImageView cornerGradient) {

        if (solrResult.get_StartDateTime() != null && solrResult.getLineup() != null) {

            cornerGradient.setVisibility(View.VISIBLE);

            String timeUntilShowing = solrResult.getHomeScreenTimeUntilShowing();

            if (!Util.isEmpty(timeUntilShowing)) {
                time.setVisibility(View.VISIBLE);
                time.setText(timeUntilShowing);
                time.setTextColor(solrResult.getAirTimeColor());
            }

            String episodeDate = solrResult.getEpisodeGuideTime();

            if (!Util.isEmpty(episodeDate)) {
                airDate.setVisibility(View.VISIBLE);
                airDate.setText(episodeDate);
            }


            if (solrResult.getPercentFinished() > 0 && solrResult.isPlaying()) {
                lineTime.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = lineTime.getLayoutParams();

                // Despite the variable name, this holds the cell-width dimension in pixels. The
                // line's width is that value scaled by getPercentFinished: for example, 0.5 with a
                // 300 px cell gives a 150 px line.
                float density = Singleton.getInstance().getContext().getResources().getDimension(R.dimen.homescreen_cell_width);

                layoutParams.width = (int) (solrResult.getPercentFinished() * density);
            }
        }

    }

    /**
     * For sport results that have an episode title, that title goes in the main title slot, the
     * long title goes in the year slot, and the info strip is shown. A null or empty episode title
     * leaves the card untouched.
     */
    public static void setupSports(SOLRSearch solrResult, SearchViewHolder viewHolder) {

        if (solrResult.isSport()) {
            String teams = solrResult.get_EpisodeTitle();

            if (teams != null && teams.length() > 0) {
                viewHolder.programTitle.setText(teams);
                viewHolder.programYear.setText(solrResult.get_LongTitle());
                viewHolder.programYear.setVisibility(View.VISIBLE);
                viewHolder.programInfo.setVisibility(View.VISIBLE);
                viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Critic ratings 1, 2 and 3 each pick a drawable. Any non-zero rating also shows the score
     * with a percent sign, so a score of 87 shows "87%". A rating outside 1–3 shows the text but
     * loads no new image. The award badge appears only when getHasAward is exactly 1.
     */
    public static void setupAwards(SOLRSearch solrResult, ImageView tomatoRating, TextView tomatoPercent, ImageView awardImage) {

        if (solrResult.getCriticsRating() != 0) {

            if (solrResult.getCriticsRating() == 1) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.rotten, tomatoRating);
            }

            if (solrResult.getCriticsRating() == 2) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.cosmetic, tomatoRating);
            }


            if (solrResult.getCriticsRating() == 3) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.fresh, tomatoRating);
            }

            tomatoPercent.setText(String.valueOf(solrResult.getCriticsScore()) + "%");
            tomatoRating.setVisibility(View.VISIBLE);
            tomatoPercent.setVisibility(View.VISIBLE);
        }

        if (solrResult.getHasAward() == 1) {
            awardImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the front of a grouped card. Movies and sports always get channel info and air time,
     * and movies also get the film icon, which every other case hides. Other results show their
     * season text unless forceChannelInfo is set. Series add the display year under the same rule,
     * and get channel info only when they have a source id and a new episode. Results that are
     * neither series, movie nor sport get channel info plus the also-on text.
     */
    public static void setupGroupedInfo(SOLRSearch solrResult, SearchViewHolder viewHolder, ArrayList<LineupItem> lineup, boolean forceChannelInfo) {
        if (solrResult.isMovie()) {

            setupChannelInfo(solrResult, viewHolder.channelLogo, viewHolder.channelNumber, lineup);
            setupChannelAirTime(solrResult, viewHolder.time, viewHolder.airDate, viewHolder.timeLine, viewHolder.cornerGradient);

            viewHolder.programInfo.setVisibility(View.VISIBLE);
            viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
            viewHolder.filmIcon.setVisibility(View.VISIBLE);

        } else {

            viewHolder.filmIcon.setVisibility(View.GONE);

            if (solrResult.isSport()) {
                setupChannelInfo(solrResult, viewHolder.channelLogo, viewHolder.channelNumber, lineup);
                setupChannelAirTime(solrResult, viewHolder.time, viewHolder.airDate, viewHolder.timeLine, viewHolder.cornerGradient);
            } else {
                String seasonAndEpisode = solrResult.getSeasonText();

                // forceChannelInfo suppresses only the season and year text, not the channel info
                // set in the other branches.
                if (!Util.isEmpty(seasonAndEpisode) && !forceChannelInfo) {
                    viewHolder.programInfo.setVisibility(View.VISIBLE);
                    viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                    viewHolder.programSeason.setVisibility(View.VISIBLE);
                    viewHolder.programSeason.setText(seasonAndEpisode);
                }

                if (solrResult.isSeries()) {
                    String displayYear = solrResult.getDisplayYear();
                    if (!Util.isEmpty(displayYear) && !forceChannelInfo) {
                        viewHolder.programYear.setVisibility(View.VISIBLE);
                        viewHolder.programInfo.setVisibility(View.VISIBLE);
                        viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                        viewHolder.programYear.setText(displayYear);
                    }
                    // isMovie is always false in this branch, so the test comes down to having a
                    // source id and a new episode.
                    if (solrResult.getSourceId() != 0 && !solrResult.isMovie() && solrResult.isNew()) {


                        setupChannelInfo(solrResult, viewHolder.channelLogo, viewHolder.channelNumber, lineup);
                        setupChannelAirTime(solrResult, viewHolder.time, viewHolder.airDate, viewHolder.timeLine, viewHolder.cornerGradient);

                        // The Next New Episode label relies on the lineup that setupChannelInfo
                        // may have just resolved from the list, so this check must come after that
                        // call.
                        if (solrResult.getLineup() != null) {
                            viewHolder.newText.setText(R.string.Next_New_Episode);
                            viewHolder.newText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {

                    setupChannelInfo(solrResult, viewHolder.channelLogo, viewHolder.channelNumber, lineup);
                    setupChannelAirTime(solrResult, viewHolder.time, viewHolder.airDate, viewHolder.timeLine, viewHolder.cornerGradient);

                    String alsoOn = solrResult.getAlsoOnText();

                    if (!Util.isEmpty(alsoOn)) {
                        viewHolder.programSeason.setVisibility(View.VISIBLE);
                        viewHolder.programInfo.setVisibility(View.VISIBLE);
                        viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                        viewHolder.programSeason.setText(alsoOn);
                    }
                }
            }
        }
    }

    /**
     * Runs the full back-panel setup, then tags the watch button with a specific VOD provider id
     * so its listener can target that provider. The tag is set only when the id is non-null and
     * the holder has a watch button.
     */
    public static void setupBackView(SearchViewHolder viewHolder,
                                     View.OnClickListener watchActionClickListener,
                                     View.OnClickListener infoClickListener,
                                     View.OnClickListener seenActionClickListener,
                                     View.OnClickListener watchListActionClickListener,
                                     View.OnClickListener watchChannelClickListener,
                                     View.OnClickListener loveClickListener,
                                     View.OnClickListener hateClickListener,
                                     View.OnClickListener alertClickListener,
                                     View.OnLongClickListener longClickListener,
                                     View.OnClickListener outsideClickListener,
                                     View.OnClickListener episodesClickListener,
                                     View.OnClickListener trailerClickListener,
                                     View.OnClickListener changeChannelClickListener,
                                     View.OnClickListener pickRemoteClickListener,
                                     View.OnClickListener watchVodClickListener,
                                     boolean isEpisodeGuide,
                                     String specificVodProviderId) {

        setupBackView(viewHolder, watchActionClickListener,
                infoClickListener,
                seenActionClickListener,
                watchListActionClickListener,
                watchChannelClickListener,
                loveClickListener,
                hateClickListener,
                alertClickListener,
                longClickListener,
                outsideClickListener,
                episodesClickListener,
                trailerClickListener,
                changeChannelClickListener,
                pickRemoteClickListener,
                watchVodClickListener,
                isEpisodeGuide);

        if (specificVodProviderId != null && viewHolder.watchTextView != null) {
            viewHolder.watchTextView.setTag(R.string.vodProviderId, specificVodProviderId);
        }

    }

    /**
     * Binds the back panel of a result card. The back view is inflated from its stub on first use.
     * The result, the grouping flag and the alert, share and calendar references are read from
     * tags the caller placed on the stub. Everything optional is hidden, then switched back on
     * case by case: change-channel, back icons, watch button, trailer or episodes, then the VOD
     * strip for episode guides. The order matters because setupChangeChannel and the later
     * branches both write the trailer slot, and the later write wins.
     */
    public static void setupBackView(SearchViewHolder viewHolder,
                                     View.OnClickListener watchActionClickListener,
                                     View.OnClickListener infoClickListener,
                                     View.OnClickListener seenActionClickListener,
                                     View.OnClickListener watchListActionClickListener,
                                     View.OnClickListener watchChannelClickListener,
                                     View.OnClickListener loveClickListener,
                                     View.OnClickListener hateClickListener,
                                     View.OnClickListener alertClickListener,
                                     View.OnLongClickListener longClickListener,
                                     View.OnClickListener outsideClickListener,
                                     View.OnClickListener episodesClickListener,
                                     View.OnClickListener trailerClickListener,
                                     View.OnClickListener changeChannelClickListener,
                                     View.OnClickListener pickRemoteClickListener,
                                     View.OnClickListener watchVodClickListener,
                                     boolean isEpisodeGuide) {

        // Inflating a stub replaces it in the layout, so it can be inflated only once. The
        // inflated view is kept on the holder, and findBackViews looks up its child views.
        if (viewHolder.backView == null) {

            viewHolder.backView = (RelativeLayout) viewHolder.backViewStub.inflate();

            viewHolder.findBackViews(viewHolder.backView);
        }

        // Both tags must already be on the stub: a missing isGroup tag fails when it is unboxed to
        // boolean, and a missing result fails at its first use below.
        SOLRSearch solrResult = (SOLRSearch) viewHolder.backViewStub.getTag(R.string.solr);
        boolean isGrouped = (boolean) viewHolder.backViewStub.getTag(R.string.isGroup);

        // Copies the button and label references from the stub onto the inflated back view, so
        // listeners that receive the back view can find them.
        viewHolder.backView.setTag(R.string.alertButton, viewHolder.backViewStub.getTag(R.string.alertButton));
        viewHolder.backView.setTag(R.string.shareButton, viewHolder.backViewStub.getTag(R.string.shareButton));
        viewHolder.backView.setTag(R.string.calendarButton, viewHolder.backViewStub.getTag(R.string.calendarButton));

        viewHolder.backView.setTag(R.string.alertText, viewHolder.backViewStub.getTag(R.string.alertText));
        viewHolder.backView.setTag(R.string.shareText, viewHolder.backViewStub.getTag(R.string.shareText));
        viewHolder.backView.setTag(R.string.calendarText, viewHolder.backViewStub.getTag(R.string.calendarText));


        // Resets visibility and listeners so this bind starts from a known state. This also sets
        // the back view itself to GONE, and this method does not make it visible again.
        hideOptionalBackElements(viewHolder);

        // Channel changing is offered only when both listeners are supplied.
        if (changeChannelClickListener != null && pickRemoteClickListener != null) {
            setupChangeChannel(viewHolder, solrResult, solrResult.getLineup(), changeChannelClickListener, pickRemoteClickListener);
        }


        // The series variants of the seen and watch-list icons are used only when the result has
        // no source id and is a series.
        setupBackIcons(solrResult, viewHolder, solrResult.getSourceId() == 0 && solrResult.isSeries(), seenActionClickListener, watchListActionClickListener, loveClickListener, hateClickListener, infoClickListener, alertClickListener);

        // Paid VODs are hidden only if the stub carries a removePaid tag set to true; with no tag,
        // the flag defaults to false.
        boolean oldHidePaid = false;

        if (viewHolder.backViewStub != null && viewHolder.backViewStub.getTag(R.string.removePaid) != null) {
            oldHidePaid = (boolean) viewHolder.backViewStub.getTag(R.string.removePaid);
        }

        // The watch button is always tagged as grouped here, whatever the stub's isGroup tag says.
        setupWatchClickListener(solrResult, viewHolder, watchActionClickListener, watchChannelClickListener, true, oldHidePaid);

        if (isGrouped) {

            if (solrResult.isMovie()) {

                if (solrResult.getTrailer() != null) {
                    viewHolder.trailerTextView.setVisibility(View.VISIBLE);
                    viewHolder.trailerTextView.setText(R.string.Trailer);

                    viewHolder.trailerTextView.setTag(R.string.url, solrResult.getTrailer());
                    viewHolder.trailerTextView.setOnClickListener(trailerClickListener);
                }

            } else {
                // For grouped non-movie results, the alert pair is hidden when the Episodes button
                // takes the slot, and made visible again otherwise.
                viewHolder.alertBackIcon.setVisibility(View.GONE);
                viewHolder.alertBackText.setVisibility(View.GONE);

                if (!solrResult.isSport() && solrResult.isSeries() && isGrouped && episodesClickListener != null) {
                    viewHolder.trailerTextView.setVisibility(View.VISIBLE);
                    viewHolder.trailerTextView.setText(R.string.Episodes);
                    viewHolder.trailerTextView.setTag(R.string.solr, solrResult);
                    // The holder is tagged as well here, unlike the ungrouped branch below, so the
                    // episodes listener can reach the card's views.
                    viewHolder.trailerTextView.setTag(R.string.viewHolder, viewHolder);
                    viewHolder.trailerTextView.setOnClickListener(episodesClickListener);
                } else {

                    viewHolder.alertBackIcon.setVisibility(View.VISIBLE);
                    viewHolder.alertBackText.setVisibility(View.VISIBLE);

                }
            }
        } else {
            if (solrResult.isMovie()) {

                if (solrResult.getTrailer() != null) {
                    viewHolder.trailerTextView.setVisibility(View.VISIBLE);
                    viewHolder.trailerTextView.setText(R.string.Trailer);

                    viewHolder.trailerTextView.setTag(R.string.url, solrResult.getTrailer());
                    viewHolder.trailerTextView.setOnClickListener(trailerClickListener);
                }

            } else if (solrResult.isSeries()) {
                if (isGrouped && episodesClickListener != null) {
                    viewHolder.trailerTextView.setVisibility(View.VISIBLE);
                    viewHolder.trailerTextView.setText(R.string.Episodes);

                    viewHolder.trailerTextView.setTag(R.string.solr, solrResult);
                    viewHolder.trailerTextView.setOnClickListener(episodesClickListener);
                }

            }
        }

        // In the episode guide, the description gives way to the VOD icon strip. The watch button
        // is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (isEpisodeGuide && watchVodClickListener != null) {
            // No specific text view is passed, and paid VODs are never hidden on this path.
            setupMultipleVodDisplay(solrResult, LayoutInflater.from(viewHolder.itemView.getContext()), viewHolder.sourceHolder, null, watchVodClickListener, watchChannelClickListener, false);
            viewHolder.backDescription.setVisibility(View.GONE);
            viewHolder.sourceHolder.setVisibility(View.VISIBLE);
            viewHolder.actionHolder.setVisibility(View.VISIBLE);
            viewHolder.watchTextView.setVisibility(View.INVISIBLE);
        }

        // The back view itself carries the result and the holder, so the outside and long-click
        // listeners can identify the card.
        viewHolder.backView.setTag(R.string.solr, solrResult);
        viewHolder.backView.setTag(R.string.viewHolder, viewHolder);

        if (longClickListener != null) {
            viewHolder.backView.setOnLongClickListener(longClickListener);
        }
        // This is set even when the listener is null, which removes any click listener left from
        // an earlier bind.
        viewHolder.backView.setOnClickListener(outsideClickListener);
    }

    /**
     * Sets the seen, watch-list, love and hate icon images, the info button, the description and
     * the alert pair. The seen, watch-list, love and hate icons become clickable only when the
     * result has a T3 or a T1 value. Otherwise their listeners are cleared and their visibility
     * stays as the caller left it.
     */
    public static void setupBackIcons(SOLRSearch solrResult, SearchViewHolder viewHolder, boolean isSeries, View.OnClickListener seenClickListener, View.OnClickListener watchListClickListener, View.OnClickListener loveClickListener, View.OnClickListener hateClickListener, View.OnClickListener infoClickListener, View.OnClickListener alertClickListener) {
        setupBackSeen(solrResult, viewHolder, isSeries);

        setupBackWatchList(solrResult, viewHolder, isSeries);

        setupLoveIcon(solrResult, viewHolder);

        setupHateIcon(solrResult, viewHolder);

        viewHolder.infoTextView.setTag(R.string.solr, solrResult);
        viewHolder.infoTextView.setTag(R.string.viewHolder, viewHolder);
        viewHolder.infoTextView.setOnClickListener(infoClickListener);

        viewHolder.backDescription.setText(solrResult.get_ProgramDescriptionList());


        if (solrResult.showAlertButton()) {

            viewHolder.alertBackIcon.setVisibility(View.VISIBLE);
            viewHolder.alertBackText.setVisibility(View.VISIBLE);

            viewHolder.alertBackIcon.setTag(R.string.solr, solrResult);
            viewHolder.alertBackIcon.setTag(R.string.icon, viewHolder.alertBackIcon);
            viewHolder.alertBackIcon.setTag(R.string.titleTextView, viewHolder.alertBackText);

            // The alert state comes from AlertFavorite.alertExists, keyed by the schedule id
            // string. That decides both the drawable and whether the label reads Add Alert or
            // Remove Alert.
            boolean hasAlert = AlertFavorite.alertExists(solrResult.get_ScheduleIdString());
            if (hasAlert) {
                Util.setButtonWithText(viewHolder.alertBackIcon, viewHolder.alertBackIcon, viewHolder.alertBackText, R.drawable.alert_tapped, true, R.string.Remove_Alert);
            } else {
                Util.setButtonWithText(viewHolder.alertBackIcon, viewHolder.alertBackIcon, viewHolder.alertBackText, R.drawable.alert, false, R.string.Add_Alert);
            }

            viewHolder.alertBackIcon.setOnClickListener(alertClickListener);

        }


        if (Util.isEmpty(solrResult.getT3()) && Util.isEmpty(solrResult.getT1())) {
            viewHolder.seenBackIcon.setOnClickListener(null);
            viewHolder.watchListBackIcon.setOnClickListener(null);
            viewHolder.loveBackIcon.setOnClickListener(null);
            viewHolder.hateItBackIcon.setOnClickListener(null);
        } else {
            viewHolder.seenBackIcon.setVisibility(View.VISIBLE);
            viewHolder.seenBackText.setVisibility(View.VISIBLE);
            viewHolder.watchListBackIcon.setVisibility(View.VISIBLE);
            viewHolder.watchListBackText.setVisibility(View.VISIBLE);
            viewHolder.loveBackIcon.setVisibility(View.VISIBLE);
            viewHolder.loveBackText.setVisibility(View.VISIBLE);
            viewHolder.hateItBackIcon.setVisibility(View.VISIBLE);
            viewHolder.hateItBackText.setVisibility(View.VISIBLE);

            viewHolder.seenBackIcon.setTag(R.string.solr, solrResult);
            viewHolder.watchListBackIcon.setTag(R.string.solr, solrResult);
            viewHolder.seenBackIcon.setTag(R.string.viewHolder, viewHolder);
            viewHolder.watchListBackIcon.setTag(R.string.viewHolder, viewHolder);

            viewHolder.seenBackIcon.setOnClickListener(seenClickListener);
            viewHolder.watchListBackIcon.setOnClickListener(watchListClickListener);

            viewHolder.loveBackIcon.setTag(R.string.viewHolder, viewHolder);
            viewHolder.loveBackIcon.setTag(R.string.solr, solrResult);
            viewHolder.loveBackIcon.setOnClickListener(loveClickListener);

            viewHolder.hateItBackIcon.setTag(R.string.viewHolder, viewHolder);
            viewHolder.hateItBackIcon.setTag(R.string.solr, solrResult);
            viewHolder.hateItBackIcon.setOnClickListener(hateClickListener);
        }
    }

    /**
     * Puts a change-channel button in the trailer slot for a program that is on now or starts
     * soon: start ≤ now + 5 min and end ≥ now. A program starting 3 minutes from now qualifies;
     * one starting in 10 minutes does not. The provider must have IR or be sky or DirecTv. With a
     * default remote, the button shows its device name and changes channel. Without one, only IR
     * providers other than those two get a Pick Remote button.
     */
    public static void setupChangeChannel(SearchViewHolder viewHolder, SOLRSearch solrResult, LineupItem lineupItem, View.OnClickListener changeChannelClickListener, View.OnClickListener pickRemoteClickListener) {

        if (lineupItem != null && solrResult.get_startUnixTimeLong() <= System.currentTimeMillis() + FIVE_MINUTES_MILLIS && solrResult.get_endUnixTimeLong() >= System.currentTimeMillis()) {

            if (Singleton.getInstance().isHasIr() || Singleton.getInstance().getMsoName().equalsIgnoreCase("sky") || Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv")) {

                if (Singleton.getInstance().getDefaultRemote() != null) {

                    viewHolder.trailerTextView.setOnClickListener(changeChannelClickListener);
                    // The lineup entry is tagged so the listener knows which channel to tune.
                    viewHolder.trailerTextView.setTag(R.string.lineup, lineupItem);
                    viewHolder.trailerTextView.setText(Singleton.getInstance().getDefaultRemote().getDeviceName());
                    viewHolder.trailerTextView.setVisibility(View.VISIBLE);
                } else if (!Singleton.getInstance().getMsoName().equalsIgnoreCase("sky") && !Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv")) {

                    viewHolder.trailerTextView.setOnClickListener(pickRemoteClickListener);
                    viewHolder.trailerTextView.setText(R.string.Pick_Remote);
                    viewHolder.trailerTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Chooses between the two heart drawables by isLoved.
     */
    public static void setupLoveIcon(SOLRSearch solrResult, SearchViewHolder viewHolder) {

        if (solrResult.isLoved()) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.heart, viewHolder.loveBackIcon);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.heart_not, viewHolder.loveBackIcon);
        }
    }

    /**
     * Chooses between the two hate drawables by isHated.
     */
    public static void setupHateIcon(SOLRSearch solrResult, SearchViewHolder viewHolder) {

        if (solrResult.isHated()) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hated_button, viewHolder.hateItBackIcon);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hate_button, viewHolder.hateItBackIcon);
        }
    }

    /**
     * Chooses one of four drawables by seen state and by whether both the result and the caller's
     * isSeries flag say series. Only the unseen branch sets the label, to Seen.
     */
    public static void setupBackSeen(SOLRSearch solrResult, SearchViewHolder viewHolder, boolean isSeries) {
        if (solrResult.getSeen()) {

            if (solrResult.isSeries() && isSeries) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen_full_series, viewHolder.seenBackIcon);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen_full, viewHolder.seenBackIcon);
            }
        } else {

            if (solrResult.isSeries() && isSeries) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen_series, viewHolder.seenBackIcon);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen, viewHolder.seenBackIcon);
            }

            viewHolder.seenBackText.setText(R.string.Seen);
        }
    }

    /**
     * Seen results get a 0.3 alpha on the main image (only while it is visible) and the seen
     * label. Unseen results reset the alpha to 1, so an image dimmed by an earlier bind does not
     * stay dim.
     */
    public static void setupSeen(SOLRSearch solrResult, SearchViewHolder viewHolder) {
        if (solrResult.getSeen()) {

            if (viewHolder.searchMainImage.getVisibility() == View.VISIBLE) {
                viewHolder.searchMainImage.setAlpha(0.3f);
            }
            viewHolder.seenText.setVisibility(View.VISIBLE);
        } else {

            viewHolder.seenText.setVisibility(View.GONE);
            viewHolder.searchMainImage.setAlpha(1f);
        }
    }

    /**
     * Same four-way choice as setupBackSeen, driven by getWatched; no label is set here.
     */
    public static void setupBackWatchList(SOLRSearch solrResult, SearchViewHolder viewHolder, boolean isSeries) {
        if (solrResult.getWatched()) {
            if (solrResult.isSeries() && isSeries) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list_series_tapped, viewHolder.watchListBackIcon);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list_tapped, viewHolder.watchListBackIcon);
            }
        } else {
            if (solrResult.isSeries() && isSeries) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list_series, viewHolder.watchListBackIcon);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list, viewHolder.watchListBackIcon);
            }
        }
    }

    public static void setupWatchList(SOLRSearch solrResult, SearchViewHolder viewHolder) {
        if (solrResult.getWatched()) {

            viewHolder.watchListIcon.setVisibility(View.VISIBLE);
        } else {

            viewHolder.watchListIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setupGroupedInfo, this sets channel info and air time for every result. Non-movie,
     * non-sport results show the also-on text when it is non-empty. getAlsoOnText must not return
     * null here, because its length is read directly.
     */
    public static void setupIndividualInfo(SOLRSearch solrResult, SearchViewHolder viewHolder, ArrayList<LineupItem> lineup) {
        setupChannelInfo(solrResult, viewHolder.channelLogo, viewHolder.channelNumber, lineup);
        setupChannelAirTime(solrResult, viewHolder.time, viewHolder.airDate, viewHolder.timeLine, viewHolder.cornerGradient);

        if (solrResult.isMovie()) {
            viewHolder.programInfo.setVisibility(View.VISIBLE);
            viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
            viewHolder.filmIcon.setVisibility(View.VISIBLE);

        } else {
            viewHolder.filmIcon.setVisibility(View.GONE);

            if (!solrResult.isSport() && solrResult.getAlsoOnText().length() > 0) {
                viewHolder.programInfo.setVisibility(View.VISIBLE);
                viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
                viewHolder.programSeason.setVisibility(View.VISIBLE);
                viewHolder.programSeason.setText(solrResult.getAlsoOnText());

            }
        }
    }

    /**
     * Shows one VOD logo in the banner: the first VOD whose provider id equals the ad's provider
     * id, or the first in the list if none does. If entry 2 matches the ad provider, entry 2's
     * logo is shown; with no ad provider or no match, entry 0's. When getAdType is 0, the chosen
     * VOD and VOD_AD_TAG are tagged on the image view.
     */
    public static void setupVodDisplay(SOLRSearch solrResult, View imageLoadingView, RelativeLayout bottomBarWrapper, ImageView playHolder, ImageView channelIcon) {
        bottomBarWrapper.setVisibility(View.VISIBLE);
        VODObject vod;

        if (solrResult.get_VODObject() != null && solrResult.get_VODObject().size() > 0) {

            int index = 0;

            if (solrResult.getAdVODProviderId() != null) {
                for (int i = 0; i < solrResult.get_VODObject().size(); i++) {
                    if (solrResult.getAdVODProviderId().equals(solrResult.get_VODObject().get(i).getvODProviderId())) {
                        index = i;
                        break;
                    }
                }
            }

            channelIcon.setVisibility(View.VISIBLE);

            vod = solrResult.get_VODObject().get(index);

            ImageLoader.getInstance().displayImage(vod.getvODLogo(), channelIcon);

            if (solrResult.getAdType() == 0) {
                imageLoadingView.setTag(R.string.vodObject, vod);
                imageLoadingView.setTag(R.string.tag_AdType, VOD_AD_TAG);
            }
        }
    }

    /**
     * Wires the watch button in priority order. A non-empty VOD list wins and routes taps to
     * watchActionClickListener. Failing that, a lineup with a stream URL for a program that is
     * playing routes taps to watchChannelClickListener, with the main and subtitle stream URLs as
     * tags. With neither, the button is left as it was, which after hideOptionalBackElements means
     * invisible with no listener.
     */
    public static void setupWatchClickListener(SOLRSearch solrResult, SearchViewHolder viewHolder, View.OnClickListener watchActionClickListener, View.OnClickListener watchChannelClickListener, boolean isGrouped, boolean hidePaid) {

        if (!Util.isEmpty(solrResult.get_VODObject())) {
            viewHolder.watchTextView.setVisibility(View.VISIBLE);
            viewHolder.watchTextView.setText(solrResult.getWatchString());

            viewHolder.watchTextView.setTag(R.string.solr, solrResult);
            viewHolder.watchTextView.setTag(R.string.viewHolder, viewHolder);
            viewHolder.watchTextView.setTag(R.string.isGroup, isGrouped);
            viewHolder.watchTextView.setTag(R.string.removePaid, hidePaid);
            viewHolder.watchTextView.setOnClickListener(watchActionClickListener);
        } else if (!Util.isEmpty(solrResult.getLineup()) && !Util.isEmpty(solrResult.getLineup().get_StreamURL()) && solrResult.isPlaying()) {
            viewHolder.watchTextView.setVisibility(View.VISIBLE);
            viewHolder.watchTextView.setText(R.string.Watch);

            viewHolder.watchTextView.setTag(R.string.stream, solrResult.getLineup().get_StreamURL());
            viewHolder.watchTextView.setTag(R.string.altstream, solrResult.getLineup().get_SubtitleStreamURL());
            viewHolder.watchTextView.setTag(R.string.solr, solrResult);
            viewHolder.watchTextView.setTag(R.string.isGroup, isGrouped);
            viewHolder.watchTextView.setTag(R.string.removePaid, hidePaid);
            viewHolder.watchTextView.setOnClickListener(watchChannelClickListener);
        }
    }

    /**
     * Finds the first VOD whose provider id equals vodProviderId and, if there is one, launches it
     * at once through vodClick and returns true. Returns false for an empty list or no match.
     */
    public static boolean setupSingleVodDisplay(SOLRSearch solrResult, SearchViewHolder viewHolder, String vodProviderId) {

        VODObject vod;

        if (!Util.isEmpty(solrResult.get_VODObject())) {

            for (int i = 0; i < solrResult.get_VODObject().size(); i++) {
                if (solrResult.get_VODObject().get(i).getvODProviderId().equals(vodProviderId)) {

                    vod = solrResult.get_VODObject().get(i);

                    vodClick(viewHolder.watchTextView, vod.getVODLinkId(), vod.getgPStoreUri(), solrResult, vod);

                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Rebuilds the holder's icon strip: earlier icons are removed, an optional live-stream icon
     * goes first, then the VOD icons. Each icon carries the tags its listener needs (link id as
     * the plain tag, store URI, result and VOD). If there are neither VODs nor a stream, the
     * holder is untouched; otherwise it is shown even if no icon ends up in it.
     */
    public static void setupMultipleVodDisplay(SOLRSearch solrResult, LayoutInflater inflater, ViewGroup holder, TextView specificTextView, View.OnClickListener watchActionClickListener, View.OnClickListener watchChannelClickListener, boolean hidePaid) {

        if (!Util.isEmpty(solrResult.get_VODObject()) || solrResult.displayStream()) {
            holder.setVisibility(View.VISIBLE);
            holder.removeAllViews();

            // All icons share this single LayoutParams: a fixed width from the dimension, full
            // height, and equal left and right margins.
            int width = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.tap_to_watch_size_search);

            LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            int marginSize = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.tap_to_watch_margin);
            lprams.setMargins(marginSize, 0, marginSize, 0);

            ImageView vodImage;
            VODObject vod;

            // The stream icon also needs a channel listener; without one the stream is skipped
            // even though displayStream is true.
            if (solrResult.displayStream() && watchChannelClickListener != null) {
                vodImage = (ImageView) inflater.inflate(R.layout.solr_imageview_height_holder, null);

                ImageLoader.getInstance().displayImage(solrResult.getLineup().get_ImageURL(), vodImage);

                vodImage.setTag(R.string.stream, solrResult.getLineup().get_StreamURL());
                vodImage.setTag(R.string.solr, solrResult);
                vodImage.setLayoutParams(lprams);
                vodImage.setOnClickListener(watchChannelClickListener);
                holder.addView(vodImage);

            }

            // i counts list positions, not icons added, so VODs filtered out below still use up
            // one of the MAX_VODS slots. A list of seven whose first five are filtered out adds no
            // VOD icons.
            for (int i = 0; solrResult.get_VODObject() != null && i < solrResult.get_VODObject().size() && i < MAX_VODS; i++) {

                vod = solrResult.get_VODObject().get(i);

                // && binds tighter than ||, so an entry is kept when paid items aren't hidden, or
                // its type is known and not "purch", or it is selected. With hidePaid true, a
                // "purch" or untyped entry that isn't selected is skipped.
                if (!hidePaid || vod.getvODType() != null && !vod.getvODType().equals("purch") || vod.isSelected()) {
                    vodImage = (ImageView) inflater.inflate(R.layout.solr_imageview_height_holder, null);

                    ImageLoader.getInstance().displayImage(vod.getvODLogo(), vodImage);

                    vodImage.setLayoutParams(lprams);

                    holder.addView(vodImage);
                    vodImage.setTag(vod.getVODLinkId());
                    vodImage.setTag(R.string.tag_key2, vod.getgPStoreUri());
                    vodImage.setTag(R.string.solr, solrResult);
                    vodImage.setTag(R.string.vodObject, vod);

                    vodImage.setOnClickListener(watchActionClickListener);

                }
            }

            // The optional label is revealed only when at least one icon was added.
            if (specificTextView != null && holder.getChildCount() > 0) {
                specificTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Turns the thumbnail slot into a controls-free video player for an ad. Only the first panel
     * loads the ad media URL, registers the first-frame listener and starts playback. The
     * completion, error and display-click listeners are attached on every call in which they are
     * given.
     */
    public static void setupVideoAdvert(SOLRSearch solrResult, Dialog dialog, JWPlayerView video, ImageView thumbnail, ProgressBar pb, final Activity activity, VideoPlayerEvents.OnFirstFrameListener onPreparedListener, VideoPlayerEvents.OnPlaylistCompleteListener onCompletionListener, VideoPlayerEvents.OnErrorListenerV2 onErrorListener, VideoPlayerEvents.OnDisplayClickListener onDisplayClick, Boolean firstPanel) {
        if (dialog != null) {
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Returning true marks back and search as handled, so those keys cannot
                    // dismiss the dialog while the ad runs.
                    if ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_BACK)) {
                        return true;
                    }
                    return false;
                }
            });
        }


        video.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the thumbnail's layout space while the video covers it.
        thumbnail.setVisibility(View.INVISIBLE);
        video.setControls(false);

        if (activity != null) {
            Util.showSpinner(pb, activity);
        }

        if (firstPanel) {
            Boolean prepared = false;
            video.load(new PlaylistItem(solrResult.getAdMediaUrl()));

            if (onPreparedListener != null) {
                video.addOnFirstFrameListener(onPreparedListener);
            }
            video.play();
        }

        if (onCompletionListener != null) {
            video.addOnPlaylistCompleteListener(onCompletionListener);
        }

        if (onErrorListener != null) {
            video.addOnErrorListener(onErrorListener);
        }

        if (onDisplayClick != null) {
            video.addOnDisplayClickListener(onDisplayClick);
        }
    }

    /**
     * Same flow for the custom video view, using MediaPlayer callbacks. On the first panel this
     * version only sets the path and the prepared listener; it neither starts playback nor changes
     * controls.
     */
    public static void setupVideoAdvert(SOLRSearch solrResult, Dialog dialog, HighLightInterstitialVideoView video, ImageView thumbnail, ProgressBar pb, final Activity activity, MediaPlayer.OnPreparedListener onPreparedListener, MediaPlayer.OnCompletionListener onCompletionListener, Boolean firstPanel) {
        if (dialog != null) {
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_BACK)) {
                        return true;
                    }
                    return false;
                }
            });
        }


        video.setVisibility(View.VISIBLE);
        thumbnail.setVisibility(View.INVISIBLE);

        if (activity != null) {
            Util.showSpinner(pb, activity);
        }

        if (firstPanel) {
            Boolean prepared = false;
            video.setVideoPath(solrResult.getAdMediaUrl());
            if (onPreparedListener != null) {
                video.setOnPreparedListener(onPreparedListener);
            }
        }

        if (onCompletionListener != null) {
            video.setOnCompletionListener(onCompletionListener);
        }
    }

    /**
     * Shows the ad's action URL in the web view with JavaScript enabled and a wide viewport. The
     * page is loaded only when the view is not already showing that exact URL, so rebinding the
     * same ad does not reload it; a view showing no URL or a different one loads it.
     */
    public static void setupHTMLAdvert(SOLRSearch solrResult, View imageLoadingView, WebView html, WebViewClient webViewClient, WebChromeClient webChromeClient, ProgressBar pb, final Activity activity) {
        html.setVisibility(View.VISIBLE);

        html.setTag(R.string.solr, solrResult);

        html.setWebViewClient(webViewClient);
        if (webChromeClient != null) {
            html.setWebChromeClient(webChromeClient);
        }

        html.getSettings().setJavaScriptEnabled(true);


        html.setVerticalScrollBarEnabled(true);
        html.setHorizontalScrollBarEnabled(false);
        html.getSettings().setUseWideViewPort(true);

        if (html.getUrl() == null || !html.getUrl().equals(solrResult.getAdActionUrl())) {
            html.getSettings().setLoadWithOverviewMode(true);
            html.getSettings().setUseWideViewPort(true);

            html.loadUrl(solrResult.getAdActionUrl());
        }

        if (activity != null) {
            Util.showSpinner(pb, activity);
        }

    }

    /**
     * A lineup entry takes precedence and shows the channel badge. The VOD logo is used only when
     * there is no lineup and the VOD list is non-empty.
     */
    public static void setupBannerView(SOLRSearch solrResult, View imageLoadingView, RelativeLayout bottomBarWrapper, TextView channelNumberBanner, ImageView channelImageBanner, ImageView playHolder) {
        if (solrResult.getLineup() != null) {

            setupChannel(solrResult, imageLoadingView, bottomBarWrapper, channelNumberBanner, channelImageBanner);
        } else if (!Util.isEmpty(solrResult.get_VODObject())) {


            setupVodDisplay(solrResult, imageLoadingView, bottomBarWrapper, playHolder, channelImageBanner);
        }
    }

    /**
     * Priority is the ad image, then the show image, then the placeholder drawable. The image_url
     * tag is set on the show-image and placeholder paths but not on the ad path, so after an ad it
     * keeps whatever value it had before.
     */
    public static void showMainShowImage(SOLRSearch solrResult, ImageView searchMainImage) {
        String imageUrl = solrResult.getShowImage();

        if (!Util.isEmpty(solrResult.getAdImageUrl())) {
            searchMainImage.setVisibility(View.VISIBLE);
            SolrViewUtil.showAdImage(solrResult, searchMainImage);
        } else {
            if (imageUrl != null) {
                searchMainImage.setVisibility(View.VISIBLE);
                searchMainImage.setTag(R.string.image_url, imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, searchMainImage);
            } else {
                searchMainImage.setTag(R.string.image_url, "drawable://" + R.drawable.tv_placeholder);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tv_placeholder, searchMainImage);
            }
        }
    }

    /**
     * Sets the swipe panels' icons and labels from the seen and watched state. isSeries only picks
     * the series drawables; the labels are the same in both cases.
     */
    public static void setupSeenWatchedLeftRightIcons(SOLRSearch solrResult, ImageView watchListImageLeft, ImageView seenImageRight, TextView watchListTextLeft, TextView seenTextRight, boolean isSeries) {

        if (isSeries) {

            if (solrResult.getSeen()) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen_full_series, seenImageRight);
                seenTextRight.setText(R.string.Remove_Seen);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen_series, seenImageRight);
                seenTextRight.setText(R.string.Seen);
            }

            if (solrResult.getWatched()) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list_series_tapped, watchListImageLeft);
                watchListTextLeft.setText(R.string.Remove_Watch_List);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list_series, watchListImageLeft);
                watchListTextLeft.setText(R.string.Watch_List);
            }
        } else {
            if (solrResult.getSeen()) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen_full, seenImageRight);
                seenTextRight.setText(R.string.Remove_Seen);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen, seenImageRight);
                seenTextRight.setText(R.string.Seen);
            }

            if (solrResult.getWatched()) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list_tapped, watchListImageLeft);
                watchListTextLeft.setText(R.string.Remove_Watch_List);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list, watchListImageLeft);
                watchListTextLeft.setText(R.string.Watch_List);
            }

        }
    }

    /**
     * Makes the card swipeable. The touch listener receives the result as its token and calls
     * onDismiss with the side swiped. A left dismiss queues a seen-list request and any other a
     * watch-list request on the thread pool, each passing its remove flag inverted as the last
     * argument. The listener is also stored as a tag on the main view.
     */
    public static void setupSwipe(SOLRSearch solrResult, final View mainView, final ViewGroup left, final ViewGroup right, ImageView watchListImageLeft, ImageView seenImageRight, TextView watchListTextLeft, TextView seenTextRight, final RefreshRecyclerView refreshRecyclerView, boolean isSeries, boolean removeSeenNotification, boolean removeWatchListNotification) {

        setupSeenWatchedLeftRightIcons(solrResult, watchListImageLeft, seenImageRight, watchListTextLeft, seenTextRight, isSeries);

        SwipeDismissTouchListener touchListener =
                new SwipeDismissTouchListener(
                        mainView,
                        solrResult,
                        new SwipeDismissTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(Object token) {
                                // Every card can be dismissed; nothing about the token is checked.
                                return true;
                            }

                            @Override
                            public void onDismiss(View view, Object token, boolean dismissLeft) {

                                SOLRSearch solr = (SOLRSearch) token;


                                if (dismissLeft) {
                                    ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(view, refreshRecyclerView, solr, null, isSeries, solr.isMovie(), !removeSeenNotification));
                                } else {
                                    ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(view, refreshRecyclerView, solr, null, isSeries, solr.isMovie(), !removeWatchListNotification));
                                }
                            }
                        }, left, right);

        mainView.setTag(R.string.touchListener, touchListener);
        mainView.setOnTouchListener(touchListener);
        // Parks the left panel one panel-width to the left and the right panel one card-width to
        // the right, just off each edge. Widths are 0 before layout, in which case neither panel
        // moves.
        left.setTranslationX(-left.getWidth());
        right.setTranslationX(mainView.getWidth());
    }

    /**
     * Only detaches the touch listener; the touchListener tag that setupSwipe set stays on the
     * view.
     */
    public static void removeSwipe(View swipeView) {
        swipeView.setOnTouchListener(null);
    }

    /**
     * The full seen drawable appears only when every item is seen; the loop stops at the first
     * unseen one. An empty list counts as all seen.
     */
    public static void setupSeasonSeenButton(ArrayList<SOLRSearch> list, ImageView imageView) {

        boolean allSeen = true;

        for (SOLRSearch solr : list) {
            if (!solr.getSeen()) {
                allSeen = false;
                break;
            }
        }
        if (allSeen) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen_full, imageView);
        } else {

            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seen, imageView);
        }
    }

    /**
     * Same all-or-nothing rule as setupSeasonSeenButton, based on getWatched; an empty list shows
     * the tapped drawable.
     */
    public static void setupSeasonWatchListButton(ArrayList<SOLRSearch> list, ImageView imageView) {

        boolean allSeen = true;

        for (SOLRSearch solr : list) {
            if (!solr.getWatched()) {
                allSeen = false;
                break;
            }
        }
        if (allSeen) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list_tapped, imageView);
        } else {

            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.watch_list, imageView);
        }
    }

    /**
     * Same all-or-nothing rule, based on isLoved; an empty list shows the full heart drawable.
     */
    public static void setupSeasonLoveButton(ArrayList<SOLRSearch> list, ImageView imageView) {

        boolean allSeen = true;

        for (SOLRSearch solr : list) {
            if (!solr.isLoved()) {
                allSeen = false;
                break;
            }
        }
        if (allSeen) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.heart, imageView);
        } else {

            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.heart_not, imageView);
        }
    }

    /**
     * Same all-or-nothing rule, based on isHated; an empty list shows the hated drawable.
     */
    public static void setupSeasonHateButton(ArrayList<SOLRSearch> list, ImageView imageView) {

        boolean allSeen = true;

        for (SOLRSearch solr : list) {
            if (!solr.isHated()) {
                allSeen = false;
                break;
            }
        }
        if (allSeen) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hated_button, imageView);
        } else {

            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hate_button, imageView);
        }
    }


    /**
     * Builds one group per VOD type from the providers that pass the country filter, marks
     * providers of the current MSO as checked, and orders the groups. The input list is sorted in
     * place, so the caller's list is reordered by type, then sortOrder.
     */
    public static ArrayList<VODProviderGroup> getVodProviderGroups(ArrayList<VODProvider> onDemandList, MSO currentMSO, String countryCode) {

        ArrayList<VODProviderGroup> vodProviderGroupArrayList = new ArrayList<>();

        //sort the vod providers
        Collections.sort(onDemandList, vodComparator);

        //create groups
        HashMap<String, VODProviderGroup> vodGroupsMap = new HashMap<>();

        //add each vod provider to a group
        String msoId = null;

        if (currentMSO != null) {
            msoId = String.valueOf(currentMSO.getMSOId());
        }

        for (VODProvider provider : onDemandList) {

            // A null country code keeps every provider; otherwise a provider passes when its
            // country equals the code or is "xx". getCountry must not return null when a code is
            // given.
            if (((countryCode == null) || provider.getCountry().equals(countryCode) || provider.getCountry().equals("xx"))) {


                if (!vodGroupsMap.containsKey(provider.getVODType())) {

                    vodGroupsMap.put(provider.getVODType(), new VODProviderGroup(provider.getVODType()));
                }

                // This only ever sets checked to true; a provider that is already checked stays
                // checked even if it does not belong to the current MSO.
                if (!Util.isEmpty(msoId) && msoId.equals(provider.getMsoId())) {
                    provider.setChecked(true);
                }

                // Because the list was sorted first, providers are added to each group in their
                // sorted order.
                vodGroupsMap.get(provider.getVODType()).getVodProviders().add(provider);
            }
        }


        vodProviderGroupArrayList.addAll(vodGroupsMap.values());
        // Groups are ordered by the sortOrder of their first provider. Every group has at least
        // one provider, because a group is created only just before one is added. For example, a
        // "free" group starting at sortOrder 1 comes before a "sub" group starting at 3.
        Collections.sort(vodProviderGroupArrayList, vodGroupComparator);

        return vodProviderGroupArrayList;
    }

    /**
     * Same grouping for VOD objects, without country or MSO handling. Groups are ordered by the
     * fixed rank from getVODGroupSortOrder rather than by sortOrder. The input list is sorted in
     * place.
     */
    public static ArrayList<VODObjectGroup> getVODObjectGroups(ArrayList<VODObject> onDemandList) {

        ArrayList<VODObjectGroup> vodProviderGroupArrayList = new ArrayList<>();

        //sort the vod providers
        Collections.sort(onDemandList, vodObjectComparator);

        //create groups
        HashMap<String, VODObjectGroup> vodGroupsMap = new HashMap<>();

        //add each vod provider to a group
        for (VODObject provider : onDemandList) {

            if (!vodGroupsMap.containsKey(provider.getvODType())) {

                vodGroupsMap.put(provider.getvODType(), new VODObjectGroup(provider.getvODType()));
            }

            vodGroupsMap.get(provider.getvODType()).getVodProviders().add(provider);
        }


        vodProviderGroupArrayList.addAll(vodGroupsMap.values());
        Collections.sort(vodProviderGroupArrayList, vodObjectGroupComparator);

        return vodProviderGroupArrayList;
    }

    /**
     * Orders by VOD type string, then by ascending sortOrder. If either type is null, or the types
     * are equal, only sortOrder decides. For example, ("free", 9) sorts before ("sub", 1) because
     * "free" < "sub", and ("sub", 2) sorts before ("sub", 5).
     */
    private static Comparator vodComparator = new Comparator<VODProvider>() {
        @Override
        public int compare(VODProvider lhs, VODProvider rhs) {

            if (lhs.getVODType() != null && rhs.getVODType() != null && !lhs.getVODType().equals(rhs.getVODType())) {
                return lhs.getVODType().compareTo(rhs.getVODType());
            }

            return (lhs.getSortOrder() - rhs.getSortOrder());
        }
    };

    /**
     * Compares groups by the sortOrder of their first provider.
     */
    private static Comparator vodGroupComparator = new Comparator<VODProviderGroup>() {
        @Override
        public int compare(VODProviderGroup lhs, VODProviderGroup rhs) {
            return (lhs.getVodProviders().get(0).getSortOrder() - rhs.getVodProviders().get(0).getSortOrder());
        }
    };

    /**
     * Same rule as vodComparator, applied to VODObject.
     */
    private static Comparator vodObjectComparator = new Comparator<VODObject>() {
        @Override
        public int compare(VODObject lhs, VODObject rhs) {

            if (lhs.getvODType() != null && rhs.getvODType() != null && !lhs.getvODType().equals(rhs.getvODType())) {
                return lhs.getvODType().compareTo(rhs.getvODType());
            }

            return (lhs.getSortOrder() - rhs.getSortOrder());
        }
    };

    /**
     * Ranks groups by getVODGroupSortOrder, so "sub" (1) comes before "tv" (2), "free" (3) and
     * "purch" (4). Unknown or null names rank 0 and come first.
     */
    private static Comparator vodObjectGroupComparator = new Comparator<VODObjectGroup>() {
        @Override
        public int compare(VODObjectGroup lhs, VODObjectGroup rhs) {
            return (getVODGroupSortOrder(lhs.getVodGroupName()) - getVODGroupSortOrder(rhs.getVodGroupName()));
        }
    };

    /**
     * Maps the four known group names to localized strings. null gives an empty string, and any
     * other name is returned unchanged.
     */
    public static String getVODGroupTitle(String vodGroupName) {

        String returnString = "";

        if (vodGroupName == null) {
            return returnString;
        }

        switch (vodGroupName) {

            case "tv":
                returnString = Singleton.getInstance().getContext().getResources().getString(R.string.tv);
                break;
            case "sub":
                returnString = Singleton.getInstance().getContext().getResources().getString(R.string.sub);
                break;
            case "purch":
                returnString = Singleton.getInstance().getContext().getResources().getString(R.string.purch);
                break;
            case "free":
                returnString = Singleton.getInstance().getContext().getResources().getString(R.string.free);
                break;
            default:
                returnString = vodGroupName;
                break;

        }

        return returnString;
    }

    /**
     * Known names map to 1–4; null and unknown names return 0.
     */
    public static int getVODGroupSortOrder(String vodGroupName) {

        int returnSort = 0;

        if (vodGroupName == null) {
            return returnSort;
        }

        switch (vodGroupName) {

            case "sub":
                returnSort = 1;
                break;
            case "tv":
                returnSort = 2;
                break;
            case "free":
                returnSort = 3;
                break;
            case "purch":
                returnSort = 4;
                break;

        }

        return returnSort;
    }

    /**
     * Opens the engage panel for a result with a shared-element transition from the card's main
     * image. T3 is passed as the id. The series extra is true only for a non-movie with no source
     * id and a non-empty T3 value.
     */
    public static void goToEngagePanelWithSOLR(Activity activity, View v, SOLRSearch solrResult, boolean loadForEpisodeGuide, SearchViewHolder viewHolder) {


        Intent intent = new Intent(v.getContext(), EngagePanelActivity.class);
        intent.putExtra("query", "\"*\"");
        intent.putExtra("id", solrResult.getT3());
        intent.putExtra("solrSearch", solrResult);
        intent.putExtra("defaultEpisodeGuide", loadForEpisodeGuide);
        intent.putExtra("series", solrResult.getSourceId() == 0 && !solrResult.isMovie() && !Util.isEmpty(solrResult.getT3()));
        intent.putExtra("isMovie", solrResult.isMovie());

        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        viewHolder.searchMainImage,
                        Singleton.getInstance().getContext().getString(R.string.engage_image_transition));

        Util.startActivity(activity, intent, options.toBundle());
    }


    /**
     * Re-syncs a card's icons after a seen, watch-list, love or hate change. The front indicators
     * are always updated; the back icons only once the back view has been inflated.
     */
    public static void refreshRecyclerOnClick(SOLRSearch solr, SearchViewHolder searchViewHolder, boolean isSeries) {
        setupSeen(solr, searchViewHolder);

        setupWatchList(solr, searchViewHolder);

        if (searchViewHolder.backView != null) {

            setupBackSeen(solr, searchViewHolder, isSeries);

            setupBackWatchList(solr, searchViewHolder, isSeries);

            setupLoveIcon(solr, searchViewHolder);

            setupHateIcon(solr, searchViewHolder);
        }
    }

    /**
     * Requires the back view to be inflated, since it is dereferenced directly. INVISIBLE items
     * keep their layout space while GONE items collapse; the action holder is the only element
     * made visible.
     */
    public static void hideOptionalBackElements(SearchViewHolder viewHolder) {

        viewHolder.backView.setVisibility(View.GONE);
        viewHolder.watchTextView.setVisibility(View.INVISIBLE);
        viewHolder.watchTextView.setOnClickListener(null);
        viewHolder.trailerTextView.setVisibility(View.INVISIBLE);
        viewHolder.trailerTextView.setOnClickListener(null);
        viewHolder.seenBackIcon.setVisibility(View.INVISIBLE);
        viewHolder.seenBackText.setVisibility(View.INVISIBLE);
        viewHolder.watchListBackIcon.setVisibility(View.INVISIBLE);
        viewHolder.watchListBackText.setVisibility(View.GONE);
        viewHolder.sourceHolder.setVisibility(View.GONE);
        viewHolder.actionHolder.setVisibility(View.VISIBLE);
        viewHolder.loveBackIcon.setVisibility(View.GONE);
        viewHolder.loveBackText.setVisibility(View.GONE);
        viewHolder.hateItBackIcon.setVisibility(View.GONE);
        viewHolder.hateItBackText.setVisibility(View.GONE);
        viewHolder.alertBackIcon.setVisibility(View.GONE);
        viewHolder.alertBackText.setVisibility(View.GONE);

    }

    /**
     * Detaches every back-panel listener and empties the VOD strip; does nothing if the back view
     * was never inflated.
     */
    public static void removeBackClickListeners(SearchViewHolder viewHolder) {
        if (viewHolder.backView != null) {
            viewHolder.trailerTextView.setOnClickListener(null);
            viewHolder.backView.setOnClickListener(null);
            viewHolder.backView.setOnLongClickListener(null);
            viewHolder.infoTextView.setOnClickListener(null);

            viewHolder.hateItBackIcon.setOnClickListener(null);
            viewHolder.seenBackIcon.setOnClickListener(null);
            viewHolder.watchListBackIcon.setOnClickListener(null);
            viewHolder.loveBackIcon.setOnClickListener(null);
            viewHolder.watchTextView.setOnClickListener(null);
            viewHolder.alertBackIcon.setOnClickListener(null);
            viewHolder.sourceHolder.removeAllViews();
        }
    }

    /**
     * Launches BlankActivity from the clicked view's context, passing the link id, the store URI,
     * the result and the VOD as extras.
     */
    public static void vodClick(View v, String linkId, String gpstoreId, SOLRSearch solr, VODObject vod) {


        Intent intent = new Intent(v.getContext(), BlankActivity.class);
        intent.putExtra("vodId", linkId);
        intent.putExtra("marketLink", gpstoreId);
        intent.putExtra("solr", solr);
        intent.putExtra("vodObject", vod);

        v.getContext().startActivity(intent);
    }
}
