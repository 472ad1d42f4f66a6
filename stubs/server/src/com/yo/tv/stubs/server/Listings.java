// Part of the local replacement server (a stand-in for the app's listings servers): countries, regions, providers,
// lineups, schedules laid out around the current time, live streams, popularity, programme details, search documents.
package com.yo.tv.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import org.apache.solr.common.SolrInputDocument;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers computed from data/listings.json. Each channel repeats its plan of programmes all day long. */
final class Listings
{
    static final String BASE = "http://127.0.0.1:8780";
    private static final DateTimeFormatter GS = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    final JsonNode data;
    final Map<Integer, JsonNode> programs = new TreeMap<>();
    final Map<Integer, JsonNode> channels = new LinkedHashMap<>();
    private final Map<Integer, Integer> channelIndex = new LinkedHashMap<>();
    /** RegionIds whose lineups carry a channel. */
    final Map<Integer, Set<String>> channelRegions = new LinkedHashMap<>();

    /** One showing of a programme on a channel; minutes since the epoch, UTC. */
    record Airing(int scheduleId, int sourceId, long start, int duration, JsonNode program)
    {
        long end()
        {
            return start + duration;
        }
    }

    Listings(JsonNode data)
    {
        this.data = data;
        for (JsonNode p : data.get("programs"))
            programs.put(p.get("ProgramId").asInt(), p);
        int i = 0;
        for (JsonNode c : data.get("channels"))
        {
            channels.put(c.get("SourceId").asInt(), c);
            channelIndex.put(c.get("SourceId").asInt(), i++);
            channelRegions.put(c.get("SourceId").asInt(), new LinkedHashSet<>());
        }
        for (JsonNode h : data.get("headends"))
            for (JsonNode row : data.get("lineups").get(h.get("Lineup").asText()))
                channelRegions.get(row.get(0).asInt()).add(country(h.get("CountryId").asText()).get("RegionId").asText());
    }

    JsonNode country(String id)
    {
        for (JsonNode c : data.get("countries"))
            if (c.get("CountryId").asText().equalsIgnoreCase(id))
                return c;
        return null;
    }

    // ---------------------------------------------------------------- schedules

    /** Showings of a channel that overlap [from, to). */
    List<Airing> airings(int sourceId, long from, long to)
    {
        List<Airing> out = new ArrayList<>();
        JsonNode channel = channels.get(sourceId);
        if (channel == null)
            return out;
        List<JsonNode> plan = new ArrayList<>();
        long cycle = 0;
        for (JsonNode id : channel.get("Plan"))
        {
            plan.add(programs.get(id.asInt()));
            cycle += programs.get(id.asInt()).get("Duration").asInt();
        }
        for (long k = Math.floorDiv(from, cycle) - 1; k * cycle < to; k++)
        {
            long start = k * cycle;
            for (JsonNode p : plan)
            {
                int d = p.get("Duration").asInt();
                if (start + d > from && start < to)
                    out.add(new Airing(scheduleId(sourceId, start), sourceId, start, d, p));
                start += d;
            }
        }
        return out;
    }

    int scheduleId(int sourceId, long startMinute)
    {
        return (int) (startMinute / 5) * 100 + channelIndex.get(sourceId);
    }

    Airing airingById(int scheduleId)
    {
        int index = scheduleId % 100;
        long start = (long) (scheduleId / 100) * 5;
        for (Map.Entry<Integer, Integer> e : channelIndex.entrySet())
            if (e.getValue() == index)
                for (Airing a : airings(e.getKey(), start, start + 1))
                    if (a.scheduleId() == scheduleId)
                        return a;
        return null;
    }

    static long nowMinute()
    {
        return System.currentTimeMillis() / 60000;
    }

    static long parseGs(String s)
    {
        return LocalDateTime.parse(s.trim(), GS).toEpochSecond(ZoneOffset.UTC) / 60;
    }

    static List<Integer> ids(String text)
    {
        List<Integer> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        while (m.find())
            out.add(Integer.parseInt(m.group()));
        return out;
    }

