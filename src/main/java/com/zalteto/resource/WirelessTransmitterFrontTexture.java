package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Front-face texture for the Wireless Transmitter, with a set of radio-wave rings.
 */
final class WirelessTransmitterFrontTexture extends AbstractMachineFrontTexture {

    /**
     * The accent colour passed up here is what every accentColor reference in the zone methods
     * below reads.
     */
    WirelessTransmitterFrontTexture() {
        super(0xFFD040D0);
    }
    // ── Zone 1: Card Slot (y 3-8) ───────────────────────────────────

    @Override
    protected void drawInputZone(BufferedImage img) {
        // Circuit board slot
        // PCB background
        for (int y = 3; y <= 8; y++) {
            for (int x = 5; x <= 26; x++) {
                img.setRGB(x, y, 0xFF6A7078);
            }
        }

        // Circuit trace pattern on PCB
        for (int y = 3; y <= 8; y++) {
            // Odd rows shift the trace phase by 4. Even rows mark x = 8, 16, 24 and odd rows mark
            // x = 12, 20, which staggers the traces between rows.
            int offset = (y % 2 == 0) ? 0 : 4;
            for (int x = 5; x <= 26; x++) {
                if ((x + offset) % 8 == 0) {
                    img.setRGB(x, y, 0xFF4A4E54);
                }
            }
        }

        // Slot edges
        TextureUtils.hLine(img, 5, 26, 3, 0xFF787C80);

        // Card insertion notch — recessed area
        for (int y = 4; y <= 7; y++) {
            // This runs after the trace pattern, so it paints over any traces inside x 11..20, y
            // 4..7.
            for (int x = 11; x <= 20; x++) {
                img.setRGB(x, y, 0xFF1A1E24);
            }
        }
        // Card slot edges
        TextureUtils.hLine(img, 11, 20, 4, 0xFF404448);
        // The notch's top and bottom rows are overwritten, leaving the dark recess only on y 5..6.
        TextureUtils.hLine(img, 11, 20, 7, 0xFF404448);

        // Card embedded in slot, drawn in the accent color
        int cardBase = accentColor;
        // These pixels are set after the slot edges, so (14,4) replaces a pixel of the top edge
        // line.
        img.setRGB(14, 4, cardBase);
        img.setRGB(15, 5, cardBase);
        img.setRGB(14, 5, TextureUtils.lighten(cardBase));
        img.setRGB(16, 5, cardBase);
        img.setRGB(15, 6, cardBase);
        img.setRGB(17, 6, cardBase);

        // Cable management clips on sides
        TextureUtils.drawRivet(img, 5, 4);
        TextureUtils.drawRivet(img, 24, 4);
    }

    // ── Zone 2: Rings / Tower Body (y 9-21) ─────────────────────────

    @Override
    protected void drawMainFeature(BufferedImage img) {
        // Tower body — industrial chassis
        for (int y = 9; y <= 21; y++) {
            for (int x = 3; x <= 28; x++) {
                img.setRGB(x, y, 0xFF1A1E24);
            }
        }

        // ── Left side rails ──
        TextureUtils.vLine(img, 5, 9, 19, 0xFF404448);
        TextureUtils.vLine(img, 6, 9, 19, 0xFF606468);
        TextureUtils.vLine(img, 7, 9, 19, 0xFF787C80);

        // Cap corner bolt
        img.setRGB(6, 9, accentColor);
        img.setRGB(6, 10, TextureUtils.lighten(accentColor));

        // Detail ridges
        TextureUtils.hLine(img, 4, 8, 13, 0xFF484C50);
        TextureUtils.hLine(img, 4, 8, 17, 0xFF484C50);
        // Bolts at intersections
        img.setRGB(6, 12, 0xFF787C80);
        img.setRGB(6, 16, 0xFF787C80);

        // ── Right side rails ──
        TextureUtils.vLine(img, 24, 9, 19, 0xFF787C80);
        TextureUtils.vLine(img, 25, 9, 19, 0xFF606468);
        TextureUtils.vLine(img, 26, 9, 19, 0xFF404448);
        img.setRGB(25, 9, accentColor);
        img.setRGB(25, 10, TextureUtils.lighten(accentColor));
        TextureUtils.hLine(img, 23, 27, 13, 0xFF484C50);
        TextureUtils.hLine(img, 23, 27, 17, 0xFF484C50);
        img.setRGB(25, 12, 0xFF787C80);
        img.setRGB(25, 16, 0xFF787C80);

        // ══════════════════════════════════════════════════════════════
        // RADIO-WAVE RINGS
        // ══════════════════════════════════════════════════════════════
        int cx = 15, cy = 16;

        // Rings radiating outward, fading with distance
        drawSignalRing(img, cx, cy, 2, TextureUtils.lighten(accentColor));
        // The rings are 3 apart and each band is only ±0.5 wide, so no two rings share a pixel and
        // their drawing order does not matter.
        drawSignalRing(img, cx, cy, 5, accentColor);
        drawSignalRing(img, cx, cy, 8, TextureUtils.darken(accentColor));
        // The outermost ring sits only 25% of the way from the body colour to the accent, which
        // makes it the faintest.
        drawSignalRing(img, cx, cy, 11, TextureUtils.lerpColor(0xFF1A1E24, accentColor, 0.25f));

        // Central transmitter dot
        TextureUtils.drawFilledCircle(img, cx, cy, 1.5, TextureUtils.lighten(accentColor));
        // This is set after the filled circle, so the white centre stays on top.
        img.setRGB(cx, cy, 0xFFFFFFFF);
    }

