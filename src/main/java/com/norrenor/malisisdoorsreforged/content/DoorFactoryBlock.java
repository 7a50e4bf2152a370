package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.reg.MenuOpeningHelper;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/** Door factory: use opens its menu; the contents drop when the block is removed. */
public class DoorFactoryBlock extends class_2248 implements class_2343 {

    public DoorFactoryBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The client reports success and waits for the server to open the menu.
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        if (level.method_8321(pos) instanceof DoorFactoryBlockEntity factory) {
            // The menu factory on the client reads this position back to find the block entity.
            MenuOpeningHelper.openMenu(player, factory, buf -> buf.method_10807(pos));
        }
        // The click is consumed even if no factory entity is present.
        return class_1269.field_21466;
    }

    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Only real removal drops the contents, before super removes the block entity.
        if (state.method_26204() != newState.method_26204() && level.method_8321(pos) instanceof DoorFactoryBlockEntity factory) {
            factory.dropAllContents();
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Every door factory gets its own entity, which holds the contents dropped on removal.
        return new DoorFactoryBlockEntity(pos, state);
    }
}
