package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * One forcefield cell: a barrier while ACTIVE, passable otherwise. Its owner lives in
 * {@link ForcefieldBlockEntity}; the controller and detonator items switch ACTIVE.
 */
public class ForcefieldBlock extends class_2248 implements class_2343 {
    /**
     * The block's own boolean property named "active", not a shared vanilla one.
     */
    public static final class_2746 ACTIVE = class_2746.method_11825("active");

    public ForcefieldBlock(class_4970.class_2251 properties) {
        super(properties);
        // The controller places the default state, so a new field starts active.
        this.method_9590(this.method_9564().method_11657(ACTIVE, true));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(ACTIVE);
    }

    /** Whether {@code player} may switch or replace the cell at {@code pos}; a cell with no owner is anyone's. */
    public static boolean canPlayerControl(class_1937 level, class_2338 pos, class_1657 player) {
        // A missing entity or one of another type counts as ownerless, so control is allowed
        // without an owner check.
        return !(level.method_8321(pos) instanceof ForcefieldBlockEntity forcefield) || forcefield.canPlayerControl(player);
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // An inactive cell lets everything through. The outline stays a full cube either way, so
        // the tools can still click the cell to switch it back on.
        if (!state.method_11654(ACTIVE)) {
            // Empty collision, so entities pass through an inactive cell.
            return class_259.method_1073();
        }
        // An active cell keeps the block's normal collision shape.
        return super.method_9549(state, level, pos, context);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Every cell gets an entity to hold its owner.
        return new ForcefieldBlockEntity(pos, state);
    }
}
