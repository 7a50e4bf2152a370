/*
 * Block item for factory vanilla doors that moves its placement context to the cell
 * FactoryDoorPlacement resolves; state lookup, placement and the validity check all run on that
 * moved context.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

/**
 * Door item that places through the same single-target placement as factory doors.
 */
public final class FactoryVanillaDoorItem extends class_1747 {
    public FactoryVanillaDoorItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    /**
     * Returns ctx unchanged when no cell resolves, so placement stays at the clicked cell.
     * Otherwise it returns a context rebuilt at the resolved cell.
     */
    @Nullable
    @Override
    public class_1750 method_16356(class_1750 ctx) {
        class_2338 pos = FactoryDoorPlacement.resolvePlacementPosition(ctx);
        if (pos == null) {
            return ctx;
        }
        return FactoryDoorPlacement.contextAt(ctx, pos);
    }

    @Nullable
    @Override
    protected class_2680 method_7707(class_1750 ctx) {
        class_1750 at = method_16356(ctx);
        if (at == null) {
            return null;
        }
        return this.method_7711().method_9605(at);
    }

    /**
     * Hands the redirected context to the superclass, so placement happens at the resolved cell.
     */
    @Override
    public class_1269 method_7712(class_1750 ctx) {
        class_1750 at = method_16356(ctx);
        if (at == null) {
            return class_1269.field_5814;
        }
        return super.method_7712(at);
    }

    /**
     * Ignores the given state and rebuilds it from the redirected context, then checks that this
     * state can stand at the redirected position.
     */
    @Override
    protected boolean method_7709(class_1750 ctx, class_2680 state) {
        class_1750 at = method_16356(ctx);
        if (at == null) {
            return false;
        }
        class_2680 placement = this.method_7711().method_9605(at);
        if (placement == null) {
            return false;
        }
        return placement.method_26184(at.method_8045(), at.method_8037());
    }
}
