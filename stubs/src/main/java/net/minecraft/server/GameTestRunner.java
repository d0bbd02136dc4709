// Stand-in for Fabric's game-test runner: runs every @GameTest method of the fabric-gametest entrypoints one
// at a time, each on a fresh area of the overworld, ticking the server until the test is done.
package net.minecraft.server;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.fabricmc.loader.impl.ModLoading;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_4516;

public final class GameTestRunner {
    /** Test areas lie this many blocks apart along X, so no two share a chunk. */
    private static final int SPACING = 128;

    public record Result(int passed, int failed, List<String> failures) { }

    private GameTestRunner() { }

    /** Runs all tests, or those whose "Class.method" name contains filter when it is not null. */
    public static Result runAll(MinecraftServer server, PrintStream out) {
        return run(server, out, System.getProperty("polytech.gametest.filter"));
    }

    public static Result run(MinecraftServer server, PrintStream out, String filter) {
        int passed = 0;
        List<String> failures = new ArrayList<>();
        int index = 0;
        for (Object suite : ModLoading.entrypoints("fabric-gametest")) {
            List<Method> methods = new ArrayList<>();
            for (Method m : suite.getClass().getDeclaredMethods()) if (m.isAnnotationPresent(GameTest.class)) methods.add(m);
            methods.sort(Comparator.comparing(Method::getName));
            for (Method method : methods) {
                String name = suite.getClass().getSimpleName() + "." + method.getName();
                if (filter != null && !name.contains(filter)) continue;
                index++;
                String failure = runOne(server, suite, method, name, index);
                if (failure == null) {
                    passed++;
                    out.println("PASS " + name);
                } else {
                    failures.add(name);
                    out.println("FAIL " + name + ": " + failure);
                }
            }
        }
        out.println(passed + " passed, " + failures.size() + " failed");
        return new Result(passed, failures.size(), failures);
    }

    private static String runOne(MinecraftServer server, Object suite, Method method, String name, int index) {
        class_3218 world = server.method_30002();
        class_2338 origin = new class_2338(index * SPACING, Main.GROUND_Y + 1, 0);
        class_4516 helper = new class_4516(world, origin, name, method.getAnnotation(GameTest.class).maxTicks());
        helper.start(() -> {
            try {
                method.invoke(suite, helper);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        while (!helper.isDone()) {
            server.tick();
            helper.tick();
        }
        clearArea(world, origin);
        if (helper.succeeded()) return null;
        Throwable t = helper.failure();
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }

    /** Removes the block entities a test left in its area, so they stop ticking. */
    private static void clearArea(class_3218 world, class_2338 origin) {
        List<class_2338> left = new ArrayList<>();
        for (class_2586 be : world.blockEntities().values()) {
            int dx = be.method_11016().method_10263() - origin.method_10263();
            if (dx > -SPACING / 2 && dx < SPACING / 2) left.add(be.method_11016());
        }
        for (class_2338 pos : left) {
            world.method_8652(pos, class_2246.field_10124.method_9564(), class_1937.FORCE_STATE | class_1937.SKIP_DROPS);
        }
    }
}
