// Stand-in for Fabric API's model loading plugin: registered plugins add model ids and resolvers when models load.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.Collection;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;
import net.minecraft.class_2960;

@FunctionalInterface
public interface ModelLoadingPlugin {
    /** Registers {@code plugin}; it runs each time the model manager loads its models. */
    static void register(ModelLoadingPlugin plugin) {
        ModelLoadingPluginManager.register(plugin);
    }

    void onInitializeModelLoader(Context pluginContext);

    /** What a plugin may do while models load. */
    interface Context {
        /** Models to load and bake besides the block-state ones; they are read with the manager's getModel. */
        void addModels(Collection<? extends class_2960> ids);

        /** Resolvers asked first for each model id; the first non-null answer wins. */
        Event<ModelResolver> resolveModel();
    }
}
