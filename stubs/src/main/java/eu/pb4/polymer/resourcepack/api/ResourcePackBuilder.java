// Stand-in for Polymer's ResourcePackBuilder (eu.pb4.polymer.resourcepack.api.ResourcePackBuilder): the pack's files by in-pack path.
package eu.pb4.polymer.resourcepack.api;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ResourcePackBuilder {
    private final Map<String, byte[]> files = new TreeMap<>();

    /** Stores the bytes under the in-pack path, replacing any file already there. */
    public boolean addData(String path, byte[] data) {
        files.put(path, data);
        return true;
    }

    public Map<String, byte[]> files() { return files; }

    void writeZip(Path zip) throws IOException {
        if (zip.getParent() != null) Files.createDirectories(zip.getParent());
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        }
    }
}
