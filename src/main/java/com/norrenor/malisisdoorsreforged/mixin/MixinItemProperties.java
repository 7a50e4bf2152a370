/*
 * Does the same as the block hook, but for Item.Properties, using the pending item id, which must
 * be set before the item properties are built.
 */
package com.norrenor.malisisdoorsreforged.mixin;

import com.norrenor.malisisdoorsreforged.reg.PendingRegistrationId;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.Properties.class)
public abstract class MixinItemProperties {

    // Gives newly built properties the id of the item currently being registered, if any.
    @Inject(method = "<init>", at = @At("RETURN"))
    private void malisisdoorreborn$stampId(CallbackInfo ci) {
        var pending = PendingRegistrationId.item();
        // A null id leaves the instance untouched; otherwise the cast through Object lets the
        // mixin call setId on the instance it is applied to.
        if (pending != null) {
            ((Item.Properties) (Object) this).setId(pending);
        }
    }
}
