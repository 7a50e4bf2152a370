// Stand-in for Fabric API's model resolver: supplies the unbaked model of an id, or null to let loading go on.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.class_1100;
import net.minecraft.class_2960;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ModelResolver {
    @Nullable
    class_1100 resolveModel(Context context);

    interface Context {
        /** The id of the model being loaded. */
        class_2960 id();
    }
}
