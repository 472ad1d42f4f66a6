/*
 * Lists search suggestions from a cursor, one TextView per row. In each row the first
 * case-insensitive occurrence of the current query is coloured light grey. changeQuery must set
 * the query before rows are bound, since bindView reads it on every call.
 */
package com.yo.tv.adapter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;

/**
 * Holds the query that bindView highlights, so changeQuery must be called before binding.
 */
public class AutoCompleteCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private String query;

    @SuppressWarnings("deprecation")
    public AutoCompleteCursorAdapter(Context context, Cursor cursor) {
        // autoRequery is false, so the cursor is not re-queried on content changes.
        super(context, cursor, false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String text = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));



        // Finds the first match. Example: text "Morning News" and query "news" give matchIndex 8.
        int matchIndex = text.toLowerCase().indexOf(query.toLowerCase());

        //no match was found
        if (matchIndex == -1) {

            ((TextView) view).setText(text);
        //color the part of the text that matches the query
        } else {

            SpannableString coloredString = new SpannableString(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));

            //end of the match between query and text
            int endSpan = matchIndex+ query.length();


            // Lower-casing can change a string's length, so the end is clamped to the text length.
            if (endSpan > coloredString.length())
                endSpan = coloredString.length();

            // For the example, characters 8 to 12 ("News") are coloured, and the span excludes
            // text inserted at its edges.
            coloredString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.lightgrey)), matchIndex, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) view).setText(coloredString);
        }


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The inflated root must be a TextView, because bindView casts the row view to one.
        final View view = inflater.inflate(R.layout.autocomplete_view, parent, false);

        return view;
    }


    public void changeQuery(String query) {
        this.query = query;
    }

}
