/*
 * Declares the ids of extra block models under one namespace, and builds four per-kind id maps for
 * 3x3 doors when the class is initialised. register() installs a model loading plugin. When model
 * loading runs, that plugin adds every id from allModelIds and then lets ObjModelSupport hook into
 * the same context. allModelIds returns the fixed ids followed by four 3x3 ids for each
 * Door3x3Kind, so adding a constant means adding it to that list as well.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.client.obj.ObjModelSupport;
import com.norrenor.malisisdoorsreforged.content.Door3x3Kind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.class_2960;

/**
 * Registers the mod's additional block model ids and hooks {@link ObjModelSupport} into model loading.
 */
@Environment(EnvType.CLIENT)
public final class HiTechObjModels {

    /**
     * Every id uses the namespace malisisdoorreborn, and the path names a model file under block/,
     * such as block/saloon_door.
     */
    private static class_2960 model(String path) {
        return class_2960.method_60655("malisisdoorreborn", path);
    }

    /**
     * Model ids for the hi-tech door: its left and right halves and the full door.
     */
    public static final class_2960 HITECH_LEFT = model("block/hitechdoor_left");
    public static final class_2960 HITECH_RIGHT = model("block/hitechdoor_right");
    public static final class_2960 HITECH_DOOR_FULL = model("block/hitechdoor");

    /**
     * Model ids for the hi-tech door's top and bottom latches.
     */
    public static final class_2960 HITECH_LATCH_TOP = model("block/hitechdoor_latchtop");
    public static final class_2960 HITECH_LATCH_BOTTOM = model("block/hitechdoor_latchbottom");


    /**
     * The rusty hatch is drawn from three separate models: body, frame and valve.
     */
    public static final class_2960 RUSTY_HATCH_BODY = model("block/rusty_hatch_body");
    public static final class_2960 RUSTY_HATCH_FRAME = model("block/rusty_hatch_frame");
    public static final class_2960 RUSTY_HATCH_VALVE = model("block/rusty_hatch_valve");

    /**
     * The vertical hatch is likewise split into its frame, panel and handle models.
     */
    public static final class_2960 VERTICAL_HATCH_FRAME = model("block/vertical_hatch_frame");
    public static final class_2960 VERTICAL_HATCH_PANEL = model("block/vertical_hatch_panel");
    public static final class_2960 VERTICAL_HATCH_HANDLE_PART = model("block/vertical_hatch_handle_part");

    public static final class_2960 SALOON_DOOR = model("block/saloon_door");

    /**
     * The fence gates come as left and right pairs in oak, iron and camo.
     */
    public static final class_2960 OAK_FENCE_GATE_LEFT = model("block/animated_oak_fence_gate_left");
    public static final class_2960 OAK_FENCE_GATE_RIGHT = model("block/animated_oak_fence_gate_right");
    public static final class_2960 IRON_FENCE_GATE_LEFT = model("block/animated_iron_fence_gate_left");
    public static final class_2960 IRON_FENCE_GATE_RIGHT = model("block/animated_iron_fence_gate_right");
    public static final class_2960 CAMO_FENCE_GATE_LEFT = model("block/camo_fence_gate_left");
    public static final class_2960 CAMO_FENCE_GATE_RIGHT = model("block/camo_fence_gate_right");

    /**
     * The big doors come as left and right halves in two styles.
     */
    public static final class_2960 BIG_DOOR_LEFT = model("block/big_door_left");
    public static final class_2960 BIG_DOOR_RIGHT = model("block/big_door_right");
    public static final class_2960 BIG_DOOR_MEDIEVAL_LEFT = model("block/big_door_medieval_left");
    public static final class_2960 BIG_DOOR_MEDIEVAL_RIGHT = model("block/big_door_medieval_right");

    /**
     * The frame model for each big door style.
     */
    public static final class_2960 BIG_DOOR_FRAME = model("block/big_door_frame");
    public static final class_2960 BIG_DOOR_MEDIEVAL_FRAME = model("block/big_door_medieval_frame");

    /** Garage door slope models, each split into a lower and an upper half. */
    public static final class_2960 GARAGE_DOOR_TOP_SLOPE_LOWER = model("block/garage_door_top_slope_lower");
    public static final class_2960 GARAGE_DOOR_TOP_SLOPE_UPPER = model("block/garage_door_top_slope_upper");
    public static final class_2960 GARAGE_DOOR_BOTTOM_SLOPE_LOWER = model("block/garage_door_bottom_slope_lower");
    public static final class_2960 GARAGE_DOOR_BOTTOM_SLOPE_UPPER = model("block/garage_door_bottom_slope_upper");
    public static final class_2960 GARAGE_DOOR_SLOPE_LOWER = model("block/garage_door_slope_lower");
    public static final class_2960 GARAGE_DOOR_SLOPE_UPPER = model("block/garage_door_slope_upper");

