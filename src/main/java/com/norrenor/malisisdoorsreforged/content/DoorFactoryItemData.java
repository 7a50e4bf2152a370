/*
 * Reads and writes door factory settings kept under the ROOT key of an item stack's custom data.
 * The build methods assemble a settings tag from enum names, timings and flags, and some of them
 * also add frame, top and bottom material block ids plus per-slot "Mixed" sub-tags. writeRoot
 * stores such a tag back on the stack. The readers check hasFactoryData first and treat a missing
 * or malformed entry as absent: they return null fields or null, or clear the block entity's
 * factory placement. The material keys are shared by every method: "frame", "top", "bottom", and
 * the same names with "Mixed" appended.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Layout of the door factory data stored in an item's custom data component.
 */
public final class DoorFactoryItemData {
   /**
    * Every read in this class looks up the factory fields under this key of the stack's custom
    * data.
    */
   public static final String ROOT = "WelrotorDoorFactory";
   /**
    * Written only for the two hinged movements; see applyMovementMetadata.
    */
   public static final String FACTORY_HINGE = "factoryHinge";

   private DoorFactoryItemData() {
   }

   /**
    * Adds an empty compound under ROOT when the key is absent, then returns whatever sits under
    * ROOT. Unlike writeRoot, it does not pass the root back through class_9279.method_57453.
    */
   public static class_2487 getOrCreateRoot(class_1799 stack) {
      class_2487 root = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
      if (!root.method_10545(ROOT)) {
         root.method_10566(ROOT, new class_2487());
      }

      return root.method_10562(ROOT);
   }

   /**
    * Replaces the whole ROOT entry with factoryTag and keeps any other keys of the custom data. It
    * then stores the root back on the stack through class_9279.method_57453.
    */
   public static void writeRoot(class_1799 stack, class_2487 factoryTag) {
      class_2487 root = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
      root.method_10566(ROOT, factoryTag);
      class_9279.method_57453(class_9334.field_49628, stack, root);
   }

   public static boolean hasFactoryData(class_1799 stack) {
      class_2487 root = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
      // True only when ROOT exists with tag type 10, the NBT compound type. A ROOT of any other
      // type counts as no factory data.
      return root.method_10573(ROOT, 10);
   }

   /**
    * Reads material-related fields from factory NBT (not movement/sound).
    */
   public static FactoryMaterials readMaterials(class_1799 stack) {
      // Without factory data all six fields are null, so isEmpty() is true.
      if (!hasFactoryData(stack)) {
         return new FactoryMaterials(null, null, null, null, null, null);
      }

      class_2487 tag = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10562(ROOT);
      // Each slot yields its id and its mixed sub-tag independently, so a slot can have one
      // without the other.
      return new FactoryMaterials(parseMaterialBlockId(tag, "frame"), parseMaterialBlockId(tag, "top"), parseMaterialBlockId(tag, "bottom"),
         readMixed(tag, "frame"), readMixed(tag, "top"), readMixed(tag, "bottom"));
   }

   @Nullable
   private static class_2487 readMixed(class_2487 tag, String slotKey) {
      // The slot key plus "Mixed", e.g. "top" becomes "topMixed", matching the keys written by
      // putMixedGate and copyMaterialFields.
      String key = slotKey + "Mixed";
      if (!tag.method_10573(key, 10)) {
         return null;
      }
      class_2487 mixed = tag.method_10562(key);
      // An empty mixed compound is reported as null, the same as an absent one.
      return mixed.method_33133() ? null : mixed;
   }

   @Nullable
   private static class_2960 parseMaterialBlockId(class_2487 tag, String key) {
      // Type 8 is the NBT string type, so a value of any other type is treated as absent.
      if (!tag.method_10573(key, 8)) {
         return null;
      }

      class_2960 id = class_2960.method_12829(tag.method_10558(key));
      // An unparseable id string and the registry id of class_2246.field_10124 both come back as
      // null, so neither counts as a material.
      return id == null || id.equals(class_7923.field_41175.method_10221(class_2246.field_10124)) ? null : id;
   }

   public static void applyToBlockEntity(class_1799 stack, SlidingDoorBlockEntity blockEntity) {
      // Stacks without factory data clear the block entity's factory placement data instead of
      // loading anything.
      if (!hasFactoryData(stack)) {
         blockEntity.clearFactoryPlacementData();
         return;
      }

      class_2487 tag = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10562(ROOT);
      blockEntity.loadFactoryPlacementFromItemTag(tag);
   }

