package com.yo.tv.IRRemote.utility_classes;

import com.yo.tv.IRRemote.infrared.InfraRed;
import com.yo.tv.IRRemote.infrared.patterns.PatternAdapter;
import com.yo.tv.IRRemote.infrared.patterns.PatternConverter;
import com.yo.tv.IRRemote.infrared.patterns.PatternType;
import com.yo.tv.IRRemote.infrared.transmit.TransmitInfo;

/**
 * This class corresponds to an infrared command
 *  fetched during initialization of the infrared controller
 *  and represents an object that can be instantiated and
 *  then queried for command execution
 *
 */

public class IRCommandObject {
    final static String TAG_DEBUG = "=+=+=+=+=";

    /**
     * Internal class that wraps the transmit info of a command and sends it
     * through the controller when executed
     */
    class IRCodeDescriptor {
        private TransmitInfo ti;

        /**
         * This sets the outer mController as well as ti.
         */
        public IRCodeDescriptor(InfraRed c, TransmitInfo t) {
            mController = c;
            ti = t;
        }

        public void execute() {
            mController.transmit(ti);
        }
    }

    IRCodeDescriptor  mCommand;
    InfraRed mController;

    /**
     * Returns a command object...
     * @param cmdDescriptor This should be converted to the proper format that the controller implementation expects
     * @param controller the infrared controller used to transmit the command
     */
    public IRCommandObject(InfraredCommandDescriptor cmdDescriptor, InfraRed controller) {
        // This must be set before bindCodeToCommand, which passes it to IRCodeDescriptor. Swapping
        // the two lines would leave mController null.
        mController = controller;
        bindCodeToCommand(cmdDescriptor);
    }


    /**
     * Does the work to make the data returned from the server ready for execution
     * @param data the command descriptor holding frequency and codes
     */
    private void bindCodeToCommand(InfraredCommandDescriptor data) {
        PatternAdapter patternAdapter = new PatternAdapter();
        int[] codes = new int[data.getCodes().size()];

        // only converts the codes once per command descriptor
        int index = 0;
        // The int array is cached on the descriptor. A second IRCommandObject built from the same
        // descriptor reuses it, and the array built above goes unused.
        if (data.getConvertedCodes() == null) {
            for (Integer i : data.getCodes())
                codes[index++] = i.intValue();
            data.setConvertedCodes(codes);
        }

        // Compiles the codes into a usable command (one with converted cycles)
        TransmitInfo ti = patternAdapter.createTransmitInfo(new PatternConverter(PatternType.Cycles, data.getFrequency().intValue(), data.getConvertedCodes()));

        // wraps the transmit info into an executable command
        mCommand = new IRCodeDescriptor(mController, ti);
    }


    /**
     * Transmits the pattern built at construction, and nothing is recomputed per call.
     */
    public void execute() {
        mCommand.execute();
    }
}
