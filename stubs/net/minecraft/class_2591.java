// Stand-in for Minecraft's block entity type (intermediary class_2591): the factory and the blocks
// whose states may hold this block entity.
package net.minecraft;

import java.util.Set;

public final class class_2591<T extends class_2586> {
    /** Makes a block entity for a position and state (the block entity's constructor). */
    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    private final class_5559<? extends T> factory;
    private final Set<class_2248> validBlocks;

    private class_2591(class_5559<? extends T> factory, Set<class_2248> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    /** Whether states of this block may hold this type. */
    boolean isValid(class_2680 state) {
        return validBlocks.contains(state.method_26204());
    }

    /** A new block entity of this type. */
    T create(class_2338 pos, class_2680 state) {
        return factory.create(pos, state);
    }

    /** Block entity type builder. */
    public static final class class_2592<T extends class_2586> {
        private final class_5559<? extends T> factory;
        private final Set<class_2248> validBlocks;

        private class_2592(class_5559<? extends T> factory, Set<class_2248> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
            return new class_2592<>(factory, Set.copyOf(java.util.Arrays.asList(blocks)));
        }

        /** build; the argument is the data-fixer type, unused by the stand-in (the mod passes null). */
        public class_2591<T> method_11034(Object dataType) {
            return new class_2591<>(factory, validBlocks);
        }
    }
}