   /**
    * Enums are stored by name(), which readMovement reverses with valueOf. No material keys are
    * written here.
    */
   public static class_2487 buildTag(
      DoorFactoryMovement movement, DoorFactorySoundPack sound, int openingTime, int autoCloseTime, boolean doubleDoor, boolean proximity, boolean requireRedstoneToOpen, DoorFactoryRedstoneMode redstone, int codeDigits
   ) {
      class_2487 tag = new class_2487();
      tag.method_10582("movement", movement.name());
      tag.method_10582("sound", sound.name());
      tag.method_10569("openingTime", openingTime);
      tag.method_10569("autoCloseTime", autoCloseTime);
      tag.method_10556("doubleDoor", doubleDoor);
      tag.method_10556("proximity", proximity);
      // Code lock replaces the redstone requirement while a code is set.
      tag.method_10556("requireRedstone", requireRedstoneToOpen && codeDigits <= 0);
      tag.method_10582("redstone", redstone.name());
      // The raw digit count is stored even when it is zero or negative. For example,
      // requireRedstoneToOpen true with codeDigits 4 stores requireRedstone false, while
      // codeDigits 0 stores true.
      tag.method_10569("code", codeDigits);
      applyMovementMetadata(tag, movement);
      return tag;
   }

   /**
    * Hinge side tag for {@link DoorFactoryMovement#HINGED_LEFT} / {@link DoorFactoryMovement#HINGED_RIGHT}; removed for other movements.
    */
   public static void applyMovementMetadata(class_2487 tag, DoorFactoryMovement movement) {
      // Removed first so that a tag reused with another movement loses a stale hinge. For example,
      // a tag holding "LEFT" and then given a non-hinged movement ends with no FACTORY_HINGE key.
      tag.method_10551(FACTORY_HINGE);
      if (movement == DoorFactoryMovement.HINGED_LEFT) {
         tag.method_10582(FACTORY_HINGE, "LEFT");
      } else if (movement == DoorFactoryMovement.HINGED_RIGHT) {
         tag.method_10582(FACTORY_HINGE, "RIGHT");
      }
   }

   /**
    * Reads the stored factory {@link DoorFactoryMovement}, or {@code null} when it is missing or unknown.
    */
   @Nullable
   public static DoorFactoryMovement readMovement(class_1799 stack) {
      if (!hasFactoryData(stack)) {
         return null;
      }

      class_2487 factory = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10562(ROOT);
      // A missing or non-string movement entry gives null.
      if (!factory.method_10573("movement", 8)) {
         return null;
      }

      // A name that matches none of DoorFactoryMovement's constants makes valueOf throw, and that
      // is mapped to null.
      try {
         return DoorFactoryMovement.valueOf(factory.method_10558("movement"));
      } catch (IllegalArgumentException ignored) {
         return null;
      }
   }

   /**
    * Builds a tag from the movement/sound/timing settings and copies the material block ids and mixed-material data
    * from {@code previousFactoryRoot}.
    */
   public static class_2487 buildTagPreservingMaterials(
      @Nullable class_2487 previousFactoryRoot,
      DoorFactoryMovement movement,
      DoorFactorySoundPack sound,
      int openingTime,
      int autoCloseTime,
      boolean doubleDoor,
      boolean proximity,
      boolean requireRedstoneToOpen,
      DoorFactoryRedstoneMode redstone,
      int codeDigits
   ) {
      // Movement, sound, timing and lock settings always come from the arguments; only the six
      // material keys are taken from previousFactoryRoot.
      class_2487 tag = buildTag(movement, sound, openingTime, autoCloseTime, doubleDoor, proximity, requireRedstoneToOpen, redstone, codeDigits);
      // A null or empty previous root leaves the new tag without any material keys.
      if (previousFactoryRoot != null && !previousFactoryRoot.method_33133()) {
         copyMaterialFields(previousFactoryRoot, tag);
      }
      return tag;
   }

   private static void copyMaterialFields(class_2487 from, class_2487 to) {
      // Ids are copied only when stored as strings, and mixed sub-tags only when they are
      // non-empty compounds, so a malformed or empty entry is dropped rather than carried over.
      copyStringField(from, to, "frame");
      copyStringField(from, to, "top");
      copyStringField(from, to, "bottom");
      copyCompoundField(from, to, "frameMixed");
      copyCompoundField(from, to, "topMixed");
      copyCompoundField(from, to, "bottomMixed");
   }