    /**
     * Radius 11 around (15,16) reaches y 5..27 and x 4..26, so the outer ring extends past this
     * zone's y 9..21 band.
     */
    private static void drawSignalRing(BufferedImage img, int cx, int cy, int radius, int color) {
        for (int dy = -(radius + 1); dy <= (radius + 1); dy++) {
            for (int dx = -(radius + 1); dx <= (radius + 1); dx++) {
                double dist = Math.sqrt(dx * dx + dy * dy);
                // This keeps pixels within half a pixel of the radius, giving a ring one pixel
                // thick. For radius 2, (2,1) at distance 2.24 is kept, but (1,1) at 1.41 is not.
                if (dist >= radius - 0.5 && dist <= radius + 0.5) {
                    TextureUtils.safePut(img, cx + dx, cy + dy, color);
                }
            }
        }
    }

    // ── Zone 3: Status Lights (y 22-24) ─────────────────────────────

    @Override
    protected void drawStatusZone(BufferedImage img) {
        // Signal strength bars — horizontal progress bars
        int segCount = 5;
        int segWidth = 3;
        for (int seg = 0; seg < segCount; seg++) {
            // The segments start at x = 4, 8, 12, 16 and 20, each 3 wide with a 1-pixel gap, so
            // the last one ends at x 22.
            int x = 4 + seg * (segWidth + 1);
            // t runs 0, 0.25, 0.5, 0.75, 1. segCount must stay above 1, because 1 makes this 0/0.
            float t = (float) seg / (segCount - 1);
            int segColor = TextureUtils.lerpColor(TextureUtils.darken(accentColor), accentColor, t);
            TextureUtils.hLine(img, x, x + segWidth - 1, 22, TextureUtils.lighten(segColor));
            TextureUtils.hLine(img, x, x + segWidth - 1, 23, segColor);
        }

        // Antenna indicator
        int antX = 25, antY = 22;
        img.setRGB(antX, antY, accentColor);       // full power
        img.setRGB(antX - 1, antY, accentColor);   // adjacent
        img.setRGB(antX + 1, antY, accentColor);
        img.setRGB(antX, antY + 1, accentColor);    // below
        // antY + 2 = 24 is the last row of this zone.
        img.setRGB(antX, antY + 2, accentColor);    // emitter dot

        // Power LED
        TextureUtils.drawLED(img, 27, 22, 0xFF40C040);

        // Terminal block
        TextureUtils.drawTerminal(img, 3, 22);
    }

    // ── Zone 4: Output Vents (y 25-26) ──────────────────────────────

    @Override
    protected void drawOutputZone(BufferedImage img) {
        TextureUtils.drawVent(img, 4, 25, accentColor);
        TextureUtils.drawVent(img, 13, 25, accentColor);
        TextureUtils.drawVent(img, 22, 25, accentColor);

        // Signal emitter nodes on the vents
        img.setRGB(7, 25, TextureUtils.lighten(accentColor));
        img.setRGB(16, 25, TextureUtils.lighten(accentColor));
        img.setRGB(25, 25, TextureUtils.lighten(accentColor));

        // Rivets between vents
        TextureUtils.drawRivet(img, 11, 26);
        TextureUtils.drawRivet(img, 20, 26);
    }

}
