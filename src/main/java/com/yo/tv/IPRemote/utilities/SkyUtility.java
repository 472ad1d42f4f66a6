/*
 * Drives a networked device in two ways: issueSkyHDCommand sends a raw TCP frame carrying one
 * command code, and SkyCommandUsingJsoup performs SOAP calls over HTTP. SkyActionProcessor parses
 * a service description XML into ActionDescriptor maps, giving each action in and out
 * ArgumentDescriptors whose allowed values come from the matching stateVariable entries.
 * SkyCommandUsingJsoup takes one such action inside a SkyCommandDescriptor, asks a
 * RequestParametersInterface for each in-argument value, posts the envelope through
 * makeSoapRequest, and turns the reply into a JSONObject for a ResultNotificationInterface.
 * makeServerRequest is a plain HttpURLConnection fetch that uses the same header-supplying
 * interface. The static mConnectionTimeout is shared by the socket read timeout and by both HTTP
 * client timeouts.
 */
package com.yo.tv.IPRemote.utilities;

import android.util.Log;
import android.util.Pair;

import com.yo.tv.IPRemote.interfaces.RequestParametersInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressWarnings("unused")
public class SkyUtility {
    /**
     * Log tag used by getAllowedValuesList. SkyCommandUsingJsoup declares its own constant with
     * the same name and text, and its methods use that one instead.
     */
    public static final String TAG_DEBUG = "=+=+=+=+=+=";
    public static int mPort = 49160;
    /**
     * Milliseconds. It is read at each call rather than captured, so changing it affects later
     * requests: it sets the socket read timeout in issueSkyHDCommand and both the connect and
     * socket timeouts of every client built by createHTTPClient.
     */
    public static int mConnectionTimeout = 5000; // 5 seconds


    public static class ArgumentDescriptor {
        public String name;
        /**
         * The words of the related state variable's allowedValueList, or null when the description
         * gives none.
         */
        public String[] allowedValues;
        /**
         * Set for CurrentURIMetaData arguments so that generateParams leaves them out of the
         * request body.
         */
        public boolean ignore = false;
    }

    /**
     * One action from a service description. populateArgs puts each argument into in_arguments
     * when its direction is "in" (in any case) and into out_arguments otherwise.
     */
    public static class ActionDescriptor {
        public String name;
        public ArrayList<ArgumentDescriptor> in_arguments;
        public ArrayList<ArgumentDescriptor> out_arguments;
    }

    /**
     * One service and its actions; actions starts empty and is keyed by action name.
     */
    public static class SkyServiceData {
        public String serviceType;
        public String serviceID;
        public String SCPDURL;
        public String controlURL;
        public String eventSubURL;
        public HashMap<String, ActionDescriptor> actions = new HashMap<>();
    }

    /**
     * Service data narrowed to a single action. standardExecute reads serviceType for the
     * namespace and the SOAPACTION header, controlURL as the path appended to the address, and
     * actionDescriptor for the element name and arguments.
     */
    public static class SkyCommandDescriptor{
        public String serviceType;
        public String serviceID;
        public String SCPDURL;
        public String controlURL;
        public String eventSubURL;
        public ActionDescriptor actionDescriptor;
    }

    public interface ServerResponseInterface {
        void onSuccess(String data);
        void onError(String data);
    }

    /**
     * makeServerRequest and makeSoapRequest copy every entry of getAttributesList onto the request
     * as a header.
     */
    public interface HTTPRequestPropertySetter {
        HashMap<String, String> getAttributesList();
        String getRequestMethod();
        void setRequestMethod(String newMethod);
    }

    /**
     * Default header set: GET plus three XML headers. getAttributesList hands back the live map,
     * so callers edit the headers in place, as standardExecute does when it clears and refills
     * them.
     */
    private static class HTTPRequestDescriptionXMLFile implements HTTPRequestPropertySetter {
        public HashMap<String, String> settings = new HashMap<>();
        public String requestMethod = "GET";

        public HTTPRequestDescriptionXMLFile(){
            settings.put("Content-Type", "text/xml");
            settings.put("Content-Language", "en-US");
            settings.put("User-Agent", "SKY_skyplus");
        }

        @Override
        public HashMap<String, String> getAttributesList() {
            return settings;
        }

        @Override
        public String getRequestMethod() {
            return requestMethod;
        }