    /** GET schedules?sources&start[&count|&end]: the positional schedule feed. */
    Object schedules(Web.Req r)
    {
        long start = parseGs(r.param("start"));
        String end = r.param("end");
        int count = (int) r.longParam("count", 3);
        Map<Integer, JsonNode> used = new TreeMap<>();
        List<Object> schedules = new ArrayList<>();
        schedules.add(List.of("ScheduleId", "SourceId", "StartOffset", "Duration", "ProgramId", "TvRating", "Flags", "SchedulePopularity"));
        for (int source : ids(r.param("sources")))
        {
            List<Airing> list = end != null ? airings(source, start, parseGs(end)) : airings(source, start, start + 24 * 60);
            if (end == null && list.size() > count)
                list = list.subList(0, count);
            for (Airing a : list)
            {
                used.put(a.program().get("ProgramId").asInt(), a.program());
                schedules.add(Arrays.asList(a.scheduleId(), a.sourceId(), a.start() - start, a.duration(),
                        a.program().get("ProgramId").asInt(), rating(a.program()), airingFlags(a.program(), isNew(a)), a.program().get("Popularity").asDouble()));
            }
        }
        List<Object> progs = new ArrayList<>();
        progs.add(List.of("ProgramId", "SeriesId", "LongTitle", "EpisodeTitle", "ReleaseYear", "Flags", "EpisodeSeasonNumber",
                "EpisodeSeasonSequence", "EpisodeTotal", "ProgramDescription", "OriginalAirDateInt", "Rating_Series_Average",
                "Rating_Program_Average", "PictureURL_ProgramID", "PictureURL_SeriesID", "T1", "T3"));
        for (JsonNode p : used.values())
            progs.add(Arrays.asList(p.get("ProgramId").asInt(), p.get("SeriesId").asInt(), p.get("LongTitle").asText(),
                    p.get("EpisodeTitle").asText(), p.get("ReleaseYear").asInt(), flags(p), p.get("Season").asInt(), p.get("Episode").asInt(),
                    p.get("EpisodeTotal").asInt(), p.get("Description").asText(), p.get("ReleaseYear").asInt() * 10000 + 101,
                    p.get("Rating").asDouble(), p.get("Rating").asDouble(), picture(p), seriesPicture(p), t1(p), t3(p)));
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("programs", progs);
        feed.put("schedules", schedules);
        return feed;
    }

    static String rating(JsonNode p)
    {
        return p.get("CategoryId").toString().contains("18") ? "15" : "PG";
    }

    /** Programme flags: show type, two-digit category, captions, audio, five reserved digits (as the app's FlagUtil reads them). */
    static String flags(JsonNode p)
    {
        String type = p.get("ShowType").asText();
        int show = type.equals("Movie") ? 2 : type.equals("Sports") ? 3 : 1;
        return String.format("%d%02d12%s", show, p.get("CategoryId").path(0).asInt(), "00000");
    }

    /** Airing flags: the programme flags, then airing type (1 new, 2 live), premiere, subtitles and audio description. */
    static String airingFlags(JsonNode p, boolean isNew)
    {
        int airing = p.get("ShowType").asText().equals("Sports") ? 2 : isNew ? 1 : 0;
        int premiere = p.get("Episode").asInt() == 1 ? (p.get("Season").asInt() <= 1 ? 1 : 2) : 0;
        return flags(p) + airing + premiere + "10";
    }

    static String t1(JsonNode p)
    {
        return String.valueOf(p.get("ProgramId").asInt());
    }

    static String t3(JsonNode p)
    {
        return p.get("SeriesId").asInt() > 0 ? String.valueOf(p.get("SeriesId").asInt()) : t1(p);
    }

    static String picture(JsonNode p)
    {
        return BASE + "/img/p" + p.get("ProgramId").asInt() + ".png";
    }

    static String seriesPicture(JsonNode p)
    {
        return BASE + "/img/s" + t3(p) + ".png";
    }

    static String logo(int sourceId)
    {
        return BASE + "/img/logo" + sourceId + ".png";
    }

    static String stream(int sourceId)
    {
        return BASE + "/live/" + sourceId + ".m3u8";
    }

    /** A channel's live stream: "Stream" 1 is live, 2 live with a DVR window (the app looks for "?DVR"), 0 none. */
    static String stream(JsonNode channel)
    {
        int kind = channel.get("Stream").asInt();
        return kind == 0 ? "" : stream(channel.get("SourceId").asInt()) + (kind == 2 ? "?DVR" : "");
    }

    // ---------------------------------------------------------------- onboarding

    Object countries()
    {
        return data.get("countries");
    }

