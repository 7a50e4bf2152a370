// Stand-in for Minecraft's command manager and its builders (intermediary class_2170).
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

/** The server's commands: created at server start, when Fabric's command registration callback runs. */
public class class_2170 {
    /** Which kind of server the commands are registered for. */
    public enum class_5364 {
        /** All. */
        field_25419,
        /** Dedicated server only. */
        field_25420,
        /** Integrated (single player) server only. */
        field_25421
    }

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment, class_7225.class_7874 registryAccess) {
        // Only mods' commands exist here, unlike Minecraft, which registers its own commands
        // first.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a typed command (a leading slash is dropped); errors go to the source as a failure message. Returns the result, 0 on error. */
    public int method_44252(class_2168 source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }
}
