// Stand-in for Minecraft's client sound manager, which records the sounds played (intermediary class_1144).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1144 {
    private final List<class_1109> played = new ArrayList<>();

    /** play: the sound is recorded (nothing is heard). */
    public void method_4873(class_1109 sound) {
        played.add(sound);
    }

    /** Host: the sounds played so far, in order. */
    public List<class_1109> played() {
        return Collections.unmodifiableList(played);
    }
}
