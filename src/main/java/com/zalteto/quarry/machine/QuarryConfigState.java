/*
 * Immutable four-flag settings for a quarry; each toggle builds a new record with one flag
 * inverted, so the caller must store the result for it to take effect.
 */
package com.zalteto.quarry.machine;

public record QuarryConfigState(
        boolean paused,
        boolean previewEnabled,
        boolean removeLiquids,
        boolean placeFrame
) {
    /**
     * Defaults are: not paused, preview off, liquids removed, frame placed.
     */
    public static final QuarryConfigState DEFAULT = new QuarryConfigState(false, false, true, true);

    public QuarryConfigState togglePaused() {
        return new QuarryConfigState(!paused, previewEnabled, removeLiquids, placeFrame);
    }

    public QuarryConfigState togglePreview() {
        return new QuarryConfigState(paused, !previewEnabled, removeLiquids, placeFrame);
    }

    public QuarryConfigState toggleRemoveLiquids() {
        return new QuarryConfigState(paused, previewEnabled, !removeLiquids, placeFrame);
    }

    public QuarryConfigState togglePlaceFrame() {
        return new QuarryConfigState(paused, previewEnabled, removeLiquids, !placeFrame);
    }
}