        @Override
        public void setRequestMethod(String newMethod) {
            requestMethod = newMethod;
        }
    }

    /**
     * Holds no fields, so one instance can parse any number of descriptions.
     */
    public static class SkyActionProcessor {
        /**
         * Scans every stateVariable for a name element whose text equals relatedArgument, ignoring
         * case, and returns the text of that variable's allowedValueList. It returns null when no
         * variable matches, when the match has no list, or when parsing throws. Jsoup's text()
         * collapses whitespace, so values laid out on separate lines come back as one
         * space-separated string such as "PLAY STOP", which populateArgs then splits.
         */
        private String getAllowedValuesList(Document root, String relatedArgument) {
            String parameter = relatedArgument.toLowerCase();
            String retVal = null;
            try {
                Elements elements = root.getElementsByTag("stateVariable");
                int size = elements.size();
                for (int i = 0; i < size; i++) {
                    Element element = elements.get(i);
                    Elements nameElements = element.select("name");
                    int setSize1 = nameElements.size();
                    for (int k = 0; k < setSize1; k++) {
                        Element nameElement = nameElements.get(k);
                        // Both sides are lowercased, so a relatedStateVariable of "TransportState"
                        // matches a state variable named "transportstate".
                        if (nameElement.text().toLowerCase().equals(parameter)) {
                            // For a name that is a direct child of the variable, parent() is the
                            // stateVariable itself, which keeps the list lookup inside the matched
                            // variable.
                            Elements allowedList = nameElement.parent().getElementsByTag("allowedValueList");
                            if (allowedList != null && allowedList.size() > 0) {
                                retVal = allowedList.text();
                            }
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                Log.i(TAG_DEBUG, ex.toString());
            }
            return retVal;
        }

        /**
         * Builds one ArgumentDescriptor per argument element and appends it to actionObject, so
         * both of its lists must already exist. If an argument lacks a name, direction or
         * relatedStateVariable child, first() returns null and the resulting exception reaches
         * populateActionList's catch, which stops the whole scan.
         */
        private void populateArgs(Document root, String action, Elements args, ActionDescriptor actionObject) {
            for (Element argument : args) {
                String argName = argument.getElementsByTag("name").first().text();
                String argDirection = argument.getElementsByTag("direction").first().text();
                String argRelatedVal = argument.getElementsByTag("relatedStateVariable").first().text();

                // Null when the related state variable has no allowedValueList; this stays null
                // below rather than becoming an empty array.
                String allowedVals = getAllowedValuesList(root, argRelatedVal);
                ArgumentDescriptor arg = new ArgumentDescriptor();
                arg.name = argument.getElementsByTag("name").first().text();
                if (arg.name.toLowerCase().equals("currenturimetadata")) {
                    arg.ignore = true;
                }
                // Splits on single spaces, so "PLAY STOP PAUSE" gives three allowed values.
                arg.allowedValues = (allowedVals == null) ? null : allowedVals.split(" ");
                if (argDirection.toLowerCase().equals("in")) {
                    actionObject.in_arguments.add(arg);
                } else {
                    actionObject.out_arguments.add(arg);
                }
            }
        }

        /**
         * Parses xml_data with Jsoup's HTML parser and maps each action name to its descriptor. On
         * any exception it logs and returns the actions added before the failure, which may be an
         * empty map. A later action with the same name replaces the earlier one.
         */
        public HashMap<String, ActionDescriptor> populateActionList(String xml_data) {
            HashMap<String, ActionDescriptor> retVal = new HashMap<>();
            try {
                Document root = Jsoup.parse(xml_data);
                Elements elements = root.getElementsByTag("action");
                int size = elements.size();
                for (int i = 0; i < size; i++) {
                    Element actionElement = elements.get(i);

                    Elements children = actionElement.children();
                    for (Element child : children) {
                        // Only direct children are checked, so a name element nested inside an
                        // argument is never taken as the action's name.
                        if (child.nodeName().equals("name")) {
                            String actionName = child.text();

                            ActionDescriptor action = new ActionDescriptor();
                            action.name = actionName;
                            action.in_arguments = new ArrayList<>();
                            action.out_arguments = new ArrayList<>();

                            // select searches all descendants, so every argument in this action is
                            // collected whatever list element wraps it.
                            Elements argNodes = actionElement.select("argument");
                            populateArgs(root, actionName, argNodes, action);

                            retVal.put(action.name, action);
                        }
                    }
                }
            } catch (Exception ex) {
                Log.i("=+=+=+=+=+=", ex.toString());
            }
            return retVal;
        }
    }

    /**
     * Sends one command code over a new TCP connection and returns the first line of the reply. It
     * returns null when connecting, writing or reading fails or times out; the exception is only
     * printed to standard error.
     */
    public static String issueSkyHDCommand(String ipAddress, int port, int command) {
        String retVal = null;

        byte[] headerByte1 = {0x53, 0x4b, 0x59, 0x20, 0x30, 0x30, 0x30, 0x2e, 0x30, 0x30, 0x31, 0x0a};
        byte[] headerByte2 = {0x01};
        byte[] headerByte3 = {0x00};
        // The last two bytes hold the command's quotient and remainder by 16: command 20 gives
        // 0xe0 + 1 = 0xe1, then 4.
        byte[] commandByte1 = {0x04, 0x01, 0x00, 0x00, 0x00, 0x00, (byte) Math.floor(0xe0 + (byte) (command / 16)),
                (byte) (command % 16)};
        // Same frame as commandByte1 except that the second byte is 0x00 rather than 0x01; both
        // frames are sent, commandByte1 first.
        byte[] commandByte2 = {0x04, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) Math.floor(0xe0 + (byte) (command / 16)),
                (byte) (command % 16)};

        Socket cSocket = null;
        OutputStream cSocketOutputStream;
        BufferedReader cSocketInputStream;

        try {
            cSocket = new Socket(ipAddress, port);
            // Bounds the blocking readLine below by mConnectionTimeout milliseconds; a timeout
            // throws and leaves retVal null.
            cSocket.setSoTimeout(mConnectionTimeout);

            cSocketOutputStream = cSocket.getOutputStream();
            cSocketInputStream = new BufferedReader(new InputStreamReader(cSocket.getInputStream()));

            cSocketOutputStream.write(headerByte1);
            cSocketOutputStream.write(headerByte2);
            cSocketOutputStream.write(headerByte3);
            cSocketOutputStream.write(commandByte1);
            cSocketOutputStream.write(commandByte2);

            // readLine blocks until the peer sends a newline, closes the stream or the read
            // timeout passes. It gives null
            // if the stream closes with nothing sent.
            retVal = cSocketInputStream.readLine();

            // Closes on the success path. The finally block closes the socket again, which has no
            // effect on an already closed socket, and it also covers the exception path.
            cSocketOutputStream.close();
            cSocketInputStream.close();
            cSocket.close();
        } catch (Exception exception) {
            System.err.println("Exception:  " + exception);
        } finally {
            if (cSocket != null) {
                try {
                    cSocket.close();
                } catch (IOException ignored) {
                }
            }
        }

        return retVal;
    }

    /**
     * Fetches targetURL with HttpURLConnection, copying every header entry, and returns the whole
     * body. It returns null on IOException, which covers connect failures and HTTP error statuses,
     * because getInputStream throws for those. With a body the request goes out as POST; without
     * one it uses the default GET.
     */
    public static String makeServerRequest(String targetURL, String urlParameters, HTTPRequestPropertySetter header) {
        URL url;
        HttpURLConnection connection = null;
        StringBuilder response = null;
        try {
            //Create connection
            url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            HashMap<String, String> attribs = header.getAttributesList();
            for (String key : attribs.keySet()) {
                connection.setRequestProperty(key, attribs.get(key));
            }

            // Send request if parameters available
            if (urlParameters != null) {
                connection.setUseCaches(false);
                // Enabling output makes HttpURLConnection switch its default GET to POST when the
                // body stream is opened.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // writeBytes keeps only the low eight bits of each char, so urlParameters must be
                // plain ASCII to arrive intact.
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
            }

            //read the response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            response = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // Appends '\n' after every line, so the result always ends with a newline even
                // when the body did not, and CRLF line endings come back as '\n'.
                response.append('\n');
            }
            rd.close();
            return response.toString();
        } catch (IOException e) {
            System.out.println(e.toString());
            return null;
        } finally {
            if (connection != null) {
                // Runs on both the success and the error path, after the return value is already
                // fixed.
                connection.disconnect();
            }
        }
    }

