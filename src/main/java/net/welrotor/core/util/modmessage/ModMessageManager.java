package net.welrotor.core.util.modmessage;

import net.welrotor.core.IWelrotorMod;

/**
 * Manager for classes used with mod messages.
 */
public final class ModMessageManager {

    /**
     * Private so the class is reached only through its static methods and is never instantiated.
     */
    private ModMessageManager() {

    }

    /**
     * Registers the given class for mod messages. Currently does nothing.
     *
     * @param mod The {@link IWelrotorMod} that is registering with the given class.
     * @param classToRegister The {@link Class} that we want to register. 
     */
    @SuppressWarnings({"unused"})
    public static void register(IWelrotorMod mod, Class<?> classToRegister) {

    }

}
