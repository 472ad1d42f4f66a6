/*
 * Parses a compact channel lineup response into LineupItem objects and orders such lists by
 * channel number. convertUpdateShortResponse maps each positional row onto a LineupItem.
 * saveSourceList and orderSourceList both sort the caller's list in place, number each item by its
 * sorted index and then remove disabled items from that list. saveSourceList also saves every
 * item, disabled ones included, inside one ActiveAndroid transaction.
 */
package com.yo.tv.parsers;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.database.model.LineupItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class YoTvLineupListConverter
{

    private static final String TAG = YoTvLineupListConverter.class.getSimpleName();

    public static ArrayList<LineupItem> convertUpdateShortResponse(String response)
    {
        ArrayList<LineupItem> lineupItems = new ArrayList<>();
        JsonNode rootNode;
        JsonNode arrayNode;
        ObjectMapper mapper = new ObjectMapper();
        try
        {
            rootNode = mapper.readTree(response);
            // the first row is skipped; each following row is a positional array of channel fields
            for (int i = 1; i < rootNode.size(); i++)
            {
                LineupItem lix = new LineupItem();
                arrayNode = rootNode.get(i);

                // get returns null past the end of a row, and only indices 16 and 17 are checked. Each
                // row therefore needs at least 14 entries. Indices 14 and 15 are not read.
                lix.set_CallLetters(arrayNode.get(0).asText());
                // asDouble also parses numeric text, so a channel "5.1" becomes 5.1; non-numeric
                // text gives 0.0, which the sort later places at the end.
                lix.set_ChannelNumber(arrayNode.get(1).asDouble());
                lix.set_CluId(arrayNode.get(2).asInt());
                // Index 3 is read twice: kept as text, and through asBoolean as the disabled flag
                // that later drops the item from sorted lists; asBoolean is true for a JSON true
                // or the text "true".
                lix.set_DisabledByDefault(arrayNode.get(3).asText());
                lix.set_isDisabled(arrayNode.get(3).asBoolean());
                lix.set_FullName(arrayNode.get(4).asText());
                lix.set_ImageURL(arrayNode.get(5).asText());
                lix.set_ShortName(arrayNode.get(6).asText());
                lix.set_SourceId(arrayNode.get(7).asInt());
                lix.set_SourceType(arrayNode.get(8).asText());
                lix.set_StreamURL(arrayNode.get(9).asText());
                lix.set_PrimaryLanguage(arrayNode.get(10).asText());
                lix.set_Highlight(arrayNode.get(11).asText());
                lix.set_IsHdtv(arrayNode.get(12).asText());
                lix.set_SourceTypeId(arrayNode.get(13).asInt());
                if (arrayNode.get(16) != null)
                {
                    lix.set_cc_path(arrayNode.get(16).asText());
                }
                if (arrayNode.get(17) != null)
                {
                    lix.set_SubtitleStreamURL(arrayNode.get(17).asText());
                }
                lineupItems.add(lix);
            }

        }
        catch (IOException e)
        {
            // Only readTree throws IOException, so a parse failure returns an empty list after
            // being sent to Crashlytics.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return lineupItems;
    }

    private static final String DEBUG_TAG = "=-=-=-=-=-=";

    public static void saveSourceList(final ArrayList<LineupItem> lineupItems)
    {
        // Collects the sorted-order indices of disabled items, which are dropped from the list
        // after saving.
        ArrayList<Integer> itemsDisabled = new ArrayList<>();
        try
        {
            // channels with a non-positive number go to the end
            Collections.sort(lineupItems, new Comparator<LineupItem>()
            {
                @Override
                public int compare(LineupItem lhs, LineupItem rhs)
                {
                    // Equal numbers compare as 0. Otherwise a non-positive number sorts after a
                    // positive one and positive numbers sort ascending, so 5, 0, 2 becomes 2, 5,
                    // 0.
                    return lhs.get_ChannelNumber() == rhs.get_ChannelNumber() ? 0 : lhs.get_ChannelNumber() <= 0 ? 1 : rhs.get_ChannelNumber() <= 0 ? -1 : (lhs.get_ChannelNumber() < rhs.get_ChannelNumber()) ? -1 : 1;
                }
            });
            ActiveAndroid.beginTransaction();
            for(int i = 0; i < lineupItems.size(); i++)
            {
                // Positions are assigned before disabled items are removed, so the stored
                // positions keep gaps: A, disabled B, C are saved as 0, 1, 2, and the list ends as
                // A and C with positions 0 and 2.
                lineupItems.get(i).set_position(i);
                if(lineupItems.get(i).get_isDisabled())
                {
                    itemsDisabled.add(i);
                }

                // Disabled items are saved too; only the in-memory list loses them.
                lineupItems.get(i).save();
            }
            // Reached only when every save succeeded; if anything throws first, endTransaction
            // runs without it and the saves are rolled back.
            ActiveAndroid.setTransactionSuccessful();

            // Walking the indices backwards keeps the earlier indices valid as items are removed,
            // and intValue selects remove(int) rather than remove(Object).
            for(int i = itemsDisabled.size() - 1; i >= 0; i--)
            {
                lineupItems.remove(itemsDisabled.get(i).intValue());
            }


        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
        finally
        {
            // Commits when setTransactionSuccessful was reached and rolls back otherwise.
            ActiveAndroid.endTransaction();
        }
    }






    /**
     * Applies the same ordering, numbering and removal of disabled items as saveSourceList,
     * without touching the database or catching exceptions.
     */
    public static void orderSourceList(final ArrayList<LineupItem> lineupItems)
    {
        ArrayList<Integer> itemsDisabled = new ArrayList<>();
        Collections.sort(lineupItems, new Comparator<LineupItem>()
        {
            @Override
            public int compare(LineupItem lhs, LineupItem rhs)
            {
                return lhs.get_ChannelNumber() == rhs.get_ChannelNumber() ? 0 : lhs.get_ChannelNumber() <= 0 ? 1 : rhs.get_ChannelNumber() <= 0 ? -1 : (lhs.get_ChannelNumber() < rhs.get_ChannelNumber()) ? -1 : 1;
            }
        });

        for(int i = 0; i < lineupItems.size(); i++)
        {
            lineupItems.get(i).set_position(i);

            if(lineupItems.get(i).get_isDisabled())
            {
                itemsDisabled.add(i);
            }
        }

        for(int i = itemsDisabled.size() - 1; i >=0 ; i--)
        {
            lineupItems.remove(itemsDisabled.get(i).intValue());
        }
    }





}
