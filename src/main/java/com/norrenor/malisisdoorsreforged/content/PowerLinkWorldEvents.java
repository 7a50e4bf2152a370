/*
 * Keeps the power-link graph in PowerLinkData in step with the world and with connected players.
 * When a player joins or changes world, the graph of the level the player is now in is sent to
 * that player through syncTo. When a player breaks a block in a class_3218 level, onBlockBroken
 * drops every link that points at the broken position. It then removes the position as a link
 * start, recombines relays that lost a switch source, and resyncs the dimension or updates
 * neighbours.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Server events for power-link graph lifecycle ({@link PowerLinkData}).
 *
 * <p><b>Breaking blocks</b>: {@link PlayerBlockBreakEvents#AFTER}.</p>
 * <p><b>Players joining or changing world</b>: push the snapshot of the player's current dimension.</p>
 */
public final class PowerLinkWorldEvents {

    /**
     * Not instantiable; the class exposes only static registration.
     */
    private PowerLinkWorldEvents() {
    }

    /**
     * Each call adds another listener to all three events, so calling it more than once runs every
     * handler that many times.
     */
    public static void register() {
        ServerPlayConnectionEvents.JOIN.register(
            (ServerPlayConnectionEvents.Join) (handler, sender, server) -> {
                class_3222 sp = handler.field_14140;
                // The graph is looked up from the player's current level, so the snapshot matches
                // the dimension the player arrived in.
                PowerLinkData.get(sp.method_51469()).syncTo(sp);
            }
        );

        net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register(
            (net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents.AfterPlayerChange)
                (player, origin, destination) -> PowerLinkData.get(player.method_51469()).syncTo(player)
        );

        PlayerBlockBreakEvents.AFTER.register((PlayerBlockBreakEvents.After) (world, player, pos, state, blockEntity) -> {
            // PowerLinkData.get takes a class_3218, so break events from any other level type are
            // ignored.
            if (!(world instanceof class_3218 level)) {
                return;
            }
            onBlockBroken(level, pos, state);
        });
    }

    /**
     * Call after the block at {@code pos} has been removed. {@code state} is the broken block state.
     */
    private static void onBlockBroken(class_3218 level, class_2338 pos, class_2680 state) {
        // A relay clears its own links through onRelayBlockRemoved and its neighbours are updated;
        // the graph steps below are skipped for it.
        if (state.method_26204() instanceof WelrotorRelayBlock) {
            WelrotorRelayBlockEntity.onRelayBlockRemoved(level, pos);
            level.method_8452(pos, state.method_26204());
            return;
        }

        PowerLinkData data = PowerLinkData.get(level);
        // Links that point at this position are dropped first, whatever block was broken.
        data.removeAllIncomingLinks(level, pos);

        if (state.method_27852(WelrotorDoorReborn.BASIC_SWITCH.get())
                || state.method_27852(WelrotorDoorReborn.LIGHT_SWITCH.get())) {
            // The targets are copied before removeStart runs, so the loop still sees the relays
            // this switch fed, whatever removeStart does to the stored set.
            Set<class_2338> affectedRelays = new LinkedHashSet<>(data.getTargets(pos));
            if (data.removeStart(pos)) {
                for (class_2338 t : affectedRelays) {
                    if (level.method_8321(t) instanceof WelrotorRelayBlockEntity rbe) {
                        // Each former target recomputes its state without this switch; positions
                        // that no longer hold a relay block entity are skipped.
                        rbe.recombine(level, null);
                    }
                }
                data.syncToAllInDimension(level);
            }
        } else {
            // For other blocks, a removed start only triggers a neighbour update at pos.
            if (data.removeStart(pos)) {
                level.method_8452(pos, state.method_26204());
            }
        }
    }
}
