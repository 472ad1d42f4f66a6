// Part of the local replacement server (a stand-in for the app's servers and LAN devices): a small HTTP layer.
package com.yo.tv.stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Request/response types and a loopback HTTP server that hands every request to one handler. */
final class Web
{
    static final ObjectMapper JSON = new ObjectMapper();

    interface Handler
    {
        Reply handle(Req req) throws Exception;
    }

    static final class Req
    {
        final String method;
        final String path;
        final String rawQuery;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Headers headers;
        final String body;

        Req(String method, String target, Headers headers, String body)
        {
            this.method = method;
            this.headers = headers;
            this.body = body;
            int q = target.indexOf('?');
            // tolerate a trailing CR or spaces left on a URL taken from an SSDP reply
            path = decode(q < 0 ? target : target.substring(0, q)).replaceAll("[\\r\\s]+$", "");
            rawQuery = q < 0 ? "" : target.substring(q + 1);
            // a form-encoded body adds its fields to those of the query string
            String form = String.valueOf(headers.getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded") ? "&" + body : "";
            for (String pair : (rawQuery + form).split("&"))
            {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        String param(String name)
        {
            // parameter names are matched without case, as the app's servers do
            for (Map.Entry<String, List<String>> e : params.entrySet())
                if (e.getKey().equalsIgnoreCase(name))
                    return e.getValue().get(0);
            return null;
        }

        String param(String name, String def)
        {
            String v = param(name);
            return v == null || v.isEmpty() ? def : v;
        }

        long longParam(String name, long def)
        {
            try
            {
                return Long.parseLong(param(name, String.valueOf(def)).trim());
            }
            catch (NumberFormatException e)
            {
                return def;
            }
        }

        static String decode(String s)
        {
            try
            {
                // URLDecoder also turns '+' into a space, and Req uses it on the path as well. So
                // a '+' in the path becomes a space here, whereas in a standard URI path '+'
                // stands for itself.
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            }
            catch (IllegalArgumentException e)
            {
                return s;
            }
        }
    }

    static final class Reply
    {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body)
        {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) throws IOException
        {
            return new Reply(200, "application/json; charset=utf-8", JSON.writeValueAsBytes(o));
        }

        static Reply text(String s)
        {
            return text(200, "text/plain; charset=utf-8", s);
        }

        static Reply text(int status, String type, String s)
        {
            return new Reply(status, type, s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(String what)
        {
            return text(404, "text/plain; charset=utf-8", "not found: " + what);
        }

        static Reply bad(String why)
        {
            return text(400, "text/plain; charset=utf-8", why);
        }
    }

    /**
     * A plain HTTP/1.1 server on a loopback port, one connection per request. It takes request targets as sent
     * (Solr syntax such as {!v=..}, ^ or | unencoded) and chunked request bodies.
     */
    static ServerSocket start(String host, int port, Handler handler) throws IOException
    {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port), 64);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!server.isClosed())
            {
                try
                {
                    Socket socket = server.accept();
                    pool.execute(() -> serve(socket, handler));
                }
                catch (IOException e)
                {
                    // closed
                }
            }
        });
        return server;
    }

    private static void serve(Socket socket, Handler handler)
    {
        try (socket)
        {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = line(in).split(" ");
            if (request.length < 2)
                return;
            Headers headers = new Headers();
            for (String h = line(in); !h.isEmpty(); h = line(in))
            {
                int colon = h.indexOf(':');
                if (colon > 0)
                    headers.add(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.getFirst("Transfer-Encoding")))
            {
                for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(line(in).split(";")[0].trim(), 16))
                {
                    body.write(in.readNBytes(n));
                    line(in);
                }
                line(in);
            }
            else if (headers.getFirst("Content-Length") != null)
                body.write(in.readNBytes(Integer.parseInt(headers.getFirst("Content-Length").trim())));
            String method = request[0];
            Reply reply;
            try
            {
                reply = handler.handle(new Req(method, request[1], headers, body.toString(StandardCharsets.UTF_8)));
                if (reply == null)
                    reply = Reply.notFound(request[1]);
            }
            catch (Exception e)
            {
                reply = Reply.text(500, "text/plain; charset=utf-8", String.valueOf(e));
                System.err.println(request[1] + ": " + e);
            }
            OutputStream out = socket.getOutputStream();
            boolean head = method.equals("HEAD");
            // The reason phrase is "OK" for any status below 400 and "Error" otherwise, rather
            // than the standard phrase such as "Not Found". Every reply also closes the
            // connection, so unlike a persistent HTTP/1.1 server, each request needs a new
            // connection.
            out.write(("HTTP/1.1 " + reply.status + " " + (reply.status < 400 ? "OK" : "Error") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!head)
                out.write(reply.body);
            out.flush();
        }
        catch (Exception e)
        {
            // the client went away
        }
    }

    /** One header line without its CR LF (a lone LF also ends a line). */
    private static String line(InputStream in) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
            sb.append((char) c);
        int n = sb.length();
        return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
    }

    private Web()
    {
    }
}
