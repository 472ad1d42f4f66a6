// Part of the local replacement server: plain stand-ins on loopback for the LAN devices the app controls
// (an HDHomeRun network tuner, a Roku player, a DirecTV receiver, a Sky box) and an SSDP responder pointing at them.
// Every command they receive is recorded; GET /_log lists them.
package com.yo.tv.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Devices
{
    static final String HOST = "127.0.0.1";
    static final int HDHOMERUN_PORT = 80, ROKU_PORT = 8060, DIRECTV_PORT = 8080, SKY_PORT = 49153, SKY_KEY_PORT = 49160, SSDP_PORT = 1900;
    static final String HDHOMERUN_ID = "1050A1B2", HDHOMERUN_AUTH = "hdhr-auth-7f3c21";
    private static final String HDHOMERUN_LINEUP = "uk-freeview";
    private static final String[][] ROKU_APPS = {{"12", "Netflix"}, {"13", "PlayNow"}, {"837", "ClipTube"}, {"2285", "Box On Demand"}};
    private static final String[] SKY_SERVICES = {"SkyPlay", "SkyBrowse", "SkyCM"};

    private final Listings listings;
    private final List<Map<String, Object>> log = new ArrayList<>();
    private int directvChannel = 2;
    private String skyState = "PLAYING";
    private int ssdpRound;

    Devices(Listings listings)
    {
        this.listings = listings;
    }

    void record(String device, String command)
    {
        synchronized (log)
        {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("device", device);
            m.put("command", command);
            m.put("time", System.currentTimeMillis());
            log.add(m);
        }
    }

    /** GET /_log[?device=x] lists received commands; DELETE /_log clears them. */
    Object log(Web.Req r)
    {
        synchronized (log)
        {
            if (r.method.equals("DELETE"))
                log.clear();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : log)
                if (r.param("device") == null || r.param("device").equalsIgnoreCase(String.valueOf(m.get("device"))))
                    out.add(m);
            return out;
        }
    }

    void start()
    {
        startQuietly("HDHomeRun", () -> Web.start(HOST, HDHOMERUN_PORT, this::hdhomerun));
        startQuietly("Roku", () -> Web.start(HOST, ROKU_PORT, this::roku));
        startQuietly("DirecTV", () -> Web.start(HOST, DIRECTV_PORT, this::directv));
        startQuietly("Sky", () -> Web.start(HOST, SKY_PORT, this::sky));
        startQuietly("Sky keys", () -> {
            ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(HOST, SKY_KEY_PORT));
            daemon(() -> skyKeys(server));
            return null;
        });
        startQuietly("SSDP", () -> {
            DatagramSocket socket = new DatagramSocket(new InetSocketAddress(HOST, SSDP_PORT));
            daemon(() -> ssdp(socket));
            return null;
        });
    }

    interface Starter
    {
        Object start() throws Exception;
    }

    /** A port already taken leaves that one stand-in out; the rest still run. */
    private static void startQuietly(String name, Starter s)
    {
        try
        {
            s.start();
        }
        catch (Exception e)
        {
            System.err.println(name + " stand-in not started: " + e);
        }
    }

    private static void daemon(Runnable r)
    {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- HDHomeRun (HTTP API on port 80)

    private Web.Reply hdhomerun(Web.Req r) throws Exception
    {
        String base = "http://" + HOST + (HDHOMERUN_PORT == 80 ? "" : ":" + HDHOMERUN_PORT);
        switch (r.path)
        {
            case "/":
            case "/discover.json":
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("FriendlyName", "HDHomeRun DUO");
                d.put("ModelNumber", "HDHR4-2DT");
                d.put("FirmwareName", "hdhomerun4_dvbt");
                d.put("DeviceID", HDHOMERUN_ID);
                d.put("DeviceAuth", HDHOMERUN_AUTH);
                d.put("BaseURL", base);
                d.put("LineupURL", base + "/lineup.json");
                d.put("TunerCount", 2);
                return Web.Reply.json(d);
            case "/lineup.json":
                List<Object> lineup = new ArrayList<>();
                for (JsonNode e : listings.data.get("lineups").get(HDHOMERUN_LINEUP))
                {
                    JsonNode c = listings.channels.get(e.get(0).asInt());
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("GuideNumber", e.get(1).asText());
                    m.put("GuideName", c.get("FullName").asText());
                    m.put("HD", c.get("HD").asInt());
                    // On a real HDHomeRun, Favorite marks the channels the user picked. Here it is
                    // fixed on for every guide number of 3 or below, so the order of the lineup
                    // data decides it.
                    m.put("Favorite", e.get(1).asInt() <= 3 ? 1 : 0);
                    m.put("URL", base + "/auto/v" + e.get(1).asText());
                    lineup.add(m);
                }
                return Web.Reply.json(lineup);
            case "/lineup_status.json":
                return Web.Reply.json(Map.of("ScanInProgress", 0, "ScanPossible", 1, "Source", "Antenna"));
            case "/_log":
                return Web.Reply.json(log(r));
            default:
                if (r.path.startsWith("/auto/v"))
                {
                    record("HDHomeRun", "stream " + r.path.substring(7));
                    // A real tuner keeps sending MPEG transport stream packets of the tuned
                    // channel. This answer is one 188-byte packet of zero bytes, without even the
                    // 0x47 sync byte, and then the response ends.
                    return new Web.Reply(200, "video/mp2t", new byte[188]);
                }
                return null;
        }
    }

    /** GET /hdhomerun/guide.json?DeviceAuth=..: the tuner's channels with what is on for the next hours. */
    Object guide(Web.Req r)
    {
        String auth = r.param("DeviceAuth", "").replace("\"", "").trim();
        if (!auth.equals(HDHOMERUN_AUTH))
            return Web.Reply.text(401, "text/plain", "DeviceAuth not valid");
        long now = Listings.nowMinute();
        List<Object> out = new ArrayList<>();
        for (JsonNode e : listings.data.get("lineups").get(HDHOMERUN_LINEUP))
        {
            int source = e.get(0).asInt();
            List<Object> guide = new ArrayList<>();
            for (Listings.Airing a : listings.airings(source, now, now + 4 * 60))
                guide.add(Map.of("StartTime", a.start() * 60, "EndTime", a.end() * 60, "Title", a.program().get("LongTitle").asText(),
                        "EpisodeTitle", a.program().get("EpisodeTitle").asText(), "ImageURL", Listings.picture(a.program())));
            out.add(Map.of("GuideNumber", e.get(1).asText(), "GuideName", listings.channels.get(source).get("FullName").asText(),
                    "ImageURL", Listings.logo(source), "Guide", guide));
        }
        return out;
    }

    // ---------------------------------------------------------------- Roku (External Control Protocol on port 8060)

    private Web.Reply roku(Web.Req r) throws Exception
    {
        String[] parts = r.path.split("/");
        if (r.path.equals("/"))
            return description("Roku Streaming Player", "Roku", "roku:ecp");
        if (r.path.equals("/_log"))
            return Web.Reply.json(log(r));
        if (parts.length >= 3 && r.method.equals("POST") && (parts[1].equals("keypress") || parts[1].equals("keydown") || parts[1].equals("keyup")))
        {
            record("Roku", parts[1] + " " + Web.Req.decode(parts[2]));
            return Web.Reply.text("");
        }
        if (parts.length >= 3 && r.method.equals("POST") && (parts[1].equals("launch") || parts[1].equals("install")))
        {
            for (String[] app : ROKU_APPS)
                if (app[0].equals(parts[2]))
                {
                    record("Roku", parts[1] + " " + parts[2]);
                    return Web.Reply.text("");
                }
            return Web.Reply.notFound("app " + parts[2]);
        }
        if (r.path.equals("/query/apps"))
        {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<apps>\n");
            for (String[] app : ROKU_APPS)
                sb.append("<app id=\"").append(app[0]).append("\" type=\"appl\" version=\"1.0.0\">").append(app[1]).append("</app>\n");
            return Web.Reply.text(200, "text/xml; charset=utf-8", sb.append("</apps>\n").toString());
        }
        if (r.path.equals("/query/device-info"))
            return Web.Reply.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<device-info><model-name>Roku Express</model-name>"
                    + "<user-device-name>Roku</user-device-name><serial-number>YN00AA000001</serial-number></device-info>\n");
        if (parts.length >= 4 && r.path.startsWith("/query/icon/"))
            return new Content(null, listings).image("roku_app_" + parts[3]);
        return null;
    }

    // ---------------------------------------------------------------- DirecTV (SHEF HTTP on port 8080)

    private Web.Reply directv(Web.Req r) throws Exception
    {
        Map<String, Object> ok = Map.of("code", 200, "commandResult", 0, "msg", "OK.", "query", r.path + (r.rawQuery.isEmpty() ? "" : "?" + r.rawQuery));
        switch (r.path)
        {
            case "/description.xml":
                return description("DIRECTV HD DVR", "DIRECTV", "urn:schemas-upnp-org:device:MediaServer:1");
            case "/_log":
                return Web.Reply.json(log(r));
            case "/remote/processKey":
                String key = r.param("key", "");
                if (key.isEmpty())
                    return Web.Reply.json(Map.of("status", Map.of("code", 403, "msg", "Forbidden.", "commandResult", 1)));
                record("DIRECTV", "key " + key + (r.param("hold") == null ? "" : " " + r.param("hold")));
                return Web.Reply.json(Map.of("hold", r.param("hold", "keyPress"), "key", key, "status", ok));
            case "/tv/tune":
                int major = (int) r.longParam("major", -1);
                if (major < 0)
                    return Web.Reply.json(Map.of("status", Map.of("code", 403, "msg", "Forbidden.", "commandResult", 1)));
                synchronized (this)
                {
                    directvChannel = major;
                }
                record("DIRECTV", "tune " + major + (r.param("minor") == null ? "" : "-" + r.param("minor")));
                return Web.Reply.json(Map.of("status", ok));
            case "/tv/getTuned":
                int channel;
                synchronized (this)
                {
                    channel = directvChannel;
                }
                Map<String, Object> tuned = new LinkedHashMap<>();
                tuned.put("major", channel);
                tuned.put("minor", 65535);
                for (JsonNode e : listings.data.get("lineups").get("us-cable"))
                    if (e.get(1).asInt() == channel)
                    {
                        int source = e.get(0).asInt();
                        tuned.put("callsign", listings.channels.get(source).get("CallLetters").asText());
                        long now = Listings.nowMinute();
                        for (Listings.Airing a : listings.airings(source, now, now + 1))
                        {
                            tuned.put("title", a.program().get("LongTitle").asText());
                            tuned.put("startTime", a.start() * 60);
                            tuned.put("duration", a.duration() * 60);
                        }
                    }
                tuned.put("status", ok);
                return Web.Reply.json(tuned);
            case "/info/getVersion":
                // The receiver id and version are fixed values, whereas a real receiver reports
                // its own id and software version. Only systemTime follows the clock.
                return Web.Reply.json(Map.of("receiverId", "0288 7745 2339", "systemTime", System.currentTimeMillis() / 1000, "version", "1.2", "status", ok));
            default:
                return null;
        }
    }

    private static Web.Reply description(String name, String manufacturer, String type)
    {
        return Web.Reply.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>" + type + "</deviceType><friendlyName>" + name + "</friendlyName><manufacturer>" + manufacturer
                + "</manufacturer><modelName>" + name + "</modelName><UDN>uuid:" + manufacturer.toLowerCase(Locale.ROOT) + "-0001</UDN></device></root>\n");
    }

    // ---------------------------------------------------------------- Sky (UPnP on port 49153, key codes on TCP 49160)

    private static final String[][][] SKY_ACTIONS = {
            {{"Play", "Speed"}, {"Pause"}, {"Stop"}, {"Seek", "Unit", "Target"}, {"SetAVTransportURI", "CurrentURI", "CurrentURIMetaData"},
                    {"GetTransportInfo"}, {"GetMediaInfo"}},
            {{"Browse", "ObjectID", "BrowseFlag"}, {"GetSystemUpdateID"}},
            {{"GetProtocolInfo"}, {"GetCurrentConnectionIDs"}}};

    private Web.Reply sky(Web.Req r) throws Exception
    {
        String path = r.path.toLowerCase(Locale.ROOT);
        if (path.equals("/_log"))
            return Web.Reply.json(log(r));
        Matcher m = Pattern.compile("/description(\\d)\\.xml").matcher(path);
        if (m.matches() && Integer.parseInt(m.group(1)) < SKY_SERVICES.length)
        {
            String s = SKY_SERVICES[Integer.parseInt(m.group(1))];
            return Web.Reply.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-nds-com:device:SkyServe:2</deviceType><friendlyName>Sky HD</friendlyName><manufacturer>Sky</manufacturer>"
                    + "<serviceList><service><serviceType>urn:schemas-nds-com:service:" + s + ":2</serviceType><serviceId>urn:nds-com:serviceId:" + s
                    + "</serviceId><SCPDURL>/" + s + "2.xml</SCPDURL><controlURL>/" + s + "</controlURL><eventSubURL>/" + s + "Event</eventSubURL>"
                    + "</service></serviceList></device></root>\n");
        }
        for (int i = 0; i < SKY_SERVICES.length; i++)
        {
            String s = SKY_SERVICES[i];
            if (path.equals("/" + s.toLowerCase(Locale.ROOT) + "2.xml"))
                return Web.Reply.text(200, "text/xml; charset=utf-8", scpd(SKY_ACTIONS[i]));
            if (path.equals("/" + s.toLowerCase(Locale.ROOT)) && r.method.equals("POST"))
                return soap(s, r);
        }
        return null;
    }

    private static String scpd(String[][] actions)
    {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><actionList>");
        for (String[] a : actions)
        {
            sb.append("<action><name>").append(a[0]).append("</name><argumentList><argument><name>InstanceID</name><direction>in</direction>"
                    + "<relatedStateVariable>A_ARG_TYPE_InstanceID</relatedStateVariable></argument>");
            for (int i = 1; i < a.length; i++)
                sb.append("<argument><name>").append(a[i]).append("</name><direction>in</direction><relatedStateVariable>A_ARG_TYPE_")
                        .append(a[i]).append("</relatedStateVariable></argument>");
            if (a[0].startsWith("Get"))
                sb.append("<argument><name>Result</name><direction>out</direction><relatedStateVariable>A_ARG_TYPE_Result</relatedStateVariable></argument>");
            sb.append("</argumentList></action>");
        }
        return sb.append("</actionList><serviceStateTable><stateVariable><name>A_ARG_TYPE_Speed</name><dataType>string</dataType>"
                + "<allowedValueList><allowedValue>1</allowedValue><allowedValue>2</allowedValue><allowedValue>6</allowedValue>"
                + "<allowedValue>-2</allowedValue><allowedValue>-6</allowedValue></allowedValueList></stateVariable>"
                + "<stateVariable><name>A_ARG_TYPE_Unit</name><dataType>string</dataType><allowedValueList><allowedValue>REL_TIME</allowedValue>"
                + "</allowedValueList></stateVariable></serviceStateTable></scpd>\n").toString();
    }

    private Web.Reply soap(String service, Web.Req r)
    {
        String header = r.headers.getFirst("SOAPACTION");
        String action = header == null ? "" : header.replace("\"", "").replaceAll(".*#", "").trim();
        String type = "urn:schemas-nds-com:service:" + service + ":2";
        boolean known = false;
        for (String[][] list : SKY_ACTIONS)
            for (String[] a : list)
                known |= a[0].equals(action) && r.body.contains(":" + action + ">");
        if (!known)
            return Web.Reply.text(500, "text/xml; charset=utf-8", envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                    + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>401</errorCode><errorDescription>Invalid Action</errorDescription>"
                    + "</UPnPError></detail></s:Fault>"));
        StringBuilder args = new StringBuilder();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(r.body);
        while (m.find())
            if (!m.group(1).equals("InstanceID"))
                args.append(' ').append(m.group(1)).append('=').append(m.group(2));
        record("sky", action + args);
        String out = "";
        synchronized (this)
        {
            switch (action)
            {
                // Only Play, Pause and Stop change the transport state. Seek, SetAVTransportURI
                // and the other actions fall to the default answer and are only recorded, so they
                // change nothing, unlike a real box.
                case "Play" -> skyState = "PLAYING";
                case "Pause" -> skyState = "PAUSED_PLAYBACK";
                case "Stop" -> skyState = "STOPPED";
                case "GetTransportInfo" -> out = "<CurrentTransportState>" + skyState + "</CurrentTransportState><CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>";
                // CurrentURI is the same fixed value whatever was tuned or played, whereas a real
                // box reports what it is showing.
                case "GetMediaInfo" -> out = "<NrTracks>1</NrTracks><CurrentURI>xsi://" + Integer.toHexString(1001) + "</CurrentURI>";
                default -> out = "<Result>OK</Result>";
            }
        }
        return Web.Reply.text(200, "text/xml; charset=\"utf-8\"", envelope("<u:" + action + "Response xmlns:u=\"" + type + "\">" + out + "</u:" + action + "Response>"));
    }

    private static String envelope(String body)
    {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static final Map<Integer, String> SKY_KEYS = new LinkedHashMap<>();

    static
    {
        String[] names = {"power", "select", "backup", "", "", "", "channelup", "channeldown", "interactive", "help", "services", "tvguide",
                "", "", "i", "text", "up", "down", "left", "right"};
        for (int i = 0; i < names.length; i++)
            if (!names[i].isEmpty())
                SKY_KEYS.put(i, names[i]);
        String[] colours = {"red", "green", "yellow", "blue"};
        for (int i = 0; i < 4; i++)
            SKY_KEYS.put(32 + i, colours[i]);
        for (int i = 0; i <= 9; i++)
            SKY_KEYS.put(48 + i, String.valueOf(i));
        String[] play = {"play", "pause", "stop", "record", "", "fastforward", "", "rewind"};
        for (int i = 0; i < play.length; i++)
            if (!play[i].isEmpty())
                SKY_KEYS.put(64 + i, play[i]);
        SKY_KEYS.put(240, "boxoffice");
        SKY_KEYS.put(241, "sky");
    }

    /** Raw key protocol: a 12-byte greeting, two bytes, then a press and a release frame of 8 bytes each. */
    private void skyKeys(ServerSocket server)
    {
        while (true)
        {
            try (Socket s = server.accept())
            {
                s.setSoTimeout(5000);
                InputStream in = s.getInputStream();
                byte[] buf = in.readNBytes(30);
                OutputStream out = s.getOutputStream();
                String greeting = new String(buf, 0, Math.min(12, buf.length), StandardCharsets.US_ASCII);
                if (buf.length < 22 || !greeting.startsWith("SKY "))
                {
                    out.write("ERROR\n".getBytes(StandardCharsets.US_ASCII));
                    continue;
                }
                int code = ((buf[20] & 0xff) - 0xe0) * 16 + (buf[21] & 0xff);
                String key = SKY_KEYS.getOrDefault(code, "code" + code);
                record("sky", "key " + key);
                out.write(("OK " + key + "\n").getBytes(StandardCharsets.US_ASCII));
            }
            catch (Exception e)
            {
                if (server.isClosed())
                    return;
            }
        }
    }

    // ---------------------------------------------------------------- SSDP

    private void ssdp(DatagramSocket socket)
    {
        byte[] buf = new byte[2048];
        while (true)
        {
            try
            {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String msg = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                if (!msg.startsWith("M-SEARCH"))
                    continue;
                Matcher st = Pattern.compile("(?im)^ST:\\s*(.*?)\\s*$").matcher(msg);
                String target = st.find() ? st.group(1).toLowerCase(Locale.ROOT) : "";
                // Answers go out at once. UPnP asks a device to wait a random delay of up to the
                // MX seconds named in the search before it replies.
                for (String reply : replies(target))
                {
                    byte[] b = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(b, b.length, p.getAddress(), p.getPort()));
                }
            }
            catch (Exception e)
            {
                if (socket.isClosed())
                    return;
            }
        }
    }

    /** The answers to one M-SEARCH, by search target. Sky's three descriptions come in turn first. */
    List<String> replies(String target)
    {
        boolean all = target.contains("ssdp:all");
        List<String> out = new ArrayList<>();
        if (all || target.contains("remoteuiserver"))
            out.add(reply("http://" + HOST + ":" + HDHOMERUN_PORT + "/", "Linux/2.6 UPnP/1.0 HDHomeRun/1.0",
                    "urn:schemas-upnp-org:service:RemoteUIServer:1", "uuid:" + HDHOMERUN_ID + "::urn:schemas-upnp-org:service:RemoteUIServer:1"));
        if (all || target.contains("rootdevice"))
        {
            int first;
            synchronized (this)
            {
                first = ssdpRound++;
            }
            for (int i = 0; i < SKY_SERVICES.length; i++)
            {
                int n = (first + i) % SKY_SERVICES.length;
                out.add(reply("http://" + HOST + ":" + SKY_PORT + "/description" + n + ".xml", "Linux/2.6 UPnP/1.0 SKY DLNADOC/1.50",
                        "upnp:rootdevice", "uuid:444D5276-3247-536B-7900-0019fb" + n + "0000::upnp:rootdevice"));
            }
        }
        if (all || target.contains("roku"))
            out.add(reply("http://" + HOST + ":" + ROKU_PORT + "/", "Roku UPnP/1.0 Roku/9.0", "roku:ecp", "uuid:roku:ecp:YN00AA000001"));
        if (all || target.contains("directv") || target.contains("mediarenderer"))
            out.add(reply("http://" + HOST + ":" + DIRECTV_PORT + "/description.xml", "Linux/2.6 UPnP/1.0 DIRECTV SHEF/1.0",
                    "urn:schemas-upnp-org:device:MediaRenderer:1", "uuid:directv-0001::urn:schemas-upnp-org:device:MediaRenderer:1"));
        return out;
    }

    private static String reply(String location, String server, String st, String usn)
    {
        return "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location + "\r\nSERVER: " + server + "\r\nST: " + st
                + "\r\nUSN: " + usn + "\r\n\r\n";
    }
}
