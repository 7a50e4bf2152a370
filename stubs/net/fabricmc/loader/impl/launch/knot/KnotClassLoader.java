// Stand-in for Fabric Loader's transforming class loader: game and mod classes pass through Mixin.
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Child-first for the game, Fabric API and mod packages (run through Mixin); parent-first for the rest. */
public final class KnotClassLoader extends ClassLoader {
    private static final String[] TRANSFORMED = {
        "net.minecraft.", "com.mojang.", "net.fabricmc.fabric.", "com.norrenor.", "net.welrotor."
    };

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    KnotClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("knot", parent);
        this.transformer = transformer;
    }

    static boolean isTransformed(String name) {
        for (String prefix : TRANSFORMED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isTransformed(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = findClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = readClassBytes(getParent(), name);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        bytes = transformer.transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }

    static byte[] readClassBytes(ClassLoader from, String name) {
        String path = name.replace('.', '/') + ".class";
        try (InputStream in = from != null ? from.getResourceAsStream(path) : ClassLoader.getSystemResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
