// Stand-in for Minecraft's registry-aware network buffer (intermediary class_9129).
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    private final class_7225.class_7874 registryAccess;

    public class_9129(ByteBuf source, class_7225.class_7874 registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }
}
