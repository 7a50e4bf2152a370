// Stand-in for Minecraft's client (intermediary class_310).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.jetbrains.annotations.Nullable;

/** The client level and player, the open screen, resources, a task queue, and the connection to the (integrated) server. */
public class class_310 implements Executor {
    /** Size of the (scaled) game window that screens are laid out in. */
    private static final int WINDOW_WIDTH = 480;
    /**
     * The size is fixed here; Minecraft lays screens out in the window's GUI-scaled size, which
     * follows resizing and the GUI scale.
     */
    private static final int WINDOW_HEIGHT = 270;
    private static class_310 instance;

    /** level: the client level, a class_638 (null until joined); typed class_1937 so the mod's pattern match compiles. */
    @Nullable
    public class_1937 field_1687;
    /** player: the local player (null until joined). */
    @Nullable
    public class_746 field_1724;
    /** gameMode: the interaction manager (null until joined). */
    @Nullable
    public class_636 field_1761;
    /** gameRenderer. */
    public final class_757 field_1773 = new class_757(this);
    /** font. */
    public final class_327 field_1772 = new class_327();
    @Nullable
    private class_638 level;
    @Nullable
    private class_437 screen;
    @Nullable
    private class_3244 connection;
    private final class_3300 resourceManager = class_3300.classPath(class_310.class.getClassLoader());
    private final class_1092 modelManager = new class_1092();
    private final class_324 blockColors = new class_324();
    private final class_776 blockRenderer = new class_776(modelManager, blockColors);
    private final class_824 blockEntityRenderDispatcher = new class_824(blockRenderer);
    /** worldRenderer. */
    public final class_761 field_1769 = new class_761(blockEntityRenderDispatcher);
    private final class_5599 entityModels = new class_5599();
    private final class_918 itemRenderer = new class_918(modelManager, new class_756(blockEntityRenderDispatcher, entityModels));
    private final class_1144 soundManager = new class_1144();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** The client; it becomes the instance method_1551 answers. */
    public class_310() {
        instance = this;
    }

    /** getInstance. */
    public static class_310 method_1551() {
        return instance;
    }

    /**
     * setScreen: the open screen is removed (its method_25432), then the new one is laid out in the window
     * (its method_25423); null shows the game.
     */
    public void method_1507(@Nullable class_437 next) {
        class_437 old = screen;
        screen = next;
        // A screen that is set again is not removed first, unlike Minecraft, which removes it
        // every time; there, null with no level also opens the title screen.
        if (old != null && old != next) {
            old.method_25432();
        }
        if (next != null) {
            next.method_25423(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    /** Host: the open screen, or null. */
    @Nullable
    public class_437 screen() {
        return screen;
    }

    /** Queues a task for the client thread; queued tasks run at the start of the next client tick. */
    @Override
    public void execute(Runnable task) {
        // Tasks are always queued here, even on the client thread, unlike Minecraft, which runs
        // the task at once there.
        tasks.add(task);
    }

    /** getResourceManager. */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** getSoundManager. */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getModelManager. */
    public class_1092 method_1554() {
        return modelManager;
    }

    /** getBlockColors. */
    public class_324 method_1505() {
        return blockColors;
    }

    /** getBlockRenderer. */
    public class_776 method_1541() {
        return blockRenderer;
    }

    /** getBlockEntityRenderDispatcher. */
    public class_824 method_31975() {
        return blockEntityRenderDispatcher;
    }

    /** getEntityModels. */
    public class_5599 method_31974() {
        return entityModels;
    }

    /** getItemRenderer. */
    public class_918 method_1480() {
        return itemRenderer;
    }

    /** getTextureAtlas: the sprite of a texture id in the atlas {@code atlasId}. */
    public Function<class_2960, class_1058> method_1549(class_2960 atlasId) {
        return modelManager.atlas(atlasId)::method_4608;
    }

    /**
     * Host: the client joins the server through {@code connection} (the server side of its player's connection),
     * with its level and player: the server's payloads and packets now reach this client (those sent before the
     * join are delivered now), and the client commands are registered.
     */
    public void join(class_3244 connection, class_638 level, class_746 player) {
        this.connection = connection;
        this.level = level;
        this.field_1687 = level;
        this.field_1724 = player;
        this.field_1761 = new class_636(this);
        level.addEntity(player);
        ClientCommandManager.registerCommands(level.method_30349());
        connection.connectClient(this);
    }

    /** Host: the client level (null until joined). */
    @Nullable
    public class_638 level() {
        return level;
    }

    /** Host: the server side of the client's connection (null until joined). */
    @Nullable
    public class_3244 connection() {
        return connection;
    }

    /**
     * Host: one client tick: the queued tasks run (those they queue wait for the next tick), then the client
     * level ticks (client block-entity tickers), then the open screen ticks.
     */
    public void tick() {
        for (int n = tasks.size(); n > 0 && !tasks.isEmpty(); n--) {
            tasks.poll().run();
        }
        if (level != null) {
            level.tick();
        }
        if (screen != null) {
            screen.method_25393();
        }
    }

    /**
     * Host: one frame: the camera follows the player, the world renderer draws the client level's block entities
     * and the world-render events, then the open screen draws. Returns the world's recorded vertices.
     */
    public class_4597.class_4598 render(float partialTick) {
        field_1773.updateCamera(partialTick);
        class_4597.class_4598 frame = field_1769.renderFrame(field_1687, partialTick, field_1773.method_19418());
        if (screen != null) {
            screen.method_25394(new class_332(), 0, 0, partialTick);
        }
        return frame;
    }

    /**
     * Host (pickBlock, a middle click on the block at {@code pos}): a creative player gets the block's clone stack
     * (its method_9574 in the client level) in the selected hotbar slot, and the server is told. (A survival pick
     * only selects a hotbar slot already holding the stack; the stand-in leaves that out.)
     */
    public void pickBlock(class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        if (state.method_26215() || !field_1724.method_31549().field_7477) {
            return;
        }
        class_1799 stack = state.method_26204().method_9574(level, pos, state);
        if (!stack.method_7960()) {
            class_1661 inventory = field_1724.method_31548();
            inventory.method_5447(inventory.field_7545, stack);
            connection.handleSetCreativeModeSlot(inventory.field_7545, stack);
        }
    }

    // ---- Receiving end of the connection (called by the server's class_3244) ----

    /** A custom payload from the server: decoded with its S2C codec, then handed to its receiver. */
    void receivePayload(class_2960 id, byte[] data) {
        ClientPlayNetworking.receive(this, id, data);
    }

    /** A packet from the server (block-entity data is the one the client applies). */
    void receivePacket(class_2596<?> packet) {
        if (packet instanceof class_2622 data && level != null) {
            level.applyBlockEntityData(data);
        }
    }
}
