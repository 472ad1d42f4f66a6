package com.yo.tv;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.Util;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Opens a programme's details (EngagePanelActivity) as a tapped card does, and reads what the
 * screens and the local server show.
 */
public final class Details
{
    private Details()
    {
    }

    /**
     * The search document of an airing of a programme, fetched as the app's searches fetch it (not
     * its on-demand document, which may come first in the index).
     */
    public static SOLRSearch programme(String t1) throws Exception
    {
        QueryClass query = new QueryClass();
        query.setQueryLiteral("*:*");
        query.add("fq", "T1:" + t1);
        query.add("fq", "DocType:schedule");
        query.addDefaultSearchParams();
        query.set("wt", "json");
        query.setRows(1);
        query.setStart(0);
        return QueryClass.makeSolrRequest(0, query).get(0);
    }

    /**
     * Starts the details with the intent a tapped card of a home row builds
     * (SolrViewUtil.goToEngagePanelWithSOLR) and waits until they have arrived and their tabs are
     * laid out.
     */
    public static EngagePanelActivity open(SOLRSearch solr) throws Exception
    {
        Intent intent = new Intent(Singleton.getInstance().getContext(), EngagePanelActivity.class);
        intent.putExtra("query", "\"*\"");
        intent.putExtra("id", solr.getT3());
        intent.putExtra("solrSearch", solr);
        intent.putExtra("defaultEpisodeGuide", false);
        intent.putExtra("series", solr.getSourceId() == 0 && !solr.isMovie() && !Util.isEmpty(solr.getT3()));
        intent.putExtra("isMovie", solr.isMovie());
        final EngagePanelActivity activity = Robolectric.buildActivity(EngagePanelActivity.class, intent).setup().get();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildCount() > 0;
            }
        }, 20000);
        return activity;
    }

    /** Runs the main looper until the view shows the text. */
    public static void waitForText(final View view, final String text) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return texts(view).contains(text);
            }
        }, 20000);
    }

    /** Taps the button that shows the text (the nearest clickable view around the text). */
    public static void click(View root, String text)
    {
        View view = find(root, text);
        while(!view.isClickable())
        {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text)
    {
        if(view instanceof TextView && ((TextView) view).getText().toString().equals(text))
        {
            return view;
        }
        if(view instanceof ViewGroup)
        {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if(found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views under the view. */
    public static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        if(view.getVisibility() != View.VISIBLE)
        {
            return texts;
        }
        if(view instanceof TextView)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if(view instanceof ViewGroup)
        {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** JSON written with single quotes. */
    public static JsonNode json(String text) throws Exception
    {
        return new ObjectMapper().readTree(text.replace('\'', '"'));
    }

    /** A GET answer of the local server (path below its root). */
    public static JsonNode server(String path) throws Exception
    {
        return new ObjectMapper().readTree(APIRequest.makeGetRequest("http://127.0.0.1:8780/" + path));
    }
}
