package com.norrenor.malisisdoorsreforged.reg;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_9129;

/**
 * Opens a menu for a server player. Wraps a regular {@link class_3908} so that the bytes written by
 * the given {@link BufWriter} are sent to the client as the screen-opening data read by
 * {@link IMenuTypeExtension}.
 */
public final class MenuOpeningHelper {
    private MenuOpeningHelper() {}

    @FunctionalInterface
    public interface BufWriter {
        void write(class_9129 buf);
    }

    public static void openMenu(class_1657 player, class_3908 provider, BufWriter writer) {
        // Does nothing for non-server players, so calling it on the client is harmless.
        if (!(player instanceof class_3222 serverPlayer)) return;
        serverPlayer.method_17355(new Wrapped(provider, writer));
    }

    private record Wrapped(class_3908 delegate, BufWriter writer) implements ExtendedScreenHandlerFactory<byte[]> {
        @Override
        public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
            return delegate.createMenu(syncId, inv, player);
        }

        @Override
        public class_2561 method_5476() {
            return delegate.method_5476();
        }

        /**
         * The writer runs each time opening data is requested, and writes into a buffer with the
         * player's registry access.
         */
        @Override
        public byte[] getScreenOpeningData(class_3222 player) {
            class_9129 buf = new class_9129(Unpooled.buffer(), player.method_56673());
            writer.write(buf);
            // Copies only the bytes the writer produced; the buffer's spare capacity is not sent.
            byte[] bytes = new byte[buf.readableBytes()];
            buf.method_52979(bytes);
            return bytes;
        }
    }
}