   private static void copyStringField(class_2487 from, class_2487 to, String key) {
      if (from.method_10573(key, 8)) {
         to.method_10582(key, from.method_10558(key));
      }
   }

   private static void copyCompoundField(class_2487 from, class_2487 to, String key) {
      if (from.method_10573(key, 10)) {
         class_2487 compound = from.method_10562(key);
         if (!compound.method_33133()) {
            to.method_10566(key, compound.method_10553());
         }
      }
   }

   /**
    * @param requireRedstoneToOpen {@code true} = door needs a redstone signal to operate, unless a code is set.
    */
   public static class_2487 buildTagWithMaterials(
      DoorFactoryMovement movement,
      DoorFactorySoundPack sound,
      int openingTime,
      int autoCloseTime,
      boolean doubleDoor,
      boolean proximity,
      boolean requireRedstoneToOpen,
      DoorFactoryRedstoneMode redstone,
      int codeDigits,
      class_1799 frameStack,
      class_1799 topStack,
      class_1799 bottomStack,
      class_7225.class_7874 registries
   ) {
      // Unlike buildTagPreservingMaterials, all three material strings are always written, since
      // blockIdOf never returns null.
      class_2487 tag = buildTag(movement, sound, openingTime, autoCloseTime, doubleDoor, proximity, requireRedstoneToOpen, redstone, codeDigits);
      tag.method_10582("frame", blockIdOf(frameStack));
      tag.method_10582("top", blockIdOf(topStack));
      tag.method_10582("bottom", blockIdOf(bottomStack));
      // Mixed sub-tags are added only when MixedBlockMixData yields a non-empty compound, under
      // the same "<slot>Mixed" keys that readMixed reads.
      putMixedGate(tag, "frame", frameStack, registries);
      putMixedGate(tag, "top", topStack, registries);
      putMixedGate(tag, "bottom", bottomStack, registries);
      return tag;
   }

   private static void putMixedGate(class_2487 tag, String slotKey, class_1799 stack, class_7225.class_7874 registries) {
      class_2487 mixed = MixedBlockMixData.encodeDoorFactoryMixedSlot(stack, registries);
      if (mixed != null && !mixed.method_33133()) {
         tag.method_10566(slotKey + "Mixed", mixed);
      }
   }

   private static String blockIdOf(class_1799 stack) {
      // Special items are checked before the block-item path, so their fixed ids take precedence.
      String special = specialMaterialBlockId(stack);
      if (special != null) {
         return special;
      }
      // Empty stacks and items that are not class_1747 fall back to "minecraft:air". For example,
      // an empty frame stack stores "minecraft:air" as its frame id.
      if (!stack.method_7960() && stack.method_7909() instanceof class_1747 blockItem) {
         class_2248 block = blockItem.method_7711();
         class_2960 id = class_7923.field_41175.method_10221(block);
         return id == null ? "minecraft:air" : id.toString();
      }

      return "minecraft:air";
   }

   /**
    * Maps certain items to fire, fluid or portal block ids used as door materials.
    */
   @Nullable
   public static String specialMaterialBlockId(class_1799 stack) {
      if (stack.method_7960()) {
         return null;
      }

      // Checks run in order and the first matching item decides. An empty or unmatched stack gives
      // null.
      if (stack.method_31574(class_1802.field_8884)) {
         return "minecraft:fire";
      }

      if (stack.method_31574(class_1802.field_8705)) {
         return "minecraft:water";
      }

      if (stack.method_31574(class_1802.field_8187)) {
         return "minecraft:lava";
      }

      if (stack.method_31574(class_1802.field_22001)) {
         return "minecraft:soul_fire";
      }

      if (stack.method_31574(class_1802.field_8634)) {
         return "minecraft:nether_portal";
      }

      return null;
   }

   /**
    * Parsed factory material ids from a stack (no full {@link SlidingDoorBlockEntity}).
    */
   public record FactoryMaterials(
      @Nullable class_2960 frameId,
      @Nullable class_2960 topId,
      @Nullable class_2960 bottomId,
      @Nullable class_2487 frameMixed,
      @Nullable class_2487 topMixed,
      @Nullable class_2487 bottomMixed
   ) {
      /**
       * Only the three ids are checked, so a record that has mixed sub-tags but no ids still
       * counts as empty.
       */
      public boolean isEmpty() {
         return this.frameId == null && this.topId == null && this.bottomId == null;
      }
   }
}
