// Part of the local replacement server (a stand-in for the app's content sources): RSS feed list, feeds and article
// pages, video playlists, wiki pages, tweet search, placeholder images, web pages, a VAST tag, live playlists, captions.
package com.yo.tv.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Content
{
    private static final String BASE = Listings.BASE;
    private static final String[] GENRES = {"", "", "Family", "Lifestyle", "Movie", "Music", "News", "", "Sports", "", "Comedy", "Soap",
            "Drama", "Chat Show", "Game Show", "Sci-Fi", "Documentary", "Automotive", "Horror", "Action", "Romance", "Awards", "Animation"};
    private final JsonNode data;
    private final Listings listings;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    Content(JsonNode data, Listings listings)
    {
        this.data = data;
        this.listings = listings;
    }

    static String genre(int id)
    {
        return id > 0 && id < GENRES.length ? GENRES[id] : "";
    }

    static String esc(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Web.Reply html(String title, String body)
    {
        return Web.Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    // ---------------------------------------------------------------- RSS

    Object feedList()
    {
        List<Object> feeds = new ArrayList<>();
        for (JsonNode f : data.get("feeds"))
        {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"Topic", "Source", "Language", "Country", "Icon", "Type"})
                m.put(k, f.get(k));
            m.put("Feed", BASE + "/rss/feed/" + f.get("id").asText() + ".xml");
            feeds.add(m);
        }
        return Map.of("feeds", feeds);
    }

    /** RSS 2.0 with media thumbnails; newest article first, dated relative to now; pages of 10 ("?paged=N"), none past the last. */
    Web.Reply feed(String id, int page)
    {
        JsonNode feed = null;
        for (JsonNode f : data.get("feeds"))
            if (f.get("id").asText().equals(id))
                feed = f;
        if (feed == null)
            return Web.Reply.notFound("feed " + id);
        DateTimeFormatter rfc = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n");
        sb.append("<title>").append(esc(feed.get("Source").asText())).append(" - ").append(esc(feed.get("Topic").asText())).append("</title>\n");
        sb.append("<link>").append(BASE).append("/rss/feed/").append(id).append(".xml</link>\n<description>")
                .append(esc(feed.get("Topic").asText())).append("</description>\n<language>").append(feed.get("Language").asText()).append("</language>\n");
        List<JsonNode> articles = new ArrayList<>();
        for (JsonNode a : data.get("articles"))
            if (a.get("feed").asText().equals(id))
                articles.add(a);
        if (page > 1 && articles.size() <= (page - 1) * 10)
            return Web.Reply.notFound("feed " + id + " page " + page);
        for (JsonNode a : articles.subList(Math.min(articles.size(), (page - 1) * 10), Math.min(articles.size(), page * 10)))
        {
            String link = BASE + "/rss/article/" + a.get("id").asInt() + ".html";
            String text = a.get("text").asText();
            sb.append("<item>\n<title>").append(esc(a.get("title").asText())).append("</title>\n<link>").append(link).append("</link>\n")
                    .append("<guid>").append(link).append("</guid>\n")
                    .append("<description>").append(esc(text.substring(0, text.indexOf('.') + 1))).append("</description>\n")
                    .append("<author>").append(esc(a.get("author").asText())).append("</author>\n")
                    .append("<pubDate>").append(rfc.format(now.minusHours(a.get("hoursAgo").asInt()))).append("</pubDate>\n")
                    .append("<media:thumbnail url=\"").append(BASE).append("/img/article").append(a.get("id").asInt()).append(".png\" width=\"320\" height=\"180\"/>\n")
                    .append("<media:content url=\"").append(BASE).append("/img/article").append(a.get("id").asInt()).append(".png\" medium=\"image\"/>\n")
                    .append("</item>\n");
        }
        sb.append("</channel>\n</rss>\n");
        return Web.Reply.text(200, "application/rss+xml; charset=utf-8", sb.toString());
    }

    Web.Reply article(int id)
    {
        for (JsonNode a : data.get("articles"))
            if (a.get("id").asInt() == id)
            {
                StringBuilder body = new StringBuilder("<article><p class=\"byline\">By " + esc(a.get("author").asText()) + "</p>");
                body.append("<img src=\"").append(BASE).append("/img/article").append(id).append(".png\" width=\"640\" height=\"360\"/>");
                for (String s : a.get("text").asText().split("(?<=\\.) "))
                    body.append("<p>").append(esc(s)).append("</p>");
                return Web.Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + esc(a.get("title").asText()) + "</title><meta property=\"og:image\" content=\"" + BASE + "/img/article" + id
                        + ".png\"/></head><body><h1>" + esc(a.get("title").asText()) + "</h1>" + body + "</article></body></html>");
            }
        return Web.Reply.notFound("article " + id);
    }

    // ---------------------------------------------------------------- video playlists (YouTube Data API shape)

    Object playlistItems(Web.Req r)
    {
        // The part parameter is never read, while the YouTube Data API requires it and rejects a
        // request without it; an unknown playlistId also falls back to the trending list here,
        // where that API answers 404 playlistNotFound.
        JsonNode list = data.get("playlists").get(r.param("playlistId", "trending"));
        if (list == null)
            list = data.get("playlists").get("trending");
        // maxResults is clamped to 1..50 rather than checked: 0 becomes 1 and 80 becomes 50. The
        // YouTube Data API accepts 0 to 50 and treats other values as invalid.
        int max = (int) Math.max(1, Math.min(50, r.longParam("maxResults", 5)));
        // Page tokens here are plain item offsets written as "p" followed by a number, not the
        // opaque strings the YouTube Data API issues. Every non-digit becomes 0, so "p10" reads as
        // "010", which is 10, and a foreign token such as "CAUQAA" parses as a large number that
        // yields an empty page.
        int from = Integer.parseInt(r.param("pageToken", "p0").replaceAll("\\D", "0"));
        List<Object> items = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + max); i++)
        {
            String v = list.get(i).asText();
            JsonNode video = data.get("videos").get(v);
            Map<String, Object> snippet = new LinkedHashMap<>();
            snippet.put("title", video.get(0).asText());
            snippet.put("description", video.get(1).asText());
            snippet.put("position", i);
            snippet.put("thumbnails", Map.of("high", Map.of("url", BASE + "/img/yt_" + v + ".png", "width", 480, "height", 360)));
            snippet.put("resourceId", Map.of("kind", "youtube#video", "videoId", v));
            items.add(Map.of("kind", "youtube#playlistItem", "id", "item_" + v, "snippet", snippet));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("kind", "youtube#playlistItemListResponse");
        if (from + max < list.size())
            out.put("nextPageToken", "p" + (from + max));
        if (from > 0)
            out.put("previousPageToken", "p" + Math.max(0, from - max));
        out.put("pageInfo", Map.of("totalResults", list.size(), "resultsPerPage", max));
        out.put("items", items);
        return out;
    }

    // ---------------------------------------------------------------- wiki, tweets

    JsonNode wikiPage(int id)
    {
        return data.get("wiki").get(String.valueOf(id));
    }

    Web.Reply wiki(Web.Req r)
    {
        JsonNode page = wikiPage((int) r.longParam("curid", 0));
        if (page == null)
            return Web.Reply.notFound("wiki page");
        return html(page.get("title").asText(), "<p>" + esc(page.get("extract").asText()) + "</p>");
    }

    /** Tweets holding every word of the query (operators such as -filter:safe are skipped), newest first. */
    Object tweets(Web.Req r)
    {
        List<String> words = new ArrayList<>();
        for (String w : r.param("q", "").toLowerCase().split("\\s+"))
            if (!w.isEmpty() && !w.startsWith("-") && !w.contains(":"))
                words.add(w);
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode t : data.get("tweets"))
        {
            String text = t.get("text").asText().toLowerCase();
            if (!words.isEmpty() && words.stream().allMatch(text::contains))
                found.add(t);
        }
        found.sort((a, b) -> a.get("minutesAgo").asInt() - b.get("minutesAgo").asInt());
        List<Object> out = new ArrayList<>();
        for (JsonNode t : found)
            out.add(Map.of("id", t.get("id").asLong(), "text", t.get("text").asText(),
                    "created_at", fmt.format(ZonedDateTime.now(ZoneOffset.UTC).minusMinutes(t.get("minutesAgo").asInt())),
                    "user", Map.of("name", t.get("name").asText(), "screen_name", t.get("user").asText(),
                            "profile_image_url", BASE + "/img/user_" + t.get("user").asText() + ".png")));
        return out;
    }

    // ---------------------------------------------------------------- pictures, pages, media

    /** A solid placeholder picture whose colour follows its name; an on-demand provider's logo (vod_<Id>.png) is a square showing its name. */
    Web.Reply image(String name) throws Exception
    {
        byte[] png = images.computeIfAbsent(name, n -> {
            String label = null;
            float hue = (n.hashCode() & 0xffff) / 65535f;
            for (JsonNode v : listings.data.get("vodProviders"))
                if (n.equals("vod_" + v.get("Id").asText() + ".png"))
                {
                    label = v.get("VODProviderName").asText();
                    // hue steps of 0.3 keep the providers shown together apart in colour
                    hue = v.get("VodProviderId").asInt() * 0.3f % 1;
                }
            int w = label == null ? 160 : 64, h = label == null ? 90 : 64;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor(hue, 0.45f, 0.75f);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            if (label != null)
                label(g, label.split(" "), w, h, 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue() > 140 ? new Color(0x111111) : Color.WHITE);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try
            {
                ImageIO.write(img, "png", out);
            }
            catch (java.io.IOException e)
            {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        return new Web.Reply(200, "image/png", png);
    }

    /** Draws the words one a line, centred, in the largest bold condensed sans-serif size that fits w x h. */
    private static void label(java.awt.Graphics2D g, String[] lines, int w, int h, Color color)
    {
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(color);
        java.awt.FontMetrics m = null;
        for (int size = h / 3; size > 6; size--)
        {
            m = g.getFontMetrics(new java.awt.Font("DejaVu Sans Condensed", java.awt.Font.BOLD, size));
            int widest = 0;
            for (String line : lines)
                widest = Math.max(widest, m.stringWidth(line));
            if (widest <= w - 4 && m.getAscent() * lines.length * 6 / 5 <= h - 4)
                break;
        }
        g.setFont(m.getFont());
        int step = m.getAscent() * 6 / 5, y = (h - step * lines.length) / 2 + m.getAscent();
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], (w - m.stringWidth(lines[i])) / 2, y + i * step);
    }

    /** A live playlist of the channel whose segments follow the clock. */
    Web.Reply livePlaylist(String name)
    {
        int source = Listings.ids(name).isEmpty() ? 0 : Listings.ids(name).get(0);
        long seq = System.currentTimeMillis() / 6000;
        String title = "Live";
        long now = Listings.nowMinute();
        for (Listings.Airing a : listings.airings(source, now, now + 1))
            title = a.program().get("LongTitle").asText();
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
        for (int i = 0; i < 3; i++)
            sb.append("#EXTINF:6.0,").append(title).append('\n').append(name.replace(".m3u8", "")).append('_').append(seq + i).append(".ts\n");
        return Web.Reply.text(200, "application/vnd.apple.mpegurl", sb.toString());
    }

    /** Captions of what is on air on a channel: the description, a few words at a time, moving every 5 seconds. */
    Object captions(int source)
    {
        long now = Listings.nowMinute();
        for (Listings.Airing a : listings.airings(source, now, now + 1))
        {
            String[] words = a.program().get("Description").asText().split(" ");
            int step = (int) (System.currentTimeMillis() / 5000 % Math.max(1, (words.length + 3) / 4));
            StringBuilder text = new StringBuilder(a.program().get("LongTitle").asText()).append('\n');
            for (int i = step * 4; i < Math.min(words.length, step * 4 + 4); i++)
                text.append(words[i]).append(' ');
            return Map.of("text", text.toString().trim(), "image", Listings.picture(a.program()));
        }
        return Map.of("text", "", "image", "");
    }

    /** A VAST 3 tag with one linear ad naming the requesting device and app. */
    Web.Reply vast(Web.Req r)
    {
        String app = esc(r.param("name", r.param("app", "app")));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"><Ad id=\"vast-" + esc(r.param("device", "0"))
                + "\"><InLine><AdSystem>local</AdSystem><AdTitle>" + app + " pre-roll</AdTitle><Impression><![CDATA[" + BASE
                + "/ads/impression?device=" + esc(r.param("device", "")) + "]]></Impression><Creatives><Creative><Linear><Duration>00:00:05</Duration>"
                + "<MediaFiles><MediaFile delivery=\"streaming\" type=\"application/x-mpegURL\" width=\"640\" height=\"360\"><![CDATA[" + BASE
                + "/live/ad_vast.m3u8]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        return Web.Reply.text(200, "application/xml; charset=utf-8", xml);
    }

    Web.Reply vodPage(Web.Req r)
    {
        JsonNode p = listings.programs.get((int) r.longParam("program", 0));
        JsonNode provider = listings.vodProvider(r.param("provider", ""));
        if (p == null || provider == null)
            return Web.Reply.notFound("title");
        return html(p.get("LongTitle").asText() + " on " + provider.get("VODProviderName").asText(),
                "<p>" + esc(p.get("Description").asText()) + "</p><video src=\"" + BASE + "/live/vod_" + p.get("ProgramId").asInt() + ".m3u8\"></video>");
    }
}
