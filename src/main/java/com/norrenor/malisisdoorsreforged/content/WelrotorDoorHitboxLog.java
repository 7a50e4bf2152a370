/*
 * Records block left-clicks into a per-player text log and writes it to a file on request. The
 * commands toggle a player's PlayerSession, kept in SESSIONS by UUID. While a session is active,
 * the attack callback adds one numbered entry for each click: block position, state, face, player
 * position and rotation, and the boxes of three block shapes. Stop writes the buffered lines to
 * OUTPUT and then clears them, and start always clears them first, so any run must begin with
 * start.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_1937;
import net.minecraft.class_2680;
import net.minecraft.class_238;
import net.minecraft.class_3726;
import net.minecraft.class_265;
import net.minecraft.class_1269;
import net.minecraft.class_1657;

/**
 * Commande {@code /malisislog start} / {@code /malisislog stop} : enregistre les clics gauches sur les blocs dans un fichier
 * {@code malisisdoorLog} dans le dossier du jeu Minecraft.
 */
public final class WelrotorDoorHitboxLog {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private WelrotorDoorHitboxLog() {
    }

    /**
     * One fixed file for all players: each successful stop overwrites it with just that player's
     * lines.
     */
    private static final Path OUTPUT = FabricLoader.getInstance().getGameDir().resolve("malisisdoorLog");

    private static final ConcurrentHashMap<UUID, PlayerSession> SESSIONS = new ConcurrentHashMap<>();

    /**
     * Mutable per-player buffer. active gates whether clicks are recorded, and lines holds the
     * header and the entries until stop writes them.
     */
    public static final class PlayerSession {
        volatile boolean active;
        final List<String> lines = new ArrayList<>();
    }

    public static PlayerSession session(class_3222 player) {
        // Creates an empty, inactive session on a player's first lookup, so callers never get
        // null.
        return SESSIONS.computeIfAbsent(player.method_5667(), id -> new PlayerSession());
    }