    private static String decorateParameter(Pair<String, String> value) {
        String retVal;
        if (value.first.toLowerCase().equals("currenturi")) {
            retVal = String.format("xsi://%s", value.second);
        } else {
            retVal = value.second;
        }
        return retVal;
    }

    /**
     * Posts body as a UTF-8 entity with every header entry set, using a new client that is closed
     * in finally, and returns the response body as text. HttpClient does not throw for HTTP error
     * statuses, so a SOAP fault sent with an error status still comes back as text for
     * parseServerReturn. Null comes from entity creation failing, a protocol or I/O failure, or a
     * response with no body.
     */
    public static String makeSoapRequest(String targetURL, String body, HTTPRequestPropertySetter header) {
        StringEntity stringEntity = null;

        try {
            stringEntity = new StringEntity(body, "UTF-8");
        } catch (Exception e) {
            return null;
        }
        // With chunked transfer, the body is sent without a Content-Length header.
        stringEntity.setChunked(true);

        // When execute throws, null is returned.
        String strResponse = null;
        CloseableHttpClient client = null;
        try {
            // create a post request to the desired URI
            HttpPost httpPost = new HttpPost(targetURL);

            // set the request's entity (body)
            httpPost.setEntity(stringEntity);
            for (String key : header.getAttributesList().keySet()) {
                httpPost.setHeader(key, header.getAttributesList().get(key));
            }

            // create the HTTP client
            client = createHTTPClient();

            // execute the request
            HttpEntity entity = client.execute(httpPost).getEntity();
            strResponse = null;
            if (entity != null) {
                // Decodes with the charset named in the response Content-Type, falling back to
                // ISO-8859-1 when none is given.
                strResponse = EntityUtils.toString(entity);
                entity.getContentType();
            }

        } catch (ClientProtocolException e) {
            System.out.println(targetURL + " caused an exception " + e.toString());
        } catch (IOException e) {
            System.out.println("IOException: " + e.toString());
        } finally {
            if (client != null) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
        }

        return strResponse;
    }

