/*
 * Identifies a mod by id, name and version; settings are optional.
 */
package net.welrotor.core;

import net.welrotor.core.configuration.Settings;

public interface IWelrotorMod {

    String getModId();

    String getName();

    String getVersion();

    /**
     * Returns null unless an implementation overrides it.
     */
    default Settings getSettings() {
        return null;
    }

}
