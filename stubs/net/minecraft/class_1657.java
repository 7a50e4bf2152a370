// Stand-in for Minecraft's player (intermediary class_1657): inventory, abilities, messages, open menu.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public abstract class class_1657 extends class_1309 {
    /** Inventory slot of the off hand. */
    private static final int OFFHAND_SLOT = 40;
    private final String name;
    private final class_1661 inventory;
    private final class_1656 abilities = new class_1656();
    private boolean spectator;
    private int containerCounter;
    /** Chat (system) messages and action-bar messages shown to this player, in order. */
    private final List<class_2561> chatMessages = new ArrayList<>();
    private final List<class_2561> actionBarMessages = new ArrayList<>();
    /** The open menu (null while only the player's own inventory is shown). */
    @Nullable
    public class_1703 field_7512;

    /** A player named {@code name}, with the offline-mode UUID of that name. */
    protected class_1657(class_1937 level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.inventory = new class_1661(this);
    }

    @Override
    protected float eyeHeight() {
        return method_5715() ? 1.27F : 1.62F;
    }

    @Override
    protected float bbWidth() {
        return 0.6F;
    }

    @Override
    protected float bbHeight() {
        return method_5715() ? 1.5F : 1.8F;
    }

    /** canInteractWithBlock: the block lies within reach (4.5 blocks, plus {@code extra}) of the eyes. */
    public boolean canInteractWithBlock(class_2338 pos, double extra) {
        class_243 eye = method_5836(1.0F);
        double dx = Math.max(Math.max(pos.method_10263() - eye.field_1352, eye.field_1352 - pos.method_10263() - 1), 0);
        double dy = Math.max(Math.max(pos.method_10264() - eye.field_1351, eye.field_1351 - pos.method_10264() - 1), 0);
        double dz = Math.max(Math.max(pos.method_10260() - eye.field_1350, eye.field_1350 - pos.method_10260() - 1), 0);
        double reach = 4.5 + extra;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public boolean method_7325() {
        return spectator;
    }

    /** Host: switches spectator mode on or off. */
    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    public String method_5820() {
        return name;
    }

    /** Secondary use (sneak-click). */
    public boolean method_21823() {
        return method_5715();
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return inventory.method_5438(hand == class_1268.field_5808 ? inventory.field_7545 : OFFHAND_SLOT);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        inventory.method_5447(hand == class_1268.field_5808 ? inventory.field_7545 : OFFHAND_SLOT, stack);
    }

    /** Shows a message in the action bar ({@code actionBar}) or the chat. */
    public void method_7353(class_2561 message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    public void method_43496(class_2561 message) {
        chatMessages.add(message);
    }

    public List<class_2561> chatMessages() {
        return chatMessages;
    }

    public List<class_2561> actionBarMessages() {
        return actionBarMessages;
    }

    /** Opens the provider's menu: it becomes field_7512; the client side comes later. */
    public OptionalInt method_17355(@Nullable class_3908 provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        containerCounter = containerCounter % 100 + 1;
        class_1703 menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // Minecraft's server player closes the menu already open first, so its removed hook runs;
        // this stub only replaces it.
        field_7512 = menu;
        return OptionalInt.of(containerCounter);
    }
}
