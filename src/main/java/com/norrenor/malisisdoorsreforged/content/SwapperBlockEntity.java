/*
 * Exchanges a 3×3×3 cube of blocks in front of the controller with a cube kept in memory, so each
 * swap puts the remembered blocks into the world and remembers what was there. The cube is centred
 * two blocks ahead of the controller along its facing. Each cell keeps a block state and, when the
 * cell held a block entity, that entity's data. The memory is saved and loaded under numbered
 * block_ and tileEntity_ keys and sent to clients in the update tag. dropStoredStates turns the
 * memory into dropped items.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

public final class SwapperBlockEntity extends class_2586 {
    /**
     * SIZE is the cells per axis, OFFSET steps back from the centre to the low corner, and
     * FORWARD_DISTANCE moves the centre ahead along the facing.
     */
    private static final int SIZE = 3;
    private static final int OFFSET = 1;
    private static final int FORWARD_DISTANCE = 2;

    /**
     * Indexed [dx][dy][dz] from the cube's low corner; null means nothing is stored, which
     * applyToWorld places as air.
     */
    private final class_2680[][][] storedStates = new class_2680[SIZE][SIZE][SIZE];
    /**
     * Parallel to storedStates; null when the cell had no block entity when it was captured.
     */
    private final class_2487[][][] storedBlockEntities = new class_2487[SIZE][SIZE][SIZE];

    public SwapperBlockEntity(class_2338 pos, class_2680 state) {
        super(WelrotorDoorReborn.SWAPPER_BE.get(), pos, state);
    }

    /**
     * Does nothing off the server or when the block at this position is no longer a SwapperBlock,
     * because the facing is read from that block.
     */
    public void swap() {
        class_1937 lvl = this.method_10997();
        if (!(lvl instanceof class_3218 level)) {
            return;
        }
        class_2680 self = level.method_8320(this.method_11016());
        if (!(self.method_26204() instanceof SwapperBlock)) {
            return;
        }
        class_2350 dir = self.method_11654(SwapperBlock.FACING);
        // Example: controller at (10,64,10) with a facing along +x gives (9,63,9) moved by 2 to
        // (11,63,9), so the cube spans x 11..13, y 63..65, z 9..11 around (12,64,10).
        class_2338 min = this.method_11016().method_10069(-OFFSET, -OFFSET, -OFFSET).method_10079(dir, FORWARD_DISTANCE);

        for (int dx = 0; dx < SIZE; dx++) {
            for (int dy = 0; dy < SIZE; dy++) {
                for (int dz = 0; dz < SIZE; dz++) {
                    class_2338 p = min.method_10069(dx, dy, dz);
                    class_2680 worldState = level.method_8320(p);
                    // bedrock is never swapped
                    if (worldState.method_27852(class_2246.field_9987)) {
                        // A skipped bedrock cell keeps its stored entry, which stays in memory for
                        // later swaps.
                        continue;
                    }
                    // The world cell and the old memory are both taken before the arrays are
                    // overwritten, so the memory receives the world's block and the world receives
                    // the memory's old contents.
                    Pair world = captureWorld(level, p, worldState);
                    Pair mem = new Pair(storedStates[dx][dy][dz], storedBlockEntities[dx][dy][dz]);
                    storedStates[dx][dy][dz] = world.state;
                    storedBlockEntities[dx][dy][dz] = world.tag;
                    applyToWorld(level, p, worldState, mem);
                }
            }
        }
        // Cells are written without telling their neighbours, so they are told once the whole cube
        // is in place.
        for (int dx = 0; dx < SIZE; dx++) {
            for (int dy = 0; dy < SIZE; dy++) {
                for (int dz = 0; dz < SIZE; dz++) {
                    class_2338 p = min.method_10069(dx, dy, dz);
                    level.method_8452(p, level.method_8320(p).method_26204());
                }
            }
        }
        // Marks the entity changed so that the new memory is saved.
        this.method_5431();
    }

    /**
     * Pairs the state already read with its block entity's data; the tag is null when the cell has
     * no block entity.
     */
    private static Pair captureWorld(class_3218 level, class_2338 pos, class_2680 state) {
        class_2586 be = level.method_8321(pos);
        if (be == null) {
            return new Pair(state, null);
        }
        class_2487 tag = be.method_38242(level.method_30349());
        return new Pair(state, tag);
    }

    /**
     * Clears the cell's block entity and writes air before the new state, so the stored state is
     * always placed into an empty cell.
     */
    private static void applyToWorld(class_3218 level, class_2338 pos, class_2680 oldWorldState, Pair stored) {
        class_2680 newState = stored.state != null ? stored.state : class_2246.field_10124.method_9564();

        level.method_8544(pos);
        level.method_8652(pos, class_2246.field_10124.method_9564(), 18);
        level.method_8652(pos, newState, 18);

        // With no stored data the new block keeps whatever block entity its placement made.
        if (stored.tag == null) {
            level.method_8413(pos, oldWorldState, newState, 11);
            return;
        }

        // Works on a copy so the tag in memory is not changed, and rewrites x, y and z so that
        // data captured in one cell names the cell it is loaded into.
        class_2487 tag = stored.tag.method_10553();
        tag.method_10569("x", pos.method_10263());
        tag.method_10569("y", pos.method_10264());
        tag.method_10569("z", pos.method_10260());

        class_2586 be = level.method_8321(pos);
        // When the new block makes no block entity the stored data is left unused.
        if (be != null) {
            be.method_58690(tag, level.method_30349());
            be.method_5431();
            level.method_14178().method_14128(pos);
            level.method_8413(pos, oldWorldState, newState, 11);
            class_2622 packet = class_2622.method_38585(be);
            // Sends the entity's data only to players within 128 blocks, comparing squared
            // distance against 16384.
            for (class_3222 player : level.method_18456()) {
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) < 128.0 * 128.0) {
                    player.field_13987.method_14364(packet);
                }
            }
        } else {
            level.method_8413(pos, oldWorldState, newState, 11);
        }
    }

    /**
     * Drops item stacks for the stored contents of this controller's swap volume.
     */
    public void dropStoredStates() {
        // Items drop at the controller's position, not at the cube cells, and the memory itself is
        // not cleared here.
        class_1937 level = this.method_10997();
        if (!(level instanceof class_3218 sl)) {
            return;
        }
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                for (int z = 0; z < SIZE; z++) {
                    class_2680 st = storedStates[x][y][z];
                    if (st == null || st.method_26215()) {
                        continue;
                    }
                    // A block with no item gives an empty stack and drops nothing.
                    class_1799 it = new class_1799(st.method_26204().method_8389());
                    if (!it.method_7960()) {
                        class_2248.method_9577(sl, this.method_11016(), it);
                    }
                    // The stored tag has no type id, so the stored block makes the block entity
                    // that reads it; a container's contents drop with the block.
                    class_2586 storedBe = storedBlockEntities[x][y][z] != null && st.method_26204() instanceof class_2343 eb
                            ? eb.method_10123(this.method_11016(), st) : null;
                    if (storedBe instanceof class_1263 inv) {
                        storedBe.method_58690(storedBlockEntities[x][y][z], sl.method_30349());
                        class_1264.method_5451(sl, this.method_11016(), inv);
                    }
                }
            }
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                for (int z = 0; z < SIZE; z++) {
                    // Flat index x + 3y + 9z, 0 to 26; for example (2,1,0) gives 5. Empty and air
                    // cells are not written, so they read back as null.
                    int index = x + y * SIZE + (z * SIZE * SIZE);
                    class_2680 st = storedStates[x][y][z];
                    if (st == null || st.method_26215()) {
                        continue;
                    }
                    tag.method_10566("block_" + index, class_2512.method_10686(st));
                    class_2487 beTag = storedBlockEntities[x][y][z];
                    if (beTag != null) {
                        tag.method_10566("tileEntity_" + index, beTag);
                    }
                }
            }
        }
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                for (int z = 0; z < SIZE; z++) {
                    int index = x + y * SIZE + (z * SIZE * SIZE);
                    String bk = "block_" + index;
                    // Both cells are cleared first, so a cell missing from the tag becomes empty
                    // instead of keeping earlier contents.
                    storedStates[x][y][z] = null;
                    storedBlockEntities[x][y][z] = null;
                    if (!tag.method_10545(bk)) {
                        continue;
                    }
                    // The state is read through the block registry from the given lookup.
                    storedStates[x][y][z] = class_2512.method_10681(registries.method_46762(class_7924.field_41254), tag.method_10562(bk));
                    String tk = "tileEntity_" + index;
                    if (tag.method_10545(tk)) {
                        storedBlockEntities[x][y][z] = tag.method_10562(tk);
                    }
                }
            }
        }
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // The client update tag carries the full stored cube, built by the same writer used for
        // saving.
        class_2487 tag = new class_2487();
        this.method_11007(tag, registries);
        return tag;
    }

    @Nullable
    public class_2622 getUpdatePacket() {
        return class_2622.method_38585(this);
    }

    @Nullable
    @Override
    public class_2596 method_38235() {
        // The update packet is built from this entity's data.
        return getUpdatePacket();
    }

    /**
     * Immutable holder for one cell's state and block entity data, either of which may be null.
     */
    private static final class Pair {
        @Nullable
        final class_2680 state;
        @Nullable
        final class_2487 tag;

        Pair(@Nullable class_2680 state, @Nullable class_2487 tag) {
            this.state = state;
            this.tag = tag;
        }
    }
}
