package com.zalteto.resource;

import java.awt.image.BufferedImage;

// ══════════════════════════════════════════════════════════════════
//  BATTERY BOX FRONT TEXTURE
//
//  Recessed LED bank with bright blue glow, battery slots with
//  connectors, output terminal with hinge lines, blue LED segments.
// ══════════════════════════════════════════════════════════════════
final class BatteryBoxFrontTexture extends AbstractMachineFrontTexture {

    private static final int ACCENT     = 0xFF6FD5FF;   // light blue
    private static final int CELL       = 0xFF162230;
    private static final int CELL_LIGHT = 0xFF2E4B62;
    private static final int POWER      = 0xFF87F2FF;   // bright power blue

    BatteryBoxFrontTexture() { super(ACCENT); }

    @Override
    protected void drawInputZone(BufferedImage b) {
        // Battery insert slots with connector indicators
        for (int col = 7; col <= 23; col += 8) {
            // col takes 7, 15 and 23, giving three 3×4 slots at y4–7 with 5-pixel gaps.
            TextureUtils.fillRect(b, col, 4, 3, 4, 0xFF6A7078);
            TextureUtils.hLine(b, col, col + 2, 4, TextureUtils.lighten(0xFF6A7078));
        }
        // Bottom guide rail
        TextureUtils.hLine(b, 10, 21, 6, 0xFFD0A020);
    }

    @Override
    protected void drawMainFeature(BufferedImage b) {
        // ── Battery module recess (recessed housing) ──
        TextureUtils.fillRect(b, 5, 9, 22, 12, 0xFF2A3240);
        TextureUtils.fillRect(b, 7, 10, 18, 10, CELL);

        // ── Individual battery cells ──
        for (int i = 0; i < 3; i++) {
            // cx is 8, 14 and 20: 4-wide cells with 2-pixel gaps, all inside the x7–24 cell bed.
            int cx = 8 + i * 6;
            TextureUtils.fillRect(b, cx, 11, 4, 8, CELL_LIGHT);
            TextureUtils.hLine(b, cx, cx + 3, 11, TextureUtils.lighten(CELL_LIGHT));
            TextureUtils.hLine(b, cx, cx + 3, 18, TextureUtils.darken(CELL_LIGHT));
            // The power strip fills the middle two columns of each cell, y13–16.
            TextureUtils.fillRect(b, cx + 1, 13, 2, 4, POWER);
        }

        // ── Central power core (bright center) ──
        TextureUtils.drawRadialGlow(b, 16, 15, 5, 0x335FE8FF);
    }

    @Override
    protected void drawStatusZone(BufferedImage b) {
        // 5 charge segments — four lit, the last one empty
        for (int seg = 0; seg < 5; seg++) {
            // sx is 4, 9, 14, 19 and 24. The 3-wide segments end at x26, one column left of the
            // LED at x27.
            int sx = 4 + seg * 5;
            // Only the fifth segment (seg 4) is drawn dark.
            int segColor = (seg < 4) ? ACCENT : 0xFF484C50;
            TextureUtils.fillRect(b, sx, 23, 3, 2, segColor);
        }
        // Status LED — bright blue
        TextureUtils.drawLED(b, 27, 23, POWER);
    }

    @Override
    protected void drawOutputZone(BufferedImage b) {
        // Two output terminals with raised edges
        TextureUtils.drawTerminal(b, 6, 25);
        TextureUtils.drawTerminal(b, 22, 25);
        // Center hinge line
        TextureUtils.hLine(b, 9, 21, 26, 0xFFD0A020);
    }
}
