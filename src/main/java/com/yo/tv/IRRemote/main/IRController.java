package com.yo.tv.IRRemote.main;

import com.yo.tv.IRRemote.infrared.InfraRed;
import com.yo.tv.IRRemote.infrared.transmit.TransmitInfo;
import com.yo.tv.IRRemote.infrared.transmit.TransmitterType;
import com.yo.tv.IRRemote.interfaces.NotifyDownloadComplete;
import com.yo.tv.IRRemote.interfaces.NotifyGotData;
import com.yo.tv.IRRemote.notification.DownloadIRCodes;
import com.yo.tv.IRRemote.notification.JsonPayload;
import com.yo.tv.IRRemote.utility_classes.IRCommandObject;
import com.yo.tv.IRRemote.utility_classes.InfraredCommandDescriptor;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.utils.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class IRController {

    static final String TAG_DEBUG = "=+=+=+=+=";

    /**
     * Resolved once at class load, so the Singleton context must exist before IRController is
     * first used. The set ID is appended with no separator, so set 12 is fetched from this base
     * string followed by 12.
     */
    private static final String HTTPRequestString = Singleton.getInstance().getContext().getString(R.string.remote_get_functions_base_string);
    private InfraRed infraRedDevice;
    private TransmitInfo[] patterns;
    boolean bInitialized = false;
    /**
     * Keyed by set ID. It is filled from worker threads as each download succeeds, so entries
     * appear some time after create() returns.
     */
    HashMap<Integer, IRDeviceDescriptor> mIRCommandObjects = new HashMap<>();


    /**
     * Create an instance of the IRController
     */
    public void create() {
        // create a reference to the actual infrared controller
        infraRedDevice = new InfraRed(Singleton.getInstance().getContext());

        // find the transmitter type for the device
        final TransmitterType transmitterType = infraRedDevice.detect();

        // create transmitters from the transmitter type...
        //  there may be multiple transmitters on the device
        //  assuming same transmitter type for now
        infraRedDevice.createTransmitter(transmitterType);

        // During creation of the IR object, obtain IR Codes from the configuration database
        ArrayList<RemoteControl> remotes = RemoteControl.getAllRemoteControls();
        // This only schedules the downloads and returns before any codes arrive.
        getCodes(remotes);

        // move this to an onSuccess callback
        bInitialized = true;
    }

    /**
     * @return True if the device was successfully initialized, otherwise False
     */
    public boolean isInitialized() {
        // True once create() has run. It says nothing about whether any command set has loaded.
        return bInitialized;
    }


    /**
     * Takes the list of remote controls from the configuration database and starts asynchronous requests to populate
     *     the list of command objects, that can then be queried for execution.
     *
     *     May want or require a omCodesReturnedSuccess and onCodesReturnedFailure methods...
     * @param remotes Takes the list of remote controls from the configuration database
     */
    public void getCodes(ArrayList<RemoteControl> remotes) {

        for(RemoteControl remote : remotes) {
            // Remotes with set ID 0 are never fetched. If a set ID appears twice it is fetched
            // twice, and whichever download finishes last replaces the entry.
            if (remote.getSetID() != 0) {
                getCode(remote.getSetID());
            }
        }
    }

    /**
     * Obtains the IR command data for a specific remote control, indicated by the set of commands id (setID)
     *  passed in the setID parameter
     * @param setID The ID from the set of commands for the specific remote control being queried
     */
    public void getCode(Integer setID) {
        // If the download fails, DownloadIRCodes hands on null, so this set ID never gets an entry.
        final String end_point = HTTPRequestString + setID;

        // create a completion functor to call when server call returns data from the IR Server
        fetchIRPatterns(end_point, new DownloadIRCodes(
                // create an inline notification class that is called when the server data arrives..
                //   this routine creates a pattern converter and then converts the data into cycles, so
                //   they can be executed by the device.

                new NotifyGotData<InfraredCommandDescriptor[]>() {
                    // There is one descriptor per getCode call. A later fetch of the same set ID
                    // replaces the whole entry rather than merging with it.
                    final IRDeviceDescriptor deviceDescriptor = new IRDeviceDescriptor();

                    @Override
                    public void execute(InfraredCommandDescriptor[] data) {
                        if (data == null) {
                            return;
                        }
                        // Function names are map keys, so a repeated name keeps only the last
                        // command with that name.
                        deviceDescriptor.url = end_point;
                        deviceDescriptor.setID = setID;
                        deviceDescriptor.deviceName = "Device_at_endpoint_" + end_point;

                        // build a list of commands for this IR object
                        for(InfraredCommandDescriptor item : data) {

                            // create a command object for an infrared command
                            IRCommandObject commandObject = new IRCommandObject(item, infraRedDevice);

                            // assign the command object a slot based on the command name
                            deviceDescriptor.commands.put(item.getFunctionName(), commandObject);
                        }

                        // assign the device descriptor to a device slot based on the set ID
                        synchronized (mIRCommandObjects) {
                            mIRCommandObjects.put(setID, deviceDescriptor);
                        }
                    }
                }
            )
        );
    }

    /**
     *
     * @return Get a set of all set IDs for the currently loaded remote controls
     */
    public Set<Integer> getSetIDs() {
        // This is a copy of the map keys taken now. Later downloads do not appear in it, and
        // removing a key from it does not drop that device.
        synchronized (mIRCommandObjects) {
            return new HashSet<>(mIRCommandObjects.keySet());
        }
    }

    /**
     *
     * @param setID Indicates which commands to return
     * @return a collection of all command names for a specific set command ID, or null if the set ID is unknown
     */
    public Set<String> getCommands(int setID) {
        IRDeviceDescriptor deviceDescriptor;
        synchronized (mIRCommandObjects) {
            deviceDescriptor = mIRCommandObjects.get(setID);
        }
        return deviceDescriptor == null? null : deviceDescriptor.commands.keySet();
    }

    /**
     * Executes the command indicated by the set command ID and the function name
     * @param setID Identifies the set of commands the user wants to execute.
     * @param functionName is the command (function) that the user wants to execute.
     * @return true if the command was found and executed, otherwise false
     */
    public boolean execute(Integer setID, final String functionName) {
        boolean bReturnValue = false;

        IRDeviceDescriptor deviceDescriptor;
        synchronized (mIRCommandObjects) {
            deviceDescriptor = mIRCommandObjects.get(setID);
        }
        if (deviceDescriptor != null) {
            // An unknown function name returns false without transmitting anything.
            IRCommandObject commandObject = deviceDescriptor.commands.get(functionName);
            if (commandObject != null) {
                commandObject.execute();
                bReturnValue = true;
            }
        }
        return bReturnValue;
    }

    /**
     * Goes fetches the commands for the specified command ID (set command ID)
     * @param endpoint the path containing the specific command ID (innate knowledge of the souce server URL is required)
     * @param ndc The handler to call when the server returns
     */
    void fetchIRPatterns(final String endpoint, final NotifyDownloadComplete ndc) {
        // This runs on a pool thread, and both ndc callbacks are invoked there rather than on the
        // caller's thread.
        Runnable predicate = new Runnable() {

            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                InputStream iStream;
                BufferedReader reader;
                StringBuilder resultBuffer = new StringBuilder();

                try {
                    URL url = new URL(endpoint);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();

                    // make sure the stream is actually sending data
                    if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        String message = String.format("Server returned HTTP %d.  Message: %s", urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                        // Any non-200 status ends here, and the finally block still disconnects.
                        ndc.onFailure(message);
                        return;
                    }

                    urlConnection.getContentLength();

                    iStream = urlConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(iStream));

                    // Line breaks are dropped while joining, so the JSON is parsed as one line.
                    for(String line = reader.readLine(); line != null; line = reader.readLine()) {
                        resultBuffer.append(line);
                    }
                } catch (Exception e) {
                    // Any URL or I/O error is reported as text, and onSuccess is not called.
                    ndc.onFailure(e.toString());
                    return;
                }
                finally {
                    if(urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                // Reached only after a 200 response has been read completely. An empty body yields
                // an empty payload.
                JsonPayload httpResponseData = new JsonPayload(resultBuffer.toString());
                ndc.onSuccess(httpResponseData);
            }
        };

        // This returns at once, and the request runs later on the pool.
        ThreadPoolManager.getInstance().ScheduleWorker(predicate);
    }


    /**
     * Starts the infrared device, if possible
     */
    public void start() {
        infraRedDevice.start();
    }

    /**
     * Stops the infrared device, if it is running
     */
    public void stop() {
        infraRedDevice.stop();
    }

    /**
     * Describes one remote controlled device:
     *  url: endpoint the codes were fetched from,
     *  deviceName: human readable name,
     *  setID: set ID on the ir server,
     *  commands: command objects keyed by function name
     */
    class IRDeviceDescriptor {
        public String url;
        public String deviceName;
        public int setID;

        HashMap<String, IRCommandObject> commands = new HashMap<>();
    }


}
