// Stand-in for Fabric API's colour provider registry: block and item tint providers, read by the block colours.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_322;
import net.minecraft.class_326;
import org.jetbrains.annotations.Nullable;

public interface ColorProviderRegistry<T, P> {
    ColorProviderRegistry<class_1935, class_326> ITEM = create(class_1935::method_8389);
    ColorProviderRegistry<class_2248, class_322> BLOCK = create(block -> block);

    @SuppressWarnings("unchecked")
    void register(P provider, T... objects);

    /** The provider registered for {@code object}, or null. */
    @Nullable
    P get(T object);

    /** A registry keyed by {@code key} of each object (an item convertible's item). */
    private static <T, P> ColorProviderRegistry<T, P> create(Function<T, Object> key) {
        Map<Object, P> providers = new HashMap<>();
        return new ColorProviderRegistry<>() {
            @SafeVarargs
            @Override
            public final void register(P provider, T... objects) {
                for (T o : objects) providers.put(key.apply(o), provider);
            }

            @Override
            public P get(T object) {
                return providers.get(key.apply(object));
            }
        };
    }
}
