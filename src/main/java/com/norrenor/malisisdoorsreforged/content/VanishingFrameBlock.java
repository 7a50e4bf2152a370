/*
 * Defines a frame block that becomes see-through and passable while its VANISHED flag is set, can
 * be painted with another block's look, and hands every neighbour change to
 * VanishingFramePropagation, which decides that flag. The facade and diamond settings are stored
 * in a VanishingFrameBlockEntity created for each placed frame. Use, painting, breaking and
 * picking read and write that entity. The tier is fixed when the block is built and chooses the
 * block properties, the pick item, and whether a sneaking empty-hand use may open the diamond GUI.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2498;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Only the diamond tier opens a config GUI, on use with an empty main hand while sneaking
 * ({@link #method_55766}); other tiers pass.
 */
public final class VanishingFrameBlock extends class_2248 implements class_2343 {

    /**
     * Boolean state flag written only by VanishingFramePropagation; when true, both shapes below
     * become empty.
     */
    public static final class_2746 VANISHED = class_2746.method_11825("vanished");

    /**
     * Fixed per registered block. VanishingFrameBlockEntity.getTierEnum reads it through the block
     * state, so propagation rules follow the block and not the entity.
     */
    private final VanishingFrameTier tier;

    /**
     * {@code true} only if the block may be used as the facade for a Vanishing Frame. Rejects nested vanishing blocks and
     * {@link MixedBlock}.
     */
    public static boolean acceptsPaintedFacadeBlock(class_2248 facadeBlock) {
        if (facadeBlock instanceof VanishingFrameBlock) {
            return false;
        }
        return !(facadeBlock instanceof MixedBlock);
    }

    public VanishingFrameBlock(class_4970.class_2251 properties, VanishingFrameTier tier) {
        super(properties.method_22488());
        this.tier = tier;
        // Frames start visible because the default state has VANISHED false, and they stay that
        // way until a recalculation decides otherwise.
        this.method_9590(this.field_10647.method_11664().method_11657(VANISHED, false));
    }

    public VanishingFrameTier tier() {
        return tier;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // The superclass constructor calls this while it builds the state container. That happens
        // before the constructor above sets the default state, and that call needs VANISHED to be
        // registered already.
        builder.method_11667(VANISHED);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // A vanished frame has an empty outline, so the player's aim passes through it. Otherwise
        // the outline is a full cube, whatever facade the frame carries.
        if (state.method_11654(VANISHED)) {
            return class_259.method_1073();
        } else {
            return class_259.method_1077();
        }
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Collision is empty only while the frame is vanished, so entities can pass through. The
        // visible case keeps the superclass collision.
        if (state.method_11654(VANISHED)) {
            return class_259.method_1073();
        }
        return super.method_9549(state, level, pos, context);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Checks run in order: tier first, then the sneak-with-empty-main-hand gesture, then the
        // entity. If any check fails, the method returns the pass result so other handling can
        // run.
        if (tier != VanishingFrameTier.DIAMOND) {
            return class_1269.field_5811;
        }
        if (!(player.method_21823() && player.method_6047().method_7960())) {
            return class_1269.field_5811;
        }
        if (!(level.method_8321(pos) instanceof VanishingFrameBlockEntity be)) {
            return class_1269.field_5811;
        }
        // Both sides return success, but only the client calls the dispatcher. The dispatcher does
        // nothing until an opener has been registered.
        if (level.method_8608()) {
            VanishingGuiDispatcher.openDiamondClient(pos, be);
        }
        return class_1269.field_5812;
    }

    /**
     * Paint: a held block item that {@linkplain #acceptsPaintedFacadeBlock} allows becomes the facade. A different
     * facade already on the frame is replaced (its block item is dropped on the server); the same state leaves the
     * frame unchanged. Anything else passes on to the default interaction.
     */
    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (stack.method_7960()) {
            return class_9062.field_47731;
        }
        // Only block items can paint. Anything else, including an empty hand, defers to the
        // default interaction, which for a diamond frame may reach method_55766.
        if (!(stack.method_7909() instanceof class_1747 blockItem)) {
            return class_9062.field_47731;
        }
        if (!(level.method_8321(pos) instanceof VanishingFrameBlockEntity be)) {
            return class_9062.field_47731;
        }

