// Stand-in for Fabric API's model loading plugin manager: the registered plugins, run on each model load.
package net.fabricmc.fabric.impl.client.model.loading;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelResolver;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1100;
import net.minecraft.class_2960;

public final class ModelLoadingPluginManager {
    private static final List<ModelLoadingPlugin> PLUGINS = new CopyOnWriteArrayList<>();

    private ModelLoadingPluginManager() {
    }

    public static void register(ModelLoadingPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /** What the plugins gave on one load: the extra model ids (in order added) and the combined resolver. */
    public record Loaded(Set<class_2960> extraModels, ModelResolver resolver) {
    }

    /** Runs every plugin on a fresh context. */
    public static Loaded runPlugins() {
        Set<class_2960> ids = new LinkedHashSet<>();
        Event<ModelResolver> resolvers = Event.create(listeners -> context -> {
            for (ModelResolver r : listeners) {
                class_1100 model = r.resolveModel(context);
                if (model != null) return model;
            }
            return null;
        });
        ModelLoadingPlugin.Context context = new ModelLoadingPlugin.Context() {
            @Override
            public void addModels(Collection<? extends class_2960> added) {
                ids.addAll(added);
            }

            @Override
            public Event<ModelResolver> resolveModel() {
                return resolvers;
            }
        };
        for (ModelLoadingPlugin plugin : PLUGINS) {
            plugin.onInitializeModelLoader(context);
        }
        return new Loaded(ids, resolvers.invoker());
    }
}
