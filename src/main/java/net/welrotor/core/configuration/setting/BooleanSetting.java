/*
 * A Setting whose value type is Boolean, built from a name and a default.
 */
package net.welrotor.core.configuration.setting;

/**
 * Boolean setting implementation.
 */
public final class BooleanSetting extends Setting<Boolean> {

    /**
     * The primitive default is autoboxed to Boolean for the generic parent constructor.
     */
    public BooleanSetting(String name, boolean defaultVal) {
        super(name, defaultVal);
    }
}
