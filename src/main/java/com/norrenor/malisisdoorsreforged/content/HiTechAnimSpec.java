/*
 * Reads a JSON animation description from the class path once and turns it into slide distance,
 * slide timing, latch timing and angle, and the total duration of the "open" animation. The result
 * is cached in one shared instance created by get(). The total duration comes from walking,
 * recursively, the named transforms that the "open" list refers to. A missing resource, a missing
 * "transforms" object or any exception while parsing gives the fixed defaults instead.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazily parses {@code assets/malisisdoorreborn/models/block/hitechdoor.obj.anim} once and exposes a few timing
 * constants. Anchored on the "open" animation: totalTicks is that anim's longest transform chain end, the slide
 * values come from openLeft, and latch{Ticks,AngleDeg} mirror the rotateLatch transform. Falls back to defaults
 * when the resource is missing or unreadable.
 */
public final class HiTechAnimSpec {

    private static final String RESOURCE_PATH = "/assets/malisisdoorreborn/models/block/hitechdoor.obj.anim";

    /**
     * Volatile so that a thread reading a non-null value under double-checked locking sees a fully
     * built object.
     */
    private static volatile HiTechAnimSpec instance;

    private final double slideBlocks;
    private final float slideTicks;
    private final float slideDelay;
    private final float latchTicks;
    private final float latchAngleDeg;
    private final float totalTicks;

    private HiTechAnimSpec(double slideBlocks, float slideTicks, float slideDelay, float latchTicks, float latchAngleDeg, float totalTicks) {
        this.slideBlocks = slideBlocks;
        this.slideTicks = slideTicks;
        this.slideDelay = slideDelay;
        this.latchTicks = latchTicks;
        this.latchAngleDeg = latchAngleDeg;
        this.totalTicks = totalTicks;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each running
     * load().
     */
    public static HiTechAnimSpec get() {
        HiTechAnimSpec local = instance;
        if (local == null) {
            synchronized (HiTechAnimSpec.class) {
                local = instance;
                if (local == null) {
                    local = load();
                    instance = local;
                }
            }
        }
        return local;
    }

    private static HiTechAnimSpec defaults() {
        // These match the per-field fallbacks in load(); the total 21 equals delay 6 plus slide
        // 15.
        return new HiTechAnimSpec(1.3125, 15f, 6f, 6f, 90f, 21f);
    }

    private static HiTechAnimSpec load() {
        try (InputStream in = HiTechAnimSpec.class.getResourceAsStream(RESOURCE_PATH)) {
            if (in == null) return defaults();
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();

            JsonObject transforms = root.getAsJsonObject("transforms");
            if (transforms == null) return defaults();

            Map<String, JsonObject> byName = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : transforms.entrySet()) {
                if (e.getValue().isJsonObject()) byName.put(e.getKey(), e.getValue().getAsJsonObject());
            }

            JsonObject openLeft = byName.get("openLeft");
            JsonObject rotateLatch = byName.get("rotateLatch");

            double slideBlocks = 1.3125;
            float slideTicks = 15f;
            float slideDelay = 6f;
            if (openLeft != null) {
                JsonArray to = openLeft.getAsJsonArray("to");
                // Only the first element is read, and its sign is dropped, so a "to" of -1.3125
                // gives 1.3125.
                if (to != null && !to.isEmpty()) slideBlocks = Math.abs(to.get(0).getAsDouble());
                slideTicks = floatOr(openLeft, "ticks", slideTicks);
                // When openLeft exists but has no "delay", the delay becomes 0, not 6; the 6 only
                // survives when openLeft is absent.
                slideDelay = floatOr(openLeft, "delay", 0f);
            }

            float latchTicks = 6f;
            float latchAngleDeg = 90f;
            if (rotateLatch != null) {
                latchTicks = floatOr(rotateLatch, "ticks", latchTicks);
                // "to" must be a single number here; an array is not a primitive, so the 90
                // fallback is kept.
                latchAngleDeg = floatOr(rotateLatch, "to", latchAngleDeg);
            }

            float totalTicks = 0f;
            JsonObject anims = root.getAsJsonObject("anims");
            if (anims != null && anims.has("open")) {
                for (JsonElement el : anims.getAsJsonArray("open")) {
                    if (!el.isJsonObject()) continue;
                    JsonElement tr = el.getAsJsonObject().get("transform");
                    // Entries without a "transform" are skipped, and the longest end among the
                    // rest wins.
                    if (tr != null) totalTicks = Math.max(totalTicks, transformEnd(tr.getAsString(), byName, 0));
                }
            }
            // If nothing usable was found, the slide alone sets the duration, for example 6 + 15 =
            // 21.
            if (totalTicks <= 0f) totalTicks = slideDelay + slideTicks;

            return new HiTechAnimSpec(slideBlocks, slideTicks, slideDelay, latchTicks, latchAngleDeg, totalTicks);
        } catch (Exception e) {
            // Any exception discards every value parsed so far, not just the failing one.
            return defaults();
        }
    }

    /**
     * A "chained" transform sums its children's ends and a "parallel" one takes their maximum,
     * then either adds its own delay; any other transform ends at delay plus ticks. For example,
     * children ending at 6 and 5 with delay 1 give 12 when chained and 7 when parallel. Unknown
     * names give 0, and recursion deeper than 8 levels stops with 0, which also ends reference
     * cycles.
     */
    private static float transformEnd(String name, Map<String, JsonObject> byName, int depth) {
        if (depth > 8) return 0f;
        JsonObject t = byName.get(name);
        if (t == null) return 0f;
        String type = t.has("type") ? t.get("type").getAsString() : "";
        if ("parallel".equals(type) || "chained".equals(type)) {
            float acc = 0f;
            JsonArray children = t.getAsJsonArray("transforms");
            if (children != null) {
                for (JsonElement c : children) {
                    float end = transformEnd(c.getAsString(), byName, depth + 1);
                    acc = "chained".equals(type) ? acc + end : Math.max(acc, end);
                }
            }
            return acc + floatOr(t, "delay", 0f);
        }
        return floatOr(t, "delay", 0f) + floatOr(t, "ticks", 0f);
    }

    private static float floatOr(JsonObject obj, String key, float fallback) {
        JsonElement e = obj.get(key);
        // An absent or non-primitive value gives the fallback, but a non-numeric string throws,
        // which load() turns into defaults.
        return (e != null && e.isJsonPrimitive()) ? e.getAsFloat() : fallback;
    }

    public double slideBlocks() { return slideBlocks; }
    public float slideTicks() { return slideTicks; }
    public float slideDelay() { return slideDelay; }
    public float latchTicks() { return latchTicks; }
    public float latchAngleDeg() { return latchAngleDeg; }
    public float totalTicks() { return totalTicks; }
}