    // 3x3 door models: four parts (left/right, bottom/top) per Door3x3Kind.
    private static final Map<Door3x3Kind, class_2960> DOOR_3X3_LEFT_BOTTOM =
            new EnumMap<>(Door3x3Kind.class);
    /**
     * All four maps are EnumMaps keyed by Door3x3Kind and are filled only by the static block
     * below.
     */
    private static final Map<Door3x3Kind, class_2960> DOOR_3X3_LEFT_TOP =
            new EnumMap<>(Door3x3Kind.class);
    private static final Map<Door3x3Kind, class_2960> DOOR_3X3_RIGHT_BOTTOM =
            new EnumMap<>(Door3x3Kind.class);
    private static final Map<Door3x3Kind, class_2960> DOOR_3X3_RIGHT_TOP =
            new EnumMap<>(Door3x3Kind.class);

    static {
        // Each path is block/door_3x3_ followed by the kind's id, then _left_bottom, _left_top,
        // _right_bottom or _right_top.
        for (Door3x3Kind k : Door3x3Kind.values()) {
            String path = "block/door_3x3_" + k.id();
            DOOR_3X3_LEFT_BOTTOM.put(k, model(path + "_left_bottom"));
            DOOR_3X3_LEFT_TOP.put(k, model(path + "_left_top"));
            DOOR_3X3_RIGHT_BOTTOM.put(k, model(path + "_right_bottom"));
            DOOR_3X3_RIGHT_TOP.put(k, model(path + "_right_top"));
        }
    }

    /**
     * The static loop fills every kind, so these lookups return a non-null id for any Door3x3Kind
     * and null for a null kind.
     */
    public static class_2960 door3x3LeftBottom(Door3x3Kind kind) { return DOOR_3X3_LEFT_BOTTOM.get(kind); }
    public static class_2960 door3x3LeftTop(Door3x3Kind kind) { return DOOR_3X3_LEFT_TOP.get(kind); }
    public static class_2960 door3x3RightBottom(Door3x3Kind kind) { return DOOR_3X3_RIGHT_BOTTOM.get(kind); }
    public static class_2960 door3x3RightTop(Door3x3Kind kind) { return DOOR_3X3_RIGHT_TOP.get(kind); }

    private HiTechObjModels() {
    }

    /**
     * Only registers the callback. The lambda runs later, during model loading, when the static
     * maps are already filled.
     */
    public static void register() {
        ModelLoadingPlugin.register(ctx -> {
            // Adds these ids to the models that are loaded, in addition to the ones that block
            // states refer to.
            ctx.addModels(allModelIds());
            ObjModelSupport.register(ctx);
        });
    }

    private static List<class_2960> allModelIds() {
        // List.of is immutable, so it is copied into an ArrayList to allow the 3x3 ids to be
        // appended. The fixed part holds 30 ids, so the total is 30 plus 4 per kind.
        List<class_2960> ids = new ArrayList<>(List.of(
                HITECH_LEFT,
                HITECH_RIGHT,
                HITECH_DOOR_FULL,
                HITECH_LATCH_TOP,
                HITECH_LATCH_BOTTOM,
                RUSTY_HATCH_BODY,
                RUSTY_HATCH_FRAME,
                RUSTY_HATCH_VALVE,
                VERTICAL_HATCH_FRAME,
                VERTICAL_HATCH_PANEL,
                VERTICAL_HATCH_HANDLE_PART,
                SALOON_DOOR,
                OAK_FENCE_GATE_LEFT,
                OAK_FENCE_GATE_RIGHT,
                IRON_FENCE_GATE_LEFT,
                IRON_FENCE_GATE_RIGHT,
                CAMO_FENCE_GATE_LEFT,
                CAMO_FENCE_GATE_RIGHT,
                BIG_DOOR_LEFT,
                BIG_DOOR_RIGHT,
                BIG_DOOR_MEDIEVAL_LEFT,
                BIG_DOOR_MEDIEVAL_RIGHT,
                BIG_DOOR_FRAME,
                BIG_DOOR_MEDIEVAL_FRAME,
                GARAGE_DOOR_TOP_SLOPE_LOWER,
                GARAGE_DOOR_TOP_SLOPE_UPPER,
                GARAGE_DOOR_BOTTOM_SLOPE_LOWER,
                GARAGE_DOOR_BOTTOM_SLOPE_UPPER,
                GARAGE_DOOR_SLOPE_LOWER,
                GARAGE_DOOR_SLOPE_UPPER));
        // Each kind's four ids are added together, in the same order the maps were filled.
        for (Door3x3Kind k : Door3x3Kind.values()) {
            ids.add(door3x3LeftBottom(k));
            ids.add(door3x3LeftTop(k));
            ids.add(door3x3RightBottom(k));
            ids.add(door3x3RightTop(k));
        }
        return ids;
    }
}
