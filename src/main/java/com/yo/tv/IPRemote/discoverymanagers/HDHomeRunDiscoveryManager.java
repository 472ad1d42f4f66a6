package com.yo.tv.IPRemote.discoverymanagers;

import com.yo.tv.IPRemote.hdhomerundevices.HDHomeRunDevice;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceAvailableInterface;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceInterface;
import com.yo.tv.IPRemote.interfaces.DeviceFactoryInterface;
import com.yo.tv.IPRemote.interfaces.DeviceIdentificationInterface;
import com.yo.tv.IPRemote.interfaces.DiscoveryInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;

import java.util.Hashtable;

public class HDHomeRunDiscoveryManager extends DeviceIdentificationInterface implements DiscoveryInterface, DeviceFactoryInterface
{
    final String TAG_DEBUG = "=+=+=+=+=+=";

    Hashtable<String, ConnectedDeviceInterface> mDevices = new Hashtable<>();

    private DiscoveryAssistNetwork mDiscover;

    public HDHomeRunDiscoveryManager()
    {
        // Preparing the discovery message
        StringBuffer sb = new StringBuffer();
        // The request lines end in CRLF, and the blank line after ST ends the header block, as
        // SSDP requires.
        sb.append("M-SEARCH * HTTP/1.1\r\n");
        sb.append("Host: 239.255.255.250:1900\r\n");
        sb.append("Man: \"ssdp:discover\"\r\n");
        // MX: 5 lets each responder wait up to 5 seconds at random before replying.
        sb.append("MX: 5\r\n");
        // Only devices advertising the RemoteUIServer service are asked to answer.
        sb.append("ST: urn:schemas-upnp-org:service:RemoteUIServer:1\r\n\r\n");

        mDiscover = new DiscoveryAssistNetwork(sb.toString(),this,this);
    };

    @Override
    public boolean Start(ConnectedDeviceAvailableInterface cf, ResultNotificationInterface mResultInterface)
    {
        return mDiscover.Start(cf,mResultInterface);
    }

    @Override
    public boolean Stop()
    {
        return (mDiscover.Stop());
    }

    @Override
    public Hashtable<String,String> onDeviceIdentify(String szDeviceData)
    {
        Hashtable<String,String> retVal = null;

        // A reply is rejected unless "200" appears somewhere in its text. The check is not limited
        // to the status line.
        if(!szDeviceData.contains("200"))
        {
            return retVal;
        }

        // The brand match ignores case, so "HDHomeRun" and "HDHOMERUN" both pass.
        if(!szDeviceData.toLowerCase().contains("hdhomerun"))
        {
            return retVal;
        }

        retVal = new Hashtable<String, String>();

        String[] lines = szDeviceData.split("\n");
        String[] locationParts = null;

        String szIP = extractIP(lines);

        if(szIP != null)
        {
            String szPort = extractPort(lines);

            // Populating the value returned
            retVal.put("result", lines[0].split(" ")[1]);
            for (String line : lines)
            {
                if (line.toUpperCase().contains("LOCATION"))
                {
                    locationParts = line.split(":", 2);
                    break;
                }
            }

            retVal.put("descriptor", locationParts[1]);
            retVal.put("ip", szIP);
            retVal.put("port", szPort);

            String[] tokens = null;

            // The sixth line is optional. From it, the second space-separated token becomes
            // "device" and the fourth becomes "description".
            if(lines.length >= 6)
            {
                tokens = lines[5].split(" ");
            }

            if(tokens != null)
            {
                if (tokens.length > 1)
                    retVal.put("device", tokens[1]);
                if (tokens.length > 3)
                    retVal.put("description", tokens[3]);
            }

            return retVal;
        }

        // Without a LOCATION line, the reply is treated as unidentified.
        return null;
    }

    /**
     * A second create for the same IP replaces the earlier entry in mDevices.
     */
    @Override
    public ConnectedDeviceInterface onCreate(Hashtable<String,String> results)
    {
        // Extracting the IP of the device, used as the key
        String szIPPort = results.get("ip");

        // Create the Connected Device from within this manager
        ConnectedDeviceInterface tmpCDI = new HDHomeRunDevice(results,szIPPort);

        // Add the Connected device object to collection to be used and do other works
        mDevices.put(szIPPort, tmpCDI);

        return tmpCDI;
    }

    private String extractIP(String[] lines)
    {
        // Loop through each lines of the search result
        for(int i=0; i < lines.length;i++)
        {
            // Look for the information that is need
            if(lines[i].toUpperCase().contains("LOCATION"))
            {
                String[] parts = lines[i].split(" ");                        // Spliting the lines with respect to SPACE
                parts = parts[1].split(":");                                 // Splitting the protocol and the IP?PORT

                String szIP = parts[0] + ":" + parts[1];                     // Adding the Protocol type and the IP
                return szIP;
            }
        }

        return(null);
    }



    /**
     * The port is what follows the second colon of the LOCATION value, up to the first slash. For
     * example, "...:5004/\r" and "...:5004/device.xml\r" both give "5004".
     */
    private String extractPort(String[] lines)
    {
        for (int i = 0; i < lines.length; i++)
        {
            if (lines[i].toUpperCase().contains("LOCATION"))
            {
                String parts[] = lines[i].split(" ")[1].split(":");   // Spliting the lines by spaces and picking out the IP?Port

                // Dropping the path and the "\r" after the port
                return (parts[2].split("/")[0].trim());
            }
        }

        return (null);
    }

    /**
     * Detection for the address is stopped first, so the device is not rediscovered and re-added
     * after removal.
     */
    @Override
    public void removeIP(String szIPPort)
    {
        // Stop the detection of devices for given IP address
        mDiscover.removeIP(szIPPort);

        // Remove the device from the Collection
        mDevices.remove(szIPPort);
    }
}
