/*
 * Immutable set of six on/off settings for a chunk destroyer. Each toggle method returns a new
 * record with exactly one flag inverted and the other five copied, so the caller must keep the
 * returned value for the change to take effect.
 */
package com.zalteto.quarry.machine;

public record ChunkDestroyerConfigState(
        boolean paused,
        boolean previewEnabled,
        boolean removeLiquids,
        boolean placeFrame,
        boolean chunkByChunk,
        boolean startImmediately
) {
    /**
     * Defaults are: not paused, preview off, liquids removed, frame placed, no chunk-by-chunk
     * ordering, and start immediately.
     */
    public static final ChunkDestroyerConfigState DEFAULT = new ChunkDestroyerConfigState(false, false, true, true, false, true);

    /**
     * Example: DEFAULT.togglePaused() gives paused true with every other field as in DEFAULT, and
     * DEFAULT itself is left unchanged.
     */
    public ChunkDestroyerConfigState togglePaused() {
        return new ChunkDestroyerConfigState(!paused, previewEnabled, removeLiquids, placeFrame, chunkByChunk, startImmediately);
    }

    public ChunkDestroyerConfigState togglePreview() {
        return new ChunkDestroyerConfigState(paused, !previewEnabled, removeLiquids, placeFrame, chunkByChunk, startImmediately);
    }

    public ChunkDestroyerConfigState toggleRemoveLiquids() {
        return new ChunkDestroyerConfigState(paused, previewEnabled, !removeLiquids, placeFrame, chunkByChunk, startImmediately);
    }

    public ChunkDestroyerConfigState togglePlaceFrame() {
        return new ChunkDestroyerConfigState(paused, previewEnabled, removeLiquids, !placeFrame, chunkByChunk, startImmediately);
    }

    public ChunkDestroyerConfigState toggleChunkByChunk() {
        return new ChunkDestroyerConfigState(paused, previewEnabled, removeLiquids, placeFrame, !chunkByChunk, startImmediately);
    }

    public ChunkDestroyerConfigState toggleStartImmediately() {
        return new ChunkDestroyerConfigState(paused, previewEnabled, removeLiquids, placeFrame, chunkByChunk, !startImmediately);
    }
}
