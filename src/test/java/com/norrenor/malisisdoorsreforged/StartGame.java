package com.norrenor.malisisdoorsreforged;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.launch.knot.Knot;

import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Starts the game the way the host does (the stand-in loader, Mixin, the entrypoints) for every test method, and
 * runs the method on a copy of its class loaded inside that game.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@ExtendWith(StartGame.Extension.class)
public @interface StartGame {
    /** Start as a client (both entrypoints, the client beside the server) rather than as a dedicated server. */
    boolean client() default false;

    final class Extension implements InvocationInterceptor {
        @Override
        public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
                ExtensionContext extension) throws Throwable {
            // The invocation loaded by JUnit is skipped; the method runs only inside the game's
            // class loader.
            invocation.skip();
            Class<?> testClass = extension.getRequiredTestClass();
            boolean client = testClass.getAnnotation(StartGame.class).client();
            List<String> missing = new ArrayList<>();
            // The game is launched fresh for every test method. Missing collects the entrypoints
            // it could not find.
            ClassLoader game = Knot.launch(client ? EnvType.CLIENT : EnvType.SERVER, missing);
            if (!missing.isEmpty()) {
                throw new IllegalStateException("entrypoints not in the build: " + missing);
            }
            // The class is loaded again by name in the game's loader, so its references resolve to
            // the game's classes, not JUnit's.
            Class<?> inGame = Class.forName(testClass.getName(), true, game);
            // The lookup is by name with no parameter types, so test methods must take no
            // arguments and have unique names.
            Method method = inGame.getDeclaredMethod(context.getExecutable().getName());
            method.setAccessible(true);
            // The instance is built inside the game, so field initialisers such as Main.overworld
            // read the started game.
            var constructor = inGame.getDeclaredConstructor();
            constructor.setAccessible(true);
            try {
                method.invoke(constructor.newInstance());
            } catch (InvocationTargetException e) {
                // The cause is unwrapped so JUnit reports the assertion itself rather than the
                // reflection wrapper.
                throw e.getCause();
            }
        }
    }
}
