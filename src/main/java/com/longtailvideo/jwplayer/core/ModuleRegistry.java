/*
 * Holds a list of modules and a slot for the current one; the list starts empty. Each module has a
 * name, an enabled flag and its license features.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.license.features.LicenseFeature;

import java.util.ArrayList;
import java.util.List;

public final class ModuleRegistry
{
    List<Module> modules;
    Module currentModule;

    ModuleRegistry()
    {
        this.modules = new ArrayList<>();
    }

    final class Module
    {
        String name;
        LicenseFeature[] licenses;
        boolean enabled;

        /**
         * Passing zero license features stores an empty array.
         */
        public Module(String moduleName, boolean enabled, LicenseFeature... licenseFeatures)
        {
            this.name = moduleName;
            this.licenses = licenseFeatures;
            this.enabled = enabled;
        }
    }
}