    /**
     * Builds a pooled client whose connect and socket timeouts both equal mConnectionTimeout (5000
     * ms by default), so a silent device fails the request after that wait at either step. Each
     * makeSoapRequest call builds and closes its own client, so the pool limits of 128 in total
     * and 24 per route apply within that single client.
     */
    private static CloseableHttpClient createHTTPClient() {
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
        cm.setMaxTotal(128);
        cm.setDefaultMaxPerRoute(24);
        RequestConfig.Builder requestBuilder = RequestConfig.custom();
        requestBuilder = requestBuilder.setConnectTimeout(mConnectionTimeout).setSocketTimeout(mConnectionTimeout);
        RequestConfig requestConfig = requestBuilder.build();
        HttpClientBuilder builder = HttpClientBuilder.create();
        builder.setDefaultRequestConfig(requestConfig);
        builder.setConnectionManager(cm);
        return builder.build();
    }

    /**
     * Runs one parsed action against a device; SkyCommandUsingJsoup is its implementation in this
     * class.
     */
    private interface SkyCommandInterface {
        void execute(SkyCommandDescriptor scd, String ipAddress, ResultNotificationInterface rni, RequestParametersInterface paramRequest);
    }

    /**
     * Parsed SOAP reply. When success is false, the four text fields hold the fault details or
     * fallback messages and values stays null. When success is true, values maps lowercased
     * element names to their text.
     */
    private static class SoapResonse {
        public boolean success;
        public String faultcode;
        public String faultstring;
        public String errorCode;
        public String errorDescription;
        HashMap<String, String> values;
    }

    /**
     * Holds no per-call state, so one instance can run any number of actions.
     */
    public static class SkyCommandUsingJsoup implements SkyCommandInterface {
        final static String TAG_DEBUG = "=+=+=+=+=+=";
        final static String nameSpaceTag = "sky-tv";
        /**
         * XML declaration placed at the very start of every request body that standardExecute
         * builds.
         */
        final static String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"  standalone=\"no\"?>";
        final static String envelopeStart = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:sky-tv=\"%s\">";
        final static String envelopeEnd = "</s:Envelope>";
        final static String bodyStart = "<s:Body>";
        final static String bodyEnd = "</s:Body>";
        final static String msgHead = "<s:Header/>";
        final static String commandStart = "<sky-tv:%s>";
        final static String commandEnd = "</sky-tv:%s>";
        final static String instance_id = "<InstanceID>%d</InstanceID>";

