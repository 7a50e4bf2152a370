package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

/** Invisible filler for the three non-master cells of a rusty hatch; everything defers to the master. */
public final class RustyHatchPartBlock extends class_2248 {

    public RustyHatchPartBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        // Clicks on a part act on the master with the master's position and state.
        class_2338 master = RustyHatchDoorBlock.findMaster(level, pos);
        // No master found, e.g. an orphaned part: the click falls through with the default result
        // and acts on nothing.
        if (master == null) return class_9062.field_47731;
        class_2680 masterState = level.method_8320(master);
        // The found position may no longer hold a hatch, so the instanceof check falls back to the
        // same default result instead of a failing cast.
        if (masterState.method_26204() instanceof RustyHatchDoorBlock hatch) {
            return hatch.method_55765(stack, masterState, level, master, player, hand, hit);
        }
        return class_9062.field_47731;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
            class_3965 hit) {
        // The use without an item is routed the same way: the master's state and position go on,
        // never the part's.
        class_2338 master = RustyHatchDoorBlock.findMaster(level, pos);
        if (master == null) return class_1269.field_5811;
        class_2680 masterState = level.method_8320(master);
        if (masterState.method_26204() instanceof RustyHatchDoorBlock hatch) {
            return hatch.method_55766(masterState, level, master, player, hit);
        }
        return class_1269.field_5811;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // Breaking any part breaks the master, which then clears the other parts.
        RustyHatchDoorBlock.destroyFromPart(level, pos, player);
        // The master is broken first. Super still runs for this part and supplies the state
        // returned.
        return super.method_9576(level, pos, state, player);
    }

    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos,
            boolean isMoving) {
        // Orphaned parts remove themselves, except on the client and while the master syncs its parts.
        if (level.method_8608() || RustyHatchDoorBlock.isPartsSyncActive()) return;
        // Skipping during a parts sync keeps a part from deleting itself while the master rebuilds
        // its parts and the lookup may find no master.
        if (RustyHatchDoorBlock.findMaster(level, pos) == null) {
            level.method_8650(pos, false);
        }
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // The master's renderer draws the whole hatch.
        return class_2464.field_11455;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The shape is looked up by position because this block's state adds no properties and
        // carries nothing about the hatch.
        return RustyHatchDoorBlock.partOutlineShapeAt(level, pos);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return RustyHatchDoorBlock.partCollisionShapeAt(level, pos);
    }
}
