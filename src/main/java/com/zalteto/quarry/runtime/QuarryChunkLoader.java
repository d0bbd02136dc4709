/*
 * Keeps chunk registrations on a level in step with a quarry area, remembering which chunk
 * positions this instance registered so it can release exactly those.
 */
package com.zalteto.quarry.runtime;

import com.zalteto.quarry.area.QuarryArea;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3230;

public final class QuarryChunkLoader {
    private final Set<class_1923> loadedChunks = new HashSet<>();

    /**
     * An inactive or missing area releases everything; otherwise positions outside the area are
     * released first and new ones registered, so unchanged positions get no repeated call.
     */
    public void sync(class_3218 level, QuarryArea area, boolean active) {
        if (!active || area == null) {
            clear(level);
            return;
        }

        Set<class_1923> desired = area.chunkPositions();
        class_3215 chunkSource = level.method_14178();

        // Iterates a copy because entries are removed from loadedChunks inside the loop.
        for (class_1923 chunkPos : new HashSet<>(this.loadedChunks)) {
            if (desired.contains(chunkPos)) {
                continue;
            }
            chunkSource.method_66010(class_3230.field_14032, chunkPos, 0);
            this.loadedChunks.remove(chunkPos);
        }

        for (class_1923 chunkPos : desired) {
            // add returns true only for a position not already held, which limits method_66009 to
            // new chunks.
            if (this.loadedChunks.add(chunkPos)) {
                chunkSource.method_66009(class_3230.field_14032, chunkPos, 0);
            }
        }
    }

    public void clear(class_3218 level) {
        // An empty set returns before touching the level.
        if (this.loadedChunks.isEmpty()) {
            return;
        }

        class_3215 chunkSource = level.method_14178();
        for (class_1923 chunkPos : this.loadedChunks) {
            chunkSource.method_66010(class_3230.field_14032, chunkPos, 0);
        }
        this.loadedChunks.clear();
    }

    public int loadedChunkCount() {
        return this.loadedChunks.size();
    }
}
