package net.welrotor.core.configuration;

/**
 * Interface used to identify setting classes.
 */
public interface Settings {
}