        /**
         * Asks paramRequest for one argument's value through a CommandDescriptor that holds the
         * action name, the argument name and its allowed values (null when the description lists
         * none). It reads resolved_parameter_and_value as soon as getParametersForCommand returns,
         * so that call must fill it synchronously; if it is left null, decorateParameter throws
         * NullPointerException.
         */
        private String askUserForInput(String actionName, ArgumentDescriptor cmdItem, RequestParametersInterface paramRequest) {
            CommandDescriptor cd = new CommandDescriptor();
            cd.parameter_and_all_possible_values = new Pair<>(cmdItem.name, cmdItem.allowedValues);
            cd.cmdName = actionName;
            paramRequest.getParametersForCommand(cd);
            String data = decorateParameter(cd.resolved_parameter_and_value);
            return data;
        }

        /**
         * Builds the inner XML of the action element from its in-arguments, in description order.
         * An InstanceID argument (in any case) is always written as <InstanceID>0</InstanceID>
         * without asking, ignored arguments are left out, and every other argument is asked for
         * and wrapped as <name>value</name>. Values go in unescaped, so they must already be valid
         * XML text. Example: InstanceID and Speed with the answer "1" give
         * <InstanceID>0</InstanceID><Speed>1</Speed>.
         */
        private StringBuilder generateParams(ActionDescriptor actionDescriptor, RequestParametersInterface paramRequest) {
            StringBuilder retVal = new StringBuilder();
            String item;
            String instance_id = "<InstanceID>0</InstanceID>";
            if (actionDescriptor.in_arguments.size() == 0) {
                return retVal;
            }

            for (ArgumentDescriptor cmdItem : actionDescriptor.in_arguments) {
                if (cmdItem.name.toLowerCase().equals("instanceid")) {
                    retVal.append(instance_id);
                    continue;
                }
                if (cmdItem.ignore) {
                    continue;
                }
                String parameter = askUserForInput(actionDescriptor.name, cmdItem, paramRequest);
                item = String.format("<%s>%s</%s>", cmdItem.name, parameter, cmdItem.name);
                retVal.append(item);
            }
            return retVal;
        }

        /**
         * Any faultcode element marks the reply as failed and fills the four fault fields, each
         * with its own fallback when absent. Otherwise the reply counts as successful, and values
         * is filled from the first element in document order whose name contains "response",
         * together with all its descendants. If no element matches, every element of the parsed
         * document is used. If parsing throws, the result keeps success false and the "not found"
         * texts.
         */
        private SoapResonse parseServerReturn(String xmlData) {
            SoapResonse retVal = new SoapResonse();
            retVal.success = false;
            retVal.faultcode = "not found";
            retVal.faultstring = "not found";
            retVal.errorCode = "not found";
            retVal.errorDescription = "not found";

            try {
                Document root = Jsoup.parse(xmlData);
                Elements faults = root.select("faultcode");
                if (faults != null && faults.size() > 0) {
                    retVal.success = false;
                    // If faultstring, errorCode or errorDescription is absent, first() returns
                    // null and that field gets its fallback message.
                    retVal.faultcode = root.select("faultcode").first() == null ? "no fault code found" : root.select("faultcode").first().text();
                    retVal.faultstring = root.select("faultstring").first() == null ? "no fault string found" : root.select("faultstring").first().text();
                    retVal.errorCode = root.select("errorCode").first() == null ? "no error code found" : root.select("errorCode").first().text();
                    retVal.errorDescription = root.select("errorDescription").first() == null ? "no error description found" : root.select("errorDescription").first().text();
                } else {
                    retVal.success = true;
                    Elements responseElements = root.getAllElements();
                    for (Element element : responseElements) {
                        // Jsoup's HTML parser lowercases tag names and keeps prefixes, so an
                        // element written u:PlayResponse is seen as u:playresponse.
                        if (element.nodeName().toLowerCase().contains("response")) {
                            // getAllElements includes the element itself, so the response
                            // element's combined text is also stored under its own name.
                            responseElements = element.getAllElements();
                            break;
                        }
                    }
                    retVal.values = new HashMap<>();
                    for (Element element : responseElements) {
                        String key = element.nodeName().toLowerCase();
                        String value = element.text();
                        // When names repeat, the later element in document order overwrites the
                        // earlier one. Example:
                        // <u:PlayResponse><Status>OK</Status></u:PlayResponse> gives
                        // u:playresponse=OK and status=OK.
                        retVal.values.put(key, value);
                    }
                }
            } catch (Exception e) {
                Log.i(TAG_DEBUG, "coding error: " + e.toString());
            } finally {
            }
            return retVal;
        }

