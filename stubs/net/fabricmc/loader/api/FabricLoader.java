// Stand-in for Fabric Loader's public API: the side, the loaded mods and the game directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile EnvType environmentType = EnvType.SERVER;
    private volatile Set<String> modIds = Set.of();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Set by the launcher when the game starts. */
    public void setup(EnvType environmentType, Set<String> modIds) {
        this.environmentType = environmentType;
        this.modIds = Set.copyOf(modIds);
    }

    public boolean isModLoaded(String id) {
        return modIds.contains(id);
    }

    public EnvType getEnvironmentType() {
        return environmentType;
    }

    /** The folder the program runs in, or the one the system property {@code fabric.gameDir} names. */
    public Path getGameDir() {
        return Paths.get(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();
    }
}
