// Part of the local replacement server (a stand-in for the app's chat backend): the realtime-database tree the
// backend keeps for live chat, computed from the listings: what each region's channels show now, and the
// moments (fragments) of each of those programmes so far. Served as GET /firebase/.json, the shape of the
// database's REST read; the in-process database stand-in loads it at start.
package com.yo.tv.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Chat
{
    /** A moment of a programme every five minutes. */
    private static final int FRAGMENT_SECONDS = 300;

    private Chat()
    {
    }

    /** An address without its scheme, as the chat rows store them ("//host/path"). */
    private static String schemeless(String url)
    {
        return url.substring(url.indexOf("//"));
    }

    static Map<String, Object> tree(Listings listings)
    {
        long now = Listings.nowMinute();
        Map<String, Object> sources = new LinkedHashMap<>();
        Map<String, Object> programs = new LinkedHashMap<>();
        Map<String, Object> fragments = new LinkedHashMap<>();
        for (Map.Entry<Integer, JsonNode> channel : listings.channels.entrySet())
        {
            int sourceId = channel.getKey();
            for (Listings.Airing a : listings.airings(sourceId, now, now + 1))
            {
                JsonNode p = a.program();
                String id = String.valueOf(p.get("ProgramId").asInt());
                Map<String, Object> show = new LinkedHashMap<>();
                show.put("begin", a.start() * 60000);
                show.put("duration", a.duration());
                show.put("image", schemeless(Listings.picture(p)));
                show.put("subtitle", p.path("EpisodeTitle").asText(""));
                show.put("title", p.get("LongTitle").asText());
                show.put("video", false);
                programs.put(id, show);
                Map<String, Object> current = new LinkedHashMap<>(show);
                current.put("prg_id", p.get("ProgramId").asLong());
                current.put("totalReplies", 0);
                for (String region : listings.channelRegions.get(sourceId))
                {
                    Map<String, Object> source = new LinkedHashMap<>();
                    source.put("image", schemeless(Listings.logo(sourceId)));
                    source.put("title", channel.getValue().get("FullName").asText());
                    source.put("video", false);
                    source.put("current", current);
                    sources.put(region + "_" + sourceId, source);
                }
                fragments.put(id, moments(p, sourceId, (now - a.start()) * 60));
            }
        }
        Map<String, Object> tree = new LinkedHashMap<>();
        tree.put("sources", sources);
        tree.put("programs", programs);
        tree.put("fragments", fragments);
        return tree;
    }

    /** The programme's moments up to the given second: a picture, a clip and a few words of its captions each. */
    private static Map<String, Object> moments(JsonNode p, int sourceId, long elapsedSeconds)
    {
        List<String> words = Arrays.asList(p.get("Description").asText().split(" "));
        Map<String, Object> rows = new LinkedHashMap<>();
        for (int offset = 0, i = 0; offset <= elapsedSeconds; offset += FRAGMENT_SECONDS, i++)
        {
            int from = i * 4 % Math.max(1, words.size());
            List<String> subtitles = new ArrayList<>();
            subtitles.add(String.join(" ", words.subList(from, Math.min(words.size(), from + 4))));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("image", schemeless(Listings.picture(p)));
            row.put("video", schemeless(Listings.stream(sourceId)));
            row.put("offset", offset);
            row.put("subtitles", subtitles);
            row.put("totalReplies", 0);
            row.put("messageCount", 0);
            for (String reaction : new String[]{"like", "love", "laugh", "wow", "sad", "angry"})
                row.put(reaction, 0);
            rows.put(String.format("m%05d", offset), row);
        }
        return rows;
    }
}
