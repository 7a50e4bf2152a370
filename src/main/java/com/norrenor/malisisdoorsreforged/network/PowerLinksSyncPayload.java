/*
 * Sends the client a map from each start position to an ordered set of linked target positions,
 * and defines the codec for it. Encoding writes the entry count, then for each entry its key, its
 * target count and each target. Decoding rebuilds the same nesting with insertion-ordered
 * collections, so the receiver iterates in the sender's order.
 */
package com.norrenor.malisisdoorsreforged.network;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PowerLinksSyncPayload(
    Map<class_2338, LinkedHashSet<class_2338>> links) implements class_8710 {

    public static final class_8710.class_9154<PowerLinksSyncPayload> TYPE =
        new class_8710.class_9154<>(
            class_2960.method_60655("malisisdoorreborn", "power_links_sync"));

    public static final class_9139<class_9129, PowerLinksSyncPayload> STREAM_CODEC =
        class_9139.method_56437(PowerLinksSyncPayload::encode, PowerLinksSyncPayload::decode);

    private static void encode(class_9129 buf, PowerLinksSyncPayload payload) {
        // Example: {A→[B, C], D→[]} is written as 2, A, 2, B, C, D, 0.
        buf.method_10804(payload.links.size());
        for (Map.Entry<class_2338, LinkedHashSet<class_2338>> entry : payload.links.entrySet()) {
            buf.method_10807(entry.getKey());
            LinkedHashSet<class_2338> targets = entry.getValue();
            buf.method_10804(targets.size());
            for (class_2338 target : targets) {
                buf.method_10807(target);
            }
        }
    }

    private static PowerLinksSyncPayload decode(class_9129 buf) {
        int size = buf.method_10816();
        // LinkedHashMap and LinkedHashSet keep arrival order. A repeated start replaces the
        // earlier entry, and a repeated target within one set is dropped.
        Map<class_2338, LinkedHashSet<class_2338>> links = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            class_2338 start = buf.method_10811();
            int targetCount = buf.method_10816();
            LinkedHashSet<class_2338> targets = new LinkedHashSet<>();
            for (int j = 0; j < targetCount; j++) {
                targets.add(buf.method_10811());
            }
            links.put(start, targets);
        }
        return new PowerLinksSyncPayload(links);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
