package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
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

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Commande {@code /malisislog start} / {@code /malisislog stop} : enregistre les clics gauches sur les blocs dans un fichier
 * {@code malisisdoorLog} dans le dossier du jeu Minecraft.
 */
@EventBusSubscriber(modid = "malisisdoorreborn", bus = EventBusSubscriber.Bus.GAME)
public final class WelrotorDoorHitboxLog {
    private WelrotorDoorHitboxLog() {
    }

    /**
     * A single file shared by all players: each stop overwrites the content written by the
     * previous session, whoever it came from.
     */
    private static final Path OUTPUT = FMLPaths.GAMEDIR.get().resolve("malisisdoorLog");

    /**
     * One session per player UUID, kept after the player logs out; ConcurrentHashMap allows
     * concurrent access to the map, but not to each session's list of lines.
     */
    private static final ConcurrentHashMap<UUID, PlayerSession> SESSIONS = new ConcurrentHashMap<>();

    public static final class PlayerSession {
        volatile boolean active;
        final List<String> lines = new ArrayList<>();
    }

    public static PlayerSession session(ServerPlayer player) {
        // Creates an empty, inactive session on first access, so the left-click handler allocates
        // one for every player who clicks, even without start.
        return SESSIONS.computeIfAbsent(player.getUUID(), id -> new PlayerSession());
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Permission level 2 (operators) required for both sub-commands.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("malisislog")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("start").executes(WelrotorDoorHitboxLog::cmdStart))
                .then(Commands.literal("stop").executes(WelrotorDoorHitboxLog::cmdStop));
        event.getDispatcher().register(root);
    }

    private static int cmdStart(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            PlayerSession playerSession = session(player);
            playerSession.active = true;
            // A new start discards the lines of a session still in progress without writing them.
            playerSession.lines.clear();
            playerSession.lines.add("# WelrotorDoor hitbox log — session " + Instant.now());
            playerSession.lines.add("# Joueur: " + player.getScoreboardName() + " (" + player.getUUID() + ")");
            playerSession.lines.add("# Clic gauche (début cassage / START) sur un bloc = une entrée.");
            playerSession.lines.add("");
            player.sendSystemMessage(Component.literal("malisislog: enregistrement actif — clic gauche sur les blocs à capturer.")
                    .withStyle(ChatFormatting.GREEN));
            player.sendSystemMessage(Component.literal("Mode Survie recommandé (en Créatif le jeu peut casser sans passer par START).")
                    .withStyle(ChatFormatting.GRAY));
            player.sendSystemMessage(Component.literal("Puis /malisislog stop pour écrire " + OUTPUT + " .")
                    .withStyle(ChatFormatting.GRAY));
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal("Réservé aux joueurs en monde."));
        return 0;
    }

    private static int cmdStop(CommandContext<CommandSourceStack> ctx) {
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            PlayerSession playerSession = session(player);
            if (!playerSession.active) {
                player.sendSystemMessage(Component.literal("malisislog: aucune session active (/malisislog start).")
                        .withStyle(ChatFormatting.YELLOW));
                return 0;
            }
            // Deactivated before writing: even if the write fails, the session is closed, but its
            // lines are kept until the next start.
            playerSession.active = false;
            try {
                Files.createDirectories(OUTPUT.getParent());
                // newBufferedWriter truncates or creates the file; the lines are emitted in UTF-8
                // with the platform's line separator.
                try (BufferedWriter w = Files.newBufferedWriter(OUTPUT, StandardCharsets.UTF_8)) {
                    for (String line : playerSession.lines) {
                        w.write(line);
                        w.newLine();
                    }
                }
            } catch (IOException e) {
                WelrotorDoorReborn.LOGGER.error("malisislog: écriture {}", OUTPUT, e);
                player.sendSystemMessage(Component.literal("malisislog: erreur d'écriture — voir latest.log.")
                        .withStyle(ChatFormatting.RED));
                return 0;
            }
            // The counter is computed before clearing, from the "=== Clic #" headers; the header
            // lines starting with "#" are not counted.
            int entries = countClickEntries(playerSession.lines);
            player.sendSystemMessage(Component.literal("malisislog: fichier écrit — " + OUTPUT + " ("
                    + entries + " clic(s)).").withStyle(ChatFormatting.GREEN));
            // Cleared only after a successful write.
            playerSession.lines.clear();
            return 1;
        }
        ctx.getSource().sendFailure(Component.literal("Réservé aux joueurs en monde."));
        return 0;
    }

    private static int countClickEntries(List<String> lines) {
        int n = 0;
        for (String line : lines) {
            if (line.startsWith("=== Clic #")) {
                n++;
            }
        }
        return n;
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The event also fires client side; only the server records, to avoid duplicate entries.
        if (event.getLevel().isClientSide()) {
            return;
        }
        // Only the START of breaking is logged; ABORT/STOP and repeated ticks are ignored. In
        // Creative mode breaking can bypass START.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            return;
        }
        PlayerSession playerSession = session(player);
        if (!playerSession.active) {
            return;
        }
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        Direction face = event.getFace();
        // Context tied to the player, the same one the game uses for that player's collision, so
        // that the logged shapes match what the player experiences.
        CollisionContext ctx = CollisionContext.of(player);
        VoxelShape collision = state.getCollisionShape(level, pos, ctx);
        VoxelShape interaction = state.getInteractionShape(level, pos);
        VoxelShape outlineShape = state.getShape(level, pos, ctx);

        // The number is derived from the headers already present: after two clicks logged, the
        // next one becomes #3. This scans the whole list on every click.
        int clickIndex = countClickEntries(playerSession.lines) + 1;
        playerSession.lines.add("=== Clic #" + clickIndex + " ===");
        playerSession.lines.add("Instant: " + Instant.now());
        playerSession.lines.add("BlockPos: " + pos.getX() + "," + pos.getY() + "," + pos.getZ());
        playerSession.lines.add("Bloc: " + net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        playerSession.lines.add("État: " + state);
        playerSession.lines.add("Face: " + (face == null ? "null" : face.getName()));
        playerSession.lines.add("Joueur (pieds): " + fmtVec(player.getX(), player.getY(), player.getZ()));
        playerSession.lines.add("Rotation yaw/pitch: " + player.getYRot() + " / " + player.getXRot());

        appendBoxes(playerSession.lines, "Collision physique (monde)", "hitbox", collision, pos);
        appendBoxes(playerSession.lines, "Interaction clic vanilla (monde)", "interaction", interaction, pos);
        appendBoxes(playerSession.lines, "Forme bloc getShape — contour / raycast (monde)", "shape", outlineShape, pos);

        if (collision.isEmpty() && !outlineShape.isEmpty()) {
            playerSession.lines.add("# Note: collision vide mais getShape non vide → souvent porte ouverte (pas de solide) ou bloc spécial.");
        }
        playerSession.lines.add("");

        player.sendSystemMessage(Component.literal("malisislog: clic #" + clickIndex + " enregistré ("
                + pos.toShortString() + ").").withStyle(ChatFormatting.AQUA));
    }

    private static void appendBoxes(
            List<String> out,
            String section,
            String bonePrefix,
            VoxelShape shape,
            BlockPos pos
    ) {
        out.add("--- " + section + " (AABB / « os ») ---");
        if (shape.isEmpty()) {
            out.add("(vide)");
            return;
        }
        List<AABB> list = shape.toAabbs();
        int i = 0;
        for (AABB local : list) {
            // Shapes are in coordinates local to the block (0 to 1); they are shifted by the block
            // position to get world coordinates, e.g. box 0..1 at x=10 becomes 10..11.
            AABB world = local.move(pos.getX(), pos.getY(), pos.getZ());
            out.add(bonePrefix + "_" + i + ": " + fmtBox(world));
            i++;
        }
        // i equals the number of boxes written, i.e. the size of toAabbs().
        out.add("Total " + bonePrefix + " AABB: " + i);
    }

    private static String fmtBox(AABB b) {
        return "min[" + fmt(b.minX) + "," + fmt(b.minY) + "," + fmt(b.minZ) + "] max["
                + fmt(b.maxX) + "," + fmt(b.maxY) + "," + fmt(b.maxZ) + "]";
    }

    private static String fmtVec(double x, double y, double z) {
        return "[" + fmt(x) + "," + fmt(y) + "," + fmt(z) + "]";
    }

    private static String fmt(double v) {
        // Locale.ROOT forces the decimal point whatever the system language, to keep the file
        // readable by a parser; six decimals, e.g. 0.5 gives 0.500000.
        return String.format(Locale.ROOT, "%.6f", v);
    }
}
