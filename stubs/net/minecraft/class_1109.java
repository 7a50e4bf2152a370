// Stand-in for Minecraft's positioned sound instance (intermediary class_1109): a sound to play, with its pitch.
package net.minecraft;

public class class_1109 {
    private final class_6880<class_3414> sound;
    private final float pitch;

    private class_1109(class_6880<class_3414> sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    /** master: a UI sound (not positioned in the level). */
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        // Volume is not kept; Minecraft's uses 0.25.
        return new class_1109(sound, pitch);
    }

    /** Host: the sound event. */
    public class_3414 sound() {
        return sound.comp_349();
    }

    /** Host: the pitch. */
    public float pitch() {
        return pitch;
    }
}
