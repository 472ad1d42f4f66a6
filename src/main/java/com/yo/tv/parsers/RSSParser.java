package com.yo.tv.parsers;

import com.activeandroid.ActiveAndroid;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.database.RSSFeedGroup;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import rejasupotaro.asyncrssclient.AsyncRssResponseHandler;
import rejasupotaro.asyncrssclient.RssFeed;
import rejasupotaro.asyncrssclient.RssParser;

public class RSSParser {
    /**
     * Runs the catalogue request synchronously. It returns every stored feed with the catalogue
     * entries merged in, or null when any step fails.
     */
    public static ArrayList<RSSFeed> parseRSSFeeds()
    {
        try
        {
            String rssPrefix = Singleton.getInstance().getContext().getResources().getString(R.string.rssManualPrefix);
            ObjectMapper oMapper = new ObjectMapper();
            String result = APIRequest.makeGetRequest(Singleton.getInstance().getContext().getString(R.string.rss_feeds_url), null, null, null);
            JsonNode rootNode1 = oMapper.readTree(result);
            ArrayList<RSSFeed> feedList=new ArrayList<>();
            // Starting from the stored feeds means that feeds absent from the new catalogue are
            // kept and saved again, not removed.
            feedList.addAll(RSSFeed.getAllFeeds());


            // If the response has no "feeds" key, get returns null and the loop throws, which the
            // outer catch turns into a null result.
            JsonNode channels = rootNode1.get("feeds");
            for(JsonNode root : channels)
            {
                RSSFeed rssFeed = new RSSFeed();
                if(root.hasNonNull("Topic"))
                    rssFeed.setTopic(root.get("Topic").asText());
                if(root.hasNonNull("Source"))
                    rssFeed.setSource(root.get("Source").asText());
                if(root.hasNonNull("Language"))
                    rssFeed.setLanguage(root.get("Language").asText());
                if(root.hasNonNull("Feed"))
                    rssFeed.setFeed(root.get("Feed").asText());
                if(root.hasNonNull("Country"))
                    rssFeed.setCountry(root.get("Country").asText());
                if(root.hasNonNull("Icon"))
                    rssFeed.setIcon(root.get("Icon").asText());
                // Entries without a non-null Type get the fixed default 8; other fields keep their
                // RSSFeed defaults when their key is absent or null.
                if(root.hasNonNull("Type"))
                    rssFeed.setType(root.get("Type").asInt());
                else
                    rssFeed.setType(8);
                // The id is plain string concatenation, so an absent Source or Topic adds the text
                // "null". With source "cnn" and topic "World", the id is the prefix followed by
                // "cnnWorld". The homescreen name is built the same way.
                rssFeed.setUniqueId(rssPrefix+rssFeed.getSource()+rssFeed.getTopic());
                rssFeed.setHomescreenName(rssPrefix+rssFeed.getSource()+rssFeed.getTopic());
                // Replace an already stored feed, keeping its selection state
                int idx = feedList.indexOf(rssFeed);
                if(idx >= 0){
                    // Matching relies on RSSFeed.equals. On a match, the fresh catalogue object
                    // replaces the stored one in place, and the user's isSelected choice is copied
                    // over first; without that copy, a refresh would reset every selection. An
                    // entry equal to one already added from this catalogue replaces it in the same
                    // way.
                    rssFeed.setSelected(feedList.get(idx).isSelected());
                    feedList.set(idx, rssFeed);
                    continue;
                }
                feedList.add(rssFeed);
            }

            try
            {
                // All saves share one transaction. setTransactionSuccessful is reached only after
                // every save returns, and endTransaction in the finally block commits in that case
                // and rolls back otherwise. A failing save therefore writes none of the batch
                // before the exception reaches the outer catch.
                ActiveAndroid.beginTransaction();

                for(RSSFeed feed : feedList){
                    feed.save();
                }

                ActiveAndroid.setTransactionSuccessful();
            }finally{
                ActiveAndroid.endTransaction();
            }
            return feedList;

        }catch(Exception e){
            e.printStackTrace();
        }
        // Any failure, whether from the request, JSON parsing, a missing "feeds" key or a save, is
        // only printed. The method then returns null, so callers must check for null rather than
        // for an empty list.
        return null;
    }

