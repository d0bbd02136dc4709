// Stand-in for Fabric Loader's start-up: reads fabric.mod.json, applies the @Invoker accessors of the
// mixin configs it lists (the host's mixin step, and nothing more), and hands out the entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class ModLoading {
    private static JsonObject modJson;

    private ModLoading() { }

    /** Reads fabric.mod.json and applies the mixin configs it lists. Call before any mod class loads. */
    public static synchronized void load() {
        if (modJson != null) return;
        modJson = readJson("fabric.mod.json");
        for (JsonElement config : modJson.getAsJsonArray("mixins")) {
            JsonObject mixins = readJson(config.getAsString());
            String pkg = mixins.get("package").getAsString();
            for (JsonElement name : mixins.getAsJsonArray("mixins")) applyAccessor(pkg + "." + name.getAsString());
        }
    }

    /** Creates the entrypoint objects of one kind ("main", "fabric-gametest"). */
    public static List<Object> entrypoints(String kind) {
        load();
        List<Object> result = new ArrayList<>();
        JsonArray names = modJson.getAsJsonObject("entrypoints").getAsJsonArray(kind);
        if (names == null) return result;
        for (JsonElement name : names) {
            try {
                result.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return result;
    }

    private static JsonObject readJson(String resource) {
        try (InputStream in = ModLoading.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("Missing " + resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rewrites each @Invoker method body into a call of its target and defines the class. */
    private static void applyAccessor(String className) {
        ClassLoader loader = ModLoading.class.getClassLoader();
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, 0);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("Missing mixin class " + className, e);
        }
        // Only the first @Mixin target is kept, though Mixin lets one mixin name several.
        Type target = (Type) annotationValue(node.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;", "value", true);
        for (MethodNode method : node.methods) {
            Object invoked = annotationValue(method.visibleAnnotations, "Lorg/spongepowered/asm/mixin/gen/Invoker;", "value", false);
            if (invoked == null) continue;
            // Mixin also accepts instance invokers and primitive parameters and results; here each
            // of these throws instead.
            if ((method.access & Opcodes.ACC_STATIC) == 0) throw new IllegalStateException("Only static invokers are supported: " + method.name);
            method.instructions = invokeBody(target, (String) invoked, method.desc);
            method.tryCatchBlocks.clear();
            method.localVariables = null;
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
        node.accept(writer);
        byte[] bytes = writer.toByteArray();
        try {
            Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
            define.setAccessible(true);
            define.invoke(loader, className, bytes, 0, bytes.length);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Cannot apply mixin " + className
                    + " (the JVM needs --add-opens java.base/java.lang=ALL-UNNAMED)", e);
        }
    }

    private static Object annotationValue(List<AnnotationNode> annotations, String desc, String key, boolean array) {
        if (annotations == null) return null;
        for (AnnotationNode a : annotations) {
            if (!a.desc.equals(desc) || a.values == null) continue;
            for (int i = 0; i < a.values.size(); i += 2) {
                if (!a.values.get(i).equals(key)) continue;
                Object v = a.values.get(i + 1);
                return array && v instanceof List<?> list ? list.getFirst() : v;
            }
        }
        return null;
    }

    private static InsnList invokeBody(Type target, String name, String desc) {
        InsnList insns = new InsnList();
        insns.add(new LdcInsnNode(target));
        insns.add(new LdcInsnNode(name));
        Type[] args = Type.getArgumentTypes(desc);
        insns.add(new IntInsnNode(Opcodes.BIPUSH, args.length));
        insns.add(new TypeInsnNode(Opcodes.ANEWARRAY, "java/lang/Object"));
        int slot = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i].getSort() != Type.OBJECT && args[i].getSort() != Type.ARRAY) {
                throw new IllegalStateException("Only object parameters are supported in invokers");
            }
            insns.add(new InsnNode(Opcodes.DUP));
            insns.add(new IntInsnNode(Opcodes.BIPUSH, i));
            insns.add(new VarInsnNode(Opcodes.ALOAD, slot));
            insns.add(new InsnNode(Opcodes.AASTORE));
            slot += args[i].getSize();
        }
        insns.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "net/fabricmc/loader/impl/ModLoading", "invoke",
                "(Ljava/lang/Class;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;", false));
        Type ret = Type.getReturnType(desc);
        if (ret.getSort() == Type.VOID) {
            insns.add(new InsnNode(Opcodes.POP));
            insns.add(new InsnNode(Opcodes.RETURN));
        } else if (ret.getSort() == Type.OBJECT || ret.getSort() == Type.ARRAY) {
            insns.add(new TypeInsnNode(Opcodes.CHECKCAST, ret.getInternalName()));
            insns.add(new InsnNode(Opcodes.ARETURN));
        } else {
            throw new IllegalStateException("Only object or void invoker results are supported");
        }
        return insns;
    }

    /** Called by rewritten invokers: runs the target's (possibly private) static method. */
    public static Object invoke(Class<?> owner, String name, Object[] args) throws Throwable {
        // Mixin binds an invoker to one exact descriptor; this takes the first declared method
        // whose name and argument count match.
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            m.setAccessible(true);
            try {
                return m.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        throw new NoSuchMethodError(owner.getName() + "." + name);
    }
}
