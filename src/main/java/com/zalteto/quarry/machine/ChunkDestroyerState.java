/*
 * Phases of a chunk destroyer; isWorking treats every phase except FINISHED and WAITING as active.
 */
package com.zalteto.quarry.machine;

public enum ChunkDestroyerState {
    FINISHED,
    WAITING,
    MAKE_FRAME,
    BREAK_BLOCK,
    SEAL_PERIMETER,
    CLEAN_UP;

    public static boolean isWorking(ChunkDestroyerState state) {
        return switch (state) {
            case FINISHED, WAITING -> false;
            default -> true;
        };
    }
}