    /**
     * A feed is skipped only when both the requested country and the feed's country are non-null
     * and differ. A null country keeps every feed, and a feed without a country appears for every
     * country. Groups are keyed by topic in a HashMap, so the result's group order is not the
     * input order, while feeds inside a group keep list order. Example: feeds (US, News), (UK,
     * News) and (no country, Tech) with country "US" give a News group holding the US feed and a
     * Tech group holding the third feed.
     */
    public static ArrayList<RSSFeedGroup> getRSSFeedGroups(ArrayList<RSSFeed> feedList, String country){
        ArrayList<RSSFeedGroup> arrayList = new ArrayList<>();
        HashMap<String, RSSFeedGroup> rssFeedGroups = new HashMap<>();
        for(RSSFeed feed : feedList){
            if(country != null && feed.getCountry()!= null && !feed.getCountry().equals(country))
                continue;
            // HashMap accepts a null key, so feeds without a topic are gathered into one group
            // created with a null topic.
            if(!rssFeedGroups.containsKey(feed.getTopic())){
                rssFeedGroups.put(feed.getTopic(), new RSSFeedGroup(feed.getTopic()));
            }
            rssFeedGroups.get(feed.getTopic()).getRSSFeeds().add(feed);
        }
        arrayList.addAll(rssFeedGroups.values());
        return arrayList;
    }

