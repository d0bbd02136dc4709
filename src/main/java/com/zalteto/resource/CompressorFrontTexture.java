package com.zalteto.resource;

import java.awt.image.BufferedImage;

// ══════════════════════════════════════════════════════════════════
//  COMPRESSOR FRONT TEXTURE
//
//  Hydraulic press: inverted-V mouth input, pressure chamber with
//  green hydraulic cylinders, vertical plunger on right, green
//  pressure segments, vent slots.
// ══════════════════════════════════════════════════════════════════
final class CompressorFrontTexture extends AbstractMachineFrontTexture {

    CompressorFrontTexture() { super(0xFF50B070); }

    @Override
    protected void drawInputZone(BufferedImage b) {
        // Base slot fill
        for (int y = 3; y <= 8; y++)
            for (int x = 5; x <= 26; x++)
                b.setRGB(x, y, 0xFF6A7078);

        // Metal grate pattern
        for (int y = 3; y <= 8; y++) {
            // Odd rows shift the pattern by 4: even rows darken x8, 16 and 24, and odd rows darken
            // x12 and 20.
            int row = y % 2 == 0 ? 0 : 4;
            for (int x = 5; x <= 26; x++)
                if ((x + row) % 8 == 0) b.setRGB(x, y, 0xFF4A4E54);
        }

        // Top lip
        for (int x = 6; x <= 25; x += 2) b.setRGB(x, 3, 0xFF787C80);

        // Inverted-V tapered opening (chamber entry)
        for (int y = 4; y <= 8; y++) {
            // offset shrinks from 4 at y4 to 0 at y8. The mouth therefore spans x15–16 at the top
            // and x11–20 at the bottom.
            int offset = Math.max(0, 8 - y);
            int l = 11 + offset, r = 20 - offset;
            for (int x = l; x <= r; x++) b.setRGB(x, y, 0xFF1A1E24);
            // These checks keep the edge pixels within the slot, x5–26.
            if (l > 5) b.setRGB(l - 1, y, 0xFF787C80);
            if (r < 26) b.setRGB(r + 1, y, 0xFF484C50);
        }

        // Mouth warning chevrons
        for (int cx = 12; cx <= 19; cx += 2) {
            // The chevrons and the rails below are drawn over the dark opening.
            TextureUtils.safePut(b, cx, 5, 0xFF484C50);
            TextureUtils.safePut(b, cx + 1, 6, 0xFF484C50);
        }

        // Bottom guide rail
        TextureUtils.hLine(b, 12, 19, 5, 0xFF4A4E54);
        TextureUtils.hLine(b, 13, 18, 7, 0xFF4A4E54);

        // Rivets
        TextureUtils.drawRivet(b, 6, 4);
        TextureUtils.drawRivet(b, 24, 4);
    }

