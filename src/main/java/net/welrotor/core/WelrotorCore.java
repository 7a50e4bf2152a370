package net.welrotor.core;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public final class WelrotorCore
{
    private WelrotorCore()
    {
    }

    /**
     * True only when the loaded distribution is the client, whatever side the calling thread runs
     * on.
     */
    public static boolean isClient()
    {
        return FMLEnvironment.dist == Dist.CLIENT;
    }

    /**
     * Does nothing with the mod, so calling it has no effect.
     */
    public static void registerMod(IWelrotorMod mod)
    {
    }
}
