/*
 * Registers a client chat command that reports on the item in the main hand or off hand. The
 * report gives the baked model class, its particle texture id, an excerpt of the item model JSON
 * and, for block items, of the blockstate JSON, plus whether two fixed texture files exist in the
 * loaded resources. dumpHand builds one colour-coded text, sends it line by line to the player and
 * writes it to the mod logger without colour codes. appendResourceJson and appendTextureLine add
 * their sections to the same StringBuilder.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.nio.charset.StandardCharsets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_124;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * Client-side `/malisisdoorreborn objtexture` : dump item / blockstate / textures
 * visible par le baking (debug texture non rendues).
 */
@Environment(EnvType.CLIENT)
public final class ObjTextureDebugCommand {

	private ObjTextureDebugCommand() {
	}

	/** Enregistre la commande client {@code /malisisdoorreborn objtexture [offhand]}. */
	public static void register() {
		// The tree is malisisdoorreborn objtexture with an optional offhand literal; both leaves
		// call dumpHand and return its result.
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
			dispatcher.register(
				ClientCommandManager.literal("malisisdoorreborn")
					.then(ClientCommandManager.literal("objtexture")
						.executes(context -> dumpHand(false))
						.then(ClientCommandManager.literal("offhand")
							.executes(context -> dumpHand(true))
						)
					)

			);
		});
	}

	private static int dumpHand(boolean offhand) {
		class_310 mc = class_310.method_1551();
		class_746 player = mc.field_1724;
		// Returns 0 with no output when there is no local player.
		if (player == null) {
			return 0;
		}
		class_1799 stack = offhand ? player.method_6079() : player.method_6047();
		// An empty stack gets a red message and result 0; only a non-empty stack reaches the model
		// lookup.
		if (stack.method_7960()) {
			player.method_7353(
				class_2561.method_43470("Main vide.").method_27692(class_124.field_1061), false);
			return 0;
		}

		class_1937 level = player.method_37908();
		// The model is resolved for this stack, level and player, so the reported class and
		// particle texture are the ones chosen in the current context.
		class_1087 baked = mc.method_1480().method_4019(stack, level, player, 0);
		class_1058 particle = baked.method_4711();
		class_2960 particleTex = particle.method_45851().method_45816();

		StringBuilder sb = new StringBuilder();
		sb.append(class_124.field_1065).append("=== objtexture ").append(offhand ? "offhand" : "main").append(" ===\n");
		sb.append(class_124.field_1068).append("Item: ").append(class_124.field_1075)
			.append(class_7923.field_41178.method_10221(stack.method_7909())).append('\n');
		sb.append(class_124.field_1068).append("BakedModel: ").append(class_124.field_1080).append(baked.getClass().getName())
			.append('\n');
		sb.append(class_124.field_1068).append("Texture particule (atlas): ").append(class_124.field_1060)
			.append(particleTex).append('\n');

		class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
		// The item id becomes its model file path in the same namespace, e.g. ns:foo turns into
		// ns:models/item/foo.json.
		class_2960 itemModelPath = class_2960.method_60655(
			itemId.method_12836(), "models/item/" + itemId.method_12832() + ".json");
		sb.append(class_124.field_1068).append("Fichier modèle item: ").append(class_124.field_1054)
			.append(itemModelPath).append('\n');
		// A missing file adds a red line instead of stopping the command; up to 1200 characters of
		// the JSON are shown.
		mc.method_1478().method_14486(itemModelPath).ifPresentOrElse(
			res -> appendResourceJson(sb, res, "models/item", 1200),
			() -> sb.append(class_124.field_1061).append("JSON item introuvable: ").append(itemModelPath).append('\n'));

		// Only items that are class_1747 have a block to look up; all others skip the blockstate
		// section.
		if (stack.method_7909() instanceof class_1747 bi) {
			class_2248 block = bi.method_7711();
			class_2960 bid = class_7923.field_41175.method_10221(block);
			sb.append(class_124.field_1068).append("Bloc: ").append(class_124.field_1075).append(bid).append('\n');

			class_2960 blockstatePath = class_2960.method_60655(
				bid.method_12836(), "blockstates/" + bid.method_12832() + ".json");
			sb.append(class_124.field_1068).append("Blockstate: ").append(class_124.field_1054).append(blockstatePath)
				.append('\n');
			mc.method_1478().method_14486(blockstatePath).ifPresentOrElse(
				res -> appendResourceJson(sb, res, "blockstate", 800),
				() -> sb.append(class_124.field_1061).append("Blockstate introuvable\n"));
		}

		// These two paths are fixed and are checked whatever item is held.
		appendTextureLine(sb, mc, class_2960.method_60655("malisisdoorreborn", "textures/block/rusty_hatch.png"));
		appendTextureLine(sb, mc, class_2960.method_60655("malisisdoorreborn", "textures/block/rusty_hatch_handle.png"));

		// Each line goes out as its own message, which is why appendResourceJson repeats the
		// colour code after every newline.
		for (String line : sb.toString().split("\n")) {
			player.method_7353(class_2561.method_43470(line), false);
		}
		// The regex removes each section sign together with the character after it, stripping the
		// colour codes from the log copy.
		WelrotorDoorReborn.LOGGER.info("[objtexture]\n{}", sb.toString().replaceAll("§.", ""));
		return 1;
	}

	private static void appendResourceJson(StringBuilder sb, class_3298 res,
			String label, int maxLen) {
		try {
			// The whole resource is read into memory and decoded as UTF-8 before it is cut.
			String json = new String(res.method_14482().readAllBytes(), StandardCharsets.UTF_8);
			sb.append(class_124.field_1068).append(label).append(" (extrait):\n");
			// Longer text is cut to maxLen characters and followed by ..., e.g. a 1500-character
			// item model shows only its first 1200.
			String shortJson = json.length() > maxLen ? json.substring(0, maxLen) + "..." : json;
			sb.append(class_124.field_1080).append(shortJson.replace("\n", "\n" + class_124.field_1080))
				.append('\n');
		} catch (Exception e) {
			// Any exception while reading becomes a red line carrying its message, so a bad file
			// never aborts the dump.
			sb.append(class_124.field_1061).append("Lecture: ").append(e.getMessage()).append('\n');
		}
	}

	private static void appendTextureLine(StringBuilder sb, class_310 mc, class_2960 textureFile) {
		// Only presence in the resource manager is checked; this does not tell whether the texture
		// reached an atlas.
		boolean ok = mc.method_1478().method_14486(textureFile).isPresent();
		sb.append(class_124.field_1068).append("Texture ").append(textureFile).append(": ");
		if (ok) {
			sb.append(class_124.field_1060).append("chargée\n");
		} else {
			sb.append(class_124.field_1061).append("ABSENTE du pack\n");
		}
	}
}
