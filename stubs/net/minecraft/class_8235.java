// Stand-in for Minecraft's signal getter (redstone queries) (intermediary class_8235).
// method_49807/49808/49805 are @Overwritten by the mod's MixinLevel; the other queries go through them.
package net.minecraft;

public interface class_8235 extends class_1922 {
    /** hasSignal: the block at {@code pos} sends a signal towards {@code direction}'s asker. */
    default boolean method_49807(class_2338 pos, class_2350 direction) {
        return this.method_49808(pos, direction) > 0;
    }

    /** getSignal: the block's weak signal; a conductor also passes on the strongest direct signal it receives. */
    default int method_49808(class_2338 pos, class_2350 direction) {
        class_2680 state = this.method_8320(pos);
        int signal = state.method_26195(this, pos, direction);
        return state.method_26212(this, pos) ? Math.max(signal, this.method_49809(pos)) : signal;
    }

    /** getDirectSignal: the block's strong signal. */
    default int method_49805(class_2338 pos, class_2350 direction) {
        return this.method_8320(pos).method_26203(this, pos, direction);
    }

    /** getDirectSignalTo: the strongest direct signal the six neighbours send into {@code pos}. */
    default int method_49809(class_2338 pos) {
        int best = 0;
        for (class_2350 d : class_2350.values()) {
            best = Math.max(best, this.method_49805(pos.method_10093(d), d));
            if (best >= 15) break;
        }
        return best;
    }

    /** hasNeighborSignal: any of the six neighbours signals into {@code pos}. */
    default boolean method_49803(class_2338 pos) {
        for (class_2350 d : class_2350.values()) {
            if (this.method_49808(pos.method_10093(d), d) > 0) return true;
        }
        return false;
    }
}
