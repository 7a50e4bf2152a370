/*
 * Registers the operator command "malisisdoorreborn powerlinklog" with the branches off, on, on
 * <center>, on <center> <radius>, and status. Each branch writes the server's shared
 * PowerLinkFlowDebug.Session. When the sender is a player, each branch echoes the new state
 * through feedback.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2262;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Op commands for PowerLink flow debugging. */
public final class PowerLinkFlowDebugCommands {
    private PowerLinkFlowDebugCommands() {
    }

    public static void register() {
        // Registration runs each time the command registration event fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
    }

    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        var powerlinklog = class_2170.method_9247("powerlinklog")
                .then(class_2170.method_9247("off")
                .executes(ctx -> {
                    PowerLinkFlowDebug.Session s = PowerLinkFlowDebug.session(ctx.getSource().method_9211());
                    s.enabled = false;
                    // Turning logging off also clears the anchor.
                    s.anchor = null;
                    var entity = ctx.getSource().method_9228();
                    if (entity instanceof class_3222 p) {
                        PowerLinkFlowDebug.feedback(p, s);
                    }
                    return 1;
                }))
                .then(class_2170.method_9247("on")
                .executes(ctx -> {
                    PowerLinkFlowDebug.Session s = PowerLinkFlowDebug.session(ctx.getSource().method_9211());
                    s.enabled = true;
                    // A plain "on" removes any anchor, so the whole world is logged. The stored
                    // radius is left unchanged.
                    s.anchor = null;
                    var entity = ctx.getSource().method_9228();
                    if (entity instanceof class_3222 p) {
                        PowerLinkFlowDebug.feedback(p, s);
                    }
                    return 1;
                })
                .then(class_2170.method_9244("center", class_2262.method_9698())
                .executes(ctx -> {
                    PowerLinkFlowDebug.Session s = PowerLinkFlowDebug.session(ctx.getSource().method_9211());
                    s.enabled = true;
                    // Only the center is set here, so the radius stays at its last value (3 unless
                    // it was changed).
                    s.anchor = class_2262.method_48299(ctx, "center");
                    var entity = ctx.getSource().method_9228();
                    if (entity instanceof class_3222 p) {
                        PowerLinkFlowDebug.feedback(p, s);
                    }
                    return 1;
                })
                .then(class_2170.method_9244("radius", IntegerArgumentType.integer(0, 32))
                .executes(ctx -> {
                    PowerLinkFlowDebug.Session s = PowerLinkFlowDebug.session(ctx.getSource().method_9211());
                    s.enabled = true;
                    s.anchor = class_2262.method_48299(ctx, "center");
                    // The radius is stored in the session and reused by later center-only
                    // commands.
                    s.anchorRadius = IntegerArgumentType.getInteger(ctx, "radius");
                    var entity = ctx.getSource().method_9228();
                    if (entity instanceof class_3222 p) {
                        PowerLinkFlowDebug.feedback(p, s);
                    }
                    return 1;
                }))))
                .then(class_2170.method_9247("status")
                .executes(ctx -> {
                    PowerLinkFlowDebug.Session s = PowerLinkFlowDebug.session(ctx.getSource().method_9211());
                    var entity = ctx.getSource().method_9228();
                    if (entity instanceof class_3222 p) {
                        PowerLinkFlowDebug.feedback(p, s);
                    } else {
                        // A non-player sender, such as the console, gets a single raw status line.
                        // The false argument means it is not broadcast to other operators.
                        ctx.getSource().method_9226(() -> class_2561.method_43470(
                                "powerlinklog enabled=" + s.enabled + " anchor=" + s.anchor + " r=" + s.anchorRadius),
                                false);
                    }
                    // Returning 1 reports one success to Brigadier.
                    return 1;
                }));

        var root = class_2170.method_9247("malisisdoorreborn")
                .requires(src -> src.method_9259(2))
                .then(powerlinklog);

        dispatcher.register(root);
    }
}
