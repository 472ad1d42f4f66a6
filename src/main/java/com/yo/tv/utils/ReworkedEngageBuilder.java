/*
 * Fills the panels of a program's engage screen: each public method takes a view holder and a
 * model object, resets the holder's optional parts, then sets text, images, visibility and click
 * handlers. Binding and clicking talk only through view tags: a bind method stores the model and
 * holder on a view, and a shared listener field reads them back when tapped. Watch, seen, love and
 * hate taps schedule worker threads that are handed a RefreshRecyclerView callback, which redraws
 * the buttons from the model and then calls refreshSeenPanels. Taps that change tab go through the
 * optional SwitchEngagePagerTab.
 */
package com.yo.tv.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.AlertSeriesAll;
import com.yo.tv.database.AlertSeriesNewEpisodes;
import com.yo.tv.database.VODObject;
import com.yo.tv.database.VODObjectGroup;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.SeasonItem;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.database.model.engage.Awards;
import com.yo.tv.database.model.engage.EngageDescription;
import com.yo.tv.database.model.engage.EpisodesSummary;
import com.yo.tv.database.model.engage.IPlayer;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.database.model.engage.ProgramCredit;
import com.yo.tv.database.model.engage.SportsTeam;
import com.yo.tv.database.model.engage.Wiki;
import com.yo.tv.database.model.engage.WikiImageList;
import com.yo.tv.database.model.engage.YouTube;
import com.yo.tv.fragments.GoogleWebViewFragment;
import com.yo.tv.fragments.engageViewPagerFragments.CastCrewFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageAlsoOnFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageDescriptionFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EpisodeGuideFragment;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.CalendarOnClickListener;
import com.yo.tv.listeners.SeriesAlertSOLROnClickListener;
import com.yo.tv.listeners.SeriesEpisodeSOLROnClickListener;
import com.yo.tv.listeners.ShareSOLROnClickListener;
import com.yo.tv.listeners.WatchVodOnClickListener;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.requests.SubmitRatingRequest;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.view.EpisodeGuideNumberRow;
import com.yo.tv.view.EpisodeGuideRow;
import com.yo.tv.view.PieChartView;
import com.yo.tv.view.reworkedEngageViews.AlsoOnView;
import com.yo.tv.view.reworkedEngageViews.AwardsView;
import com.yo.tv.view.reworkedEngageViews.BingeWatchView;
import com.yo.tv.view.reworkedEngageViews.GenreView;
import com.yo.tv.view.reworkedEngageViews.ProgramCreditView;
import com.yo.tv.view.reworkedEngageViews.VODView;
import com.yo.tv.viewHolders.reworkedEngageHolders.AlsoOnHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.AwardsHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.BingeWatchHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.BudgetHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.ButtonHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.DescriptionHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EpisodeGuideHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.GenreHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.GoogleHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.OtherEpisodeVODHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.ProgramCreditHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.ProgramCreditItemHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.ProgramHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.SportsTeamHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.SubmitRatingHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.TopButtonHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.TrailerHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.VODHolder;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Holds no per-panel state beyond the two constructor callbacks and the listener fields. The same
 * listener instance is attached to every view it serves, so anything a handler needs about a
 * particular panel must travel in that view's tags.
 */
public class ReworkedEngageBuilder {




