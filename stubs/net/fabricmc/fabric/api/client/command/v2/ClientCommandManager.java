// Stand-in for Fabric API's client command manager (command builders and the client's dispatcher).
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7225;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private ClientCommandManager() {
    }

    /** literal: a client command word. */
    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Host: on joining, a fresh dispatcher is filled by ClientCommandRegistrationCallback. */
    public static void registerCommands(class_7225.class_7874 registries) {
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, registries);
    }

    /**
     * Host: the player types {@code command} (leading slash optional); the client's dispatcher runs it. A command
     * the client does not know (or that fails to parse) is reported in red in the player's chat; returns 0 then.
     */
    public static int execute(String command) {
        class_310 client = class_310.method_1551();
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, new FabricClientCommandSource() { });
        } catch (CommandSyntaxException e) {
            client.field_1724.method_7353(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061), false);
            return 0;
        }
    }
}
