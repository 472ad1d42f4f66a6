// Part of the local replacement server (a stand-in for the app's search servers): the real Apache Solr,
// embedded, with one in-memory core whose schema and handlers are in stubs/server/solr/conf.
package com.yo.tv.stubs.server;

import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.core.CoreContainer;
import org.apache.solr.core.SolrCore;
import org.apache.solr.request.LocalSolrQueryRequest;
import org.apache.solr.request.SolrQueryRequest;
import org.apache.solr.request.SolrRequestHandler;
import org.apache.solr.request.SolrRequestInfo;
import org.apache.solr.response.QueryResponseWriter;
import org.apache.solr.response.QueryResponseWriterUtil;
import org.apache.solr.response.SolrQueryResponse;
import org.apache.solr.common.params.ModifiableSolrParams;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Runs the app's query strings through Solr's own request handling and response writers. */
final class Search
{
    private static final String CORE = "yotv";
    private final CoreContainer container;
    private final EmbeddedSolrServer solr;

    Search(Path confDir, Path home) throws Exception
    {
        Path conf = home.resolve(CORE).resolve("conf");
        Files.createDirectories(conf);
        Files.writeString(home.resolve("solr.xml"), "<solr/>");
        Files.writeString(home.resolve(CORE).resolve("core.properties"), "name=" + CORE + "\n");
        for (String f : new String[]{"schema.xml", "solrconfig.xml"})
            Files.copy(confDir.resolve(f), conf.resolve(f), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        container = new CoreContainer(home, new Properties());
        container.load();
        solr = new EmbeddedSolrServer(container, CORE);
    }

    /** Replaces every document of the given type (a DocType value) with the given ones. */
    synchronized void replace(String docType, Collection<SolrInputDocument> docs) throws Exception
    {
        solr.deleteByQuery("DocType:" + docType);
        if (!docs.isEmpty())
            solr.add(docs);
        solr.commit();
    }

    /** Adds or overwrites documents (same id) and makes them visible. */
    synchronized void update(Collection<SolrInputDocument> docs) throws Exception
    {
        if (!docs.isEmpty())
        {
            solr.add(docs);
            solr.commit();
        }
    }

    /** GET/POST /solr/<handler>?<query>: the handler's answer as Solr writes it. */
    Web.Reply query(String handler, Map<String, List<String>> params) throws Exception
    {
        try (SolrCore core = container.getCore(CORE))
        {
            SolrRequestHandler h = core.getRequestHandler("/" + handler);
            if (h == null)
                return Web.Reply.notFound("handler " + handler);
            ModifiableSolrParams solrParams = new ModifiableSolrParams();
            params.forEach((k, v) -> solrParams.add(k, v.toArray(new String[0])));
            SolrQueryRequest req = new LocalSolrQueryRequest(core, solrParams);
            SolrQueryResponse rsp = new SolrQueryResponse();
            SolrRequestInfo.setRequestInfo(new SolrRequestInfo(req, rsp));
            try
            {
                core.execute(h, req, rsp);
                if (rsp.getException() != null)
                {
                    Exception e = rsp.getException();
                    int code = e instanceof SolrException ? ((SolrException) e).code() : 500;
                    // A failed request comes back as plain text carrying Solr's error code. Solr's
                    // own HTTP server instead writes the error through the request's response
                    // writer, for example as an error object in JSON.
                    return Web.Reply.text(code, "text/plain; charset=utf-8", String.valueOf(e.getMessage()));
                }
                QueryResponseWriter writer = core.getQueryResponseWriter(req);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                String type = writer.getContentType(req, rsp);
                QueryResponseWriterUtil.writeQueryResponse(out, writer, req, rsp, type);
                return new Web.Reply(200, type, out.toByteArray());
            }
            finally
            {
                SolrRequestInfo.clearRequestInfo();
                req.close();
            }
        }
    }

    void close()
    {
        container.shutdown();
    }
}
