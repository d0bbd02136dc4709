/*
 * Phases of a quarry; isWorking is false only for FINISHED and WAITING, and any other phase,
 * FILLER included, counts as active.
 */
package com.zalteto.quarry.machine;

public enum QuarryState {
    FINISHED,
    WAITING,
    BREAK_INSIDE_FRAME,
    MAKE_FRAME,
    MOVE_HEAD,
    BREAK_BLOCK,
    REMOVE_FLUID,
    FILLER;

    public static boolean isWorking(QuarryState state) {
        return switch (state) {
            case FINISHED, WAITING -> false;
            default -> true;
        };
    }
}