        /**
         * Results reach the caller only through rni, never through a return value.
         */
        @Override
        public void execute(SkyCommandDescriptor scd, String ipAddress, ResultNotificationInterface rni, RequestParametersInterface paramRequest) {
            standardExecute(scd, ipAddress, rni, paramRequest);
        }

        /**
         * Builds the SOAP request for scd.actionDescriptor, posts it to ipAddress followed
         * directly by controlURL, and reports the outcome to rni as a JSONObject. It blocks on
         * paramRequest and on the network, so on Android it must run off the main thread.
         */
        private void standardExecute(SkyCommandDescriptor scd, String ipAddress, ResultNotificationInterface rni, RequestParametersInterface paramRequest) {
            ActionDescriptor actionObject = scd.actionDescriptor;
            String action = actionObject.name;
            // Binds the sky-tv prefix to serviceType, so the action element below lives in the
            // service's namespace.
            String EnvelopeStart = String.format("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:sky-tv=\"%s\">", scd.serviceType);
            String CommandStart = String.format("<sky-tv:%s>", action);
            String CommandEnd = String.format("</sky-tv:%s>", action);

            StringBuilder actionParams = generateParams(actionObject, paramRequest);

            // No separator is added, so ipAddress must already hold the scheme, host and port, and
            // the two strings must join into a valid URL as they stand.
            String url = String.format("%s%s", ipAddress, scd.controlURL);
            StringBuffer soap = new StringBuffer();

            soap.append(head);
            soap.append(EnvelopeStart);
            soap.append(bodyStart);
            soap.append(CommandStart);
            soap.append(actionParams);
            soap.append(CommandEnd);
            soap.append(bodyEnd);
            soap.append(envelopeEnd);

            String[] tokens = scd.serviceType.split(":");
            // Quoted serviceType#action: service type S and action Play give "S#Play", with the
            // quotes included.
            String soapaction = String.format("\"%s#%s\"", scd.serviceType, action);

            HTTPRequestDescriptionXMLFile header = new HTTPRequestDescriptionXMLFile();
            // Clearing drops the constructor's defaults, so only the five headers set below are
            // sent.
            header.getAttributesList().clear();
            header.getAttributesList().put("Content-Language", "\"en-US\"");
            header.getAttributesList().put("User-Agent", "SKY_skyplus");
            header.getAttributesList().put("SOAPACTION", soapaction);
            header.getAttributesList().put("Content-Type", "text/xml;charset=\"utf-8\"");
            header.getAttributesList().put("Cache-Control", "no-cache");
            header.setRequestMethod("POST");

            String xmlData = makeSoapRequest(url, soap.toString(), header);

            // Null means no body at all: an I/O or protocol failure, or a reply without an entity.
            // HTTP error statuses that carry a body take the else branch.
            if (xmlData == null) {
                // On this path rni gets onError.
                Log.i(TAG_DEBUG, "server returned null");
                JSONObject error = new JSONObject();
                try {
                    error.put("error", String.format("action:%s  server returned no data", actionObject.name));
                } catch (JSONException e) {
                }
                rni.onError(error);
            } else {
                SoapResonse serverResponse = parseServerReturn(xmlData);
                JSONObject retVal = new JSONObject();
                try {
                    if (serverResponse.success) {
                        // Each parsed element becomes a string member named by its lowercased tag,
                        // including the response element itself.
                        for (String valueKey : serverResponse.values.keySet()) {
                            retVal.put(valueKey, serverResponse.values.get(valueKey));
                        }
                        rni.onSuccess(retVal);
                    } else {
                        // Combines the error code, description, fault code and fault string into
                        // one multi-line message; any field absent from the reply shows its
                        // fallback text.
                        retVal.put("error", String.format("action:%s  %s\n" +
                                        "error description: %s\n" +
                                        "fault code: %s\n" +
                                        "fault string: %s"
                                , actionObject.name, serverResponse.errorCode
                                , serverResponse.errorDescription
                                , serverResponse.faultcode
                                , serverResponse.faultstring));
                        rni.onError(retVal);
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
}
