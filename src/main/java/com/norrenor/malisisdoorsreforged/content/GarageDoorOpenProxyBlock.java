package com.norrenor.malisisdoorsreforged.content;

import com.mojang.serialization.MapCodec;
import com.norrenor.malisisdoorsreforged.Garage.GarageDoorLogic;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Invisible stand-in cell under the raised panels of an open garage door. {@link #field_11177} is
 * the door's open direction; use and breaking act on the real door behind it.
 */
public class GarageDoorOpenProxyBlock extends class_2383 {
    /**
     * The codec is required by the directional base class.
     */
    private static final MapCodec<GarageDoorOpenProxyBlock> CODEC = method_54094(GarageDoorOpenProxyBlock::new);
    /** The raised panels lie under the ceiling: the top 3/16 of the cell. */
    private static final class_265 CEILING_SLAB = class_2248.method_9541(0, 13, 0, 16, 16, 16);

    public GarageDoorOpenProxyBlock(class_4970.class_2251 properties) {
        super(properties);
        // North is only the default; the open direction is set in the state placed.
        this.method_9590(this.method_9564().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // No open door behind the proxy means there is nothing to forward the use to.
        class_2338 controller = GarageDoorLogic.findOpenProxyController(level, pos, state.method_11654(field_11177));
        if (controller == null) {
            // The click goes on unhandled, as if the proxy did nothing.
            return class_1269.field_5811;
        }
        // The door's own use handler toggles the connected doors (GarageDoorLogic.toggleConnected),
        // with its redstone-only, empty-hands and sound rules.
        class_2680 controllerState = level.method_8320(controller);
        if (controllerState.method_26204() instanceof GarageDoorBlock door) {
            // The door's handler gets the controller position, not the proxy's.
            return door.method_55766(controllerState, level, controller, player, hit);
        }
        return class_1269.field_5811;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // Only the server looks up and breaks the real segment.
        if (!level.method_8608()) {
            class_2338 target = GarageDoorLogic.findOpenProxyTarget(level, pos, state.method_11654(field_11177));
            if (target != null) {
                // Breaking the proxy breaks the segment it stands for; its item drops here, except
                // for creative players.
                GarageDoorLogic.breakDoorSegment(level, target, level.method_8320(target), player,
                        !player.method_31549().field_7477, pos);
            }
        }
        // super runs on both sides so the proxy itself is still removed.
        return super.method_9576(level, pos, state, player);
    }

    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos, boolean isMoving) {
        // A proxy with no open door behind it removes itself.
        if (!level.method_8608() && GarageDoorLogic.findOpenProxyController(level, pos, state.method_11654(field_11177)) == null) {
            // The false argument marks this as a plain removal, not a piston move.
            level.method_8650(pos, false);
        }
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // No model is drawn for the proxy itself.
        return class_2464.field_11455;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Coordinates are in sixteenths: y 13 to 16 is the top 0.8125 to 1.0 of the cell.
        return CEILING_SLAB;
    }
}