    /** The country of the caller's address, in the older key spelling. */
    Object countryByIp(Web.Req r, String remoteAddress)
    {
        String ip = r.param("ip", r.headers.getFirst("X-Forwarded-For") != null ? r.headers.getFirst("X-Forwarded-For") : remoteAddress);
        JsonNode c = country(data.get("ipCountry").path(ip).asText(data.get("defaultCountry").asText()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Regionid", c.get("RegionId").asText());
        m.put("CountryId", c.get("CountryId").asText().toUpperCase());
        m.put("CountryName", c.get("CountryName").asText());
        for (String k : new String[]{"PostcodeLookup", "HeadendCityLookup", "MSOLookup", "MSOID", "VOD_Only"})
            m.put(k, c.get(k).asInt());
        m.put("HeadendID", c.get("HeadendId").asInt());
        m.put("ChannelDevice", c.get("ChannelDevice").asText());
        m.put("KeyboardLayout", c.get("KeyboardLayout").asText());
        return Map.of("d", List.of(m));
    }

    Object regions(Web.Req r)
    {
        List<Object> d = new ArrayList<>();
        for (JsonNode state : data.get("regions").path(r.param("country", "").toLowerCase()))
        {
            List<Object> cities = new ArrayList<>();
            for (JsonNode city : state.get("Cities"))
                cities.add(Map.of("HeadendCityString", city.asText(), "HeadendStateString", state.get("HeadendStateString").asText()));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("HeadendStateString", state.get("HeadendStateString").asText());
            m.put("HeadendStateStringLower", state.get("HeadendStateString").asText().toLowerCase());
            m.put("HeadendCityList", cities);
            d.add(m);
        }
        return Map.of("d", d);
    }

    Object postalCodes(Web.Req r)
    {
        String prefix = r.param("prefix", "").trim().toUpperCase();
        List<String> d = new ArrayList<>();
        for (JsonNode code : data.get("postalCodes").path(r.param("country", "").toLowerCase()))
            if (code.asText().toUpperCase().startsWith(prefix))
                d.add(code.asText());
        return Map.of("d", d);
    }

    /** Providers of the country, narrowed by state, city and postal code when given. */
    Object msos(Web.Req r)
    {
        String country = r.param("country", "");
        String city = r.param("city", "");
        String state = r.param("state", "");
        String postal = r.param("postal", "").trim();
        List<Object> d = new ArrayList<>();
        for (JsonNode h : data.get("headends"))
        {
            if (!h.get("CountryId").asText().equalsIgnoreCase(country))
                continue;
            if (!state.isEmpty() && h.has("States") && !contains(h.get("States"), state))
                continue;
            if (!city.isEmpty() && h.has("Cities") && !contains(h.get("Cities"), city))
                continue;
            if (h.has("PostalPrefixes"))
            {
                boolean match = false;
                for (JsonNode p : h.get("PostalPrefixes"))
                    match |= postal.startsWith(p.asText());
                if (!match)
                    continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"SystemName", "HeadendId", "HeadendtimeZone", "MsoId", "ChannelDevice", "Flags"})
                m.put(k, h.get(k));
            d.add(m);
        }
        return Map.of("d", d);
    }

    private static boolean contains(JsonNode array, String value)
    {
        for (JsonNode n : array)
            if (n.asText().equalsIgnoreCase(value))
                return true;
        return false;
    }

    /** Lineups of the given headends (or MSO ids), one row per channel after a header row; CluId is the row's own id (unique). */
    Object lineup(Web.Req r)
    {
        List<Integer> wanted = ids(r.param("headends"));
        Map<Integer, List<Object>> rows = new LinkedHashMap<>();
        for (JsonNode h : data.get("headends"))
        {
            if (!wanted.contains(h.get("HeadendId").asInt()) && !wanted.contains(h.get("MsoId").asInt()))
                continue;
            for (JsonNode e : data.get("lineups").get(h.get("Lineup").asText()))
            {
                int id = e.get(0).asInt();
                JsonNode c = channels.get(id);
                boolean live = c.get("Stream").asInt() != 0;
                rows.putIfAbsent(id, Arrays.asList(c.get("CallLetters").asText(), e.get(1).asDouble(), h.get("HeadendId").asInt() * 10000 + id,
                        e.path(2).asInt(0) == 1, c.get("FullName").asText(), logo(id), c.get("CallLetters").asText(), id,
                        h.get("SystemName").asText(), stream(c), c.get("Language").asText(), "",
                        c.get("HD").asInt() == 1 ? "1" : "0", 1, null, null, BASE + "/captions/" + id + ".json",
                        live ? BASE + "/live/" + id + "_sub.m3u8" : ""));
            }
        }
        List<Object> out = new ArrayList<>();
        out.add(List.of("CallLetters", "ChannelNumber", "CluId", "DisabledByDefault", "FullName", "ImageURL", "ShortName", "SourceId",
                "SourceType", "StreamURL", "PrimaryLanguage", "Highlight", "IsHdtv", "SourceTypeId", "", "", "cc_path", "SubtitleStreamURL"));
        out.addAll(rows.values());
        return out;
    }

    /** Live streams of the country's channels. */
    Object streams(Web.Req r)
    {
        JsonNode country = country(r.param("country", data.get("defaultCountry").asText()));
        List<Object> out = new ArrayList<>();
        if (country == null)
            return out;
        String region = country.get("RegionId").asText();
        int order = 0;
        for (JsonNode c : channels.values())
        {
            int id = c.get("SourceId").asInt();
            if (c.get("Stream").asInt() == 0 || !channelRegions.get(id).contains(region))
                continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Yo_StreamId", 9000 + id);
            m.put("Fullname", c.get("FullName").asText());
            m.put("StreamHighURL", stream(c));
            m.put("StreamLowURL", BASE + "/live/" + id + "_low.m3u8");
            m.put("WebStreamURL", BASE + "/live/" + id + ".html");
            m.put("PrimarySourceId", id);
            m.put("StreamLogoURL", logo(id));
            m.put("DeviceTypeId", 0);
            m.put("CountryId", country.get("CountryId").asText());
            m.put("PrimaryRegionId", region);
            m.put("SourceLogoURL", logo(id));
            m.put("SortOrder", ++order);
            m.put("StreamSubtitleURL", BASE + "/live/" + id + "_sub.m3u8");
            out.add(m);
        }
        return out;
    }

    /** What is on now on the headends' channels, most popular first. */
    Object popularity(Web.Req r)
    {
        List<Integer> wanted = ids(r.param("headends"));
        Set<Integer> sources = new LinkedHashSet<>();
        for (JsonNode h : data.get("headends"))
            if (wanted.contains(h.get("HeadendId").asInt()) || wanted.contains(h.get("MsoId").asInt()))
                for (JsonNode e : data.get("lineups").get(h.get("Lineup").asText()))
                    sources.add(e.get(0).asInt());
        long now = nowMinute();
        List<Airing> on = new ArrayList<>();
        for (int s : sources)
            on.addAll(airings(s, now, now + 1));
        on.sort(Comparator.comparingInt((Airing a) -> a.program().get("Popularity").asInt()).reversed());
        List<Object> d = new ArrayList<>();
        for (Airing a : on)
            d.add(Map.of("ScheduleId", String.valueOf(a.scheduleId()), "SourceId", a.sourceId(),
                    "ProgramId", a.program().get("ProgramId").asInt(), "SchedulePopularity", a.program().get("Popularity").asInt()));
        return Map.of("d", d);
    }

    Object vodProviders()
    {
        List<Object> d = new ArrayList<>();
        for (JsonNode v : data.get("vodProviders"))
        {
            String id = v.get("Id").asText(), app = v.get("App").asText();
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"Id", "Country", "VODProviderName", "VODProviderShortName", "VODType", "SortOrder", "MsoId", "VodProviderId"})
                m.put(k, v.get(k));
            m.put("VODLogoURL", BASE + "/img/vod_" + id + ".png");
            m.put("VODBannerURL", BASE + "/img/vodbanner_" + id + ".png");
            m.put("VOD_App_URI", app);
            m.put("GooglePlayStoreURL", "market://details?id=" + app);
            // the app reads a value holding "com." as a package name to launch, any other as a URI to view
            m.put("URIBase_Android", app.contains("com.") ? app : app + "://title/");
            m.put("MsoRegionId", v.get("Country").asText());
            d.add(m);
        }
        return Map.of("d", d);
    }

    JsonNode vodProvider(String id)
    {
        for (JsonNode v : data.get("vodProviders"))
            if (v.get("Id").asText().equals(id))
                return v;
        return null;
    }

    /**
     * Target of a VOD link id "<ProgramId>-<ProviderId>": the provider's web page, or as "vodLinkKinds" names it, a
     * YouTube watch address (a clip site) or the provider app's own link.
     */
    String vodLink(String linkId)
    {
        int dash = linkId.indexOf('-');
        if (dash < 0)
            return null;
        JsonNode p = programs.get(Integer.parseInt(linkId.substring(0, dash).replaceAll("\\D", "0")));
        String provider = linkId.substring(dash + 1);
        if (p == null || vodProvider(provider) == null)
            return null;
        String kind = data.path("vodLinkKinds").path(vodProvider(provider).get("VODProviderName").asText()).asText("web");
        if (kind.equals("youtube"))
            return BASE + "/youtube/watch?v=" + p.path("YouTube").path(0).asText("clip" + p.get("ProgramId").asInt());
        if (kind.equals("app"))
            return vodProvider(provider).get("App").asText() + "://title/" + p.get("ProgramId").asInt();
        return BASE + "/vod/watch?provider=" + provider + "&program=" + p.get("ProgramId").asInt()
                + "&asin=" + provider.toUpperCase().replace("-", "") + p.get("ProgramId").asInt();
    }

    // ---------------------------------------------------------------- programme details

    Object engage(Web.Req r, Content content)
    {
        JsonNode p = programs.get((int) r.longParam("programId", 0));
        Map<String, Object> out = new LinkedHashMap<>();
        if (p == null)
            return Web.Reply.notFound("programme");
        int id = p.get("ProgramId").asInt();
        int series = p.get("SeriesId").asInt();
        String country = r.param("country", data.get("defaultCountry").asText()).toLowerCase();
        JsonNode cats = p.get("CategoryId");
        Map<String, Object> prog = new LinkedHashMap<>();
        prog.put("ProgramId", id);
        prog.put("SeriesId", series);
        prog.put("LongTitle", p.get("LongTitle").asText());
        prog.put("EpisodeTitle", p.get("EpisodeTitle").asText());
        prog.put("EpisodeSeasonNumber", p.get("Season").asInt());
        prog.put("EpisodeSeasonSequence", p.get("Episode").asInt());
        prog.put("EpisodeSeriesSequence", p.get("Episode").asInt());
        prog.put("EpisodeNumber", String.valueOf(p.get("Episode").asInt()));
        prog.put("ProgramDescription", p.get("Description").asText());
        prog.put("ReleaseYear", p.get("ReleaseYear").asInt());
        // The original air date is always 1 January of the release year, not a real first showing:
        // ReleaseYear 2019 gives 20190101.
        prog.put("OriginalAirDateInt", p.get("ReleaseYear").asInt() * 10000L + 101);
        prog.put("Duration", p.get("Duration").asInt());
        prog.put("ShowType", p.get("ShowType").asText());
        prog.put("Genre1", Content.genre(cats.path(0).asInt()));
        prog.put("Genre2", Content.genre(cats.path(1).asInt()));
        prog.put("CagtegoryName", p.get("ShowType").asText());
        prog.put("SubCategoryName", p.path("SubCategoryName").path(0).asText(""));
        prog.put("TvRating", rating(p));
        prog.put("PictureURL_ProgramID", picture(p));
        prog.put("PictureURL_SeriesID", seriesPicture(p));
        prog.put("Rating_Program_Average", p.get("Rating").asDouble());
        prog.put("Rating_Series_Average", p.get("Rating").asDouble());
        prog.put("RecordLanguage", "en");
        prog.put("ProviderId", "yo");
        prog.put("Current", 1);
        prog.put("Flags", flags(p));
        prog.put("Flags_Long", flags(p));
        out.put("Program", List.of(prog));
        out.put("ProgramDescription", List.of(Map.of("DescriptionCulture", "en", "ProgramDescription", p.get("Description").asText(),
                "ProgramDescriptionType", "long", "ProgramId", String.valueOf(id), "SeriesId", String.valueOf(series), "ProviderId", "yo")));
        out.put("Genre", List.of(Map.of("Genre1", prog.get("Genre1"), "Genre2", prog.get("Genre2"), "LongTitle", p.get("LongTitle").asText(),
                "ProgramId", String.valueOf(id), "showtype", p.get("ShowType").asText())));
        List<Object> credits = new ArrayList<>();
        List<Object> wikis = new ArrayList<>();
        List<Object> wikiImages = new ArrayList<>();
        int seq = 0;
        for (JsonNode c : p.path("Cast"))
        {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CreditId", 800000 + id * 10 + seq);
            m.put("CreditType", c.get(2).asText());
            m.put("FirstName", c.get(0).asText());
            m.put("LastNameSingleNameOrName", c.get(1).asText());
            m.put("FullCreditName", c.get(0).asText() + " " + c.get(1).asText());
            m.put("PartName", c.get(3).asText());
            m.put("ProgramId", id);
            m.put("SequenceNumber", ++seq);
            if (c.has(4))
                // a credit with a wiki page gets its portrait from the page's images
                wiki(content, c.get(4).asInt(), id, (int) m.get("CreditId"), wikis, wikiImages);
            else
                m.put("imageURL", BASE + "/img/credit_" + c.get(1).asText() + ".png");
            credits.add(m);
        }
        out.put("ProgramCredit", credits);
        if (p.has("Wiki"))
            wiki(content, p.get("Wiki").asInt(), id, 0, wikis, wikiImages);
        out.put("Wiki", wikis);
        out.put("WikiImageList", wikiImages);
        List<Object> videos = new ArrayList<>();
        for (JsonNode v : p.path("YouTube"))
            videos.add(Map.of("v", v.asText(), "Title", p.get("LongTitle").asText() + (videos.isEmpty() ? " - Trailer" : " - Clip"),
                    "name", p.get("LongTitle").asText(), "description", p.get("Description").asText(), "ProgramId", String.valueOf(id),
                    "Trailer", videos.isEmpty() ? 1 : 0, "URL", BASE + "/youtube/watch?v=" + v.asText(), "language", "en"));
        out.put("YouTube", videos);
        if (p.has("HashTag"))
            out.put("Twitter_HashTag", List.of(Map.of("HashTag", "#" + p.get("HashTag").asText(), "ProgramId", String.valueOf(id))));
        List<Object> vods = new ArrayList<>();
        for (JsonNode v : p.path("Vod"))
        {
            JsonNode provider = vodProvider(v.get(0).asText());
            String pc = provider.get("Country").asText();
            if (!pc.equals(country) && !pc.equals("xx"))
                continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Title", p.get("LongTitle").asText());
            m.put("ProgramId", String.valueOf(id));
            m.put("SeriesId", String.valueOf(series));
            m.put("VODProviderID", provider.get("VodProviderId").asInt());
            m.put("VOD_App_URI", provider.get("App").asText());
            m.put("VODlogo", BASE + "/img/vod_" + provider.get("Id").asText() + ".png");
            m.put("Link_Alternate", vodLink(id + "-" + provider.get("Id").asText()));
            m.put("Link_Alternate_Web", vodLink(id + "-" + provider.get("Id").asText()));
            m.put("GooglePlayStoreURL", "market://details?id=" + provider.get("App").asText());
            m.put("EpisodeNumber", p.get("Episode").asInt());
            m.put("SeriesNumber", p.get("Season").asInt());
            vods.add(m);
        }
        out.put("IPlayer", vods);
        if (p.has("CriticsScore"))
        {
            int score = p.get("CriticsScore").asInt();
            // Here Certified Fresh follows from the score alone (75 or more), while Rotten
            // Tomatoes also requires a minimum number of reviews. The audience score is simply
            // seven below the critics' score, floored at 0, so 64 gives 57. The single review is
            // invented and quotes the programme's own description.
            out.put("RottenTomatoes", List.of(Map.of("ProgramId", String.valueOf(id), "title", p.get("LongTitle").asText(),
                    "critics_score", score, "audience_score", Math.max(0, score - 7), "critics_rating", score >= 75 ? "Certified Fresh" : score >= 60 ? "Fresh" : "Rotten",
                    "audience_rating", score >= 60 ? "Upright" : "Spilled", "runtime", p.get("Duration").asInt(),
                    "vw_EngagePanels_RottenTomatoes_Review", List.of(Map.of("ReviewId", id, "critic", "A. Critic", "publication", "The Daily Review",
                            "quote", p.get("Description").asText(), "freshness", score >= 60 ? "fresh" : "rotten",
                            "linkURL", BASE + "/reviews/" + id + ".html", "ProgramId", String.valueOf(id))))));
        }
        if (series > 0)
        {
            int episodes = 0, seasons = 0, first = 9999, last = 0;
            for (JsonNode q : programs.values())
                if (q.get("SeriesId").asInt() == series)
                {
                    episodes++;
                    seasons = Math.max(seasons, q.get("Season").asInt());
                    first = Math.min(first, q.get("ReleaseYear").asInt());
                    last = Math.max(last, q.get("ReleaseYear").asInt());
                }
            out.put("SeriesDescription", List.of(Map.of("DescriptionCulture", "en", "ProgramDescription", p.get("Description").asText(),
                    "ProgramDescriptionType", "series", "SeriesId", String.valueOf(series))));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("SeriesId", String.valueOf(series));
            m.put("LongTitle", p.get("LongTitle").asText());
            m.put("RecordLanguage", "en");
            m.put("Rating_Series_Average", p.get("Rating").asDouble());
            m.put("TotalSeasons", seasons);
            m.put("EpisodeTotal", p.get("EpisodeTotal").asInt());
            m.put("CountEpisodes", episodes);
            m.put("TotalEpisodes", p.get("EpisodeTotal").asInt());
            m.put("StartYear", first);
            m.put("EndYear", last);
            m.put("DisplayYear", first == last ? String.valueOf(first) : first + "-" + last);
            out.put("EpisodesSummary", List.of(m));
            out.put("ImagesSeries", List.of(Map.of("Episode_URL", seriesPicture(p), "SeriesId", String.valueOf(series), "ProgramId", String.valueOf(id),
                    "EpisodeSeasonNumber", String.valueOf(p.get("Season").asInt())), Map.of("Episode_URL", picture(p), "SeriesId", String.valueOf(series),
                    "ProgramId", String.valueOf(id), "EpisodeSeasonNumber", String.valueOf(p.get("Season").asInt()))));
        }
        else
        {
            // A real IMDb id names a title on IMDb, but this one is only the programme id padded
            // to seven digits after tt. Programme 42 gives tt0000042.
            String imdb = String.format("tt%07d", id);
            out.put("IMDB_ID", List.of(Map.of("IMDB_ID", imdb, "ProgramId", String.valueOf(id), "ProviderId", "yo")));
            out.put("ImagesMovies", List.of(Map.of("PictureURL", picture(p), "ProgramId", String.valueOf(id), "type", "poster", "Language", "en"),
                    Map.of("PictureURL", BASE + "/img/backdrop" + id + ".png", "ProgramId", String.valueOf(id), "type", "backdrop", "Language", "en")));
        }
        // every panel list is always there, empty when the programme has none
        for (String key : new String[]{"ProgramCredit", "Wiki", "WikiImageList", "ProgramDescription", "SeriesDescription", "ImagesMovies",
                "ImagesSeries", "Questions", "Facebook", "RottenTomatoes", "YouTube", "Twitter", "SexAge", "SexAge_Summary", "Genre", "IMDB_ID",
                "Twitter_HashTag", "IPlayer", "EpisodesSummary", "Awards", "Trivia", "SportTeams"})
            out.putIfAbsent(key, List.of());
        return out;
    }

    /** A wiki page of the programme (credit 0) or of a credit, with its image (a wiki-style commons path). */
    private static void wiki(Content content, int pageId, int programId, int creditId, List<Object> wikis, List<Object> images)
    {
        JsonNode page = content.wikiPage(pageId);
        Map<String, Object> w = new LinkedHashMap<>(Map.of("PageId", pageId, "ProgramId", String.valueOf(programId), "Language", "en",
                "title", page.get("title").asText(), "extract", page.get("extract").asText()));
        if (creditId != 0)
            w.put("CreditId", String.valueOf(creditId));
        wikis.add(w);
        // On Wikimedia Commons, the two directory levels before a file name come from the MD5 hash
        // of that name. Here every image uses the fixed a/a1 levels, and each run of non-word
        // characters in the title becomes one underscore.
        images.add(Map.of("PageId", String.valueOf(pageId), "ProgramId", String.valueOf(programId), "title", page.get("title").asText(),
                "caption", page.get("title").asText(), "Language", "en",
                "url", BASE + "/img/w/wikipedia/commons/a/a1/" + page.get("title").asText().replaceAll("\\W+", "_") + ".png"));
    }

    // ---------------------------------------------------------------- search documents

    /** Odd-numbered episodes count as new when shown within the next day. */
    static boolean isNew(Airing a)
    {
        return a.start() - nowMinute() < 24 * 60 && a.program().get("Episode").asInt() % 2 == 1;
    }

    static String solrDate(long minute)
    {
        return DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochSecond(minute * 60));
    }

    private static void programFields(SolrInputDocument d, JsonNode p)
    {
        d.setField("ProgramId", p.get("ProgramId").asInt());
        if (p.get("SeriesId").asInt() > 0)
            d.setField("SeriesId", p.get("SeriesId").asInt());
        d.setField("T1", t1(p));
        d.setField("T3", t3(p));
        d.setField("Keyword", p.get("LongTitle").asText());
        d.setField("LongTitle_en", p.get("LongTitle").asText());
        if (!p.get("EpisodeTitle").asText().isEmpty())
            d.setField("EpisodeTitle_en", p.get("EpisodeTitle").asText());
        d.setField("ProgramDescription_en", p.get("Description").asText());
        d.setField("ReleaseYear", p.get("ReleaseYear").asInt());
        d.setField("DisplayYear", String.valueOf(p.get("ReleaseYear").asInt()));
        d.setField("EpisodeSeasonNumber", p.get("Season").asInt());
        d.setField("EpisodeSeasonSequence", p.get("Episode").asInt());
        d.setField("EpisodeSeriesSequence", p.get("Episode").asInt());
        d.setField("EpisodeTotal", p.get("EpisodeTotal").asInt());
        d.setField("Duration", p.get("Duration").asInt());
        d.setField("Rating_Program_Average", (float) p.get("Rating").asDouble());
        d.setField("Rating_Series_Average", (float) p.get("Rating").asDouble());
        d.setField("PictureURL_ProgramID", picture(p));
        d.setField("Popularity", (float) p.get("Popularity").asDouble());
        d.setField("ShowType", p.get("ShowType").asText());
        d.setField("PFlags", flags(p));
        d.setField("Language", "en");
        for (JsonNode c : p.get("CategoryId"))
            d.addField("CategoryId", c.asText());
        for (JsonNode s : p.path("SubCategoryName"))
            d.addField("SubCategoryName", s.asText());
        if (p.has("CriticsScore"))
        {
            d.setField("CriticsScore", p.get("CriticsScore").asInt());
            d.setField("CriticsRating", p.get("CriticsScore").asInt() >= 60 ? 1 : 2);
        }
        d.setField("HasAward", p.path("HasAward").asInt(0));
        if (p.has("YouTube"))
            d.setField("Trailer", p.get("YouTube").get(0).asText());
    }

    /** One document per showing from three hours ago to four days ahead, for every channel. */
    List<SolrInputDocument> scheduleDocs()
    {
        long now = nowMinute();
        List<SolrInputDocument> docs = new ArrayList<>();
        for (int source : channels.keySet())
        {
            for (Airing a : airings(source, now - 180, now + 4 * 24 * 60))
            {
                SolrInputDocument d = new SolrInputDocument();
                d.setField("id", "s" + a.scheduleId());
                d.setField("DocType", "schedule");
                programFields(d, a.program());
                d.setField("ScheduleId", a.scheduleId());
                d.setField("SourceId", source);
                for (String region : channelRegions.get(source))
                    d.addField("RegionId", region);
                d.setField("StartDateTime", solrDate(a.start()));
                d.setField("EndDateTime", solrDate(a.end()));
                d.setField("HD", channels.get(source).get("HD").asInt() == 1 ? "Yes" : "No");
                boolean first = isNew(a);
                d.setField("NewOnTv", first ? 1 : 0);
                d.setField("SFlags", airingFlags(a.program(), first));
                if (first)
                    d.addField("ProgramNewOn", "tv");
                docs.add(d);
            }
        }
        return docs;
    }

    /** One document per programme that some provider offers on demand. */
    List<SolrInputDocument> vodDocs()
    {
        List<SolrInputDocument> docs = new ArrayList<>();
        for (JsonNode p : programs.values())
        {
            if (!p.has("Vod"))
                continue;
            SolrInputDocument d = new SolrInputDocument();
            d.setField("id", "v" + p.get("ProgramId").asInt());
            d.setField("DocType", "vod");
            programFields(d, p);
            d.setField("NS", 1);
            Map<String, StringBuilder> perCountry = new TreeMap<>();
            for (JsonNode v : p.get("Vod"))
            {
                JsonNode provider = vodProvider(v.get(0).asText());
                String id = provider.get("Id").asText();
                String country = provider.get("Country").asText();
                d.addField("VODCountryProvider", id);
                d.addField("VODCountry", country);
                if (v.get(1).asInt() == 1)
                    d.addField("ProgramNewOn", id);
                StringBuilder sb = perCountry.computeIfAbsent(country, k -> new StringBuilder());
                sb.append(sb.length() > 0 ? "~" : "").append(id).append(';').append(v.get(1).asInt()).append(';')
                        .append(p.get("ProgramId").asInt()).append('-').append(id);
            }
            for (Map.Entry<String, StringBuilder> e : perCountry.entrySet())
                d.setField("VOD_" + e.getKey(), e.getValue().toString());
            for (String region : new LinkedHashSet<>(d.getFieldValues("VODCountry").stream().map(String::valueOf).toList()))
                d.addField("RegionId", region);
            docs.add(d);
        }
        return docs;
    }

    /** Native ads and interstitials. */
    List<SolrInputDocument> adDocs()
    {
        long now = nowMinute();
        List<SolrInputDocument> docs = new ArrayList<>();
        for (JsonNode ad : data.get("ads"))
        {
            SolrInputDocument d = new SolrInputDocument();
            String id = ad.get("AdId").asText();
            d.setField("id", id);
            d.setField("DocType", "ad");
            d.setField("AdId", id);
            d.setField("AdType", ad.get("AdType").asText());
            d.setField("AdPosition", ad.get("AdPosition").asText());
            d.setField("AdImageUrl", BASE + "/img/ad_" + id + ".png");
            d.setField("Language", "en");
            d.setField("Keyword", ad.get("Title").asText());
            if (ad.has("AutoClose"))
                d.setField("AdAutoClose", ad.get("AutoClose").asText());
            if (ad.get("AdType").asInt() == 4)
                d.setField("AdMediaUrl", BASE + "/live/ad_" + id + ".m3u8");
            if (ad.has("Action"))
                d.setField("AdActionUrl", BASE + ad.get("Action").asText());
            for (String k : new String[]{"DT", "DB", "DS", "SourceId"})
                for (JsonNode v : ad.path(k))
                    d.addField(k, v.asText());
            if (ad.has("ProgramId"))
            {
                JsonNode p = programs.get(ad.get("ProgramId").asInt());
                programFields(d, p);
                d.setField("Keyword", ad.get("Title").asText());
                d.setField("LongTitle", p.get("LongTitle").asText());
                d.setField("ProgramDescriptionList", p.get("Description").asText());
                if (ad.has("Vod"))
                {
                    JsonNode provider = vodProvider(ad.get("Vod").asText());
                    d.setField("AdVODProviderId", provider.get("Id").asText());
                    d.setField("VODCountry", provider.get("Country").asText());
                    d.setField("NS", 1);
                    d.setField("VOD", provider.get("Id").asText() + ";1;" + p.get("ProgramId").asInt() + "-" + provider.get("Id").asText());
                    d.addField("RegionId", provider.get("Country").asText());
                }
                else
                {
                    // a programme ad shows the next showing of the programme (on a channel of the ad's region, when
                    // it names one) that starts an hour or more from now, so that it stays in the app's window
                    // (from the last 20-minute mark on) until the ads are laid out again
                    Airing next = null;
                    for (int source : channels.keySet())
                        if (!ad.has("Region") || channelRegions.get(source).contains(ad.get("Region").asText()))
                            for (Airing a : airings(source, now + 60, now + 25 * 60))
                                if (a.program() == p && a.start() >= now + 60 && (next == null || a.start() < next.start()))
                                    next = a;
                    if (next != null)
                    {
                        d.setField("ScheduleId", next.scheduleId());
                        d.setField("SourceId", next.sourceId());
                        d.setField("StartDateTime", solrDate(next.start()));
                        d.setField("EndDateTime", solrDate(next.end()));
                        for (String region : channelRegions.get(next.sourceId()))
                            d.addField("RegionId", region);
                    }
                }
            }
            else
            {
                d.setField("T3", id);
                d.setField("LongTitle", ad.get("Title").asText());
                d.addField("RegionId", ad.get("Region").asText());
            }
            docs.add(d);
        }
        return docs;
    }
}
