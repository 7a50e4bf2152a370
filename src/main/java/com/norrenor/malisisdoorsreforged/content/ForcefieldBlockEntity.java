/*
 * Block entity that stores an optional owner UUID for one forcefield position and saves it with
 * the block. The owner decides who may control the field, and an unowned field can be controlled
 * by anyone.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * <p>Owner persistence for one forcefield cell.</p>
 *
 * <p>Ownership answers "who can edit this field", not "who gets protected from it".</p>
 */
public final class ForcefieldBlockEntity extends class_2586 {
    private static final String TAG_OWNER = "owner";

    @Nullable
    private UUID owner;

    public ForcefieldBlockEntity(class_2338 pos, class_2680 state) {
        super(WelrotorDoorReborn.FORCEFIELD_BE.get(), pos, state);
    }

    public void setOwner(UUID uuid) {
        // Marking the block entity changed is what gets the new owner saved.
        this.owner = uuid;
        method_5431();
    }

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public boolean canPlayerControl(class_1657 player) {
        // True when there is no owner or when the player's UUID equals it.
        return owner == null || owner.equals(player.method_5667());
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // No owner key is written while the field is unowned.
        if (owner != null) {
            tag.method_25927(TAG_OWNER, owner);
        }
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A tag without the owner key resets the owner to null rather than keeping the previous
        // one.
        owner = tag.method_25928(TAG_OWNER) ? tag.method_25926(TAG_OWNER) : null;
    }
}
