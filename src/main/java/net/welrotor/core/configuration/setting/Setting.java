package net.welrotor.core.configuration.setting;

/**
 * A named setting and its default value.
 */
public abstract class Setting<T> {

    /**
     * Both are fixed at construction; a null default is not rejected.
     */
    protected final String name;
    protected final T defaultValue;

    protected Setting(String name, T defaultVal) {
        this.name = name;
        this.defaultValue = defaultVal;
    }
}
