/*
 * Runs after each BlockBehaviour.Properties constructor returns and stamps the new instance with
 * the block id held in PendingRegistrationId, so that id must be set before the properties are
 * built.
 */
package com.norrenor.malisisdoorsreforged.mixin;

import com.norrenor.malisisdoorsreforged.reg.PendingRegistrationId;

import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockBehaviour.Properties.class)
public abstract class MixinBlockProperties {

    // Gives newly built properties the id of the block currently being registered, if any.
    @Inject(method = "<init>", at = @At("RETURN"))
    private void malisisdoorreborn$stampId(CallbackInfo ci) {
        var pending = PendingRegistrationId.block();
        // When no block id is pending, the properties are left exactly as the constructor built
        // them.
        if (pending != null) {
            ((BlockBehaviour.Properties) (Object) this).setId(pending);
        }
    }
}
