// Stand-in for Minecraft's piston structure resolver (intermediary class_2674): which blocks a piston
// would push (or pull) and which it would break.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2674 {
    /** Most blocks one piston moves. */
    private static final int MAX_PUSH = 12;

    private final class_1937 level;
    private final class_2350 pistonDirection;
    private final class_2350 pushDirection;
    private final class_2338 startPos;
    private final boolean extending;
    private final List<class_2338> toPush = new ArrayList<>();
    private final List<class_2338> toDestroy = new ArrayList<>();

    public class_2674(class_1937 level, class_2338 pistonPos, class_2350 pistonDirection, boolean extending) {
        this.level = level;
        this.pistonDirection = pistonDirection;
        this.extending = extending;
        this.pushDirection = extending ? pistonDirection : pistonDirection.method_10153();
        this.startPos = extending ? pistonPos.method_10093(pistonDirection) : pistonPos.method_10079(pistonDirection, 2);
    }

    /**
     * resolve: extending, the line of blocks from the one in front of the piston up to the first air
     * or replaceable block (broken) must all be pushable and at most 12; retracting, only the block two
     * steps ahead is pulled. False when the move is impossible.
     */
    public boolean method_11537() {
        toPush.clear();
        toDestroy.clear();
        class_2338 pos = startPos;
        while (true) {
            class_2680 state = level.method_8320(pos);
            if (state.method_26215()) return true;
            if (!class_2665.method_11484(state, level, pos, pushDirection, false, pistonDirection)) {
                if (extending && state.method_45474() && class_2665.method_11484(state, level, pos, pushDirection, true, pistonDirection)) {
                    toDestroy.add(pos);
                    return true;
                }
                return false;
            }
            if (toPush.size() >= MAX_PUSH) return false;
            toPush.add(pos);
            if (!extending) return true;
            // Only this straight line moves, unlike Minecraft, where slime and honey blocks also
            // drag the blocks stuck to them.
            pos = pos.method_10093(pushDirection);
        }
    }

    /** getToPush: the positions of the blocks to move, nearest to the piston first. */
    public List<class_2338> method_11541() {
        return toPush;
    }

    /** The positions of the replaceable blocks the push breaks. */
    public List<class_2338> toDestroy() {
        return toDestroy;
    }
}
