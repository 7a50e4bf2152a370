/*
 * Checks how HiTechAnimSpec reads the hi-tech door's .anim file. With no file it keeps its
 * defaults. With a file it takes the slide from openLeft, the latch from rotateLatch and the total
 * from the open animation's chain. Each test loads a fresh copy of the class through a class
 * loader that serves a given string as the file, calls its static get and reads the accessors by
 * reflection.
 */
package com.norrenor.malisisdoorsreforged.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HiTechAnimSpecTest {
    /**
     * The only resource path the isolated loader answers. Every other path gets null.
     */
    private static final String PATH = "assets/malisisdoorreborn/models/block/hitechdoor.obj.anim";

    /** Loads a fresh HiTechAnimSpec whose class path holds {@code anim} (or no .anim file when null). */
    private static Object spec(String anim) throws Exception {
        ClassLoader parent = HiTechAnimSpecTest.class.getClassLoader();
        String name = HiTechAnimSpec.class.getName();
        // Only HiTechAnimSpec is defined by this loader, from its own class bytes, so each call
        // gets new static state and its resource lookups come back to the override below. Every
        // other class is delegated to the parent.
        ClassLoader isolated = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                if (!n.equals(name)) {
                    return super.loadClass(n, resolve);
                }
                // The bytes come from the parent's resources. Any IOException is rethrown as
                // ClassNotFoundException, because loadClass may only throw that checked exception.
                try (InputStream in = parent.getResourceAsStream(n.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(n, bytes, 0, bytes.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(n, e);
                }
            }

            @Override
            public InputStream getResourceAsStream(String path) {
                // Returning null when anim is null makes the spec see no file at all, which is
                // what the defaults test relies on.
                return PATH.equals(path) && anim != null
                        ? new ByteArrayInputStream(anim.getBytes(StandardCharsets.UTF_8)) : null;
            }
        };
        // The object returned is an instance of the isolated class, which is a different class
        // from the imported HiTechAnimSpec. That is why the tests read it through reflection and
        // not through a cast.
        return Class.forName(name, true, isolated).getMethod("get").invoke(null);
    }

    private static double value(Object spec, String accessor) throws Exception {
        Method m = spec.getClass().getMethod(accessor);
        // The accessors may return int or double. doubleValue lets one assertEquals(double,
        // double) check both kinds.
        return ((Number) m.invoke(spec)).doubleValue();
    }

    @Test
    void missingAnimFallsBackToDefaults() throws Exception {
        Object spec = spec(null);
        assertEquals(1.3125, value(spec, "slideBlocks"));
        assertEquals(15, value(spec, "slideTicks"));
        assertEquals(6, value(spec, "slideDelay"));
        assertEquals(6, value(spec, "latchTicks"));
        assertEquals(90, value(spec, "latchAngleDeg"));
        // 21 is 15 slide ticks plus the 6 ticks of slide delay. The 6 latch ticks are not added to
        // it.
        assertEquals(21, value(spec, "totalTicks"));
    }

    @Test
    void presentAnimIsReadFromOpenLeftRotateLatchAndTheOpenChain() throws Exception {
        Object spec = spec("""
                {"transforms": {
                   "openLeft": {"to": [-2.5, 0, 0], "ticks": 10, "delay": 4},
                   "rotateLatch": {"ticks": 3, "to": 45},
                   "seq": {"type": "chained", "transforms": ["rotateLatch", "openLeft"], "delay": 1}},
                 "anims": {"open": [{"transform": "seq"}]}}
                """);
        // An x target of -2.5 gives 2.5 slide blocks, so the distance is taken as a magnitude. 18
        // matches 3 latch ticks + 4 slide delay + 10 slide ticks + 1 chain delay.
        assertEquals(2.5, value(spec, "slideBlocks"));
        assertEquals(10, value(spec, "slideTicks"));
        assertEquals(4, value(spec, "slideDelay"));
        assertEquals(3, value(spec, "latchTicks"));
        assertEquals(45, value(spec, "latchAngleDeg"));
        assertEquals(18, value(spec, "totalTicks"));
    }

    @Test
    void openLeftWithoutDelayAndNoOpenAnimSumsDelayAndSlide() throws Exception {
        // With no delay given, the slide delay is 0. With no open animation, the total is delay
        // plus slide ticks: 0 + 12 = 12.
        Object spec = spec("{\"transforms\": {\"openLeft\": {\"to\": [1], \"ticks\": 12}}}");
        assertEquals(0, value(spec, "slideDelay"));
        assertEquals(12, value(spec, "totalTicks"));
    }
}
