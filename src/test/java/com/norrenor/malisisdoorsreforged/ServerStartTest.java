package com.norrenor.malisisdoorsreforged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.norrenor.malisisdoorsreforged.content.CurtainBlock;

import net.minecraft.class_1761;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2665;
import net.minecraft.class_2960;
import net.minecraft.class_3244;
import net.minecraft.class_7923;
import net.minecraft.class_8235;
import net.minecraft.class_9275;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

@StartGame
class ServerStartTest {
    private static long inModNamespace(class_2378<?> registry) {
        return registry.method_10235().stream().filter(id -> id.method_12836().equals(WelrotorDoorReborn.MODID)).count();
    }

    @Test
    void theStartRegistersTheWholeModUnderItsNamespace() {
        assertEquals(62, inModNamespace(class_7923.field_41175));
        assertEquals(62, inModNamespace(class_7923.field_41178));
        assertEquals(10, inModNamespace(class_7923.field_41181));
        assertEquals(3, inModNamespace(class_7923.field_41187));
        assertEquals(24, inModNamespace(class_7923.field_41172));
        assertEquals(3, inModNamespace(class_7923.field_44687));
        assertSame(WelrotorDoorReborn.JAIL_DOOR.get(),
                class_7923.field_41175.method_10223(class_2960.method_60655(WelrotorDoorReborn.MODID, "jail_door")));
        assertSame(WelrotorDoorReborn.POWER_LINKER_ITEM.get(),
                class_7923.field_41178.method_10223(class_2960.method_60655(WelrotorDoorReborn.MODID, "power_linker")));
    }

    @Test
    void theModsMixinsAreMergedIntoTheirTargets() {
        String pkg = "com.norrenor.malisisdoorsreforged.mixin.";
        assertTrue(merged(class_8235.class, pkg + "MixinLevel"));
        assertTrue(merged(class_1937.class, pkg + "MixinLevelNeighborNotify"));
        assertTrue(merged(class_2665.class, pkg + "MixinPistonBaseBlock"));
        assertTrue(merged(class_3244.class, pkg + "ServerGamePacketListenerImplMixin"));
    }

    private static boolean merged(Class<?> target, String mixin) {
        for (Method m : target.getDeclaredMethods()) {
            MixinMerged info = m.getAnnotation(MixinMerged.class);
            if (info != null && info.mixin().equals(mixin)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void theThreeCreativeTabsListTheirEntries() {
        List<class_1799> main = List.copyOf(WelrotorDoorReborn.MAIN_TAB.get().method_47313());
        Set<class_1767> colours = EnumSet.noneOf(class_1767.class);
        for (class_1799 stack : main) {
            if (stack.method_7909() == WelrotorDoorReborn.CURTAINS_ITEM.get()) {
                class_9275 state = stack.method_57824(class_9334.field_49623);
                colours.add(state.method_57415(WelrotorDoorReborn.CURTAINS.get().method_9564()).method_11654(CurtainBlock.COLOR));
            }
        }
        assertEquals(EnumSet.allOf(class_1767.class), colours);
        assertEquals(8 + 16 + 31, main.size());
        List<class_1799> blocks = List.copyOf(WelrotorDoorReborn.WELROTOR_BLOCKS_TAB.get().method_47313());
        assertEquals(8, blocks.size());
        assertSame(WelrotorDoorReborn.BLOCK_MIXER_ITEM.get(), blocks.get(0).method_7909());
        class_1761 switches = WelrotorDoorReborn.WELROTOR_SWITCHES_TAB.get();
        assertEquals(5, switches.method_47313().size());
    }
}