    @Override
    protected void drawMainFeature(BufferedImage b) {
        // ── Compression chamber (full width recessed) ──
        for (int y = 8; y <= 21; y++)
            for (int x = 3; x <= 28; x++) b.setRGB(x, y, 0xFF2A3240);

        // Left cylinder housing
        for (int y = 9; y <= 21; y++)
            for (int x = 3; x <= 13; x++) b.setRGB(x, y, 0xFF707880);

        // Chamber rim frame
        TextureUtils.hLine(b, 3, 13, 9, 0xFF90A0A8);
        // The chamber fill covers y8 and overwrites the last input row.
        TextureUtils.hLine(b, 3, 13, 21, 0xFF485058);
        TextureUtils.vLine(b, 3, 9, 21, 0xFF787C80);
        TextureUtils.vLine(b, 13, 9, 21, 0xFF484C50);

        // ── Left side hydraulic cylinders ──
        for (int y = 13; y <= 17; y++)
            for (int x = 4; x <= 12; x++) b.setRGB(x, y, accentColor);
        // The cylinder block at y13–17 gets a light top edge and a dark bottom edge.
        TextureUtils.hLine(b, 4, 12, 13, TextureUtils.lighten(accentColor));
        TextureUtils.hLine(b, 4, 12, 17, TextureUtils.darken(accentColor));

        // Piston rods (left)
        TextureUtils.hLine(b, 14, 17, 15, 0xFF585E66);
        TextureUtils.safePut(b, 18, 15, 0xFF585E66);

        // Piston connecting brackets
        TextureUtils.drawRivet(b, 6, 11);
        // Brackets sit at x6 and x10 on rows 11, 15 and 19; the row-15 pair lies over the
        // cylinders.
        TextureUtils.drawRivet(b, 10, 11);
        TextureUtils.drawRivet(b, 6, 15);
        TextureUtils.drawRivet(b, 10, 15);
        TextureUtils.drawRivet(b, 6, 19);
        TextureUtils.drawRivet(b, 10, 19);

        // ── Right side vertical press column ──
        for (int y = 9; y <= 21; y++)
            for (int x = 18; x <= 23; x++) b.setRGB(x, y, 0xFF101418);
        TextureUtils.vLine(b, 18, 9, 21, 0xFF787C80);
        TextureUtils.vLine(b, 23, 9, 21, 0xFF484C50);

        // Press plunger (descending into chamber)
        b.setRGB(14, 13, accentColor);
        // Six pixels trace a chevron pointing right, tipped at (16–17, 15).
        b.setRGB(15, 14, accentColor);
        b.setRGB(16, 15, accentColor);
        b.setRGB(17, 15, TextureUtils.darken(accentColor));
        b.setRGB(15, 16, accentColor);
        b.setRGB(14, 17, accentColor);

        // Plunger guide housing
        for (int y = 13; y <= 17; y++)
            for (int x = 25; x <= 28; x++) b.setRGB(x, y, 0xFF1A1E24);
        TextureUtils.vLine(b, 25, 13, 17, 0xFF787C80);
        TextureUtils.vLine(b, 28, 13, 17, 0xFF484C50);

        // Compression arrow hints on walls
        TextureUtils.vLine(b, 28, 10, 12, 0xFF3098D0);
        // Drawn last. Column 29 lies outside the chamber fill.
        TextureUtils.vLine(b, 29, 10, 12, 0xFF2878A0);
    }

    @Override
    protected void drawStatusZone(BufferedImage b) {
        // Pressure gauge (left)
        TextureUtils.drawFilledCircle(b, 6, 23, 1.6, 0xFF484C50);
        TextureUtils.safePut(b, 6, 22, accentColor);
        TextureUtils.safePut(b, 7, 22, accentColor);
        TextureUtils.safePut(b, 5, 22, 0xFF787C80);
        TextureUtils.safePut(b, 5, 24, 0xFF787C80);
        TextureUtils.safePut(b, 7, 24, 0xFF787C80);
        TextureUtils.safePut(b, 8, 23, 0xFF787C80);

        // Pressure status bar (center) - dark green to accent gradient
        int barLen = 6, segW = 2;
        for (int s = 0; s < barLen; s++) {
            // x runs 10, 13, … 25 and t = s/5 runs from 0 to 1. barLen must stay above 1, or t
            // becomes NaN.
            int x = 10 + s * (segW + 1);
            float t = (float) s / (barLen - 1);
            int lit = TextureUtils.lerpColor(0xFF208050, accentColor, t);
            TextureUtils.hLine(b, x, x + segW - 1, 22, lit);
            TextureUtils.hLine(b, x, x + segW - 1, 23, lit);
            // Row 22 is redrawn lighter, so only row 23 keeps the plain gradient colour.
            TextureUtils.hLine(b, x, x + segW - 1, 22, TextureUtils.lighten(lit));
        }

        // Indicators (right)
        TextureUtils.drawLED(b, 28, 22, 0xFF40C040);
        TextureUtils.drawLED(b, 28, 24, 0xFFC04040);

        // Terminal on status bar border
        TextureUtils.drawTerminal(b, 3, 22);
    }

    @Override
    protected void drawOutputZone(BufferedImage b) {
        // Pressure vents with hazard bars
        TextureUtils.drawVent(b, 4, 25, accentColor);
        // Vents start at x4, 13 and 22; the accent pixels below sit three columns past each start.
        TextureUtils.drawVent(b, 13, 25, accentColor);
        TextureUtils.drawVent(b, 22, 25, accentColor);

        // Vent hazard indicators (small chevrons)
        b.setRGB(7, 25, accentColor);
        b.setRGB(16, 25, accentColor);
        b.setRGB(25, 25, accentColor);

        // Bottom bolt detail
        TextureUtils.drawRivet(b, 11, 26);
        // The bolts fall in the gaps between the vents.
        TextureUtils.drawRivet(b, 20, 26);
    }
}
