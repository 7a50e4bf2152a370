// Stand-in for Minecraft's custom payload (intermediary class_8710).
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** Custom payload type: its id. */
    public record class_9154<T extends class_8710>(class_2960 id) {
    }

    /** A payload type with the codec that writes and reads it. */
    public record class_9155<B, T extends class_8710>(class_9154<T> type, class_9139<B, T> codec) {
    }
}