    public static String getRSSFeedIcon(String rssName){
       // Fallback URI returned for an empty name or for any name that no case matches.
       String ret = "drawable://2130838810";
        // The guard is needed because switching on a null String throws NullPointerException.
        if(Util.isEmpty(rssName))
            return ret;
        switch (rssName){
            case "android_authority" : ret = "drawable://"+R.drawable.android_authority;
                break;
            case "ars_technica" : ret = "drawable://"+R.drawable.ars_technica;
                break;
                 case "associated_press" : ret = "drawable://"+R.drawable.associated_press;
                break;
                 case "auto_blog" : ret = "drawable://"+R.drawable.auto_blog;
                break;
                 case "baseball_america" : ret = "drawable://"+R.drawable.baseball_america;
                break;
                 case "bbc_news" : ret = "drawable://"+R.drawable.bbc_news;
                break;
                 case "bbc_sport" : ret = "drawable://"+R.drawable.bbc_sport;
                break;
                 case "bloomberg" : ret = "drawable://"+R.drawable.bloomberg;
                break;
                case "cbs_sports" : ret = "drawable://"+R.drawable.cbs_sports;
                break;
                case "cn_traveller" : ret = "drawable://"+R.drawable.cn_traveller;
                break;
                case "cnn_money" : ret = "drawable://"+R.drawable.cnn_money;
                break;
                case "cnn" : ret = "drawable://"+R.drawable.cnn;
                break;
                case "curbed" : ret = "drawable://"+R.drawable.curbed;
                break;
                case "dazed" : ret = "drawable://"+R.drawable.dazed;
                break;
                case "deadline" : ret = "drawable://"+R.drawable.deadline;
                break;
                case "eater" : ret = "drawable://"+R.drawable.eater;
                break;
                case "elle" : ret = "drawable://"+R.drawable.elle;
                break;
                case "engadget" : ret = "drawable://"+R.drawable.engadget;
                break;
                case "espn" : ret = "drawable://"+R.drawable.espn;
                break;
                case "esquire" : ret = "drawable://"+R.drawable.esquire;
                break;
                case "financial_times" : ret = "drawable://"+R.drawable.financial_times;
                break;
                case "food52" : ret = "drawable://"+R.drawable.food52;
                break;
                case "food_network" : ret = "drawable://"+R.drawable.food_network;
                break;
                case "forbes" : ret = "drawable://"+R.drawable.forbes;
                break;
                case "gardenista" : ret = "drawable://"+R.drawable.gardenista;
                break;
                case "glamour" : ret = "drawable://"+R.drawable.glamour;
                break;
                case "good_housekeeping" : ret = "drawable://"+R.drawable.good_housekeeping;
                break;
                case "gq" : ret = "drawable://"+R.drawable.gq;
                break;
                // The label differs from the drawable name here, so callers must pass "grindtv",
                // not "grind". The same holds for mit_tech_review, mlbcom, the_globe_and_mail,
                // time and venture_beat.
                case "grindtv" : ret = "drawable://"+R.drawable.grind;
                break;
                case "guardian" : ret = "drawable://"+R.drawable.guardian;
                break;
                case "huffington_post" : ret = "drawable://"+R.drawable.huffington_post;
                break;
                case "hypebeast" : ret = "drawable://"+R.drawable.hypebeast;
                break;
                case "mac_rumours" : ret = "drawable://"+R.drawable.mac_rumours;
                break;
                case "mashable" : ret = "drawable://"+R.drawable.mashable;
                break;
                case "mit_tech_review" : ret = "drawable://"+R.drawable.mit_technology_review;
                break;
                case "mlbcom" : ret = "drawable://"+R.drawable.mlb;
                break;
                case "netflix" : ret = "drawable://"+R.drawable.netflix;
                break;
                // These two cases use literal resource ids rather than R.drawable fields.
                case "new_yorker" : ret = "drawable://2130838108";
                break;
                case "ninetofivemac" : ret = "drawable://2130838109";
                break;
                case "people" : ret = "drawable://"+R.drawable.people;
                break;
                case "politico" : ret = "drawable://"+R.drawable.politico;
                break;
                case "popsugar" : ret = "drawable://"+R.drawable.popsugar;
                break;
                case "racked" : ret = "drawable://"+R.drawable.racked;
                break;
                case "recode" : ret = "drawable://"+R.drawable.recode;
                break;
                case "refinery_29" : ret = "drawable://"+R.drawable.refinery_29;
                break;
                case "reuters" : ret = "drawable://"+R.drawable.reuters;
                break;
                case "sb_nation" : ret = "drawable://"+R.drawable.sb_nation;
                break;
                case "skift" : ret = "drawable://"+R.drawable.skift;
                break;
                case "sky_sports" : ret = "drawable://"+R.drawable.sky_sports;
                break;
                case "sports_illustrated" : ret = "drawable://"+R.drawable.sports_illustrated;
                break;
                case "tasting_table" : ret = "drawable://"+R.drawable.tasting_table;
                break;
                case "tech_crunch" : ret = "drawable://"+R.drawable.tech_crunch;
                break;
                case "teen_vogue" : ret = "drawable://"+R.drawable.teen_vogue;
                break;
                case "the_atlantic" : ret = "drawable://"+R.drawable.the_atlantic;
                break;
                case "the_economist" : ret = "drawable://"+R.drawable.the_economist;
                break;
                case "the_globe_and_mail" : ret = "drawable://"+R.drawable.the_globe_lineup;
                break;
                case "the_hollywood_reporter" : ret = "drawable://"+R.drawable.the_hollywood_reporter;
                break;
                case "the_next_web" : ret = "drawable://"+R.drawable.the_next_web;
                break;
                case "the_verge" : ret = "drawable://"+R.drawable.the_verge;
                break;
                case "youtube" : ret = "drawable://"+R.drawable.youtube;
                break;
                case "youtube_trailers" : ret = "drawable://"+R.drawable.youtube_trailers;
                break;
                case "youtube_trending" : ret = "drawable://"+R.drawable.youtube_trending;
                break;
                case "time" : ret = "drawable://"+R.drawable.time_lineup;
                break;
                case "tv_line" : ret = "drawable://"+R.drawable.tv_line;
                break;
                case "uncrate" : ret = "drawable://"+R.drawable.uncrate;
                break;
                case "us_weekly" : ret = "drawable://"+R.drawable.us_weekly;
                break;
                case "usa_today" : ret = "drawable://"+R.drawable.usa_today;
                break;
                case "variety" : ret = "drawable://"+R.drawable.variety;
                break;
                case "venture_beat" : ret = "drawable://"+R.drawable.venturebeat;
                break;
                case "vice" : ret = "drawable://"+R.drawable.vice;
                break;
                case "vox" : ret = "drawable://"+R.drawable.vox;
                break;
                case "wallpaper" : ret = "drawable://"+R.drawable.wallpaper;
                break;
                case "wine_enthusiast" : ret = "drawable://"+R.drawable.wine_enthusiast;
                break;
                case "wired" : ret = "drawable://"+R.drawable.wired;
                break;
                case "wsj" : ret = "drawable://"+R.drawable.wsj;
                break;

        }
        return ret;
    }
    /**
     * Returns immediately; the request and parsing run later on a ThreadPoolManager worker.
     * onSuccess is invoked on that worker thread, so a handler that touches views must post back
     * to the main thread itself. On any exception, the stack trace is printed and the handler gets
     * no callback at all.
     */
    public static void handleRSSFeedURL(final String url, final AsyncRssResponseHandler handler){
        ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
            @Override
            public void run() {
              try{
                  String result = APIRequest.makeGetRequest(url);
                  RssFeed rssFeed = new RssParser().parse(result);
                  handler.onSuccess(rssFeed);
              }catch (Exception e){
                  e.printStackTrace();
              }
            }
        });

    }
}
