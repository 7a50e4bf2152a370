/*
 * Checks what the mod's start registered, in a game started as a dedicated server by the StartGame
 * extension. It counts how many identifiers in the mod's namespace each of six registries holds.
 * It checks that two identifiers resolve to the very objects the mod's holders return. It also
 * counts how many stacks each of the three creative tabs lists.
 */
package com.norrenor.malisisdoorsreforged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

@StartGame
class ServerStartTest {
    /**
     * Counts only identifiers whose namespace equals the mod id, so vanilla entries never enter
     * the totals asserted below.
     */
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
        // assertSame needs the identical instance, so a lookup that returns a different but equal
        // object fails; this ties each holder to what is registered under its path.
        assertSame(WelrotorDoorReborn.JAIL_DOOR.get(),
                class_7923.field_41175.method_10223(class_2960.method_60655(WelrotorDoorReborn.MODID, "jail_door")));
        assertSame(WelrotorDoorReborn.POWER_LINKER_ITEM.get(),
                class_7923.field_41178.method_10223(class_2960.method_60655(WelrotorDoorReborn.MODID, "power_linker")));
    }

    @Test
    void theThreeCreativeTabsListTheirEntries() {
        List<class_1799> main = List.copyOf(WelrotorDoorReborn.MAIN_TAB.get().method_47313());
        assertEquals(8 + 16 + 31, main.size());
        List<class_1799> blocks = List.copyOf(WelrotorDoorReborn.WELROTOR_BLOCKS_TAB.get().method_47313());
        assertEquals(8, blocks.size());
        // Order matters here: the mixer item must be the first stack the blocks tab lists, not
        // just one of its eight.
        assertSame(WelrotorDoorReborn.BLOCK_MIXER_ITEM.get(), blocks.get(0).method_7909());
        class_1761 switches = WelrotorDoorReborn.WELROTOR_SWITCHES_TAB.get();
        assertEquals(5, switches.method_47313().size());
    }
}
