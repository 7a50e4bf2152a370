/*
 * Client-to-server packet carrying door-factory GUI settings for the block entity at pos. The
 * codec writes the position, then the seven ints as variable-length ints in declaration order, and
 * readPayload reads them back in that order. The server work applies the values only when the
 * sender is a server player, the entity is a DoorFactoryBlockEntity and stillValid accepts the
 * player. It then refreshes that player's open factory menu.
 */
package com.norrenor.malisisdoorsreforged.network;

import com.norrenor.malisisdoorsreforged.content.DoorFactoryBlockEntity;
import com.norrenor.malisisdoorsreforged.menu.DoorFactoryMenu;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DoorFactoryGuiSettingsPayload(class_2338 pos,
		int createMode,
		int movementOrdinal,
		int soundOrdinal,
		int openingTime,
		int autoCloseTime,
		int flagsPacked,
		int codeDigits) implements class_8710 {

	public static final class_8710.class_9154<DoorFactoryGuiSettingsPayload> TYPE = new class_8710.class_9154(class_2960
			.method_60655("malisisdoorreborn", "door_factory_gui"));

	public static final class_9139<class_9129, DoorFactoryGuiSettingsPayload> STREAM_CODEC = class_9139.method_56438(
			(payload, buf) -> payload.writePayload(buf),
			buf -> readPayload(buf));

	public static DoorFactoryGuiSettingsPayload readPayload(class_9129 buf) {
		// The reads follow the record's component order, which must stay in step with
		// writePayload.
		return new DoorFactoryGuiSettingsPayload(buf.method_10811(), buf.method_10816(), buf
				.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf
						.method_10816(), buf.method_10816());
	}

	public void writePayload(class_9129 buf) {
		buf.method_10807(this.pos);
		buf.method_10804(this.createMode);
		buf.method_10804(this.movementOrdinal);
		buf.method_10804(this.soundOrdinal);
		buf.method_10804(this.openingTime);
		buf.method_10804(this.autoCloseTime);
		buf.method_10804(this.flagsPacked);
		buf.method_10804(this.codeDigits);
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}

	public static void handleOnServer(DoorFactoryGuiSettingsPayload payload, IPayloadContext ctx) {
		ctx.enqueueWork(() -> {
			class_1657 player = ctx.player();
			if (!(player instanceof class_3222)) {
				return;
			}
			class_3222 sp = (class_3222) player;
			class_2586 blockEntity = sp.method_37908().method_8321(payload.pos);
			if (!(blockEntity instanceof DoorFactoryBlockEntity)) {
				return;
			}
			DoorFactoryBlockEntity be = (DoorFactoryBlockEntity) blockEntity;
			if (!be.stillValid(sp)) {
				return;
			}
			// No range checks happen here; the raw ints go straight to applyGuiSettingsFromClient.
			be.applyGuiSettingsFromClient(payload.createMode, payload.movementOrdinal, payload.soundOrdinal, payload
					.openingTime, payload.autoCloseTime, payload.flagsPacked, payload.codeDigits);
			class_1703 menu = sp.field_7512;
			// Only a menu bound to this same entity is refreshed, so a player with a different
			// factory open is unaffected.
			if (menu instanceof DoorFactoryMenu && ((DoorFactoryMenu) menu).getFactory() == be) {
				menu.method_7623();
			}
		});
	}
}
