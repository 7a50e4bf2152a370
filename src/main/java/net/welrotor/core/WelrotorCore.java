/*
 * Static helpers around the Fabric loader, chiefly reporting whether code runs in the client
 * environment.
 */
package net.welrotor.core;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

public final class WelrotorCore
{
    private WelrotorCore()
    {
    }

    public static boolean isClient()
    {
        // Returns false on a dedicated server, where the loader reports the SERVER environment
        // type.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }

    public static void registerMod(IWelrotorMod mod)
    {
    }
}
