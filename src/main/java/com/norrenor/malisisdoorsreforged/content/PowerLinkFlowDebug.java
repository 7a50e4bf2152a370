/*
 * Holds one flow-logging switch per server. Each switch can be limited to a cubic zone around an
 * anchor. Commands write the Session fields, and propagation code reads them through enabled,
 * acceptsRelay and acceptsPulse. The fields are volatile and the map is concurrent, so writes from
 * the command path are seen by readers. Distance is Chebyshev, meaning the largest difference on
 * any one axis. log checks only the enabled flag, so callers that want the zone filter call an
 * accepts method first.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Logs signal propagation through power-links (server). Toggle with {@code /malisisdoorreborn powerlinklog} (op).
 * Optionally limit to an area: {@code /malisisdoorreborn powerlinklog on &lt;center&gt; [radius]}.
 */
public final class PowerLinkFlowDebug {
    private PowerLinkFlowDebug() {
    }

    public static final class Session {
        volatile boolean enabled;
        @Nullable
        volatile class_2338 anchor;
        /**
         * The radius defaults to 3. It is kept between commands that set only a center.
         */
        volatile int anchorRadius = 3;
    }

    private static final ConcurrentHashMap<MinecraftServer, Session> SESSION = new ConcurrentHashMap<>();

    public static Session session(MinecraftServer server) {
        // A server's session is created on first use.
        return SESSION.computeIfAbsent(server, s -> new Session());
    }

    public static boolean enabled(class_3218 level) {
        return session(level.method_8503()).enabled;
    }

    /**
     * Si un ancrage est défini : accepte le relais seulement s'il est dans le rayon autour de l'ancrage.
     */
    public static boolean acceptsRelay(class_3218 level, class_2338 relayPos) {
        Session s = session(level.method_8503());
        if (!s.enabled) {
            return false;
        }
        if (s.anchor == null) {
            return true;
        }
        // For example, a relay at (10,64,5) with the anchor at (8,64,8) has distance max(2,0,3)=3,
        // which passes with a radius of 3.
        return chebyshev(relayPos, s.anchor) <= s.anchorRadius;
    }

    /**
     * Même logique pour les impulsions switch → cibles : si le point de départ ou une cible est dans la zone.
     */
    public static boolean acceptsPulse(class_3218 level, class_2338 start, Collection<class_2338> targets) {
        Session s = session(level.method_8503());
        if (!s.enabled) {
            return false;
        }
        if (s.anchor == null) {
            return true;
        }
        // A pulse passes if its start or any one of its targets lies in the zone. With no targets,
        // only the start is tested.
        int r = s.anchorRadius;
        if (chebyshev(start, s.anchor) <= r) {
            return true;
        }
        for (class_2338 t : targets) {
            if (chebyshev(t, s.anchor) <= r) {
                return true;
            }
        }
        return false;
    }

    private static int chebyshev(class_2338 a, class_2338 b) {
        return Math.max(
                Math.max(Math.abs(a.method_10263() - b.method_10263()), Math.abs(a.method_10264() - b.method_10264())),
                Math.abs(a.method_10260() - b.method_10260())
        );
    }

    public static void log(class_3218 level, String line) {
        // No zone filter is applied here; this checks only the enabled flag.
        if (!enabled(level)) {
            return;
        }
        WelrotorDoorReborn.LOGGER.info("[PowerLink flow] {}", line);
    }

    public static void feedback(class_3222 player, Session s) {
        if (!s.enabled) {
            player.method_43496(class_2561.method_43470("PowerLink flow log: OFF").method_27692(class_124.field_1054));
            return;
        }
        // The zone text is in French: "whole world", or "around <pos>" followed by the radius.
        String zone = s.anchor == null
                ? "monde entier"
                : "autour de " + s.anchor.method_23854() + " (r≤" + s.anchorRadius + ")";
        player.method_43496(class_2561.method_43470("PowerLink flow log: ON — " + zone)
                .method_27692(class_124.field_1060));
        player.method_43496(class_2561.method_43470("Voir latest.log du serveur (lignes [PowerLink flow]).")
                .method_27692(class_124.field_1080));
    }
}
