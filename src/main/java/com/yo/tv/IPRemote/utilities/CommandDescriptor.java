/*
 * Holds one action name, an argument with its allowed values, and its chosen value.
 */
package com.yo.tv.IPRemote.utilities;

import android.util.Pair;

public class CommandDescriptor {
    public String cmdName;
    public Pair<String, String[]> parameter_and_all_possible_values;
    public Pair<String, String> resolved_parameter_and_value;
}
