/*
 * Adds Door Factory lines to item tooltips through a Fabric tooltip callback registered once by
 * register(). For stacks that isDoorFactoryBlockEntity.isFactoryDoorItem accepts, it first adds a
 * movement line, taken from the stack's stored movement or inferred from which hinge door item the
 * stack is. Then, if the stack carries factory data with at least one material, it resolves
 * sprites for the frame, top and bottom materials through BlockSpriteResolver and adds one
 * labelled line each, naming the sprite's texture id.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryBlockEntity;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryItemData;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryMovement;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_1058;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class DoorFactoryDoorItemTooltip {
    private DoorFactoryDoorItemTooltip() {
    }

    /**
     * Call once during client setup; each call registers another listener, which would add the
     * lines again.
     */
    public static void register() {
        ItemTooltipCallback.EVENT.register((stack, tooltipContext, tooltipType, lines) ->
                appendFactoryMaterials(stack, lines));
    }

    private static void appendFactoryMaterials(class_1799 stack, List<class_2561> tooltip) {
        if (!DoorFactoryBlockEntity.isFactoryDoorItem(stack)) return;

        // Movement line — derived from the movement stored on the stack, or
        // from the fixed hinge-item variants. HITECH is shown as LABORATORY.
        DoorFactoryMovement movement = resolveMovement(stack);
        // The movement line is added even when the stack has no factory data, so it can appear
        // alone.
        if (movement != null) {
            tooltip.add(movementLine(movement));
        }

        // Stops before any material line when there is no data or every material is empty.
        if (!DoorFactoryItemData.hasFactoryData(stack)) return;
        DoorFactoryItemData.FactoryMaterials mat = DoorFactoryItemData.readMaterials(stack);
        if (mat.isEmpty()) return;

        BlockSpriteResolver.BlockSprites frameSprites =
                BlockSpriteResolver.resolveDoorFactoryMaterial(mat.frameId(), mat.frameMixed());
        BlockSpriteResolver.BlockSprites topSprites =
                BlockSpriteResolver.resolveDoorFactoryMaterial(mat.topId(), mat.topMixed());
        BlockSpriteResolver.BlockSprites bottomSprites =
                BlockSpriteResolver.resolveDoorFactoryMaterial(mat.bottomId(), mat.bottomMixed());

        // Each part shows a different face: the frame its side sprite, the top material its top
        // sprite and the bottom material its bottom sprite.
        tooltip.add(labelLine("door_factory.tooltip.side",
                frameSprites == null ? null : frameSprites.side()));
        tooltip.add(labelLine("door_factory.tooltip.top",
                topSprites == null ? null : topSprites.top()));
        tooltip.add(labelLine("door_factory.tooltip.bottom",
                bottomSprites == null ? null : bottomSprites.bottom()));
    }

    /**
     * A null sprite, from an unresolved material, is shown as "-"; otherwise the sprite's texture
     * id is shown as the argument of the translated label.
     */
    private static class_2561 labelLine(String key, @Nullable class_1058 sprite) {
        String path = sprite == null
                ? "-"
                : sprite.method_45851().method_45816().toString();
        return class_2561.method_43469(
                        "malisisdoorreborn." + key,
                        class_2561.method_43470(path).method_27692(class_124.field_1075))
                .method_27692(class_124.field_1080);
    }

    /**
     * Stored movement takes precedence; the three hinge door items only supply a default when none
     * is stored, and other items give null so no line is added.
     */
    @Nullable
    private static DoorFactoryMovement resolveMovement(class_1799 stack) {
        DoorFactoryMovement movement = DoorFactoryItemData.readMovement(stack);
        if (movement == null) {
            if (stack.method_31574(WelrotorDoorReborn.FACTORY_HINGE_LEFT_DOOR_ITEM.get())) {
                movement = DoorFactoryMovement.HINGED_LEFT;
            } else if (stack.method_31574(WelrotorDoorReborn.FACTORY_HINGE_RIGHT_DOOR_ITEM.get())) {
                movement = DoorFactoryMovement.HINGED_RIGHT;
            } else if (stack.method_31574(WelrotorDoorReborn.FACTORY_HINGE_DOOR_ITEM.get())) {
                movement = DoorFactoryMovement.HINGED;
            }
        }
        // Applied after the fallback, so a stored HITECH is shown as LABORATORY too.
        if (movement == DoorFactoryMovement.HITECH) {
            return DoorFactoryMovement.LABORATORY;
        }
        return movement;
    }

    private static class_2561 movementLine(DoorFactoryMovement movement) {
        // The key ends in the lowercased enum name, so HINGED_LEFT reads
        // "...movement.hinged_left".
        class_2561 name = class_2561.method_43471(
                        "gui.malisisdoorreborn.door_factory.movement." + movement.name().toLowerCase(Locale.ROOT))
                .method_27692(class_124.field_1054);
        return class_2561.method_43469("malisisdoorreborn.door_factory.tooltip.movement", name)
                .method_27692(class_124.field_1080);
    }
}
