// The local replacement server: a stand-in on 127.0.0.1 for the app's account, listings, search (embedded Apache
// Solr), IR-code and content servers, answering from the sample data in stubs/server/data, plus stand-ins for the
// LAN devices (see Devices). Started by stubs/server/run.sh.
package com.yo.tv.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import org.apache.solr.common.SolrInputDocument;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class LocalServer
{
    static final int PORT = 8780;

    private final Listings listings;
    private final Content content;
    private final IrCodes ir;
    private final Account account;
    private final Devices devices;
    private final Search search;
    private final JsonNode searchConfig;

    private LocalServer(Path dir, Path work) throws Exception
    {
        listings = new Listings(read(dir, "listings.json"));
        content = new Content(read(dir, "content.json"), listings);
        ir = new IrCodes(read(dir, "ir.json"));
        searchConfig = read(dir, "search-config.json");
        account = new Account(this::reindex);
        devices = new Devices(listings);
        search = new Search(dir.getParent().resolve("solr").resolve("conf"), work.resolve("solr-home"));
    }

    private static JsonNode read(Path dir, String name) throws Exception
    {
        return Web.JSON.readTree(Files.readAllBytes(dir.resolve(name)));
    }

    public static void main(String[] args) throws Exception
    {
        Path dir = Path.of(args.length > 0 ? args[0] : "stubs/server/data").toAbsolutePath();
        Path work = Path.of(args.length > 1 ? args[1] : "stubs/server/target").toAbsolutePath();
        LocalServer server = new LocalServer(dir, work);
        server.indexAll();
        // the schedule documents are laid out around the current time: lay them out again every hour
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(() -> {
            try
            {
                server.indexAll();
            }
            catch (Exception e)
            {
                System.err.println("reindex: " + e);
            }
        }, 1, 1, TimeUnit.HOURS);
        server.devices.start();
        Web.start("127.0.0.1", PORT, server::handle);
        System.out.println("local server on http://127.0.0.1:" + PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(server.search::close));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- search index

    private void indexAll() throws Exception
    {
        search.replace("schedule", withLists(listings.scheduleDocs()));
        search.replace("vod", withLists(listings.vodDocs()));
        search.replace("ad", listings.adDocs());
    }

    /** Marks each document with the users whose watch list (WUL) or seen list (SUL) holds it. */
    private List<SolrInputDocument> withLists(List<SolrInputDocument> docs)
    {
        for (SolrInputDocument d : docs)
        {
            String t1 = String.valueOf(d.getFieldValue("T1"));
            String t3 = String.valueOf(d.getFieldValue("T3"));
            d.setField("WUL", new ArrayList<>(account.usersWith(1, t1, t3)));
            d.setField("SUL", new ArrayList<>(account.usersWith(2, t1, t3)));
        }
        return docs;
    }

    /** After a list change, re-indexes the documents of the changed series, films and programmes. */
    private void reindex(Set<String> ids)
    {
        try
        {
            List<SolrInputDocument> changed = new ArrayList<>();
            for (List<SolrInputDocument> docs : List.of(listings.scheduleDocs(), listings.vodDocs()))
                for (SolrInputDocument d : docs)
                    if (ids.contains(String.valueOf(d.getFieldValue("T1"))) || ids.contains(String.valueOf(d.getFieldValue("T3"))))
                        changed.add(d);
            search.update(withLists(changed));
        }
        catch (Exception e)
        {
            System.err.println("reindex: " + e);
        }
    }

    // ---------------------------------------------------------------- routes

    private Web.Reply handle(Web.Req r) throws Exception
    {
        String p = r.path;
        String[] parts = p.split("/");
        String last = parts.length > 0 ? parts[parts.length - 1] : "";
        if (p.equals("/health"))
            return Web.Reply.text("ok");
        if (p.equals("/_log"))
            return Web.Reply.json(devices.log(r));
        // Only a path of the form /solr/<handler>, with no core name, reaches Search. Solr's own
        // HTTP API names the core in the path, as in /solr/<core>/select, so such a path has one
        // segment more and falls through to the later routes.
        if (p.startsWith("/solr/") && parts.length == 3)
            return search.query(last, r.params);
        if (p.startsWith("/v2/WCF/"))
            return reply(account(last, r));
        if (p.startsWith("/listings/"))
            return reply(listings(last, r));
        if (p.startsWith("/push/") && parts.length == 4)
            return reply(account.push(parts[2], parts[3], r));
        if (p.equals("/push/subscriptions"))
            return Web.Reply.json(account.subscriptions(r));
        if (p.startsWith("/ir/"))
            return reply(switch (last)
            {
                case "devicetypes" -> ir.deviceTypes();
                case "brands" -> ir.brands(r);
                case "models" -> ir.models(r);
                case "functions" -> ir.functions(r, true);
                case "codes" -> ir.functions(r, false);
                default -> null;
            });
        if (p.startsWith("/img/"))
            return content.image(p.substring(5));
        if (p.startsWith("/live/") && p.endsWith(".m3u8"))
            return content.livePlaylist(last);
        if (p.startsWith("/live/") && p.endsWith(".html"))
            return Content.html("Live: " + listings.channels.getOrDefault(Listings.ids(last).isEmpty() ? 0 : Listings.ids(last).get(0),
                    Web.JSON.createObjectNode().put("FullName", "stream")).get("FullName").asText(),
                    "<video src=\"" + Listings.BASE + p.replace(".html", ".m3u8") + "\"></video>");
        if (p.startsWith("/captions/"))
            return Web.Reply.json(content.captions(Listings.ids(last).isEmpty() ? 0 : Listings.ids(last).get(0)));
        if (p.startsWith("/rss/feed/"))
            return content.feed(last.replace(".xml", ""), (int) Math.max(1, r.longParam("paged", 1)));
        if (p.startsWith("/rss/article/"))
            return content.article(Listings.ids(last).isEmpty() ? 0 : Listings.ids(last).get(0));
        switch (p)
        {
            case "/search/config":
                return Web.Reply.json(searchConfig);
            case "/firebase/.json":
                return Web.Reply.json(Chat.tree(listings));
            case "/rss/RSSFeeds.json":
                return Web.Reply.json(content.feedList());
            case "/youtube/v3/playlistItems":
                return Web.Reply.json(content.playlistItems(r));
            case "/youtube/watch":
                return Content.html("Video " + r.param("v", ""), "<video src=\"" + Listings.BASE + "/live/yt_" + r.param("v", "") + ".m3u8\"></video>");
            case "/wiki/page":
                return content.wiki(r);
            case "/tweets/search":
                return Web.Reply.json(content.tweets(r));
            case "/hdhomerun/guide.json":
                return reply(devices.guide(r));
            case "/vod/link":
                String link = listings.vodLink(r.param("id", ""));
                return link == null ? Web.Reply.notFound("vod link") : Web.Reply.text(link);
            case "/vod/watch":
                return content.vodPage(r);
            case "/ads/vast.xml":
                return content.vast(r);
            case "/help/home":
                return Content.html("Help", "<p>Answers to common questions about listings, search, remotes and tuners.</p>");
            default:
                if (p.startsWith("/reviews/"))
                {
                    JsonNode prog = listings.programs.get(Listings.ids(last).isEmpty() ? 0 : Listings.ids(last).get(0));
                    return prog == null ? null : Content.html("Review: " + prog.get("LongTitle").asText(), "<p>" + Content.esc(prog.get("Description").asText()) + "</p>");
                }
                return null;
        }
    }

    private static Web.Reply reply(Object o) throws Exception
    {
        if (o == null || o instanceof Web.Reply)
            return (Web.Reply) o;
        return o instanceof String ? Web.Reply.text((String) o) : Web.Reply.json(o);
    }

    private Object account(String name, Web.Req r) throws Exception
    {
        return switch (name)
        {
            case "GetUserIdByDeviceId" -> account.userIdByDevice(r);
            case "GenerateFirebaseToken" -> account.firebaseToken(r);
            case "ChangeEmail" -> account.changeEmail(r);
            case "ChangePassword" -> account.changePassword(r);
            case "FavoritesToWatchList" -> account.favoritesToWatchList(r);
            case "AddWatchListSeenList" -> account.watchSeen(r);
            case "GetWatchListSeenList" -> account.watchSeenList(r);
            case "AddUserRating" -> account.addRating(r);
            case "GetUserRatings" -> account.ratings(r);
            case "GetUserStats" -> account.stats(r);
            case "StoreUserEvent" -> account.storeEvent(r);
            case "GetUserEvents" -> account.events(r);
            case "SubmitRating" -> account.submitRating(r);
            case "GetEventCounts" -> account.eventCounts(r);
            default -> null;
        };
    }

    private Object listings(String name, Web.Req r)
    {
        return switch (name)
        {
            case "countries" -> listings.countries();
            case "countrybyip" -> listings.countryByIp(r, "127.0.0.1");
            case "regions" -> listings.regions(r);
            case "postalcodes" -> listings.postalCodes(r);
            case "msos" -> listings.msos(r);
            case "lineup" -> listings.lineup(r);
            case "schedules" -> listings.schedules(r);
            case "streams" -> listings.streams(r);
            case "popularity" -> listings.popularity(r);
            case "engage" -> engage(r);
            case "vodproviders" -> listings.vodProviders();
            default -> null;
        };
    }

    /** Programme details, with the ratings users submitted averaged into the programme's rating, and their number. */
    @SuppressWarnings("unchecked")
    private Object engage(Web.Req r)
    {
        Object answer = listings.engage(r, content);
        if (answer instanceof Web.Reply)
            return answer;
        java.util.Map<String, Object> out = (java.util.Map<String, Object>) answer;
        for (Object o : (List<Object>) out.get("Program"))
        {
            java.util.Map<String, Object> prog = (java.util.Map<String, Object>) o;
            double base = (Double) prog.get("Rating_Program_Average");
            prog.put("Rating_Program_Average", account.averageRating(String.valueOf(prog.get("ProgramId")), base));
            prog.put("Rating_Program_Count", account.ratingCount(String.valueOf(prog.get("ProgramId"))));
        }
        return out;
    }
}
