// Stand-in for Polymer's PolymerResourcePackUtils (eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils): pack events, mod assets and the pack build.
package eu.pb4.polymer.resourcepack.api;

import eu.pb4.polymer.blocks.api.PolymerBlockResourceUtils;
import eu.pb4.polymer.common.api.events.SimpleEvent;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

public final class PolymerResourcePackUtils {
    public static final SimpleEvent<Consumer<ResourcePackBuilder>> RESOURCE_PACK_AFTER_INITIAL_CREATION_EVENT = new SimpleEvent<>();

    private static final Set<String> MOD_ASSETS = new LinkedHashSet<>();
    private static boolean required;

    private PolymerResourcePackUtils() {}

    /** Adds the mod's assets/<modId>/ files to the pack; false when no such mod is loaded. */
    public static boolean addModAssets(String modId) {
        if (!FabricLoader.getInstance().isModLoaded(modId)) return false;
        MOD_ASSETS.add(modId);
        return true;
    }

    public static void markAsRequired() { required = true; }

    /**
     * Builds the pack (host entry point): pack.mcmeta, the assets of each mod passed to addModAssets
     * (from the classpath under assets/<modid>/), the block-state files for requested model states,
     * then RESOURCE_PACK_AFTER_INITIAL_CREATION_EVENT (which may overwrite those files); writes the zip.
     * Returns the number of files written.
     */
    public static int build(Path zip) throws IOException {
        ResourcePackBuilder builder = new ResourcePackBuilder();
        builder.addData("pack.mcmeta", ("{\"pack\":{\"pack_format\":64,\"description\":\"Server resource pack"
                + (required ? " (required)" : "") + "\"}}").getBytes(StandardCharsets.UTF_8));
        for (String modId : MOD_ASSETS) copyModAssets(builder, modId);
        PolymerBlockResourceUtils.writeBlockStates(builder);
        RESOURCE_PACK_AFTER_INITIAL_CREATION_EVENT.invoke(listener -> listener.accept(builder));
        builder.writeZip(zip);
        return builder.files().size();
    }

    private static void copyModAssets(ResourcePackBuilder builder, String modId) throws IOException {
        String dir = "assets/" + modId;
        Enumeration<URL> roots = PolymerResourcePackUtils.class.getClassLoader().getResources(dir);
        while (roots.hasMoreElements()) {
            URI uri;
            try {
                uri = roots.nextElement().toURI();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            Path root;
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                root = fs.getPath(dir);
            } else {
                root = Path.of(uri);
            }
            List<Path> files = new ArrayList<>();
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(Files::isRegularFile).forEach(files::add);
            }
            for (Path file : files) {
                String rel = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                builder.addData(dir + "/" + rel, Files.readAllBytes(file));
            }
        }
    }
}
