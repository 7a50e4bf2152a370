package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.LinkedHashSet;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/**
 * Lignes des liens d'alimentation dans le monde (source → cible), visibles seulement quand le joueur tient le
 * power linker ; dessine aussi le fantôme de debug.
 */
@Environment(EnvType.CLIENT)
public final class PowerLinkWorldLineRenderer {

	/** Lit link (powered source): red; unlit: dark grey; pending preview: yellow. ARGB. */
	private static final int LIT = 0xFFFF3020;
	/**
	 * Alpha is FF in all three colours, so every line is drawn fully opaque.
	 */
	private static final int UNLIT = 0xFF505050;
	private static final int PREVIEW = 0xFFFFE040;

	private PowerLinkWorldLineRenderer() {
	}

	/** Call once during client setup. */
	public static void register() {
		// Runs once per rendered frame, after the rest of the world has been drawn.
		WorldRenderEvents.LAST.register(PowerLinkWorldLineRenderer::render);
	}

	private static void render(WorldRenderContext ctx) {
		class_310 mc = class_310.method_1551();
		class_638 level = (class_638) mc.field_1687;
		class_243 cam = ctx.camera().method_19326();
		class_4587.class_4665 pose = ctx.matrixStack().method_23760();
		// One lines buffer serves the links, the boxes, the preview and the ghost; every vertex in
		// it takes a colour and a normal (see line).
		class_4588 lines = ctx.consumers().getBuffer(class_1921.method_23594());
		// The ghost has its own lifetime and shows whatever the player holds.
		PowerLinkDebugGhost.render(level, pose, lines, cam);

		// Checked after the ghost, so the ghost stays visible when the linker is not held.
		class_1799 linker = heldLinker(mc.field_1724);
		if (linker == null) {
			return;
		}
		// Each entry maps a source to its targets; a source with several targets draws one line
		// and one box per target.
		for (Map.Entry<class_2338, LinkedHashSet<class_2338>> e : PowerLinkClientCache.links().entrySet()) {
			// Powered state comes from the client's block states (approximation).
			int color = PowerLinkClientUtil.approxStartPowered(level, e.getKey()) ? LIT : UNLIT;
			for (class_2338 target : e.getValue()) {
				line(lines, pose, cam, center(e.getKey()), center(target), color);
				// A target fed by any powered source gets a lit outline.
				box(lines, pose, cam, target, 0.3, PowerLinkClientUtil.isTargetLitByAnyLinkingStart(level, target) ? LIT : UNLIT);
			}
		}
		// Preview: from the pending start stored on the linker to the player, while in link range.
		class_2338 start = PowerLinkClientUtil.readLinkerStart(linker, level);
		class_2338 at = mc.field_1724.method_24515();
		// The preview needs a start stored on the linker and the player still within link range of
		// it; otherwise nothing is drawn.
		if (start != null && PowerLinkClientUtil.withinLinkRange(start, at)) {
			// The line ends at the player rather than at a block centre.
			line(lines, pose, cam, center(start), mc.field_1724.method_5836(1.0F), PREVIEW);
			box(lines, pose, cam, start, 0.5, PREVIEW);
		}
	}

	/** The linker in the main hand, else in the off hand, else null. */
	@Nullable
	private static class_1799 heldLinker(class_746 player) {
		// When both hands hold a linker, the main hand's stack wins.
		class_1792 lk = WelrotorDoorReborn.POWER_LINKER_ITEM.get();
		if (player.method_6047().method_31574(lk)) {
			return player.method_6047();
		}
		return player.method_6079().method_31574(lk) ? player.method_6079() : null;
	}

	private static class_243 center(class_2338 pos) {
		// Block centre, e.g. block (2, -1, 5) gives (2.5, -0.5, 5.5).
		return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
	}

	/** One line segment; positions are world positions, drawn relative to the camera. */
	static void line(class_4588 lines, class_4587.class_4665 pose, class_243 cam, class_243 a, class_243 b, int argb) {
		// The camera is subtracted in double before narrowing to float, so the small offsets keep
		// their precision far from the origin.
		float ax = (float) (a.field_1352 - cam.field_1352), ay = (float) (a.field_1351 - cam.field_1351), az = (float) (a.field_1350 - cam.field_1350);
		float bx = (float) (b.field_1352 - cam.field_1352), by = (float) (b.field_1351 - cam.field_1351), bz = (float) (b.field_1350 - cam.field_1350);
		float nx = bx - ax, ny = by - ay, nz = bz - az;
		// Lines carry their direction as normal.
		float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
		// Alpha uses >>> so it stays 0..255; >> would make it negative above 127. For 0xFFFF3020:
		// r=255, g=48, b=32, a=255.
		int r = argb >> 16 & 255, g = argb >> 8 & 255, bl = argb & 255, al = argb >>> 24;
		lines.method_56824(pose, ax, ay, az).method_1336(r, g, bl, al).method_60831(pose, nx / len, ny / len, nz / len);
		lines.method_56824(pose, bx, by, bz).method_1336(r, g, bl, al).method_60831(pose, nx / len, ny / len, nz / len);
	}

	/** The 12 edges of a cube of half-size {@code half} centred on the block. */
	static void box(class_4588 lines, class_4587.class_4665 pose, class_243 cam, class_2338 pos, double half, int argb) {
		class_243 c = center(pos);
		for (int i = 0; i < 4; i++) {
			// Corner signs of the bottom square, walked in order: (-,-) (+,-) (+,+) (-,+).
			double sx = (i == 1 || i == 2) ? half : -half, sz = i >= 2 ? half : -half;
			// (tx, tz) is the next corner, wrapping from (-,+) back to (-,-), so each i adds one
			// edge of the square.
			double tx = (i == 0 || i == 1) ? half : -half, tz = (i == 1 || i == 2) ? half : -half;
			// The same square edge is drawn on the bottom and on the top face.
			for (double sy : new double[] {-half, half}) {
				line(lines, pose, cam, c.method_1031(sx, sy, sz), c.method_1031(tx, sy, tz), argb);
			}
			// Vertical edge at corner i; 4 corners times 3 lines gives the 12 edges.
			line(lines, pose, cam, c.method_1031(sx, -half, sz), c.method_1031(sx, half, sz), argb);
		}
	}
}
