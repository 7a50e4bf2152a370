/*
 * Gives the two fixed-hinge factory doors a shared base. The constructor passes the hinge side and
 * a fixed block set type to FixedHingeDoorBlock. Interaction, placement, block entity and ticker
 * hooks all forward to static helpers in FactoryVanillaDoorSupport, passing this block when the
 * helper needs it. FactoryHingeDoorBlock forwards to the same helpers with identical bodies, so a
 * change made in the support class reaches every factory door at once.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_8177;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Factory wooden door with a fixed hinge (left or right by subclass). Its hooks are handed on to
 * {@link FactoryVanillaDoorSupport}; the sliding door renderer draws it from the lower block entity.
 */
abstract class FactoryFixedHingeDoorBlock extends FixedHingeDoorBlock implements class_2343 {

    /**
     * The subclass picks the hinge side; the block set type is the same one FactoryHingeDoorBlock
     * uses.
     */
    FactoryFixedHingeDoorBlock(class_4970.class_2251 properties, class_2750 hinge) {
        super(class_8177.field_42823, properties, hinge);
    }

    /**
     * Public entry for setting the whole two-block column from its lower half; both flags go to
     * the support helper unchanged.
     */
    public void applyOpenStateToDoorColumn(class_1937 level, class_2338 lowerPos, class_2680 lowerState, boolean open, boolean signal) {
        FactoryVanillaDoorSupport.applyOpenStateToDoorColumn(this, level, lowerPos, lowerState, open, signal);
    }

    /**
     * Takes the lower position and the player and leaves the toggle itself to the support class.
     */
    public void toggleAfterDigicodeUnlock(class_1937 level, class_2338 lowerPos, class_1657 player) {
        FactoryVanillaDoorSupport.toggleAfterDigicodeUnlock(this, level, lowerPos, player);
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        // Item clicks are decided entirely by the support class, including which result goes back
        // to the game.
        return FactoryVanillaDoorSupport.useItemOn(this, stack, state, level, pos, player, hand, hit);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        return FactoryVanillaDoorSupport.useWithoutItem(this, state, level, pos, player, hit);
    }

    /**
     * Hands the click without an item to the support class, which makes the same decision for
     * every factory door.
     */
    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // Super runs first so the door is placed before the support class reads the placed stack
        // at pos.
        FactoryVanillaDoorSupport.setPlacedBy(level, pos, stack);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // No chunk model: the block entity renderer draws both halves.
        return class_2464.field_11456;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // The block entity comes from the support class, so every factory door variant gets the
        // same entity type.
        return FactoryVanillaDoorSupport.newBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // The support class decides per level and type whether a ticker runs; a null return means
        // no ticking, as the annotation allows.
        return FactoryVanillaDoorSupport.ticker(level, state, type);
    }
}
