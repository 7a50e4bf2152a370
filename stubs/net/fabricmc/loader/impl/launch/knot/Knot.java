// Stand-in for Fabric Loader's launcher (Knot): reads fabric.mod.json, boots Mixin, runs the entrypoints.
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Start: {@code Knot [client]}. Boots Mixin once per JVM; every launch gets a fresh game class loader, so the
 * game's and the mod's static state starts anew.
 */
public final class Knot {
    static volatile KnotClassLoader current;
    private static IMixinTransformer transformer;

    private Knot() {
    }

    public static void main(String[] args) throws Exception {
        EnvType env = args.length > 0 && args[0].equalsIgnoreCase("client") ? EnvType.CLIENT : EnvType.SERVER;
        List<String> missing = new ArrayList<>();
        launch(env, missing);
        if (!missing.isEmpty()) {
            System.err.println("Entrypoint classes not in the build yet: " + String.join(", ", missing));
            System.exit(1);
        }
    }

    /**
     * Launches the game as {@code env}: the entrypoints, then the stand-in game. Entrypoint classes that cannot be
     * found are added to {@code missing}, and the game is not started.
     */
    public static synchronized ClassLoader launch(EnvType env, List<String> missing) throws Exception {
        List<JsonObject> mods = readModJsons();
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject mod : mods) {
            ids.add(mod.get("id").getAsString());
        }
        FabricLoader.getInstance().setup(env, ids);
        if (transformer == null) {
            MixinBootstrap.init();
            for (JsonObject mod : mods) {
                // Every listed config is added on both sides; Fabric Loader skips one whose
                // environment names the other side.
                for (String config : strings(mod.get("mixins"), "config")) {
                    Mixins.addConfiguration(config);
                }
            }
            MixinServiceKnot.phaseConsumer.accept(MixinEnvironment.Phase.INIT);
            MixinServiceKnot.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
            transformer = MixinServiceKnot.transformerFactory.createTransformer();
        }
        KnotClassLoader loader = new KnotClassLoader(Knot.class.getClassLoader(), transformer);
        current = loader;
        Thread.currentThread().setContextClassLoader(loader);
        System.out.println("[Knot] Mixin booted; launching " + ids + " as " + env);
        for (String name : entrypoints(mods, "main", missing, loader)) {
            ((ModInitializer) Class.forName(name, true, loader).getDeclaredConstructor().newInstance()).onInitialize();
        }
        if (env == EnvType.CLIENT) {
            for (String name : entrypoints(mods, "client", missing, loader)) {
                ((ClientModInitializer) Class.forName(name, true, loader).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
            }
        }
        if (missing.isEmpty()) {
            // A client starts its integrated server itself.
            String main = env == EnvType.CLIENT ? "net.minecraft.client.main.Main" : "net.minecraft.server.Main";
            Class.forName(main, true, loader).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
        return loader;
    }

    private static List<String> entrypoints(List<JsonObject> mods, String kind, List<String> missing, ClassLoader loader) {
        List<String> found = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            for (String name : strings(entrypoints != null ? entrypoints.get(kind) : null, "value")) {
                // A class that cannot be found is recorded and skipped; Fabric Loader instead
                // fails the launch when an entrypoint cannot be loaded.
                if (KnotClassLoader.readClassBytes(loader.getParent(), name) == null) {
                    missing.add(name);
                } else {
                    found.add(name);
                }
            }
        }
        return found;
    }

    private static List<String> strings(JsonElement element, String objectKey) {
        List<String> out = new ArrayList<>();
        if (element instanceof JsonArray array) {
            for (JsonElement e : array) {
                // For entrypoints only value is read from an object, so an adapter key, which
                // Fabric Loader honours, is ignored.
                out.add(e.isJsonObject() ? e.getAsJsonObject().get(objectKey).getAsString() : e.getAsString());
            }
        }
        return out;
    }

    private static List<JsonObject> readModJsons() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        // Mods come only from fabric.mod.json resources on the class path; Fabric Loader also
        // scans the mods folder.
        Enumeration<URL> urls = Knot.class.getClassLoader().getResources("fabric.mod.json");
        while (urls.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return mods;
    }
}
