/*
 * Holds a five-slot inventory and a set of door settings, and turns them into a configured door
 * item. In create mode the frame, top and bottom material slots are combined into a new door. In
 * edit mode the door in slot 3 is rewritten with the current settings. The menu reads and writes
 * the settings as seven ints through method_17390 and method_17391, and index 5 packs four
 * settings into bit flags. createDoor checks canCreateDoor, takes the craftRedstoneCost, uses up
 * the inputs and merges the result into slot 4. Setters, the data-slot writer and loading keep two
 * rules: HITECH is stored as LABORATORY, and a keypad code clears the redstone-to-open flag.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.menu.DoorFactoryMenu;

import net.minecraft.class_1262;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3489;
import net.minecraft.class_3908;
import net.minecraft.class_3913;
import net.minecraft.class_7225;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public final class DoorFactoryBlockEntity extends class_2586 implements class_3908, class_3913 {
    public static final int SLOT_FRAME = 0;
    public static final int SLOT_TOP = 1;
    public static final int SLOT_BOTTOM = 2;
    /**
     * Slot 3: unified slot for Edit mode. Accepts a factory door item (creative or crafted).
     */
    public static final int SLOT_EDIT = 3;
    public static final int SLOT_OUTPUT = 4;
    public static final int CONTAINER_SIZE = 5;

    /** {@link class_3913} data slots. */
    public static final int DATA_COUNT = 7;

    /**
     * Fixed at CONTAINER_SIZE entries, each starting as class_1799.field_8037; slots are addressed
     * only through the SLOT_ constants, and index 4 is the only output.
     */
    private final class_2371<class_1799> items = class_2371.method_10213(CONTAINER_SIZE, class_1799.field_8037);

    /**
     * Starts true, so a new factory is in create mode; it decides which branch canCreateDoor,
     * peekOutputStack and createDoor take.
     */
    private boolean createMode = true;

    /**
     * Never holds HITECH once set through a setter, method_17391 or loading, because each of those
     * maps it to LABORATORY.
     */
    private DoorFactoryMovement movement = DoorFactoryMovement.HINGED;
    private DoorFactorySoundPack soundPack = DoorFactorySoundPack.FROM_BLOCK;
    /** Animation length in ticks (1–120). */
    private int openingTime = 6;
    /** Auto-close delay in ticks (0–600). */
    private int autoCloseTime = 6;
    private boolean doubleDoor = true;
    private boolean proximity;
    private DoorFactoryRedstoneMode redstoneMode = DoorFactoryRedstoneMode.STANDARD;
    /** Forced off while a keypad code is set ({@link #codeDigits} &gt; 0). */
    private boolean requireRedstoneToOpen;
    /** 0 = no keypad. */
    private int codeDigits;

    public DoorFactoryBlockEntity(class_2338 pos, class_2680 state) {
        // The block entity type comes from WelrotorDoorReborn.DOOR_FACTORY_BE.
        super(WelrotorDoorReborn.DOOR_FACTORY_BE.get(), pos, state);
    }

    public class_2371<class_1799> getItems() {
        return items;
    }

    public boolean isCreateMode() {
        return createMode;
    }

    public void setCreateMode(boolean createMode) {
        this.createMode = createMode;
        // Every setter in this class ends with method_5431 after storing its value.
        method_5431();
    }

    public DoorFactoryMovement getMovement() {
        return movement;
    }

    public void setMovement(DoorFactoryMovement movement) {
        // Substitutes LABORATORY for HITECH before storing, so getMovement cannot return HITECH
        // after this call.
        if (movement == DoorFactoryMovement.HITECH) {
            movement = DoorFactoryMovement.LABORATORY;
        }
        this.movement = movement;
        method_5431();
    }

    public DoorFactorySoundPack getSoundPack() {
        return soundPack;
    }

    public void setSoundPack(DoorFactorySoundPack soundPack) {
        this.soundPack = soundPack;
        method_5431();
    }

    public int getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(int openingTime) {
        // Clamps to 1–120, so 0 becomes 1 and 200 becomes 120.
        this.openingTime = Math.max(1, Math.min(120, openingTime));
        method_5431();
    }

    public int getAutoCloseTime() {
        return autoCloseTime;
    }

    public void setAutoCloseTime(int autoCloseTime) {
        // Clamps to 0–600, so -5 becomes 0 and 1000 becomes 600.
        this.autoCloseTime = Math.max(0, Math.min(600, autoCloseTime));
        method_5431();
    }

    public boolean isDoubleDoor() {
        return doubleDoor;
    }

    public void setDoubleDoor(boolean doubleDoor) {
        this.doubleDoor = doubleDoor;
        method_5431();
    }

    public boolean isProximity() {
        return proximity;
    }

    public void setProximity(boolean proximity) {
        this.proximity = proximity;
        method_5431();
    }

    public DoorFactoryRedstoneMode getRedstoneMode() {
        return redstoneMode;
    }

    public void setRedstoneMode(DoorFactoryRedstoneMode redstoneMode) {
        this.redstoneMode = redstoneMode;
        method_5431();
    }

    /**
     * When a keypad is enabled ({@link #getCodeDigits()} &gt; 0), redstone trigger is forced off.
     */
    public boolean isRequireRedstoneToOpen() {
        // The getter masks the stored flag as well, so any path that left it true while a code is
        // set still reads as false here, in the packed data slot and in built door tags.
        return requireRedstoneToOpen && codeDigits <= 0;
    }

    public void setRequireRedstoneToOpen(boolean requireRedstoneToOpen) {
        // Order matters: once a code is set, enabling fails silently; setting a code afterwards
        // clears the flag in setCodeDigits.
        if (codeDigits > 0) {
            requireRedstoneToOpen = false;
        }
        this.requireRedstoneToOpen = requireRedstoneToOpen;
        method_5431();
    }

    public int getCodeDigits() {
        return codeDigits;
    }

    public void setCodeDigits(int codeDigits) {
        // Clamps to 0–99999999, so a negative value becomes 0, which means no keypad.
        this.codeDigits = Math.max(0, Math.min(99999999, codeDigits));
        if (this.codeDigits > 0) {
            requireRedstoneToOpen = false;
        }
        method_5431();
    }

    @Override
    public int method_17389() {
        // Indices 0–6 map to the cases of method_17390 and method_17391; changing the count
        // requires matching cases in both.
        return DATA_COUNT;
    }

    @Override
    public int method_17390(int index) {
        return switch (index) {
            case 0 -> createMode ? 1 : 0;
            case 1 -> movement.ordinal();
            case 2 -> soundPack.ordinal();
            case 3 -> openingTime;
            case 4 -> autoCloseTime;
            // Bit 0 is doubleDoor, bit 1 proximity, bits 2–3 the redstoneMode ordinal and bit 4
            // the masked require flag. For example, double door on, proximity off, mode ordinal 1
            // and flag on give 1 | 0 | 4 | 16 = 21. Only two bits carry the mode, so ordinals 0–3
            // round-trip.
            case 5 -> (doubleDoor ? 1 : 0) | (proximity ? 2 : 0) | (redstoneMode.ordinal() << 2)
                    | (isRequireRedstoneToOpen() ? 16 : 0);
            case 6 -> codeDigits;
            default -> 0;
        };
    }

    @Override
    public void method_17391(int index, int value) {
        switch (index) {
            case 0 -> createMode = value != 0;
            case 1 -> {
                // floorMod wraps any int into a valid ordinal, so with n constants -1 becomes n-1
                // and n becomes 0, and an out-of-range value never throws.
                DoorFactoryMovement m = DoorFactoryMovement.values()[Math.floorMod(value,
                        DoorFactoryMovement.values().length)];
                movement = m == DoorFactoryMovement.HITECH ? DoorFactoryMovement.LABORATORY : m;
            }
            case 2 -> soundPack = DoorFactorySoundPack.values()[Math.floorMod(value,
                    DoorFactorySoundPack.values().length)];
            case 3 -> openingTime = Math.max(1, Math.min(120, value));
            case 4 -> autoCloseTime = Math.max(0, Math.min(600, value));
            case 5 -> {
                // Decodes the layout packed by method_17390. With 21: 21&1 sets doubleDoor, 21&2
                // is 0 so proximity is off, (21>>2)&3 is 1 for the mode, and 21&16 sets the flag,
                // unless a code is already stored.
                doubleDoor = (value & 1) != 0;
                proximity = (value & 2) != 0;
                int r = (value >> 2) & 3;
                redstoneMode = DoorFactoryRedstoneMode.values()[Math.floorMod(r, DoorFactoryRedstoneMode.values().length)];
                requireRedstoneToOpen = (value & (1 << 4)) != 0;
                // This check uses the code stored before this call; applyGuiSettingsFromClient
                // writes index 6 after index 5, so a new nonzero code also clears the flag there.
                if (codeDigits > 0) {
                    requireRedstoneToOpen = false;
                }
            }
            case 6 -> {
                codeDigits = Math.max(0, Math.min(99999999, value));
                if (codeDigits > 0) {
                    requireRedstoneToOpen = false;
                }
            }
            default -> {
            }
        }
        // Runs for every index, including the ignored default case.
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // Enums are saved by name() rather than ordinal, so reordering constants keeps saves
        // readable, while renaming one makes loading fall back to its default through readEnum.
        class_1262.method_5426(tag, items, registries);
        tag.method_10556("CreateMode", createMode);
        tag.method_10582("Movement", movement.name());
        tag.method_10582("SoundPack", soundPack.name());
        tag.method_10569("OpeningTime", openingTime);
        tag.method_10569("AutoCloseTime", autoCloseTime);
        tag.method_10556("DoubleDoor", doubleDoor);
        tag.method_10556("Proximity", proximity);
        tag.method_10582("RedstoneMode", redstoneMode.name());
        tag.method_10556("RequireRedstoneToOpen", requireRedstoneToOpen);
        tag.method_10569("CodeDigits", codeDigits);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        class_1262.method_5429(tag, items, registries);
        // A missing CreateMode or DoubleDoor key reads as true, matching the field defaults, and a
        // missing OpeningTime reads as 6.
        createMode = !tag.method_10545("CreateMode") || tag.method_10577("CreateMode");
        // Unknown or absent names fall back to HINGED, FROM_BLOCK and STANDARD, and a saved HITECH
        // is mapped to LABORATORY as in setMovement.
        movement = readEnum(DoorFactoryMovement.class, tag.method_10558("Movement"), DoorFactoryMovement.HINGED);
        if (movement == DoorFactoryMovement.HITECH) {
            movement = DoorFactoryMovement.LABORATORY;
        }
        soundPack = readEnum(DoorFactorySoundPack.class, tag.method_10558("SoundPack"), DoorFactorySoundPack.FROM_BLOCK);
        openingTime = tag.method_10545("OpeningTime") ? tag.method_10550("OpeningTime") : 6;
        autoCloseTime = tag.method_10550("AutoCloseTime");
        doubleDoor = !tag.method_10545("DoubleDoor") || tag.method_10577("DoubleDoor");
        proximity = tag.method_10577("Proximity");
        redstoneMode = readEnum(DoorFactoryRedstoneMode.class, tag.method_10558("RedstoneMode"), DoorFactoryRedstoneMode.STANDARD);
        requireRedstoneToOpen = tag.method_10577("RequireRedstoneToOpen");
        codeDigits = tag.method_10550("CodeDigits");
        // Restores the keypad rule after loading, so a tag with both a code and the flag set loads
        // with the flag off.
        if (codeDigits > 0) {
            requireRedstoneToOpen = false;
        }
    }

    private static <E extends Enum<E>> E readEnum(Class<E> type, String name, E fallback) {
        // A null or empty name returns the fallback without a lookup; an unknown name makes
        // Enum.valueOf throw IllegalArgumentException, which is caught and also yields the
        // fallback.
        if (name == null || name.isEmpty()) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public class_2561 method_5476() {
        // The display title is the translatable key for the door factory block.
        return class_2561.method_43471("block.malisisdoorreborn.door_factory");
    }

    @Override
    public @Nullable class_1703 createMenu(int containerId, class_1661 playerInv, class_1657 player) {
        // The menu receives this block entity, so the menu and the factory share the same items
        // list and data slots.
        return new DoorFactoryMenu(containerId, playerInv, this);
    }

    /** Non-air block items allowed in frame / panel slots (slots 0–2). */
    public static boolean isValidMaterialStack(class_1799 stack) {
        // Accepts only non-empty stacks whose item is a class_1747 and whose block's default state
        // does not report method_26215.
        if (stack.method_7960()) {
            return false;
        }
        if (!(stack.method_7909() instanceof class_1747 blockItem)) {
            return false;
        }
        class_2248 b = blockItem.method_7711();
        return !b.method_9564().method_26215();
    }

    /**
     * Panels/frame may be a special material recognized by {@link DoorFactoryItemData} or a
     * valid block item.
     */
    public static boolean isValidPanelMaterialStack(class_1799 stack) {
        // Checked first, so a stack that DoorFactoryItemData maps to a special material passes
        // even if it is not a class_1747.
        if (DoorFactoryItemData.specialMaterialBlockId(stack) != null) {
            return true;
        }
        return isValidMaterialStack(stack);
    }

    /**
     * Any door item eligible to be the Edit slot: the custom item, creative hinge-door items,
     * or any block item carrying factory data.
     */
    public static boolean isFactoryDoorItem(class_1799 stack) {
        // Matches the four registered factory door items by identity, then accepts any class_1747
        // stack that carries factory data.
        if (stack.method_7960()) {
            return false;
        }
        if (stack.method_31574(WelrotorDoorReborn.FACTORY_CUSTOM_DOOR_ITEM.get())) {
            return true;
        }
        if (stack.method_31574(WelrotorDoorReborn.FACTORY_HINGE_LEFT_DOOR_ITEM.get())) {
            return true;
        }
        if (stack.method_31574(WelrotorDoorReborn.FACTORY_HINGE_RIGHT_DOOR_ITEM.get())) {
            return true;
        }
        if (stack.method_31574(WelrotorDoorReborn.FACTORY_HINGE_DOOR_ITEM.get())) {
            return true;
        }
        // Any block item that carries factory data.
        if (DoorFactoryItemData.hasFactoryData(stack) && stack.method_7909() instanceof class_1747) {
            return true;
        }
        return false;
    }

    public boolean canCreateDoor() {
        // In create mode all three material slots must pass isValidPanelMaterialStack, the built
        // output must be non-empty, and a filled output slot must match it under method_31577 with
        // room for its count. For example, 63 + 1 fits a limit of 64, but 64 + 1 does not.
        if (createMode) {
            class_1799 frame = items.get(SLOT_FRAME);
            if (!isValidPanelMaterialStack(frame)) {
                return false;
            }
            if (!isValidPanelMaterialStack(items.get(SLOT_TOP))
                    || !isValidPanelMaterialStack(items.get(SLOT_BOTTOM))) {
                return false;
            }
            class_1799 out = items.get(SLOT_OUTPUT);
            class_1799 produced = peekOutputStack();
            if (produced.method_7960()) {
                return false;
            }
            if (!out.method_7960() && (!class_1799.method_31577(out, produced)
                    || out.method_7947() + produced.method_7947() > out.method_7914())) {
                return false;
            }
            return true;
        }
        // Edit mode ignores the material slots for validity and applies the same output-fit rule,
        // returning early when the output slot is empty.
        if (items.get(SLOT_EDIT).method_7960() || !isFactoryDoorItem(items.get(SLOT_EDIT))) {
            return false;
        }
        class_1799 produced = peekOutputStack();
        if (produced.method_7960()) {
            return false;
        }
        class_1799 outEdit = items.get(SLOT_OUTPUT);
        if (outEdit.method_7960()) {
            return true;
        }
        return class_1799.method_31577(outEdit, produced)
                && outEdit.method_7947() + produced.method_7947() <= outEdit.method_7914();
    }

    public boolean canCreateDoor(@Nullable class_1657 player) {
        if (!canCreateDoor()) {
            return false;
        }
        // A null player or one whose method_31549 has field_7477 set skips the cost check;
        // otherwise the movement's craftRedstoneCost must be available.
        if (player != null && !player.method_31549().field_7477) {
            return playerHasRedstone(player, movement.craftRedstoneCost());
        }
        return true;
    }

    private static boolean playerHasRedstone(class_1657 player, int amount) {
        // Counts matching items in the stack carried in the player's open menu (field_7512) plus
        // every inventory slot. The method only counts and changes nothing, unlike
        // consumeRedstoneFrom.
        if (amount <= 0) {
            return true;
        }
        int count = 0;
        if (player.field_7512 != null) {
            class_1799 carried = player.field_7512.method_34255();
            if (carried.method_31574(class_1802.field_8725)) {
                count += carried.method_7947();
            }
        }
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (s.method_31574(class_1802.field_8725)) {
                count += s.method_7947();
            }
        }
        return count >= amount;
    }

    private static boolean isCopperDoorItem(class_1792 it) {
        // Identity test against a fixed set of eight item constants; mapVanillaToAnimatedHinged
        // uses it to send these items to the animated iron door.
        return it == class_1802.field_46982 || it == class_1802.field_46983 || it == class_1802.field_46984
                || it == class_1802.field_46985 || it == class_1802.field_46986 || it == class_1802.field_46987
                || it == class_1802.field_46988 || it == class_1802.field_46990;
    }

    /** Builds the stack the current mode would produce (does not check the redstone cost). */
    private class_1799 peekOutputStack() {
        // Builds the stack with no side effects; canCreateDoor and createDoor both call it, so the
        // check and the craft see the same result.
        if (createMode) {
            return buildCreateOutput();
        }
        return buildEditOutput();
    }

    private class_1799 buildCreateOutput() {
        class_1799 frame = items.get(SLOT_FRAME);
        class_1799 top = items.get(SLOT_TOP);
        class_1799 bottom = items.get(SLOT_BOTTOM);

        // Always produce the custom factory door item.
        class_1792 outItem = resolveOutputItem(frame.method_7909());
        if (outItem == null) {
            return class_1799.field_8037;
        }
        // Always produce a single door item.
        class_1799 out = new class_1799(outItem, 1);
        // Copies the current settings, with the masked require flag, together with the three
        // material stacks into a new factory tag; building it needs the level's method_30349
        // registries.
        class_2487 factory = DoorFactoryItemData.buildTagWithMaterials(
                movement,
                soundPack,
                openingTime,
                autoCloseTime,
                doubleDoor,
                proximity,
                isRequireRedstoneToOpen(),
                redstoneMode,
                codeDigits,
                frame,
                top,
                bottom,
                field_11863.method_30349());
        DoorFactoryItemData.writeRoot(out, factory);
        // Sets the class_9334.field_49631 component to the custom factory door translation key, so
        // every create-mode door shows the same name.
        out.method_57379(class_9334.field_49631, class_2561.method_43471("item.malisisdoorreborn.custom_factory_door"));
        return out;
    }

    private class_1799 buildEditOutput() {
        class_1799 door = items.get(SLOT_EDIT);
        if (door.method_7960()) {
            return class_1799.field_8037;
        }
        // Hinge left/right and hinged pivot movements produce the Custom Factory Door item;
        // other movements keep a copy of the input door.
        class_1799 out;
        // Both hinge branches produce a fresh custom factory door item; any other movement keeps
        // the input door's item and components through method_46651 with a count of 1.
        if (movement.isFactoryHingeLeftRight()) {
            out = new class_1799(resolveOutputItem(items.get(SLOT_FRAME).method_7909()), 1);
        } else if (movement.isHingedPivot()) {
            out = new class_1799(resolveOutputItem(items.get(SLOT_FRAME).method_7909()), 1);
        } else {
            out = door.method_46651(1);
        }
        // Preserve existing pass-through materials from the input's factory data (if any).
        class_2487 previousRoot = null;
        if (DoorFactoryItemData.hasFactoryData(door)) {
            // Reads the "WelrotorDoorFactory" compound from the input's custom data. This keeps
            // earlier materials while the new settings replace the old ones.
            previousRoot = door.method_57825(class_9334.field_49628, class_9279.field_49302)
                    .method_57461()
                    .method_10562("WelrotorDoorFactory");
        }
        // previousRoot is null when the input has no factory data, so only then do the settings
        // start without earlier materials.
        class_2487 factory = DoorFactoryItemData.buildTagPreservingMaterials(
                previousRoot,
                movement,
                soundPack,
                openingTime,
                autoCloseTime,
                doubleDoor,
                proximity,
                isRequireRedstoneToOpen(),
                redstoneMode,
                codeDigits);
        DoorFactoryItemData.writeRoot(out, factory);
        return out;
    }

    /**
     * Every output uses the unified {@link WelrotorDoorReborn#FACTORY_CUSTOM_DOOR_ITEM}.
     */
    private class_1792 resolveOutputItem(class_1792 frameItem) {
        // The frameItem argument is ignored.
        return WelrotorDoorReborn.FACTORY_CUSTOM_DOOR_ITEM.get();
    }

    /**
     * Pick an animated hinge door item matching the sampled framing block (oak vs others).
     *
     * @return mapped item, or {@code null} if the base block is not a vanilla door / door-tagged block
     */
    @Nullable
    private class_1792 mapVanillaToAnimatedHinged(class_1792 frameItem) {
        // Specific item checks come first, then the copper set (mapped to iron), then a tag test
        // on a probe stack built from the item; anything that matches none of these returns null.
        if (frameItem == class_1802.field_8691) {
            return WelrotorDoorReborn.ANIMATED_OAK_DOOR_ITEM.get();
        }
        if (frameItem == class_1802.field_8165) {
            return WelrotorDoorReborn.ANIMATED_SPRUCE_DOOR_ITEM.get();
        }
        if (frameItem == class_1802.field_8438) {
            return WelrotorDoorReborn.ANIMATED_BIRCH_DOOR_ITEM.get();
        }
        if (frameItem == class_1802.field_8199) {
            return WelrotorDoorReborn.ANIMATED_JUNGLE_DOOR_ITEM.get();
        }
        if (frameItem == class_1802.field_8758) {
            return WelrotorDoorReborn.ANIMATED_ACACIA_DOOR_ITEM.get();
        }
        if (frameItem == class_1802.field_8517) {
            return WelrotorDoorReborn.ANIMATED_DARK_OAK_DOOR_ITEM.get();
        }
        if (frameItem == class_1802.field_8594) {
            return WelrotorDoorReborn.ANIMATED_IRON_DOOR_ITEM.get();
        }
        if (frameItem == class_1802.field_37528
                || frameItem == class_1802.field_42705
                || frameItem == class_1802.field_40222
                || frameItem == class_1802.field_22010
                || frameItem == class_1802.field_22009) {
            return WelrotorDoorReborn.ANIMATED_OAK_DOOR_ITEM.get();
        }
        if (isCopperDoorItem(frameItem)) {
            return WelrotorDoorReborn.ANIMATED_IRON_DOOR_ITEM.get();
        }
        class_1799 probe = new class_1799(frameItem);
        if (probe.method_31573(class_3489.field_15552)) {
            return WelrotorDoorReborn.ANIMATED_OAK_DOOR_ITEM.get();
        }
        return null;
    }

    /**
     * Server side: takes the redstone cost and the inputs, then merges the produced door into the output slot.
     */
    public void createDoor(class_1657 player) {
        // Does nothing without a level or when method_8608 reports true, so inputs are consumed
        // only on the side where it returns false.
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }
        // Re-checks the slots because this method does not call the player overload; the cost is
        // handled separately just below.
        if (!canCreateDoor()) {
            return;
        }
        int rsCost = movement.craftRedstoneCost();
        // The cost is taken before any input is touched, and creative players pay nothing; if not
        // enough is found, the player gets the need_redstone message and no door is made.
        if (!player.method_31549().field_7477 && !consumeRedstoneFrom(player, rsCost)) {
            player.method_7353(class_2561.method_43471("block.malisisdoorreborn.door_factory.need_redstone"), true);
            return;
        }
        class_1799 produced = peekOutputStack();
        if (produced.method_7960()) {
            return;
        }
        if (createMode) {
            // Each material slot loses exactly one item per door, which may leave a crafting
            // remainder behind.
            consumePanelMaterial(SLOT_FRAME);
            consumePanelMaterial(SLOT_TOP);
            consumePanelMaterial(SLOT_BOTTOM);
            class_1799 slotOut = items.get(SLOT_OUTPUT);
            if (slotOut.method_7960()) {
                items.set(SLOT_OUTPUT, produced);
            } else {
                // Grows the existing output without re-checking the match, relying on
                // canCreateDoor having confirmed the match and the stack room earlier in this
                // call.
                slotOut.method_7933(produced.method_7947());
            }
        } else {
            // Consume 1 Edit door, merge produced copy into output.
            class_1799 edit = items.get(SLOT_EDIT);
            if (!edit.method_7960()) {
                // Edit mode uses up one door from the edit slot and puts an empty stack back in
                // the slot once its count reaches zero.
                edit.method_7934(1);
                if (edit.method_7960()) {
                    items.set(SLOT_EDIT, class_1799.field_8037);
                }
            }
            class_1799 slotOut = items.get(SLOT_OUTPUT);
            if (slotOut.method_7960()) {
                items.set(SLOT_OUTPUT, produced);
            } else if (class_1799.method_31577(slotOut, produced)) {
                slotOut.method_7933(produced.method_7947());
            }
        }
        method_5431();
    }

    /** Takes one item from the slot, leaving the item's crafting remainder once the stack runs out. */
    private void consumePanelMaterial(int slot) {
        // The remainder is worked out before shrinking, while the slot still holds its item; it
        // only replaces the slot when this was the last item, so a stack of 3 becomes 2 with no
        // remainder.
        class_1799 s = items.get(slot);
        class_1799 remainder = s.method_7909().method_7857()
                ? new class_1799(s.method_7909().method_7858())
                : class_1799.field_8037;
        s.method_7934(1);
        if (s.method_7960()) {
            items.set(slot, remainder);
        }
    }

    private static boolean consumeRedstoneFrom(class_1657 player, int amount) {
        // Takes from the carried stack first, then inventory slots in index order. For example, an
        // amount of 5 with 2 carried and 10 in slot 0 leaves 0 carried and 7 in slot 0.
        if (amount <= 0) {
            return true;
        }
        int remaining = amount;
        if (player.field_7512 != null) {
            class_1799 carried = player.field_7512.method_34255();
            if (carried.method_31574(class_1802.field_8725)) {
                int take = Math.min(remaining, carried.method_7947());
                carried.method_7934(take);
                remaining -= take;
                if (remaining <= 0) {
                    return true;
                }
            }
        }
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (s.method_31574(class_1802.field_8725)) {
                int take = Math.min(remaining, s.method_7947());
                s.method_7934(take);
                remaining -= take;
                if (remaining <= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public void dropAllContents() {
        // Each non-empty slot is dropped at the block position with class_2248.method_9577 and
        // then cleared, so a second call drops nothing.
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }
        class_2338 p = method_11016();
        for (int i = 0; i < CONTAINER_SIZE; i++) {
            class_1799 stack = items.get(i);
            if (!stack.method_7960()) {
                class_2248.method_9577(field_11863, p, stack);
                items.set(i, class_1799.field_8037);
            }
        }
        method_5431();
    }

    public boolean stillValid(class_1657 player) {
        // Fails once the block entity at this position is no longer this one, for example after
        // the block is replaced; otherwise it compares method_5649 to the block centre against
        // 64.0.
        if (field_11863 == null || field_11863.method_8321(field_11867) != this) {
            return false;
        }
        return player.method_5649(
                field_11867.method_10263() + 0.5,
                field_11867.method_10264() + 0.5,
                field_11867.method_10260() + 0.5) <= 64.0;
    }

    public void startOpen(class_1657 player) {
    }

    public void stopOpen(class_1657 player) {
    }

    /** Apply GUI/keypad settings sent from the client. */
    public void applyGuiSettingsFromClient(
            int createMode,
            int movementOrdinal,
            int soundOrdinal,
            int openingTimeIn,
            int autoCloseTimeIn,
            int flagsPacked,
            int codeDigitsIn) {
        // Routes every value through method_17391, so client input gets the same clamps, ordinal
        // wrapping, HITECH mapping and keypad rule; index 6 comes last so that a new code clears
        // the packed flag.
        method_17391(0, createMode);
        method_17391(1, movementOrdinal);
        method_17391(2, soundOrdinal);
        method_17391(3, openingTimeIn);
        method_17391(4, autoCloseTimeIn);
        method_17391(5, flagsPacked);
        method_17391(6, codeDigitsIn);
        method_5431();
    }
}
