// Stand-in for Minecraft's baked model (intermediary class_1087).
package net.minecraft;

import java.util.List;
import org.jetbrains.annotations.Nullable;

public interface class_1087 {
    /** getQuads: the quads culled by {@code face} (null: the unculled ones). */
    List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 face, class_5819 random);

    /** useAmbientOcclusion. */
    boolean method_4708();

    /** hasDepth. */
    boolean method_4712();

    /** isSideLit. */
    boolean method_24304();

    /** isBuiltin: drawn by the builtin item renderer instead of its quads. */
    boolean method_4713();

    /** getParticleSprite. */
    class_1058 method_4711();

    /** getTransformation. */
    class_809 method_4709();

    /** getOverrides. */
    class_806 method_4710();
}