    /**
     * Image callback used only for cast portraits loaded from a URL. Only load failures are
     * handled; the other three callbacks do nothing.
     */
    private ImageLoadingListener castCrewListener = new ImageLoadingListener() {


        @Override
        public void onLoadingStarted(String s, View view) {


        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // On failure the portrait gets the same fixed drawable URI that showProgramCreditItem
            // uses when a credit has no image, so a failed download and a missing image look the
            // same.
            ImageLoader.getInstance().displayImage("drawable://2130838834", (ImageView) view);

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {


        }
    };

    /**
     * May be null. Every place that uses it checks for null first. With null, tab-switching taps
     * do nothing, and the cast panel hides its link and arrow.
     */
    private SwitchEngagePagerTab switchEngagePagerTab;
    /**
     * The refresh callbacks call this without a null check, so a non-null value is needed whenever
     * top buttons or series buttons are bound and tapped.
     */
    private RefreshSeenPanels refreshSeenPanels;


    /**
     * The listener fields are assigned by their initializers before this body runs. They read
     * switchEngagePagerTab only when tapped, so the order of assignment here does not matter to
     * them.
     */
    public ReworkedEngageBuilder(SwitchEngagePagerTab switchEngagePagerTab, ScrollEngageView scrollEngageView, RefreshSeenPanels refreshSeenPanels) {
        this.switchEngagePagerTab = switchEngagePagerTab;
        this.refreshSeenPanels = refreshSeenPanels;

    }


    /**
     * Series view of the program header. Every rating, flag, year, season and description element
     * is hidden first, so a recycled holder does not keep views from an earlier bind. After that,
     * only the series rating can come back.
     */
    public void getSeriesProgramPanel(ProgramHolder programHolder, Program prog) {
        programHolder.imdbRatingHolder.setVisibility(View.GONE);
        programHolder.movieRating.setVisibility(View.GONE);
        programHolder.movieRatingHeader.setVisibility(View.GONE);
        programHolder.rottenTomatoesHolder.setVisibility(View.GONE);
        programHolder.movieRatingHolder.setVisibility(View.GONE);
        programHolder.ratingHolder.setVisibility(View.GONE);
        programHolder.episodeRating.setVisibility(View.GONE);
        programHolder.seriesRating.setVisibility(View.GONE);
        programHolder.programFlags.setVisibility(View.GONE);
        programHolder.filmYear.setVisibility(View.GONE);
        programHolder.forwardArrow.setVisibility(View.GONE);
        programHolder.programSeason.setVisibility(View.GONE);
        programHolder.seriesDescription.setVisibility(View.GONE);


            // Unlike getProgramPanel, the series view never shows the episode rating. The rating
            // holder becomes visible even when the series rating text is empty, in which case it
            // has no rating child showing.
            if (prog.showRating()) {
                programHolder.ratingHolder.setVisibility(View.VISIBLE);
                if (!Util.isEmpty(prog.getSeriesRating())) {
                    programHolder.seriesRating.setVisibility(View.VISIBLE);
                    programHolder.seriesRating.setText(prog.getSeriesRating());
                }
            }



        // showGenreLine returns a colour, and 0 means "no line". The colour is both tested and
        // kept in one step by the assignment inside the condition.
        if (prog.getGenre() != null) {
            int genreColor;
            if ((genreColor = prog.showGenreLine()) != 0) {
                programHolder.line.setVisibility(View.VISIBLE);
                programHolder.line.setColor(genreColor);
            }
            programHolder.genre.setText(prog.getGenre().getGenre1());

        }

        // Shows the series-level description, not the per-program description list used by
        // getProgramPanel.
        programHolder.programDescription.setText(prog.getSeriesDescription());


        // The watch/seen/love/hate row is bound here as well, so callers of either header method
        // do not bind it separately.
        getTopButtonsPanel(programHolder.topButtonHolder, prog);
    }

    /**
     * Header for a single airing or movie. It applies the same reset as the series view, then
     * branches on isMovie: movies get review scores and a year, and episodes get a season header
     * and two age ratings. Flag text, genre, description and the description link are handled
     * after the branch.
     */
    public void getProgramPanel(ProgramHolder programHolder, Program prog) {
        programHolder.imdbRatingHolder.setVisibility(View.GONE);
        programHolder.movieRating.setVisibility(View.GONE);
        programHolder.movieRatingHeader.setVisibility(View.GONE);
        programHolder.rottenTomatoesHolder.setVisibility(View.GONE);
        programHolder.movieRatingHolder.setVisibility(View.GONE);
        programHolder.ratingHolder.setVisibility(View.GONE);
        programHolder.episodeRating.setVisibility(View.GONE);
        programHolder.seriesRating.setVisibility(View.GONE);
        programHolder.programFlags.setVisibility(View.GONE);
        programHolder.filmYear.setVisibility(View.GONE);
        programHolder.programSeason.setVisibility(View.GONE);
        String flagText;
        // Movies and episodes take their flag text from different getters. It is shown after the
        // branch only if it is non-empty.
        if (prog.isMovie()) {
            flagText = prog.getEngageMovieFlagText();
            // Any one of the three movie scores (Rotten Tomatoes, IMDb, average) turns on
            // movieRatingHolder. The plain rating holder is then set INVISIBLE rather than GONE,
            // so it keeps its space in the layout.
            if (prog.getRottenTomatoesRating() != 0) {
                programHolder.movieRatingHolder.setVisibility(View.VISIBLE);
                programHolder.ratingHolder.setVisibility(View.INVISIBLE);
                programHolder.rottenTomatoesHolder.setVisibility(View.VISIBLE);
                programHolder.rottenTomatoesText.setText(String.valueOf(prog.getRottenTomatoesRating()) + "%");
                // The freshness string is compared without regard to case. "rotten" and "fresh"
                // each get their own icon, and any other value gets a third.
                if (prog.getRottenTomatoesFreshness().equalsIgnoreCase("rotten")) {
                    ImageLoader.getInstance().displayImage("drawable://2130838716", programHolder.rottenTomatoesImage);
                } else if (prog.getRottenTomatoesFreshness().equalsIgnoreCase("fresh")) {
                    ImageLoader.getInstance().displayImage("drawable://2130838714", programHolder.rottenTomatoesImage);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://2130838715", programHolder.rottenTomatoesImage);
                }
            }
            // A non-null IMDb id is enough to show the IMDb block, even before a rating is known.
            if (prog.getImdbId() != null) {
                programHolder.movieRatingHolder.setVisibility(View.VISIBLE);
                programHolder.ratingHolder.setVisibility(View.INVISIBLE);
                programHolder.imdbRatingHolder.setVisibility(View.VISIBLE);
                // With no cached rating, the IMDb HTML from the program is loaded into a hidden
                // WebView. The JavaScript interface and htmlOutputClient are attached before
                // loadData, so the page-finished hook and the "HTMLOUT" bridge exist when the page
                // completes. LoadListener then stores the parsed rating on the program, so the
                // next bind takes the else branch and skips the WebView.
                if (Util.isEmpty(prog.getImdbRating())) {
                    programHolder.imdbRatingWebView.addJavascriptInterface(new LoadListener(programHolder.imdbRatingText, prog, programHolder.imdbRatingWebView, htmlOutputClient), "HTMLOUT");
                    programHolder.imdbRatingWebView.setWebViewClient(htmlOutputClient);
                    programHolder.imdbRatingWebView.getSettings().setJavaScriptEnabled(true);
                    programHolder.imdbRatingWebView.loadData(prog.getImdbData(), "text/html", "UTF-8");
                } else {
                    programHolder.imdbRatingText.setText(prog.getImdbRating());
                }
                // The tag holds the URL that googleOnTouchListener opens in a
                // GoogleWebViewFragment when the finger lifts from the IMDb block.
                programHolder.imdbRatingHolder.setTag(prog.getImdbURL());
                programHolder.imdbRatingHolder.setOnTouchListener(googleOnTouchListener);
            }
            // A zero average counts as "no rating". Any non-zero average is shown as a decimal
            // string, for example 3.5 becomes "3.5".
            if (prog.getRating_Program_Average() != 0.0) {
                programHolder.movieRatingHolder.setVisibility(View.VISIBLE);
                programHolder.ratingHolder.setVisibility(View.INVISIBLE);
                programHolder.movieRatingHeader.setVisibility(View.VISIBLE);
                programHolder.movieRating.setVisibility(View.VISIBLE);
                programHolder.movieRating.setText(String.valueOf(prog.getRating_Program_Average()));
            }

            if (!Util.isEmpty(prog.getDisplayYear())) {
                programHolder.filmYear.setVisibility(View.VISIBLE);
                programHolder.filmYear.setText(prog.getDisplayYear());
            }
        } else {
            // Non-movie branch: the season header text goes through ViewUtils.fromHtml, so the
            // model's header may carry HTML markup.
            flagText = prog.getFlagText();
            programHolder.programSeason.setVisibility(View.VISIBLE);
            programHolder.programSeason.setText(ViewUtils.fromHtml(prog.getHeaderText()));

            // Episodes can show both the episode and the series rating. Each one appears only when
            // its text is non-empty.
            if (prog.showRating()) {
                programHolder.ratingHolder.setVisibility(View.VISIBLE);
                if (!Util.isEmpty(prog.getEpisodeRating())) {
                    programHolder.episodeRating.setVisibility(View.VISIBLE);
                    programHolder.episodeRating.setText(prog.getEpisodeRating());
                }
                if (!Util.isEmpty(prog.getSeriesRating())) {
                    programHolder.seriesRating.setVisibility(View.VISIBLE);
                    programHolder.seriesRating.setText(prog.getSeriesRating());
                }
            }
        }

        if (prog.getGenre() != null) {
            int genreColor;
            if ((genreColor = prog.showGenreLine()) != 0) {
                programHolder.line.setVisibility(View.VISIBLE);
                programHolder.line.setColor(genreColor);
            }
            programHolder.genre.setText(prog.getGenre().getGenre1());

        }

        programHolder.programDescription.setText(prog.get_ProgramDescriptionList());

        if (!Util.isEmpty(flagText)) {
            programHolder.programFlags.setText(flagText);
            programHolder.programFlags.setVisibility(View.VISIBLE);
        }

        // The description link is first made visible with its arrow. The chain below either hides
        // it or gives it a label and the listener that switches to the description tab.
        programHolder.seriesDescription.setVisibility(View.VISIBLE);
        programHolder.forwardArrow.setVisibility(View.VISIBLE);

        // Movies are labelled Plot and series Series_Description. Both use
        // seriesDescriptionOnClickListener, which opens EngageDescriptionFragment's tab.
        if (!prog.isShowSeriesDescription()) {
            programHolder.seriesDescription.setVisibility(View.GONE);
            programHolder.forwardArrow.setVisibility(View.GONE);

        } else if (prog.isMovie()) {
            programHolder.seriesDescription.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Plot));
            programHolder.seriesDescription.setOnClickListener(seriesDescriptionOnClickListener);
        } else if (prog.isSeries()) {
            programHolder.seriesDescription.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Series_Description));
            programHolder.seriesDescription.setOnClickListener(seriesDescriptionOnClickListener);
        }


        getTopButtonsPanel(programHolder.topButtonHolder, prog);
    }

    /**
     * Lays out tap-to-watch provider logos grouped by VOD category. The views are built only when
     * the holder's container is empty, so a rebind of a holder that already has logos leaves them
     * as they are.
     */
    public void getVodPanel(VODHolder vodHolder, VODView vodView) {
        LayoutInflater inflater = LayoutInflater.from(vodHolder.itemView.getContext());
        if (vodHolder.vodContainer.getChildCount() == 0) {
            // One LayoutParams object, a square of tap_to_watch_size_engage with equal left and
            // right margins, is shared by every logo added in this call.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.tap_to_watch_size_engage), (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.tap_to_watch_size_engage));
            int margin = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.tap_to_watch_margin);
            params.setMargins(margin, 0, margin, 0);
            if (!Util.isEmpty(vodView.getVodObjects())) {


                // Each VODObjectGroup gets its own inflated category block, which is added to the
                // holder before its logos are filled in. An empty group still adds a block, but
                // its title is never set.
                for (VODObjectGroup vodGroup : vodView.getVodObjects()) {
                    // Inflating with a null parent drops the layout params of the XML root, which
                    // is why each logo below gets its size set explicitly with setLayoutParams.
                    LinearLayout vodGroupLayout = (LinearLayout) inflater.inflate(R.layout.engage_panel_vod_category, null);
                    FlowLayout vodContainer = (FlowLayout) vodGroupLayout.findViewById(R.id.vodContainer);
                    TextView vodGroupTitle = (TextView) vodGroupLayout.findViewById(R.id.vodGroupTitle);

                    vodHolder.vodContainer.addView(vodGroupLayout);

                    for (int i = 0; i < vodGroup.getVodProviders().size(); i++) {
                        VODObject vodObject = vodGroup.getVodProviders().get(i);

                        // The group title comes from the VOD type of the first provider in the
                        // group, so the code relies on all providers in a group sharing a type.
                        if (i == 0) {
                            vodGroupTitle.setText(SolrViewUtil.getVODGroupTitle(vodObject.getvODType()));
                        }

                        ImageView vodImage = (ImageView) inflater.inflate(R.layout.engage_panel_imageview_vod, null);
                        ImageLoader.getInstance().displayImage(vodObject.getvODLogo(), vodImage);
                        vodImage.setLayoutParams(params);
                        vodContainer.addView(vodImage);

                        // The four tags (link id as the default tag, Play Store URI, SOLR search
                        // and the VODObject itself) are what watchVodClickListener has to work
                        // with when a logo is tapped.
                        vodImage.setTag(vodObject.getVODLinkId());
                        vodImage.setTag(R.string.tag_key2, vodObject.getgPStoreUri());
                        vodImage.setTag(R.string.solr, vodView.getProgram().getSolrSearch());
                        vodImage.setTag(R.string.vodObject, vodObject);

                        vodImage.setOnClickListener(watchVodClickListener);
                    }
                }
            }
        }
    }

    /**
     * The genre line colour here comes from the program's SOLRSearch rather than from the Program,
     * as in the header methods. A colour of 0 leaves the line as it was.
     */
    public void getGenrePanel(GenreHolder genreHolder, GenreView genre) {
        int genreColor;
        if ((genreColor = genre.getProgram().getSolrSearch().showGenreLine()) != 0) {
            genreHolder.genreLine.setVisibility(View.VISIBLE);
            genreHolder.genreLine.setColor(genreColor);
        }
        genreHolder.genre1.setText(genre.getGenre().getGenre1());
        genreHolder.genre2.setText(genre.getGenre().getGenre2());
        genreHolder.genre3.setText(genre.getGenre().getGenre3());
        genreHolder.genre4.setText(genre.getGenre().getGenre4());

    }

    /**
     * Binds the user's star rating. The change listener is removed before the bar is updated,
     * because setting progress in code fires the listener. ratingBarSubmitListener ignores whether
     * a change came from the user, so leaving it attached would resubmit the stored rating on
     * every bind.
     */
    public void getSubmitRatingPanel(SubmitRatingHolder submitRatingHolder, Program prgs) {

        submitRatingHolder.rating.setOnRatingBarChangeListener(null);
        // A null rating is checked before the Integer is unboxed for the "> 0" test. A rating of 0
        // leaves the text, title and bar as they were.
        if (prgs.getUser_rating() != null && prgs.getUser_rating() > 0) {
            submitRatingHolder.ratingText.setText(String.valueOf(prgs.getUser_rating()));
            submitRatingHolder.ratingText.setVisibility(View.VISIBLE);
            submitRatingHolder.title.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Rating_Submitted));
            submitRatingHolder.rating.setProgress(prgs.getUser_rating());
        }

        // The program id is the default tag, and the program, rating text and title views go under
        // separate keys. ratingBarSubmitListener reads all four back, so these must be set before
        // the listener is attached on the next line.
        submitRatingHolder.rating.setTag(prgs.getProgramId());
        submitRatingHolder.rating.setTag(R.string.tag_key, prgs);
        submitRatingHolder.rating.setTag(R.string.tag_key2, submitRatingHolder.ratingText);
        submitRatingHolder.rating.setTag(R.string.tag_key3, submitRatingHolder.title);
        submitRatingHolder.rating.setOnRatingBarChangeListener(ratingBarSubmitListener);

    }


    /**
     * Binds the watch-list, seen, love and hate row. With a null SOLRSearch the method does
     * nothing, and the row keeps whatever visibility it had. An empty T3 value hides all four
     * buttons and the row itself.
     */
    public void getTopButtonsPanel(TopButtonHolder buttonHolder, Program prgs) {
        SOLRSearch solr;
        if ((solr = prgs.getSolrSearch()) != null) {
            if (!Util.isEmpty(solr.getT3())) {
                buttonHolder.itemView.setVisibility(View.VISIBLE);
                buttonHolder.watched.setVisibility(View.VISIBLE);
                buttonHolder.seen.setVisibility(View.VISIBLE);
                buttonHolder.love.setVisibility(View.VISIBLE);
                buttonHolder.hate.setVisibility(View.VISIBLE);
                // Each button carries its holder and its SOLRSearch. The click listener passes the
                // button to a worker thread, and the refresh callback later reads both tags to
                // redraw the row.
                buttonHolder.watched.setTag(R.string.viewHolder, buttonHolder);
                buttonHolder.watched.setTag(R.string.solr, solr);
                // The watched, seen, love and hate flags on SOLRSearch choose the "tapped" or
                // plain drawable. Love and hate keep the same label either way, while watch-list
                // and seen switch to "Remove" labels.
                if (solr.getWatched()) {
                    Util.setButtonWithText(buttonHolder.watched, buttonHolder.imageWatched, buttonHolder.textWatched, R.drawable.watchlist_tapped, true, R.string.Remove_Watch_List);
                } else {
                    Util.setButtonWithText(buttonHolder.watched, buttonHolder.imageWatched, buttonHolder.textWatched, R.drawable.watchlist, true, R.string.Watch_List);
                }
                buttonHolder.watched.setOnClickListener(watchedClickListener);
                // True only when the program came from search and the SOLR item is a series.
                // watchedClickListener unboxes this tag, so it must be set on every button that
                // gets that listener.
                buttonHolder.watched.setTag(R.string.isSeries, prgs.isSearch() && solr.isSeries());

                buttonHolder.seen.setTag(R.string.viewHolder, buttonHolder);
                buttonHolder.seen.setTag(R.string.solr, solr);
                if (solr.getSeen()) {
                    Util.setButtonWithText(buttonHolder.seen, buttonHolder.imageSeen, buttonHolder.textSeen, R.drawable.seen_tapped, true, R.string.Remove_Seen);
                } else {
                    Util.setButtonWithText(buttonHolder.seen, buttonHolder.imageSeen, buttonHolder.textSeen, R.drawable.seen, true, R.string.Seen);
                }
                buttonHolder.seen.setOnClickListener(seenClickListener);
                buttonHolder.seen.setTag(R.string.isSeries, prgs.isSearch() && solr.isSeries());


                buttonHolder.love.setTag(R.string.viewHolder, buttonHolder);
                buttonHolder.love.setTag(R.string.solr, solr);
                if (solr.isLoved()) {
                    Util.setButtonWithText(buttonHolder.love, buttonHolder.imageLove, buttonHolder.textLove, R.drawable.love_tapped, true, R.string.Love);
                } else {
                    Util.setButtonWithText(buttonHolder.love, buttonHolder.imageLove, buttonHolder.textLove, R.drawable.love, true, R.string.Love);
                }
                buttonHolder.love.setOnClickListener(loveClickListener);

                buttonHolder.hate.setTag(R.string.viewHolder, buttonHolder);
                buttonHolder.hate.setTag(R.string.solr, solr);
                if (solr.isHated()) {
                    Util.setButtonWithText(buttonHolder.hate, buttonHolder.imageHate, buttonHolder.textHate, R.drawable.hate_tapped, true, R.string.Hate);
                } else {
                    Util.setButtonWithText(buttonHolder.hate, buttonHolder.imageHate, buttonHolder.textHate, R.drawable.hate, true, R.string.Hate);
                }
                buttonHolder.hate.setOnClickListener(hateClickListener);
            } else {
                buttonHolder.watched.setVisibility(View.GONE);
                buttonHolder.seen.setVisibility(View.GONE);
                buttonHolder.love.setVisibility(View.GONE);
                buttonHolder.hate.setVisibility(View.GONE);
                buttonHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lower button panel. Share appears for any program with a SOLRSearch. The two series-alert
     * buttons need a non-zero series id and a passing Play Services check. The series watch-list
     * and seen buttons need a series with a non-empty T3. The alert and share buttons are hidden
     * first.
     */
    public void getButtonsPanel(ButtonHolder buttonHolder, Program prgs) {
        SOLRSearch solr = prgs.getSolrSearch();

        buttonHolder.alertSeries.setVisibility(View.GONE);
        buttonHolder.alertSeriesNewEpisode.setVisibility(View.GONE);
        buttonHolder.share.setVisibility(View.GONE);

        if (solr != null) {

            buttonHolder.share.setVisibility(View.VISIBLE);
            buttonHolder.share.setTag(R.string.solr, solr);
            buttonHolder.share.setOnClickListener(shareClickListener);

            // The series id is copied into the SOLRSearch before it is tagged or looked up. Both
            // alertExists checks and the alert listeners work from the SOLR object's series id
            // string, so without this copy they would see the SOLR object's own value.
            if (prgs.getSeriesId() != 0 && PushNotificationUtil.checkPlayServices()) {
                solr.set_SeriesId(prgs.getSeriesId());
                buttonHolder.alertSeries.setVisibility(View.VISIBLE);
                buttonHolder.alertSeriesNewEpisode.setVisibility(View.VISIBLE);

                buttonHolder.alertSeries.setTag(R.string.solr, solr);
                // The icon and title views are put in tags so the alert listeners can repaint the
                // button after adding or removing the alert without needing the holder.
                buttonHolder.alertSeries.setTag(R.string.icon, buttonHolder.imageAlertSeries);
                buttonHolder.alertSeries.setTag(R.string.titleTextView, buttonHolder.textAlertSeries);
                // Whether an alert exists is looked up in the stored all-channels and new-episode
                // alert tables by the series id string. A match shows the cancel icon and "Remove"
                // text.
                if (AlertSeriesAll.alertExists(solr.get_SeriesIdString())) {
                    Util.setButtonWithText(buttonHolder.alertSeries, buttonHolder.imageAlertSeries, buttonHolder.textAlertSeries, R.drawable.cancel_series_all_icon, true, R.string.Remove_Series_Alert_mdash_all_channels);
                } else {
                    Util.setButtonWithText(buttonHolder.alertSeries, buttonHolder.imageAlertSeries, buttonHolder.textAlertSeries, R.drawable.addseriesallalert, false, R.string.Add_Series_Alert_mdash_all_channels);
                }
                buttonHolder.alertSeries.setOnClickListener(alertSeriesClickListener);

                buttonHolder.alertSeriesNewEpisode.setTag(R.string.solr, solr);
                buttonHolder.alertSeriesNewEpisode.setTag(R.string.icon, buttonHolder.imageAlertSeriesNewEpisode);
                buttonHolder.alertSeriesNewEpisode.setTag(R.string.titleTextView, buttonHolder.textAlertSeriesNewEpisode);
                if (AlertSeriesNewEpisodes.alertExists(solr.get_SeriesIdString())) {
                    Util.setButtonWithText(buttonHolder.alertSeriesNewEpisode, buttonHolder.imageAlertSeriesNewEpisode, buttonHolder.textAlertSeriesNewEpisode, R.drawable.cancel_new_episode_series_icon, true, R.string.Remove_Series_Alert);
                } else {
                    Util.setButtonWithText(buttonHolder.alertSeriesNewEpisode, buttonHolder.imageAlertSeriesNewEpisode, buttonHolder.textAlertSeriesNewEpisode, R.drawable.addnewepisodeseriesalert, false, R.string.Add_Series_Alert);
                }
                buttonHolder.alertSeriesNewEpisode.setOnClickListener(alertSeriesNewEpisodeClickListener);

            }
            if (solr.isSeries() && !Util.isEmpty(solr.getT3())) {
                buttonHolder.watched.setVisibility(View.VISIBLE);
                buttonHolder.seen.setVisibility(View.VISIBLE);
                // The viewHolder tag here is a ButtonHolder. The series refresh callbacks cast to
                // ButtonHolder, while the top-row callbacks cast to TopButtonHolder, so each
                // button's listener must match the holder type it was tagged with.
                buttonHolder.watched.setTag(R.string.viewHolder, buttonHolder);
                buttonHolder.watched.setTag(R.string.solr, solr);
                if (solr.getSeriesWatched()) {
                    Util.setButtonWithText(buttonHolder.watched, buttonHolder.imageWatched, buttonHolder.textWatched, R.drawable.watchlist_series_remove, true, R.string.Remove_Series_From_Watch_List);
                } else {
                    Util.setButtonWithText(buttonHolder.watched, buttonHolder.imageWatched, buttonHolder.textWatched, R.drawable.watchlist_series, true, R.string.Add_Series_To_Watch_List);
                }
                buttonHolder.watched.setOnClickListener(watchedSeriesClickListener);

                buttonHolder.seen.setTag(R.string.viewHolder, buttonHolder);
                buttonHolder.seen.setTag(R.string.solr, solr);
                if (solr.getSeriesSeen()) {
                    Util.setButtonWithText(buttonHolder.seen, buttonHolder.imageSeen, buttonHolder.textSeen, R.drawable.seen_it_series_remove, true, R.string.Remove_Series_From_Seen);
                } else {
                    Util.setButtonWithText(buttonHolder.seen, buttonHolder.imageSeen, buttonHolder.textSeen, R.drawable.seen_it_series, true, R.string.Seen_Series);
                }
                buttonHolder.seen.setOnClickListener(seenSeriesClickListener);
            } else {
                buttonHolder.watched.setVisibility(View.GONE);
                buttonHolder.seen.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Shows an inline Google results page. The default WebViewClient keeps page loads inside the
     * WebView, and the touch listener turns any tap into opening the same URL, taken from the tag,
     * as a full fragment.
     */
    public void getGooglePanel(GoogleHolder googleHolder, Program prgs) {
        googleHolder.google.setWebViewClient(googleWebViewClient);
        googleHolder.google.loadUrl(prgs.getGoogleURL());
        googleHolder.google.setTag(prgs.getGoogleURL());
        googleHolder.google.setOnTouchListener(googleOnTouchListener);
    }

    /**
     * Shows up to four other-episode VOD tiles in two rows and needs at least one entry, because
     * get(0) is not guarded. With one entry only tile 1 shows. With two or three entries, tiles 1
     * and 2 show, so a third entry alone is not displayed. With four or more, all four tiles show
     * and entries past the fourth are dropped.
     */
    public void getOtherEpisodeVODPanel(OtherEpisodeVODHolder otherEpisodeVODHolder, ArrayList<IPlayer> vods) {
        otherEpisodeVODHolder.row2.setVisibility(View.GONE);
        otherEpisodeVODHolder.vod2.setVisibility(View.GONE);
        otherEpisodeVODHolder.vod3.setVisibility(View.GONE);
        otherEpisodeVODHolder.vod4.setVisibility(View.GONE);

        populateVODImageText(otherEpisodeVODHolder.vodHolder1.vodImage, otherEpisodeVODHolder.vodHolder1.vodText, vods.get(0));

        if (vods.size() >= 2) {
            otherEpisodeVODHolder.vod2.setVisibility(View.VISIBLE);
            populateVODImageText(otherEpisodeVODHolder.vodHolder2.vodImage, otherEpisodeVODHolder.vodHolder2.vodText, vods.get(1));
        }
        if (vods.size() >= 4) {
            otherEpisodeVODHolder.row2.setVisibility(View.VISIBLE);
            otherEpisodeVODHolder.vod3.setVisibility(View.VISIBLE);
            otherEpisodeVODHolder.vod4.setVisibility(View.VISIBLE);

            populateVODImageText(otherEpisodeVODHolder.vodHolder3.vodImage, otherEpisodeVODHolder.vodHolder3.vodText, vods.get(2));
            populateVODImageText(otherEpisodeVODHolder.vodHolder4.vodImage, otherEpisodeVODHolder.vodHolder4.vodText, vods.get(3));
        }

    }

    /**
     * Tiles with a caption view show the item's image and title, and tiles without one (textView
     * null) show only the provider logo. In both cases the link, program id, provider id and Play
     * Store URL go into tags for vODClickListener.
     */
    private void populateVODImageText(ImageView imageView, TextView textView, IPlayer vod) {
        if (textView != null) {
            ImageLoader.getInstance().displayImage(vod.getImageURL(), imageView);
            textView.setText(vod.getTitle());
        } else {
            ImageLoader.getInstance().displayImage(vod.getVODlogo(), imageView);

        }
        imageView.setTag(R.string.url, vod.getLink_Alternate());
        imageView.setTag(R.string.prog_id, vod.getProgramIdString());
        imageView.setTag(R.string.vodProviderId, vod.getVODProviderID());
        imageView.setTag(R.string.marketURL, vod.get_googlePlayStoreURL());
        imageView.setOnClickListener(vODClickListener);
    }

    /**
     * Shows up to the first six credits in list order. Each present credit fills the item slot
     * with the same number, and credits beyond the sixth are not shown. For example, four credits
     * fill items 1 to 4.
     */
    public void getProgramCreditPanel(ProgramCreditHolder programCreditHolder, ProgramCreditView programCreditView) {
        programCreditHolder.credit1.setVisibility(View.GONE);
        programCreditHolder.credit2.setVisibility(View.GONE);
        programCreditHolder.credit3.setVisibility(View.GONE);
        programCreditHolder.credit4.setVisibility(View.GONE);
        programCreditHolder.credit5.setVisibility(View.GONE);
        programCreditHolder.credit6.setVisibility(View.GONE);
        if (programCreditView.getProgramCredits().size() > 0) {
            showProgramCreditItem(programCreditHolder.item1, programCreditView.getProgramCredits().get(0));
        }

        if (programCreditView.getProgramCredits().size() > 1) {
            showProgramCreditItem(programCreditHolder.item2, programCreditView.getProgramCredits().get(1));
        }

        if (programCreditView.getProgramCredits().size() > 2) {
            showProgramCreditItem(programCreditHolder.item3, programCreditView.getProgramCredits().get(2));
        }

        if (programCreditView.getProgramCredits().size() > 3) {
            showProgramCreditItem(programCreditHolder.item4, programCreditView.getProgramCredits().get(3));
        }

        if (programCreditView.getProgramCredits().size() > 4) {
            showProgramCreditItem(programCreditHolder.item5, programCreditView.getProgramCredits().get(4));
        }

        if (programCreditView.getProgramCredits().size() > 5) {
            showProgramCreditItem(programCreditHolder.item6, programCreditView.getProgramCredits().get(5));
        }

        // Only when a tab switcher exists does a tap on the panel open the cast tab. Otherwise the
        // arrow and link are hidden so the panel does not invite a tap that does nothing.
        if (switchEngagePagerTab != null) {
            programCreditHolder.itemView.setOnClickListener(castCrewClickListener);
        } else {
            programCreditHolder.forwardArrow.setVisibility(View.GONE);
            programCreditHolder.engageLink.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait source, in order: the credit's own image URL, then the small version of the first
     * wiki image, then the fixed default drawable. Only the URL loads get castCrewListener, so a
     * failed download ends on the same default.
     */
    private void showProgramCreditItem(ProgramCreditItemHolder programCreditItemHolder, ProgramCredit programCredit) {
        programCreditItemHolder.itemView.setVisibility(View.VISIBLE);
        if (!Util.isEmpty(programCredit.getImageUrl())) {
            ImageLoader.getInstance().displayImage(programCredit.getImageUrl(), programCreditItemHolder.portrait, castCrewListener);
        } else {
            Wiki wiki = programCredit.getWiki();
            if (wiki != null) {
                ArrayList<WikiImageList> images = wiki.getWikiImages();
                if (!Util.isEmpty(images)) {
                    ImageLoader.getInstance().displayImage(images.get(0).getUrlSmallImage(), programCreditItemHolder.portrait, castCrewListener);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://2130838834", programCreditItemHolder.portrait);
                }
            } else {
                ImageLoader.getInstance().displayImage("drawable://2130838834", programCreditItemHolder.portrait);
            }
        }
        programCreditItemHolder.characterName.setText(programCredit.getPartName());
        programCreditItemHolder.actorName.setText(programCredit.getFullCreditName());

    }

    /**
     * "Also on TV" panel. The channel logo and number are set only when a lineup item exists. The
     * airing shown is the current schedule, unless that is missing or has a zero start time, in
     * which case the first listed schedule is used and the list must then be non-empty.
     */
    public void showOnTVPanel(AlsoOnHolder alsoOnHolder, AlsoOnView alsoOnView) {
        if (alsoOnView.getLineupItem() != null) {
            alsoOnHolder.channelNumber.setText(alsoOnView.getLineupItem().get_ChannelNumberString());
            ImageLoader.getInstance().displayImage(alsoOnView.getLineupItem().get_ImageURL(), alsoOnHolder.channelImage);
        }

        SOLRSearch solr = alsoOnView.getCurrentSchedule();
        if (solr == null || solr.get_startUnixTimeLong() == 0) {
            solr = alsoOnView.getSchedules().get(0);
        }

        alsoOnHolder.showTime.setText(solr.getHomeScreenTimeUntilShowing());
        alsoOnHolder.showTime.setTextColor(solr.getAirTimeColor());

        if (!Util.isEmpty(solr.getEpisodeGuideTime())) {
            alsoOnHolder.showDate.setVisibility(View.VISIBLE);
            alsoOnHolder.showDate.setText(solr.getEpisodeGuideTime());
        }

        // The count excludes the airing shown. For example, three schedules give the Airings text
        // with 2 and a visible arrow, and exactly one gives No_Additional_Airings with the arrow
        // hidden.
        if ((alsoOnView.getSchedules().size() - 1) == 0) {
            alsoOnHolder.airings.setText(R.string.No_Additional_Airings);
            alsoOnHolder.forwardArrow.setVisibility(View.GONE);
        } else {
            alsoOnHolder.airings.setText(Singleton.getInstance().getContext().getString(R.string.Airings, alsoOnView.getSchedules().size() - 1));
            alsoOnHolder.forwardArrow.setVisibility(View.VISIBLE);
        }

        alsoOnHolder.itemView.setOnClickListener(onTVClickListener);

        // The alert toggle appears only when the schedule allows it. Its state comes from the
        // favourite-alert table, keyed by the schedule id string.
        if (solr.showAlertButton()) {
            alsoOnHolder.alert.setVisibility(View.VISIBLE);
            alsoOnHolder.alert.setTag(R.string.solr, solr);
            alsoOnHolder.alert.setTag(R.string.icon, alsoOnHolder.imageAlert);
            alsoOnHolder.alert.setTag(R.string.titleTextView, alsoOnHolder.textAlert);
            if (AlertFavorite.alertExists(solr.get_ScheduleIdString())) {
                Util.setButtonWithText(alsoOnHolder.alert, alsoOnHolder.imageAlert, alsoOnHolder.textAlert, R.drawable.alert_tapped, true, R.string.Remove_Alert);
            } else {
                Util.setButtonWithText(alsoOnHolder.alert, alsoOnHolder.imageAlert, alsoOnHolder.textAlert, R.drawable.alert, false, R.string.Add_Alert);
            }
            alsoOnHolder.alert.setOnClickListener(alertClickListener);
        }

        // The calendar button is always shown, for whichever schedule was picked above.
        alsoOnHolder.calendar.setVisibility(View.VISIBLE);
        alsoOnHolder.calendar.setTag(R.string.solr, solr);
        alsoOnHolder.calendar.setOnClickListener(calendarClickListener);

    }

    /**
     * Episode guide summary. The season rows are built only when the container is empty, so
     * rebinds reuse them. The summary's refresh flag forces a rebuild by clearing the container,
     * and the flag is reset right away so only the next bind rebuilds.
     */
    public void showEpisodeGuidePanel(EpisodeGuideHolder episodeGuideHolder, EpisodesSummary episodesSummary) {

        episodeGuideHolder.itemView.setOnClickListener(episodeGuideClickListener);

        episodeGuideHolder.firstYear.setText(String.valueOf(episodesSummary.get_StartYear()));
        episodeGuideHolder.secondYear.setText(String.valueOf(episodesSummary.get_EndYear()));

        episodeGuideHolder.numEpisodes.setText(Singleton.getInstance().getContext().getString(R.string.Num_Episodes, episodesSummary.get_TotalEpisodes()));
        if (episodesSummary.isRefreshEpisodeGuide()) {
            episodeGuideHolder.seasonHolder.removeAllViews();
        }
        episodesSummary.setRefreshEpisodeGuide(false);

        if (episodeGuideHolder.seasonHolder.getChildCount() == 0) {


            // One EpisodeGuideRow per season, each given the series-wide maximum episode count
            // along with that season's total, watched and on-this-week counts. A single trailing
            // EpisodeGuideNumberRow follows, built from the same maximum.
            for (SeasonItem seasonItem : episodesSummary.getSeasonItems()) {
                episodeGuideHolder.seasonHolder.addView(new EpisodeGuideRow(episodeGuideHolder.itemView.getContext(), episodesSummary.getMaxEpisodes(), seasonItem.getTotalEpisodes(), seasonItem.getSeason(), seasonItem.getEpisodesWatched(), seasonItem.getOnThisWeek()));
            }
            episodeGuideHolder.seasonHolder.addView(new EpisodeGuideNumberRow(episodeGuideHolder.itemView.getContext(), episodesSummary.getMaxEpisodes()));

        }
        // The number row is always added, so a child count of 1 means no season rows were built.
        // Only then is the end year hidden.
        if (episodeGuideHolder.seasonHolder.getChildCount() == 1) {
            episodeGuideHolder.secondYear.setVisibility(View.GONE);
        }

    }

    /**
     * Binge-watch charts. The container's tag stores the seen minutes the charts were drawn with.
     * They are rebuilt when the container is empty or that number has changed. Because of the
     * short-circuit, the Integer tag is read only when children exist, and the tag is set whenever
     * they are created.
     */
    public void showBingeWatchPanel(BingeWatchHolder bingeWatchHolder, BingeWatchView bingeWatchView) {
        bingeWatchHolder.totalTime.setText(bingeWatchView.getTotalTimeString());
        bingeWatchHolder.totalSeenTime.setText(bingeWatchView.getTotalSeenTimeString());
        int totalTime = bingeWatchView.getTotalMinutes();
        int totalSeenTime = bingeWatchView.getTotalSeenMinutes();

        if (bingeWatchHolder.chartContainer.getChildCount() == 0 || totalSeenTime != (int) bingeWatchHolder.chartContainer.getTag()) {
            bingeWatchHolder.chartContainer.removeAllViews();
            bingeWatchHolder.chartContainer.setTag(totalSeenTime);
            // One pie chart per day (in minutes) of total running time
            while (totalTime > 0) {
                PieChartView graphview;
                // 60 * 24 is 1440 minutes, one pie per day of running time. Example: 3000 total
                // and 2000 seen minutes draw [1440,1440], then [1440,560], then [120,0]. After
                // that the total is negative and the loop ends. A total of 0 draws no chart.
                if (totalTime > (60 * 24) && totalSeenTime > (60 * 24)) {
                    float[] values = new float[]{60 * 24, 60 * 24};
                    graphview = new PieChartView(Singleton.getInstance().getContext(), values);

                    totalTime -= 60 * 24;
                    totalSeenTime -= 60 * 24;
                } else if (totalTime > (60 * 24)) {

                    float[] values = new float[]{60 * 24,
                            totalSeenTime};
                    graphview = new PieChartView(Singleton.getInstance().getContext(), values);
                    totalTime -= 60 * 24;
                    totalSeenTime = 0;

                } else {

                    float[] values = new float[]{totalTime, totalSeenTime};
                    graphview = new PieChartView(Singleton.getInstance().getContext(), values);
                    totalTime -= 60 * 24;
                    totalSeenTime = 0;


                }
                bingeWatchHolder.chartContainer.addView(graphview);
            }
        }

    }

    /**
     * Budget and box-office circles. The scale comes from the budget if there is one, otherwise
     * from the revenue, and stays 1 if there is neither. The first case shrinks the budget circle
     * by that scale.
     */
    public void DisplayBudgetPanel(BudgetHolder budgetHolder, Program prgs) {
        Float scale = 1F;
        if (prgs.getBudget() > 0) {
            scale = prgs.getBudgetScale();
        } else if (prgs.getRevenue() > 0) {
            scale = prgs.getRevenueScale();

        }

        if (prgs.getBudget() > 0 && scale < 1) {
            budgetHolder.budgetCircle.setVisibility(View.VISIBLE);
            budgetHolder.budgetCircle.setScaleX(scale);
            budgetHolder.budgetCircle.setScaleY(scale);
            budgetHolder.budget.setVisibility(View.VISIBLE);
            budgetHolder.budget.setText(prgs.getBudgetText());
            if (prgs.getRevenue() > 0) {
                budgetHolder.revenue.setVisibility(View.VISIBLE);
                budgetHolder.revenue.setText(prgs.getRevenueText());
            } else {
                budgetHolder.revenue.setVisibility(View.GONE);
            }
        } else if (prgs.getBudget() > 0 && prgs.getRevenue() > 0) {

            scale = 1 / scale;
            budgetHolder.budgetCircle.setVisibility(View.GONE);
            budgetHolder.revenueCircle.setScaleX(scale);
            budgetHolder.revenueCircle.setScaleY(scale);
            budgetHolder.budget.setVisibility(View.VISIBLE);
            budgetHolder.budget.setText(prgs.getRevenueText());
            budgetHolder.revenue.setVisibility(View.VISIBLE);
            budgetHolder.revenue.setText(prgs.getBudgetText());

        } else if (prgs.getRevenue() > 0) {
            budgetHolder.budgetCircle.setVisibility(View.GONE);
            budgetHolder.budget.setVisibility(View.VISIBLE);
            budgetHolder.budget.setText(prgs.getRevenueText());
            budgetHolder.revenue.setVisibility(View.GONE);
            budgetHolder.revenueCircle.setScaleX(scale);
            budgetHolder.revenueCircle.setScaleY(scale);

        } else {
            budgetHolder.budgetCircle.setVisibility(View.GONE);
            budgetHolder.budget.setVisibility(View.GONE);
        }

    }

    /**
     * Team page in a WebView sized to the activity's aspect ratio at reduced scale. For example, a
     * 1080x1920 activity with screen scale 3 gives width 360 and height 1920*360/1080 = 640, and
     * an initial zoom of 100/3 = 33 percent, all using integer division.
     */
    public void DisplaySportsTeamPanel(SportsTeamHolder sportsTeamHolder, SportsTeam sportsTeam) {
        sportsTeamHolder.title.setText(sportsTeam.getFull_team_name());
        sportsTeamHolder.webView.setWebViewClient(googleWebViewClient);
        sportsTeamHolder.webView.loadUrl(sportsTeam.getuRL());
        sportsTeamHolder.webView.setTag(sportsTeam.getuRL());

        int width = Util.getActivityWidth(Singleton.getInstance().getContext()) / Util.getScaleOfScreen(Singleton.getInstance().getContext());
        int height = (Util.getActivityHeight(Singleton.getInstance().getContext()) * width / Util.getActivityWidth(Singleton.getInstance().getContext()));

        sportsTeamHolder.webView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        sportsTeamHolder.webView.setInitialScale(100 / Util.getScaleOfScreen(Singleton.getInstance().getContext()));
        // The shared touch listener takes all touches, so the small page cannot be scrolled.
        // Lifting the finger opens the URL stored in the tag full size.
        sportsTeamHolder.webView.setOnTouchListener(googleOnTouchListener);
    }

    public void DisplayEngageDescription(DescriptionHolder descriptionHolder, EngageDescription engageDescription) {
        descriptionHolder.title.setText(engageDescription.getProgramDescriptionType());
        descriptionHolder.description.setText(engageDescription.getProgramDescription());
    }

    /**
     * A trailer with no image file keeps whatever image the holder already had. The YouTube object
     * in the default tag is what youtubeClickListener reads.
     */
    public void DisplayYouTubeTrailer(TrailerHolder trailerHolder, YouTube youTube) {

        if (youTube.getImageFile() != null) {
            ImageLoader.getInstance().displayImage(youTube.getImageFile(), trailerHolder.image);
        }

        trailerHolder.itemView.setTag(youTube);

        trailerHolder.itemView.setOnClickListener(youtubeClickListener);
    }


    /**
     * Awards grouped by award type. Each type gets one inflated block, tagged with the type name
     * and found again with findViewWithTag. Inside a block, the winner and nominated headers keep
     * Integer counts in their tags, and entries are split into a win list and a nomination list.
     */
    public void DisplayAwardsPanel(AwardsHolder awardsHolder, AwardsView awardsView) {
        LayoutInflater inflater = LayoutInflater.from(awardsHolder.itemView.getContext());
        ViewGroup awardWrapper;
        ArrayList<Awards> awards = awardsView.getAwards();

        // Keep only the first child (the panel header)
        for (int i = awardsHolder.progWrapper.getChildCount() - 1; i >= 1; i--) {
            awardsHolder.progWrapper.removeViewAt(i);
        }

        if (awards.size() > 0) {
            for (Awards pc : awards) {
                // Awards of the same type are merged into one block no matter where they appear in
                // the list, since lookup is by tag rather than by position.
                if (awardsHolder.progWrapper.findViewWithTag(pc.getAwardTypeName()) == null) {
                    awardWrapper = (ViewGroup) inflater.inflate(R.layout.engage_panel_award_item, null);

                    ImageView image = (ImageView) awardWrapper.findViewById(R.id.image);
                    TextView header = (TextView) awardWrapper.findViewById(R.id.header);
                    TextView winner = (TextView) awardWrapper.findViewById(R.id.winner);
                    LinearLayout winlist = (LinearLayout) awardWrapper.findViewById(R.id.winlist);
                    TextView nominated = (TextView) awardWrapper.findViewById(R.id.nominated);
                    LinearLayout nominatedlist = (LinearLayout) awardWrapper.findViewById(R.id.nominatedlist);

                    awardWrapper.setTag(pc.getAwardTypeName());

                    header.setText(pc.getAwardTypeName());

                    // A type's first award sets one count to 1 and the other to 0, and hides the
                    // header whose count is 0, until a later award of the other kind reveals it.
                    if (pc.getIsWinner().equalsIgnoreCase("Y")) {
                        winner.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Winner, 1));
                        winner.setTag(1);
                        nominated.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Nominated, 0));
                        nominated.setTag(0);
                        nominated.setVisibility(View.GONE);

                        TextView item = new TextView(Singleton.getInstance().getContext());
                        item.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
                        item.setLineSpacing(Singleton.getInstance().getContext().getResources().getDimension(R.dimen.textview_extra_leading), 1);
                        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        item.setText(Singleton.getInstance().getContext().getResources().getString(R.string.award_text, pc.getAwardCategoryName(), pc.getFullCreditName(), (pc.getAwardYear())));
                        item.setTag(pc.getAwardCategoryName());
                        winlist.addView(item);

                    } else {
                        nominated.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Nominated, 1));
                        nominated.setTag(1);
                        winner.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Winner, 0));
                        winner.setTag(0);
                        winner.setVisibility(View.GONE);

                        TextView item = new TextView(Singleton.getInstance().getContext());
                        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        item.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
                        item.setText(Singleton.getInstance().getContext().getResources().getString(R.string.award_text, pc.getAwardCategoryName(), pc.getFullCreditName(), (pc.getAwardYear())));
                        item.setTag(pc.getAwardCategoryName());
                        nominatedlist.addView(item);


                    }

                    // String.valueOf turns a null image URL into the text "null", which is then
                    // passed to the image loader like any other URI.
                    String ImageFile = String.valueOf(pc.getImageURL());
                    ImageLoader.getInstance().displayImage(ImageFile, image);
                    awardsHolder.progWrapper.addView(awardWrapper);
                } else {
                    awardWrapper = (ViewGroup) awardsHolder.progWrapper.findViewWithTag(pc.getAwardTypeName());
                    TextView winner = (TextView) awardWrapper.findViewById(R.id.winner);
                    LinearLayout winlist = (LinearLayout) awardWrapper.findViewById(R.id.winlist);
                    TextView nominated = (TextView) awardWrapper.findViewById(R.id.nominated);
                    LinearLayout nominatedlist = (LinearLayout) awardWrapper.findViewById(R.id.nominatedlist);
                    if (pc.getIsWinner().equalsIgnoreCase("Y")) {
                        // The header counts up with each award, and going from 0 to 1 makes a
                        // hidden header visible. For example, a second winner in the same type
                        // changes the Winner text to use 2.
                        if ((Integer) winner.getTag() == 0) {
                            winner.setVisibility(View.VISIBLE);
                        }

                        winner.setTag((Integer) winner.getTag() + 1);
                        winner.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Winner, winner.getTag()));

                        // Award rows are keyed by category name inside this award type's win or
                        // nomination list.
                        // A second credit in the same category is merged into the existing row
                        // instead of adding a new one.
                        if (winlist.findViewWithTag(pc.getAwardCategoryName()) == null) {
                            TextView item = new TextView(Singleton.getInstance().getContext());
                            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            item.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
                            item.setText(Singleton.getInstance().getContext().getResources().getString(R.string.award_text, pc.getAwardCategoryName(), pc.getFullCreditName(), (pc.getAwardYear())));
                            item.setTag(pc.getAwardCategoryName());
                            winlist.addView(item);
                        } else {
                            // Merging relies on the row text ending in one character, which is
                            // dropped and replaced by ", name year)". Two credits in one category
                            // therefore share a single row.
                            TextView item = (TextView) winlist.findViewWithTag(pc.getAwardCategoryName());
                            item.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
                            String text = item.getText().toString();
                            text = text.substring(0, text.length() - 1);
                            text = text + ", " + pc.getFullCreditName() + " " + pc.getAwardYear() + ")";
                            item.setText(text);
                        }
                    } else {
                        // Nominations follow the same counting and merging rules as wins, using
                        // the nominated header and the nomination list.
                        if ((Integer) nominated.getTag() == 0) {
                            nominated.setVisibility(View.VISIBLE);
                        }

                        nominated.setTag((Integer) nominated.getTag() + 1);
                        nominated.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Nominated, nominated.getTag()));

                        if (nominatedlist.findViewWithTag(pc.getAwardCategoryName()) == null) {
                            TextView item = new TextView(Singleton.getInstance().getContext());
                            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            item.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
                            item.setText(Singleton.getInstance().getContext().getResources().getString(R.string.award_text, pc.getAwardCategoryName(), pc.getFullCreditName(), (pc.getAwardYear())));
                            item.setTag(pc.getAwardCategoryName());
                            nominatedlist.addView(item);
                        } else {
                            TextView item = (TextView) nominatedlist.findViewWithTag(pc.getAwardCategoryName());
                            item.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
                            String text = item.getText().toString();
                            text = text.substring(0, text.length() - 1);
                            text = text + ", " + pc.getFullCreditName() + " " + pc.getAwardYear() + ")";
                            item.setText(text);
                        }
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // ALL THE LISTENERS FOR THE VIEWS
    ///////////////////////////////////////////////////////////////////////////

    //Listener for the alert button
    private View.OnClickListener alertClickListener = new AlertSOLROnClickListener();

    //Listener for the series alert button
    private View.OnClickListener alertSeriesClickListener = new SeriesAlertSOLROnClickListener();

    //Listener for the series new episode alert button
    private View.OnClickListener alertSeriesNewEpisodeClickListener = new SeriesEpisodeSOLROnClickListener();

    //Listener for the calendar button
    private View.OnClickListener calendarClickListener = new CalendarOnClickListener();

    //Listener for the share button
    private View.OnClickListener shareClickListener = new ShareSOLROnClickListener();


    /**
     * Attached to every provider logo built in getVodPanel, where it reads the four tags set
     * there.
     */
    private WatchVodOnClickListener watchVodClickListener = new WatchVodOnClickListener();

    /**
     * Callback given to the seen, love and hate worker threads. It redraws all three buttons from
     * the SOLRSearch's current flags, because one callback serves all three taps. It needs the
     * TopButtonHolder and solr tags set by getTopButtonsPanel on the view it is given.
     */
    private RefreshRecyclerView refreshSeenButton = new RefreshRecyclerView() {
        @Override
        public void refreshRecyclerViewItem(View view) {

            TopButtonHolder buttonHolder = (TopButtonHolder) view.getTag(R.string.viewHolder);
            SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
            if (solr.getSeen()) {
                Util.setButtonWithText(buttonHolder.seen, buttonHolder.imageSeen, buttonHolder.textSeen, R.drawable.seen_tapped, true, R.string.Remove_Seen);
            } else {
                Util.setButtonWithText(buttonHolder.seen, buttonHolder.imageSeen, buttonHolder.textSeen, R.drawable.seen, true, R.string.Seen);
            }

            if (solr.isLoved()) {
                Util.setButtonWithText(buttonHolder.love, buttonHolder.imageLove, buttonHolder.textLove, R.drawable.love_tapped, true, R.string.Love);
            } else {
                Util.setButtonWithText(buttonHolder.love, buttonHolder.imageLove, buttonHolder.textLove, R.drawable.love, true, R.string.Love);
            }

            if (solr.isHated()) {
                Util.setButtonWithText(buttonHolder.hate, buttonHolder.imageHate, buttonHolder.textHate, R.drawable.hate_tapped, true, R.string.Hate);
            } else {
                Util.setButtonWithText(buttonHolder.hate, buttonHolder.imageHate, buttonHolder.textHate, R.drawable.hate, true, R.string.Hate);
            }


            // After redrawing, the owner is told to refresh its other seen-dependent panels.
            refreshSeenPanels.refreshSeenPanels();
        }

        @Override
        public void removeRecyclerViewItem(View view) {

        }
    };


    /**
     * Series counterpart used by seenSeriesClickListener. It reads a ButtonHolder and redraws only
     * the series seen button from getSeriesSeen before notifying the owner.
     */
    private RefreshRecyclerView refreshSeenSeriesButton = new RefreshRecyclerView() {

        @Override
        public void refreshRecyclerViewItem(View view) {
            ButtonHolder buttonHolder = (ButtonHolder) view.getTag(R.string.viewHolder);
            SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
            if (solr.getSeriesSeen()) {
                Util.setButtonWithText(buttonHolder.seen, buttonHolder.imageSeen, buttonHolder.textSeen, R.drawable.seen_it_series_remove, true, R.string.Remove_Series_From_Seen);
            } else {
                Util.setButtonWithText(buttonHolder.seen, buttonHolder.imageSeen, buttonHolder.textSeen, R.drawable.seen_it_series, true, R.string.Seen_Series);
            }
            refreshSeenPanels.refreshSeenPanels();
        }

        @Override
        public void removeRecyclerViewItem(View view) {

        }
    };


    // Blocks navigation and hands the loaded page's HTML to the "HTMLOUT" JavaScript interface
    private WebViewClient htmlOutputClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injects script that sends the whole html element's markup, wrapped in head tags, to
            // the "HTMLOUT" bridge. That bridge is LoadListener.showHTML, which also calls this
            // method again to retry.
            view.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
    };

    private View.OnClickListener seriesDescriptionOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (switchEngagePagerTab != null) {
                switchEngagePagerTab.switchTab(EngageDescriptionFragment.TAG);
            }
        }
    };

    /**
     * Only a finger-up event opens the fragment. Masking with ACTION_MASK strips the pointer-index
     * bits so multi-touch codes compare correctly. Returning true for every event means the view
     * itself never handles touches. The view's default tag must be the URL string.
     */
    private View.OnTouchListener googleOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_UP) {
                GoogleWebViewFragment googleFragment = new GoogleWebViewFragment();
                Bundle args = new Bundle();
                args.putString("url", (String) v.getTag());
                googleFragment.setArguments(args);
                ActivityUtil.switchEngageFragment(googleFragment, "", v.getContext());
            }
            return true;
        }
    };

    /**
     * A default WebViewClient makes links open inside the WebView instead of handing them to an
     * outside browser.
     */
    private WebViewClient googleWebViewClient = new WebViewClient();

    /**
     * Tile tap: the event is first logged through StoreUserEvent with the program id and link,
     * then the tile is opened. Provider id 13 goes to the in-app YouTube player. Other links open
     * in any app that can view them, and if none can, the Play Store URL opens.
     */
    private View.OnClickListener vODClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String url = (String) v.getTag(R.string.url);
            String programId = (String) v.getTag(R.string.prog_id);
            // Unboxing the Integer tag requires that the tile was bound through
            // populateVODImageText, which always sets it.
            int providerId = (Integer) v.getTag(R.string.vodProviderId);
            String marketUrl = (String) v.getTag(R.string.marketURL);
            StoreUserEvent request = new StoreUserEvent(String.valueOf(7));
            request.setInfo(url);
            request.setProgramID(programId);
            ThreadPoolManager.getInstance().ScheduleWorker(request);
            try {
                if (providerId == 13) {
                    String youTubeUrl;
                    // Takes everything after "watch?v=" (8 characters). For example,
                    // "x/watch?v=abc&t=5" gives "abc&t=5", so extra query text stays in the id. A
                    // link without that marker is passed unchanged.
                    if (url.contains("watch?v=")) {
                        youTubeUrl = url.substring(url.indexOf("watch?v=") + 8);
                    } else {
                        youTubeUrl = url;
                    }
                    ActivityUtil.goToYouTubeActivity(v, youTubeUrl);
                } else {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // queryIntentActivities with MATCH_DEFAULT_ONLY checks for a handler before
                    // starting the activity, so an absent app leads to the market link instead of
                    // an exception.
                    List<ResolveInfo> list = v.getContext().getPackageManager().
                            queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    boolean isAvailable;
                    if (list.size() > 0) {
                        isAvailable = true;
                    } else {
                        isAvailable = false;
                    }

                    if (isAvailable) {
                        v.getContext().startActivity(intent);
                    } else {
                        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                        v.getContext().startActivity(market);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    };

    /**
     * Opens the cast and crew tab. The panel is only given this listener when a switcher exists,
     * and the null check covers the same case.
     */
    private View.OnClickListener castCrewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (switchEngagePagerTab != null) {
                switchEngagePagerTab.switchTab(CastCrewFragment.TAG);
            }
        }
    };

    /**
     * Opens the full episode guide tab when a tab switcher was supplied.
     */
    private View.OnClickListener episodeGuideClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (switchEngagePagerTab != null) {
                switchEngagePagerTab.switchTab(EpisodeGuideFragment.TAG);
            }
        }
    };

    /**
     * Opens the airings tab for the "also on" panel when a tab switcher was supplied.
     */
    private View.OnClickListener onTVClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (switchEngagePagerTab != null) {
                switchEngagePagerTab.switchTab(EngageAlsoOnFragment.TAG);
            }
        }
    };


    /**
     * Runs on every rating change, whether from the user or from code. The float rating is
     * rounded, so 3.5 becomes 4. The rounded value is sent with the program id from the default
     * tag. It is also written back to the Program so a later getSubmitRatingPanel shows the
     * submitted state.
     */
    private RatingBar.OnRatingBarChangeListener ratingBarSubmitListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
            {
                SubmitRatingRequest request = new SubmitRatingRequest(String.valueOf(ratingBar.getTag()), Math.round(rating));
                ThreadPoolManager.getInstance().ScheduleWorker(request);
                Program prgs = ((Program) ratingBar.getTag(R.string.tag_key));
                prgs.setUser_rating(Math.round(rating));
                TextView ratingText = ((TextView) ratingBar.getTag(R.string.tag_key2));
                TextView title = ((TextView) ratingBar.getTag(R.string.tag_key3));
                ratingText.setText(String.valueOf(Math.round(rating)));
                ratingText.setVisibility(View.VISIBLE);
                title.setText(ratingBar.getContext().getResources().getString(R.string.Rating_Submitted));
            }
        }
    };


    /**
     * The isSeries tag set in getTopButtonsPanel is unboxed here, so a button without it would
     * fail. The worker thread adds or removes the item and reports back through
     * refreshWatchedButton.
     */
    private View.OnClickListener watchedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            boolean isSeries = (boolean) v.getTag(R.string.isSeries);
            ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(v, refreshWatchedButton, solr, null, isSeries, solr.isMovie(), true));
        }
    };

    /**
     * Series version: always sends true for the series flag and reports back through the
     * ButtonHolder-based refreshWatchedSeriesButton.
     */
    private View.OnClickListener watchedSeriesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(v, refreshWatchedSeriesButton, solr, null, true, solr.isMovie(), true));
        }
    };


    /**
     * Redraws the top-row watch-list button from getWatched after the worker finishes, then
     * notifies the owner. It needs TopButtonHolder and solr tags on the view.
     */
    private RefreshRecyclerView refreshWatchedButton = new RefreshRecyclerView() {
        @Override
        public void refreshRecyclerViewItem(View view) {
            TopButtonHolder buttonHolder = (TopButtonHolder) view.getTag(R.string.viewHolder);
            SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
            if (solr.getWatched()) {
                Util.setButtonWithText(buttonHolder.watched, buttonHolder.imageWatched, buttonHolder.textWatched, R.drawable.watchlist_tapped, true, R.string.Remove_Watch_List);
            } else {
                Util.setButtonWithText(buttonHolder.watched, buttonHolder.imageWatched, buttonHolder.textWatched, R.drawable.watchlist, true, R.string.Watch_List);
            }
            refreshSeenPanels.refreshSeenPanels();
        }

        @Override
        public void removeRecyclerViewItem(View view) {

        }
    };

    /**
     * Redraws the series watch-list button in the ButtonHolder from getSeriesWatched, then
     * notifies the owner.
     */
    private RefreshRecyclerView refreshWatchedSeriesButton = new RefreshRecyclerView() {

        @Override
        public void refreshRecyclerViewItem(View view) {
            ButtonHolder buttonHolder = (ButtonHolder) view.getTag(R.string.viewHolder);
            SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
            if (solr.getSeriesWatched()) {
                Util.setButtonWithText(buttonHolder.watched, buttonHolder.imageWatched, buttonHolder.textWatched, R.drawable.watchlist_series_remove, true, R.string.Remove_Series_From_Watch_List);
            } else {
                Util.setButtonWithText(buttonHolder.watched, buttonHolder.imageWatched, buttonHolder.textWatched, R.drawable.watchlist_series, true, R.string.Add_Series_To_Watch_List);
            }
            refreshSeenPanels.refreshSeenPanels();
        }

        @Override
        public void removeRecyclerViewItem(View view) {

        }
    };


    /**
     * Same pattern as the watch-list tap, but it sends a SeenItListAddRequestThread and redraws
     * through refreshSeenButton.
     */
    private View.OnClickListener seenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            boolean isSeries = (boolean) v.getTag(R.string.isSeries);
            ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(v, refreshSeenButton, solr, isSeries, solr.isMovie(), true));

        }
    };

    /**
     * Always sends true for the series flag and redraws the series seen button through
     * refreshSeenSeriesButton.
     */
    private View.OnClickListener seenSeriesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
            ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(v, refreshSeenSeriesButton, solr, true, solr.isMovie(), true));
        }
    };

    /**
     * Love is a toggle: 1 is sent unless the item is already loved, in which case 0 clears it.
     * refreshSeenButton then redraws love, hate and seen together.
     */
    private View.OnClickListener loveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
            int ratingToSend = 1;
            if (solr.isLoved()) {
                ratingToSend = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshSeenButton, solr, ratingToSend, null, false, solr.isMovie(), true));
        }
    };

    /**
     * Hate mirrors love with value 2, and sends 0 when the item is already hated.
     */
    private View.OnClickListener hateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
            int ratingToSend = 2;
            if (solr.isHated()) {
                ratingToSend = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshSeenButton, solr, ratingToSend, null, false, solr.isMovie(), true));
        }
    };

    /**
     * Trailer tap: logs the event with the video id and program id, then opens the in-app player
     * with that id.
     */
    private View.OnClickListener youtubeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            YouTube yt = (YouTube) v.getTag();

            StoreUserEvent request = new StoreUserEvent(String.valueOf(7));
            request.setInfo(yt.getV());
            request.setProgramID(String.valueOf(yt.getProgramId()));
            ThreadPoolManager.getInstance().ScheduleWorker(request);
            ActivityUtil.goToYouTubeActivity(v, yt.getV());
        }
    };

    // Receives the page HTML from the WebView and extracts the IMDb rating, retrying until it is present
    class LoadListener {
        TextView imdbRatingTextView;
        Program prog;
        WebView webView;
        WebViewClient webViewClient;

        public LoadListener(TextView imdbRatingTextView, Program prog, WebView webView, WebViewClient webViewClient) {
            this.imdbRatingTextView = imdbRatingTextView;
            this.prog = prog;
            this.webView = webView;
            this.webViewClient = webViewClient;
        }

        /**
         * Called from page script on a WebView bridge thread, not the UI thread, so the view and
         * program are updated through ScheduleWorkerOnUIThread. For example, in `<span
         * class="rating">7.8<span class="of`, the +21 skips past the opening marker, and the
         * rating is the text up to the second span, "7.8".
         */
        @JavascriptInterface
        public void showHTML(String html) {
            int beginIndex = html.indexOf("<span class=\"rating\">") + 21;
            final int endIndex = html.indexOf("<span class=\"of");
            if (endIndex != -1) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (endIndex != -1) {
                            prog.setImdbRating(String.valueOf(html.subSequence(beginIndex, endIndex)));
                            imdbRatingTextView.setText(prog.getImdbRating());
                        }
                    }
                });

            } else {
                // With no end marker yet, the bridge thread sleeps for five seconds. It then
                // re-runs onPageFinished on the UI thread, which injects the script again and
                // calls back here. This repeats until the marker appears.
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        webViewClient.onPageFinished(webView, webView.getUrl());
                    }
                });
            }
        }
    }

    /**
     * Implemented by the engage screen's owner. It receives a fragment TAG constant and shows the
     * matching pager tab.
     */
    public interface SwitchEngagePagerTab {
        void switchTab(String title);
    }

    /**
     * Called after every watch-list, seen, love or hate change so the owner can refresh other
     * panels that show that state.
     */
    public interface RefreshSeenPanels {
        void refreshSeenPanels();
    }

    public interface ScrollEngageView {
        void scrollTo(int Y);
    }

}