        class_2248 toPlace = blockItem.method_7711();
        if (!acceptsPaintedFacadeBlock(toPlace)) {
            return class_9062.field_47731;
        }
        // The context is built from the real hit and hand, so the facade gets the state the item
        // would place at that spot, for example an orientation taken from the clicked face.
        class_1750 ctx = new class_1750(level, player, hand, stack, hit);
        class_2680 paint;
        try {
            paint = toPlace.method_9605(ctx);
        } catch (RuntimeException e) {
            // A runtime failure in the block's placement logic is treated like a null result. Both
            // cases fall back to the block's default state.
            paint = null;
        }
        if (paint == null) {
            paint = toPlace.method_9564();
        }
        // The check is repeated on the block of the resulting state, because placement logic may
        // return a state of a different block than the item's.
        if (!acceptsPaintedFacadeBlock(paint.method_26204())) {
            return class_9062.field_47731;
        }
        class_2680 previous = be.getFacade();
        if (!previous.method_26215()) {
            // If the facade is already the same state, the method succeeds without using the item,
            // dropping anything or playing a sound.
            if (previous.equals(paint)) {
                return class_9062.field_47728;
            }
            // The old facade's item drops only on the server. The client still runs setFacade and
            // reaches the same result for immediate feedback.
            if (!level.method_8608()) {
                class_1799 drop = new class_1799(previous.method_26204().method_8389());
                method_9577((class_3218) level, pos, drop);
            }
        }
        be.setFacade(paint);
        // Creative players keep the item; everyone else loses one.
        if (!player.method_31549().field_7477) {
            stack.method_7934(1);
        }
        // Plays the facade block's own place sound. With a null source player, the server sends it
        // to every nearby player, including the user.
        level.method_8396(null, pos, paint.method_26231().method_10598(), class_3419.field_15245, 1.0F, 1.0F);
        return class_9062.field_47728;
    }

    /**
     * Wood is weak with wood sounds. The other three tiers need the proper tool and use metal
     * sounds; gold is weaker at 3/6 than iron and diamond at 5/1200. Every tier is non-opaque.
     */
    public static class_4970.class_2251 propertiesForTier(VanishingFrameTier tier) {
        return switch (tier) {
            case WOOD -> class_4970.class_2251.method_9637()
                .method_9632(0.25F)
                .method_9626(class_2498.field_11544)
                .method_22488();
            case IRON -> class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_16005)
                .method_9629(5F, 1200F)
                .method_29292()
                .method_9626(class_2498.field_11533)
                .method_22488();
            case GOLD -> class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15994)
                .method_9629(3F, 6F)
                .method_29292()
                .method_9626(class_2498.field_11533)
                .method_22488();
            case DIAMOND -> class_4970.class_2251.method_9637()
                .method_31710(class_3620.field_15983)
                .method_9629(5F, 1200F)
                .method_29292()
                .method_9626(class_2498.field_11533)
                .method_22488();
        };
    }

    @Override
    public class_1799 method_9574(class_4538 levelReader, class_2338 pos, class_2680 state) {
        // The pick result depends only on the tier and ignores the facade, so picking a painted
        // frame gives the frame item.
        class_1747 item = switch (tier) {
            case WOOD -> WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get();
            case IRON -> WelrotorDoorReborn.VANISHING_BLOCK_IRON_ITEM.get();
            case GOLD -> WelrotorDoorReborn.VANISHING_BLOCK_GOLD_ITEM.get();
            case DIAMOND -> WelrotorDoorReborn.VANISHING_BLOCK_DIAMOND_ITEM.get();
        };
        return new class_1799(item);
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // Before normal breaking, the server drops the facade's item so the paint is returned. The
        // frame's own drop is not handled here.
        if (!level.method_8608() && level.method_8321(pos) instanceof VanishingFrameBlockEntity vf) {
            if (!vf.getFacade().method_26215()) {
                class_1799 drop = new class_1799(vf.getFacade().method_26204().method_8389());
                method_9577((class_3218) level, pos, drop);
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos, boolean isMoving) {
        super.method_9612(state, level, pos, block, fromPos, isMoving);
        // Every neighbour change schedules a recalculation centred on this frame. The frame itself
        // and its six neighbours become the seeds.
        VanishingFramePropagation.scheduleFromLevel(level, pos);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Every frame gets an entity, because painting, the GUI and propagation all read the data
        // it holds.
        return new VanishingFrameBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> actualType) {
        // There is no ticker, so nothing runs per tick. Vanish changes come only from
        // neighbour-triggered recalculations.
        return null;
    }
}