    /** Registers the command and the left-click listener; called once from the mod's init. */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
        // The listener never cancels the attack: it only records it and lets the game go on.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            onLeftClickBlock(player, world, pos, direction);
            return class_1269.field_5811;
        });
    }

    public static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // The requires predicate calls method_9259 with 2 on the source, so both subcommands are
        // hidden from sources that fail that check.
        LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("malisislog")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9247("start").executes(WelrotorDoorHitboxLog::cmdStart))
                .then(class_2170.method_9247("stop").executes(WelrotorDoorHitboxLog::cmdStop));
        dispatcher.register(root);
    }

    private static int cmdStart(CommandContext<class_2168> ctx) {
        if (ctx.getSource().method_9228() instanceof class_3222 player) {
            PlayerSession playerSession = session(player);
            playerSession.active = true;
            // Running start again during an active session drops the unwritten entries.
            playerSession.lines.clear();
            playerSession.lines.add("# WelrotorDoor hitbox log — session " + Instant.now());
            playerSession.lines.add("# Joueur: " + player.method_5820() + " (" + player.method_5667() + ")");
            playerSession.lines.add("# Clic gauche (début cassage / START) sur un bloc = une entrée.");
            // The header is three lines starting with "#" plus a blank line; none begins with "===
            // Clic #", so countClickEntries returns 0 right after start.
            playerSession.lines.add("");
            player.method_43496(class_2561.method_43470("malisislog: enregistrement actif — clic gauche sur les blocs à capturer.")
                    .method_27692(class_124.field_1060));
            player.method_43496(class_2561.method_43470("Mode Survie recommandé (en Créatif le jeu peut casser sans passer par START).")
                    .method_27692(class_124.field_1080));
            player.method_43496(class_2561.method_43470("Puis /malisislog stop pour écrire " + OUTPUT + " .")
                    .method_27692(class_124.field_1080));
            // Returns 1 for a player source and 0 otherwise, matching the command success results.
            return 1;
        }
        ctx.getSource().method_9213(class_2561.method_43470("Réservé aux joueurs en monde."));
        return 0;
    }

    private static int cmdStop(CommandContext<class_2168> ctx) {
        if (ctx.getSource().method_9228() instanceof class_3222 player) {
            PlayerSession playerSession = session(player);
            // Without an active session there is nothing to write, so the file is left untouched.
            if (!playerSession.active) {
                player.method_43496(class_2561.method_43470("malisislog: aucune session active (/malisislog start).")
                        .method_27692(class_124.field_1054));
                return 0;
            }
            // The session is marked inactive before writing, so on an IO error it stays inactive
            // but keeps its lines; the next start clears them anyway.
            playerSession.active = false;
            try {
                // OUTPUT's parent is the game directory; creating it first keeps newBufferedWriter
                // from failing if it is missing.
                Files.createDirectories(OUTPUT.getParent());
                // The default options create or truncate the file, replacing any earlier log.
                try (BufferedWriter w = Files.newBufferedWriter(OUTPUT, StandardCharsets.UTF_8)) {
                    for (String line : playerSession.lines) {
                        w.write(line);
                        w.newLine();
                    }
                }
            } catch (IOException e) {
                WelrotorDoorReborn.LOGGER.error("malisislog: écriture {}", OUTPUT, e);
                player.method_43496(class_2561.method_43470("malisislog: erreur d'écriture — voir latest.log.")
                        .method_27692(class_124.field_1061));
                return 0;
            }
            // Counted before the clear below; for example, three recorded clicks report "(3
            // clic(s))".
            int entries = countClickEntries(playerSession.lines);
            player.method_43496(class_2561.method_43470("malisislog: fichier écrit — " + OUTPUT + " ("
                    + entries + " clic(s)).").method_27692(class_124.field_1060));
            playerSession.lines.clear();
            return 1;
        }
        ctx.getSource().method_9213(class_2561.method_43470("Réservé aux joueurs en monde."));
        return 0;
    }

    /**
     * Counts entry headers only: each click adds exactly one line starting with "=== Clic #".
     */
    private static int countClickEntries(List<String> lines) {
        int n = 0;
        for (String line : lines) {
            if (line.startsWith("=== Clic #")) {
                n++;
            }
        }
        return n;
    }

    public static void onLeftClickBlock(class_1657 entity, class_1937 level, class_2338 pos, class_2350 face) {
        if (!(entity instanceof class_3222 player)) {
            return;
        }
        // When method_8608 is true on the level, nothing is recorded, so each click is logged at
        // most once.
        if (level.method_8608()) {
            return;
        }
        // Only the START of breaking is logged: the attack callback fires once when breaking
        // starts, never for ABORT/STOP or repeated ticks. In Creative mode breaking can bypass
        // START.
        PlayerSession playerSession = session(player);
        if (!playerSession.active) {
            return;
        }
        class_2680 state = level.method_8320(pos);
        class_3726 ctx = class_3726.method_16195(player);
        // Collision and outline shapes are queried with a context built from the player, while the
        // interaction shape gets none, so the three can differ for the same state.
        class_265 collision = state.method_26194(level, pos, ctx);
        class_265 interaction = state.method_26207(level, pos);
        class_265 outlineShape = state.method_26172(level, pos, ctx);

        // The next number is found by rescanning the whole buffer. The first click after start
        // gets #1, because the four header lines do not match.
        int clickIndex = countClickEntries(playerSession.lines) + 1;
        playerSession.lines.add("=== Clic #" + clickIndex + " ===");
        playerSession.lines.add("Instant: " + Instant.now());
        playerSession.lines.add("BlockPos: " + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260());
        playerSession.lines.add("Bloc: " + net.minecraft.class_7923.field_41175.method_10221(state.method_26204()));
        playerSession.lines.add("État: " + state);
        // Guards a null face so the entry still gets a "Face:" line.
        playerSession.lines.add("Face: " + (face == null ? "null" : face.method_10151()));
        playerSession.lines.add("Joueur (pieds): " + fmtVec(player.method_23317(), player.method_23318(), player.method_23321()));
        playerSession.lines.add("Rotation yaw/pitch: " + player.method_36454() + " / " + player.method_36455());

        appendBoxes(playerSession.lines, "Collision physique (monde)", "hitbox", collision, pos);
        appendBoxes(playerSession.lines, "Interaction clic vanilla (monde)", "interaction", interaction, pos);
        appendBoxes(playerSession.lines, "Forme bloc getShape — contour / raycast (monde)", "shape", outlineShape, pos);

        // Flags the case where the block has an outline but no collision boxes.
        if (collision.method_1110() && !outlineShape.method_1110()) {
            playerSession.lines.add("# Note: collision vide mais getShape non vide → souvent porte ouverte (pas de solide) ou bloc spécial.");
        }
        // The blank line separates entries in the written file.
        playerSession.lines.add("");

        player.method_43496(class_2561.method_43470("malisislog: clic #" + clickIndex + " enregistré ("
                + pos.method_23854() + ").").method_27692(class_124.field_1075));
    }

    /**
     * Appends one section per shape: a title, then either "(vide)" or each box on its own line,
     * then a total. Boxes are numbered from 0 with bonePrefix, for example "hitbox_0", "hitbox_1",
     * "Total hitbox AABB: 2".
     */
    private static void appendBoxes(
            List<String> out,
            String section,
            String bonePrefix,
            class_265 shape,
            class_2338 pos
    ) {
        out.add("--- " + section + " (AABB / « os ») ---");
        if (shape.method_1110()) {
            out.add("(vide)");
            return;
        }
        List<class_238> list = shape.method_1090();
        int i = 0;
        for (class_238 local : list) {
            // method_989 gets the block's x, y and z, and the result is what is printed, so the
            // listed boxes carry the block's coordinates, not local ones.
            class_238 world = local.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260());
            out.add(bonePrefix + "_" + i + ": " + fmtBox(world));
            i++;
        }
        out.add("Total " + bonePrefix + " AABB: " + i);
    }

    private static String fmtBox(class_238 b) {
        return "min[" + fmt(b.field_1323) + "," + fmt(b.field_1322) + "," + fmt(b.field_1321) + "] max["
                + fmt(b.field_1320) + "," + fmt(b.field_1325) + "," + fmt(b.field_1324) + "]";
    }

    private static String fmtVec(double x, double y, double z) {
        return "[" + fmt(x) + "," + fmt(y) + "," + fmt(z) + "]";
    }

    /**
     * Six decimals with Locale.ROOT keep "." as the decimal mark whatever the default locale, so
     * commas stay unambiguous as field separators. For example, 0.1875 becomes "0.187500" and -5
     * becomes "-5.000000".
     */
    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }
}
