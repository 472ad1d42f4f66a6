package com.yo.tv.IPRemote.discoverymanagers;

import android.util.Log;
import android.util.Pair;

import com.yo.tv.IPRemote.SkyDevices.SkyDevice;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceAvailableInterface;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceInterface;
import com.yo.tv.IPRemote.interfaces.DeviceFactoryInterface;
import com.yo.tv.IPRemote.interfaces.DeviceIdentificationInterface;
import com.yo.tv.IPRemote.interfaces.DiscoveryInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.IPRemote.utilities.SkyUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SkyDiscoveryManager extends DeviceIdentificationInterface implements DiscoveryInterface, DeviceFactoryInterface
{
    private static final String TAG_DEBUG = "BBB=+=+=+=+=";
    /**
     * Upper bound in milliseconds on the repeated-query loop in onDeviceIdentify.
     */
    private static final long mSearchDuration = 10000;

    /**
     * Holds whole LOCATION lines, not bare URLs. The set ignores duplicates, so the wait loop only
     * advances when a distinct line arrives.
     */
    public HashSet<String> mDescriptionFiles = new HashSet<>();            // Collection of Service description XML files for single Sky device
    /**
     * Keyed by serviceID. Every SkyDevice receives this same map object.
     */
    public HashMap<String,SkyUtility.SkyServiceData> mSkyCommandList = new HashMap<>(); // This hashMap variable stores the commands

    private Hashtable<String, ConnectedDeviceInterface> mDevices = new Hashtable<>();
    private String mURL = null;

    private DiscoveryAssistNetwork mDiscover;

    public SkyDiscoveryManager()
    {
        // Preparing the discovery message
        StringBuffer sb = new StringBuffer();
        sb.append("M-SEARCH * HTTP/1.1\r\n");
        sb.append("HOST: 239.255.255.250:1900\r\n");
        sb.append("MAN: \"ssdp:discover\"\r\n");
        // MX: 2 lets each responder wait up to 2 seconds at random before replying.
        sb.append("MX: 2\r\n");
        sb.append("ST: upnp:rootdevice\r\n\r\n");

        mDiscover = new DiscoveryAssistNetwork(sb.toString(),this,this);
    };

    private String extractIP(String[] lines)
    {
        // Find the line that contains LOCATION attribute
        String szToken = null;

        // Look through the token list to find the DESCRIPTION FILES
        for(String row: lines)
        {
            // Check for the optimal response needed
            if(row.contains("LOCATION"))
            {
                szToken = row;
                break;
            }
        }

        if(szToken == null)
        {
            return(null);
        }

        // Extract the IP address from the token
        String szPattern = "\\d{1,3}(?:\\.\\d{1,3}){3}(?::\\d{1,5})?";
        Pattern regex = Pattern.compile(szPattern);

        Matcher m = regex.matcher(szToken);
        m.find();
        return(m.group());
    }

    @Override
    public ConnectedDeviceInterface onCreate(Hashtable<String,String> results)
    {
        ConnectedDeviceInterface tmpCDI;

        String szIPPort = results.get("ip");

        // Check if this IP address already has an object
        if(mDevices.containsKey(szIPPort))
        {
            tmpCDI = mDevices.get(szIPPort);
        }
        else
        {
            // Now make a Sky Devices
            ArrayList<Pair<Integer, String>> commandListTable = new ArrayList<>();

            populateCommandList(commandListTable);

            // Create the Sky device
            tmpCDI = new SkyDevice(results.get("ip") + ":" + results.get("port"),
                    results, mSkyCommandList);

            // Add the Connected device object to collection to be used and do other works
            mDevices.put(szIPPort, tmpCDI);
        }

        return tmpCDI;
    }

    // Builds the list of (service, action) pairs sorted by action name
    // and fills the given table with the indexed action names
    private ArrayList<Pair<String,String>> populateCommandList(ArrayList<Pair<Integer,String>> commandListTable)
    {
        ArrayList<Pair<String, String>> commandList = new ArrayList<Pair<String, String>>();

        // Storing the available command in the list
        for (String s : mSkyCommandList.keySet())
        {
            SkyUtility.SkyServiceData serviceData = mSkyCommandList.get(s);
            for (String action : serviceData.actions.keySet())
            {
                commandList.add(new Pair<>(s, action));
            }
        }

        // Sort the list that was created
        Collections.sort(commandList, new Comparator<Pair<String, String>>() {
            @Override
            public int compare(Pair<String, String> lhs, Pair<String, String> rhs) {
                return lhs.second.compareTo(rhs.second);
            }
        });

        int count = 0;
        for(Pair<String, String> s: commandList )
        {
            // Indices follow the sorted order, so ["Pause", "Play"] yields (0, Pause) and (1,
            // Play).
            commandListTable.add(new Pair<>(count,s.second));
            count++;
        }

        // Return the command list
        return(commandList);
    }

    /**
     * Returns the value taken from the first line that matches the requested type, or null if none
     * matches. In the regex cases, a matching line with no address makes m.group() throw
     * IllegalStateException.
     */
    String extractData(String type, String[] lines)
    {
        String lowerType = type.toLowerCase();

        for (String line : lines)
        {
            switch (lowerType.toLowerCase())
            {
                // "HTTP/1.1 200 OK" gives "200".
                case "result":
                    if (line.toLowerCase().contains("http/1.1"))
                    {
                        String parts[] = line.split(" ");
                        return parts[1];
                    }
                    break;
                case "ip":
                    if (line.toLowerCase().contains("location"))
                    {
                        String szPattern = "(\\d+\\.\\d+\\.\\d+\\.\\d+)";
                        Pattern regex = Pattern.compile(szPattern);

                        Matcher m = regex.matcher(line);
                        m.find();
                        return (m.group());
                    }
                    break;
                case "port":
                    if (line.toLowerCase().contains("location"))
                    {
                        String szPattern = "(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
                        Pattern regex = Pattern.compile(szPattern);

                        Matcher m = regex.matcher(line);
                        m.find();

                        String szGroup = m.group();
                        String[] parts = szGroup.split(":");

                        return parts[1];
                    }
                    break;
                case "ip:port":
                    if (line.toLowerCase().contains(type))
                    {
                        String szPattern = "(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
                        Pattern regex = Pattern.compile(szPattern);

                        Matcher m = regex.matcher(line);
                        m.find();

                        return m.group();
                    }
                    break;
                // The result is lowercased and keeps the leading space and any trailing "\r".
                case "url":
                    if (line.toLowerCase().contains("location:"))
                    {
                        return line.toLowerCase().replace("location:", "");
                    }
                    break;
                case "server":
                    if (line.toLowerCase().contains("server:"))
                    {
                        return line.toLowerCase().replace("server:", "");
                    }
                    break;
                case "agent":
                    if (line.toLowerCase().contains("agent"))
                    {
                        return (line.split(":"))[1];
                    }
                    break;
                case "usn:":
                    if (line.toLowerCase().contains("usn"))
                    {
                        return (line.split(":"))[2];
                    }
                    break;
                default:
                    break;
            }
        }

        return(null);
    }

    /**
     * Sky devices need no work after identification.
     */
    @Override
    public void onPostIdentify(Hashtable<String,String> results)
    {
    }

    // This function returns the string that contains the value sent through the search parameter
    private String findToken(String[] response, String token)
    {
        String ret = null;

        // Go through the whole response in the string array elements
        for(String s:response)
        {
            // Looking for the token to be inside the string
            if(s.toLowerCase().contains(token.toLowerCase()))
            {
                ret = s;
                break;
            }
        }

        return(ret);
    }

    private HashMap<String,SkyUtility.ActionDescriptor> getActionList(String xml)
    {
        SkyUtility.SkyActionProcessor saProc = new SkyUtility.SkyActionProcessor();
        return(saProc.populateActionList(xml));
    }

    // This function extracts the string values for service elements at service tag
    private HashMap<String,SkyUtility.SkyServiceData> extractNameSpaces(String xml)
    {
        // This is the jsoup document which parses, searches and filters XML files
        org.jsoup.nodes.Document doc = Jsoup.parse(xml);

        // Select all the service tag and return an array of all the service tags that were found
        Elements element = doc.select("service");

        // If no name spaces were found then return null
        if(element == null)
        {
            return(null);
        }

        // Create a Hash table to store for enumeration based on names
        HashMap<String,SkyUtility.SkyServiceData> ret = new HashMap<>();

        for(Element e:element)
        {
            SkyUtility.SkyServiceData mData = new SkyUtility.SkyServiceData();
            // getAllElements includes the service element itself and all of its descendants.
            Elements children = e.getAllElements();

            // Looping through all the service tags and looking for the following inner tags
            // For each element populate SkyServiceData Class structure
            for(Element ele: children)
            {
                switch(ele.nodeName())
                {
                    case "servicetype":
                        mData.serviceType = ele.text();
                        break;
                    case "serviceid":
                        mData.serviceID = ele.text();
                        break;
                    case "scpdurl":
                        mData.SCPDURL = ele.text();
                        break;
                    case "controlurl":
                        mData.controlURL= ele.text();
                        break;
                    case "eventsuburl":
                        mData.eventSubURL= ele.text();
                        break;
                    default:
                        break;
                }
            }
            // Store the populated device data object in hashmap at key pair
            ret.put(mData.serviceID, mData);
        }

        return(ret);
    }

    // Check for location, get its actual response, process it and store them
    private String extractDescriptionFile(String[] lines)
    {
        String szLocation = null;

        for(String line: lines)
        {
            if(line.toLowerCase().contains("location"))
            {
                szLocation = line;

                // Adding here, even when the reply later yields no actions, is what lets the wait
                // loop finish.
                mDescriptionFiles.add(line);
                break;
            }
        }
        return(szLocation);
    }

    // This initially stores description file URL and device local IP
    // Stores the DESCRIPTION Xml File
    private String processSingleRequest()
    {
        String xml = null;

        // Make multicast request to detect Sky devices
        String szLocation = null;
        String szResponse = mDiscover.issueDeviceQuery(null);

        // If the multicast request had no response from any SSDP device
        if(szResponse == null)
        {
            // No response was found
            return(null);
        }

        // Check for the Sky Device names that were contained in device XML file
        xml = isItSkyTV(szResponse);

        if (xml != null)
        {
            // Split char
            String token = "\n";
            String[] lineArray = szResponse.split(token);

            szLocation = extractDescriptionFile(lineArray);
        }
        else
        {
            // No match found
            return(null);
        }

        if(szLocation != null)
        {
            // Now separate the name spaces for Sky devices
            HashMap<String, SkyUtility.SkyServiceData> services = extractNameSpaces(xml);
            int count = populateActionValues(services);
            // Zero actions across all services means nothing is merged, and the reply counts as no
            // Sky location.
            if (count == 0)
            {
                Log.i(TAG_DEBUG, "Sky namespace not found");
                szLocation = null;
            }
            else
            {
                // Services already present with the same serviceID are replaced.
                mSkyCommandList.putAll(services);
            }
        }

        return(szLocation);
    }

    // This function fetches the description file of every service, stores its actions
    // and returns the total number of actions found
    private int populateActionValues(HashMap<String,SkyUtility.SkyServiceData> services)
    {
        int count = 0;

        for(String serviceId: services.keySet())
        {
            SkyUtility.SkyServiceData data = services.get(serviceId);
            String SkyTVDescriptionFile = mURL + data.SCPDURL;

            String xml = SkyUtility.makeServerRequest(SkyTVDescriptionFile, null, new HTTPRequestDescriptionXMLFile());

            // Extract the data from the return XML file
            // Put the extracted actions into the HashMap
            services.get(serviceId).actions = getActionList(xml);
            count += services.get(serviceId).actions.size();
        }

        return(count);
    }

    /**
     * Only direct children are searched. Returns null when there is no "name" child.
     */
    private String getActionName(Element e)
    {
        String retStr = null;
        Elements children = e.children();
        for(Element child: children)
        {
            if(child.nodeName().toLowerCase().equals("name"))
            {
                retStr = child.text();
                break;
            }
        }
        return retStr;
    }

    // This function is given a string response and looks for the Sky device, returning its description XML
    private String isItSkyTV(String szResponse)
    {
        String szName;
        String ret = null;
        String szRequest = szResponse;
        String szLocation = null;

        String token = "\n";
        String[] lineArray = szRequest.split(token);

        // Navigate through the lines array and search for the sky services
        szName = findToken(lineArray, "sky");

        // Try xml if it is a Sky Device
        if(szName != null)
        {
            // Retrieving the URL of the Sky device
            szLocation = findToken(lineArray, "location");
        }

        // If the location was found, fetch the description file
        if(szLocation != null)
        {
            // Assumes exactly one space after "location:".
            mURL = szLocation.split(" ")[1].trim();

            // Preparing HTTP GET request for the Sky device
            String SkyTVDescriptionFile = mURL;
            ret = SkyUtility.makeServerRequest(SkyTVDescriptionFile, null, new HTTPRequestDescriptionXMLFile());

            String szPattern = "(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)";
            Pattern regex = Pattern.compile(szPattern);

            Matcher m = regex.matcher(mURL);
            // A URL without a dotted-quad and port makes m.group() throw IllegalStateException.
            m.find();

            String szGroup = m.group();

            mURL = "http://" + szGroup;
        }

        //Return the xml file response to third party
        return(ret);
    }

    // This initially stores description file URL and device local IP
    // Stores the DESCRIPTION Xml File
    @Override
    public Hashtable<String,String> onDeviceIdentify(String szDeviceData)
    {
        if(!szDeviceData.contains("200"))
        {
            return(null);
        }

        // This also fetches the description XML and overwrites mURL.
        String xml = isItSkyTV(szDeviceData);

        if(xml == null)
        {
            return(null);
        }

        // Prepare the return value with the information about this device, from SSDP query and DESCRIPTION xml file
        Hashtable<String, String> retVal = new Hashtable<>();

        // Gather all the lines as string tokens
        String token = "\n";
        String[] lineArray = szDeviceData.split(token);

        // Extracting values from the received UDP data
        retVal.put("result", extractData("result", lineArray));
        retVal.put("ip", "http://" + extractData("ip", lineArray));
        retVal.put("port", extractData("port", lineArray));
        retVal.put("location", extractData("url", lineArray));
        retVal.put("server", extractData("server", lineArray));
        retVal.put("agent", extractData("server", lineArray));
        retVal.put("device", "sky");

        // Check for location, get its actual response, process it and store them
        String szLocation = extractDescriptionFile(lineArray);

        if(szLocation == null)
        {
            return(null);
        }

        // Now separate the name spaces for Sky devices
        if(szLocation != null)
        {
            // Wait for some fixed time to get URL of all the services running
            long nStart = System.currentTimeMillis();
            // Blocks the caller, issuing fresh queries until three distinct LOCATION lines are
            // held or 10 seconds pass. Each query's own timeouts can extend this.
            while(mDescriptionFiles.size() < 3 && (System.currentTimeMillis() - nStart) < mSearchDuration)
            {
                String szRet = processSingleRequest();

                if (szRet != null)
                {
                    if(szRet != null)
                        Log.i(TAG_DEBUG, szRet);
                }
            }
        }

        return(retVal);
    }

    @Override
    public boolean Start(ConnectedDeviceAvailableInterface cf, ResultNotificationInterface mResultInterface)
    {
        return(mDiscover.Start(cf, mResultInterface));
    }

    @Override
    public boolean Stop()
    {
        // Send stop discovering request
        return(mDiscover.Stop());
    }

    /**
     * Detection is stopped before the device is dropped, so it is not recreated by a late reply.
     */
    public void removeIP(String szIPPort)
    {
        // Stop the detection of devices for given IP address
        mDiscover.removeIP(szIPPort);

        // Remove the device from the Collection
        mDevices.remove(szIPPort);
    }

    /**
     * Request settings for fetching description XML. GET is the default, and the User-Agent is
     * sent with every fetch.
     */
    private class HTTPRequestDescriptionXMLFile implements SkyUtility.HTTPRequestPropertySetter
    {
        public HashMap<String,String> settings = new HashMap<>();
        public String requestMethod = "GET";

        public HTTPRequestDescriptionXMLFile()
        {
            settings.put("Content-Type", "text/xml");
            settings.put("Content-Language","en-US");
            settings.put("User-Agent", "SKY_skyplus");
        }

        @Override
        public HashMap<String, String> getAttributesList()
        {
            return settings;
        }
        @Override
        public void setRequestMethod(String method){requestMethod = method;}
        @Override
        public String getRequestMethod()
        {
            return requestMethod;
        }

    }

}
