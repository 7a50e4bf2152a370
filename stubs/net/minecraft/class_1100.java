// Stand-in for Minecraft's unbaked model (intermediary class_1100).
package net.minecraft;

import java.util.Collection;
import java.util.function.Function;
import org.jetbrains.annotations.Nullable;

public interface class_1100 {
    /** getModelDependencies. */
    Collection<class_2960> method_4755();

    /** setParents: resolves the parent models through {@code modelLoader}. */
    void method_45785(Function<class_2960, class_1100> modelLoader);

    /** bake. */
    @Nullable
    class_1087 method_4753(class_7775 baker, Function<class_4730, class_1058> textureGetter, class_3665 settings);
}
