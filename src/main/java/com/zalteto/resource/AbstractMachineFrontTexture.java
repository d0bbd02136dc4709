package com.zalteto.resource;

import java.awt.image.BufferedImage;

// ══════════════════════════════════════════════════════════════════
//  ABSTRACT MACHINE FRONT TEXTURE
//
//  Template Method base class. Defines the common 7-zone front face
//  layout (32×32) with an accent color threading through the
//  top and bottom borders.
//
//  Each subclass defines its unique interior zone visuals.
// ══════════════════════════════════════════════════════════════════
abstract class AbstractMachineFrontTexture {

    protected final int accentColor;

    protected AbstractMachineFrontTexture(int accentColor) {
        this.accentColor = accentColor;
    }

    /** Template method — generates the complete 32×32 face PNG. */
    final byte[] generate() {
        // Steps run in order and later draws overwrite earlier pixels. The input and main zones
        // both cover y8, so the main feature wins that row.
        var img = TextureUtils.create32();

        // ── Zone 1: Background ──
        TextureUtils.fill(img, 0xFF606468);

        // ── Zone 2: Top border / brow (y0–2) ──
        TextureUtils.hLine(img, 0, 31, 0, 0xFF787C80);
        // The left edge x0 gets the light border colour; the right edge x31 is darkened near the
        // end.
        TextureUtils.vLine(img, 0, 1, 30, 0xFF787C80);
        TextureUtils.hLine(img, 0, 31, 2, accentColor);

        // ── Zone 3: Input slot area (y3–8) ── machine-specific
        drawInputZone(img);

        // ── Top rivets ──
        TextureUtils.drawRivet(img, 2, 2);
        // Top rivets are drawn after the input zone so that zone cannot cover them.
        TextureUtils.drawRivet(img, 29, 2);

        // ── Zone 4: Main feature / focal point (y8–21) ── machine-specific
        drawMainFeature(img);

        // ── Zone 5: Status bar (y22–24) ── machine-specific
        drawStatusZone(img);

        // ── Zone 6: Output area (y25–27) ── machine-specific
        drawOutputZone(img);

        // ── Machine-specific overlay (e.g. Chunk Destroyer danger glow) ──
        drawOverlay(img);

        // ── Zone 7: Bottom border (y28–31) ──
        TextureUtils.hLine(img, 0, 31, 28, accentColor);
        // The overlay runs before this bottom border, so rows 28–31 always keep the base colours.
        // Row 30 stays background between two dark rows, except for the edge lines at x0 and x31.
        TextureUtils.hLine(img, 0, 31, 29, 0xFF484C50);
        TextureUtils.hLine(img, 0, 31, 31, 0xFF484C50);
        TextureUtils.vLine(img, 31, 1, 30, 0xFF484C50);

        // ── Bottom rivets ──
        TextureUtils.drawRivet(img, 2, 29);
        TextureUtils.drawRivet(img, 29, 29);

        return TextureUtils.toPng(img);
    }

    // ── Abstract methods for each zone ────────────────────────────

    /** y3–8: Input slot area. Each machine draws the base slot, then decorates it. */
    protected abstract void drawInputZone(BufferedImage img);

    /** y8–21: Main feature / focal point. The iconic visual of the machine. */
    protected abstract void drawMainFeature(BufferedImage img);

    /** y22–24: Status / progress bar. */
    protected abstract void drawStatusZone(BufferedImage img);

    /** y25–27: Output area. Each machine draws the base output, then decorates. */
    protected abstract void drawOutputZone(BufferedImage img);

    /** Optional overlay drawn after all zones. No-op by default. */
    protected void drawOverlay(BufferedImage img) { }
}
