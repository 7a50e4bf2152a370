// Stand-in for Minecraft's GUI draw context (intermediary class_332).
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws no pixels: every call is recorded in {@link #drawn()}, with its positions transformed by the
 * current pose (class_4587), so a test reads what a screen drew and where on the screen.
 */
public class class_332 {
    /** One recorded draw call. Coordinates are screen coordinates after the pose; z is the pose depth. */
    public sealed interface Drawn permits Fill, Text, Blit, Item, Tooltip, Scissor {
    }

    public record Fill(float x1, float y1, float x2, float y2, float z, int color) implements Drawn {
    }

    /** A string drawn at (x, y); {@code width} is the font's width of it. */
    public record Text(String text, float x, float y, float z, int color, boolean shadow, int width) implements Drawn {
    }

    /** A textured rectangle: region (u, v, regionW x regionH) of a texW x texH texture, tinted by the shader colour. */
    public record Blit(class_2960 texture, float x1, float y1, float x2, float y2, float z,
                       float u, float v, int regionW, int regionH, int texW, int texH, float[] tint) implements Drawn {
    }

    /** An item stack drawn in a 16x16 square at (x, y); {@code overlay} = the count/decoration pass. */
    public record Item(class_1799 stack, float x, float y, float z, boolean overlay) implements Drawn {
    }

    /** A tooltip at the mouse: its lines, or the stack whose tooltip it is. */
    public record Tooltip(List<String> lines, class_1799 stack, float x, float y) implements Drawn {
    }

    /** Clipping turned on for a rectangle ({@code on}), or the last clip removed. */
    public record Scissor(float x1, float y1, float x2, float y2, boolean on) implements Drawn {
    }

    private final class_4587 pose = new class_4587();
    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<Scissor> scissors = new ArrayDeque<>();

    public class_332() {
    }

    /** What was drawn so far, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }

    /** The strings drawn so far (text calls only), in order. */
    public List<String> texts() {
        return drawn.stream().filter(d -> d instanceof Text).map(d -> ((Text) d).text()).toList();
    }

    /** pose: the GUI pose stack. */
    public class_4587 method_51448() {
        return pose;
    }

    private Vector3f at(float x, float y) {
        Matrix4f m = pose.method_23760().method_23761();
        return m.transformPosition(x, y, 0f, new Vector3f());
    }

    /** fill: a rectangle between two corners (either order) in ARGB {@code color}. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(Math.min(x1, x2), Math.min(y1, y2));
        Vector3f b = at(Math.max(x1, x2), Math.max(y1, y2));
        drawn.add(new Fill(a.x, a.y, b.x, b.y, a.z, color));
    }

    /** blit: draws a region of {@code texture} stretched to width x height at (x, y). */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionW, int regionH, int texW, int texH) {
        Vector3f a = at(x, y);
        Vector3f b = at(x + width, y + height);
        drawn.add(new Blit(texture, a.x, a.y, b.x, b.y, a.z, u, v, regionW, regionH, texW, texH,
                RenderSystem.getShaderColor()));
    }

    /** drawString of a component; returns the x after the text. */
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    /** drawString; returns the x after the text. */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        int width = font.method_1727(text);
        Vector3f a = at(x, y);
        drawn.add(new Text(text, a.x, a.y, a.z, color, shadow, width));
        return x + width + (shadow ? 1 : 0);
    }

    /** renderTooltip of one line at the mouse. */
    public void method_51438(class_327 font, class_2561 text, int x, int y) {
        Vector3f a = at(x, y);
        // Recorded at the mouse position; Minecraft moves the tooltip away from the cursor and
        // keeps it on screen.
        drawn.add(new Tooltip(List.of(text.getString()), null, a.x, a.y));
    }

    /** The tooltip of an item stack (container screens, hovered slot). */
    void itemTooltip(class_1799 stack, int x, int y) {
        Vector3f a = at(x, y);
        drawn.add(new Tooltip(List.of(), stack, a.x, a.y));
    }

    /** renderItem: the stack in a 16x16 square at (x, y); nothing for an empty stack. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) {
            return;
        }
        Vector3f a = at(x, y);
        drawn.add(new Item(stack.method_7972(), a.x, a.y, a.z, false));
    }

    /** renderItemDecorations: the count (when not 1) in the bottom right corner of the slot. */
    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        if (stack.method_7960()) {
            return;
        }
        Vector3f a = at(x, y);
        // Only the count is recorded here; Minecraft's decorations also draw the durability bar
        // and cooldown overlay.
        drawn.add(new Item(stack.method_7972(), a.x, a.y, a.z, true));
        if (stack.method_7947() != 1) {
            String count = Integer.toString(stack.method_7947());
            pose.method_22903();
            pose.method_46416(0f, 0f, 200f);
            method_51433(font, count, x + 19 - 2 - font.method_1727(count), y + 6 + 3, 0xFFFFFFFF, true);
            pose.method_22909();
        }
    }

    /** enableScissor: later draws are clipped to this rectangle until {@link #method_44380()}. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Vector3f a = at(x1, y1);
        Vector3f b = at(x2, y2);
        // A nested clip is recorded as given; Minecraft intersects it with the clip around it.
        Scissor s = new Scissor(a.x, a.y, b.x, b.y, true);
        scissors.push(s);
        drawn.add(s);
    }

    /** disableScissor: removes the last clip rectangle. */
    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        Scissor s = scissors.pop();
        drawn.add(new Scissor(s.x1(), s.y1(), s.x2(), s.y2(), false));
    }
}
