/*
 * Paints the front face of a wireless receiver into a BufferedImage through four drawing hooks of
 * AbstractMachineFrontTexture. The hooks draw a brick-seamed faceplate with a recessed antenna
 * slot, a dark bay holding two connector sockets, a five-bar signal meter and a signal icon, a
 * segmented status bar with an icon and LED, and three vents. Apart from fixed greys, every colour
 * is the inherited accentColor or a lighten, darken or lerpColor shade of it.
 */
package com.zalteto.resource;

import java.awt.image.BufferedImage;

final class WirelessReceiverFrontTexture extends AbstractMachineFrontTexture {
    WirelessReceiverFrontTexture() { super(0xFF40D0D0); }

    @Override
    protected void drawInputZone(BufferedImage img) {
        // Etched faceplate
        for (int y = 3; y <= 8; y++) {
            for (int x = 5; x <= 26; x++) {
                img.setRGB(x, y, 0xFF6A7078);
            }
        }
        // Seams fall every 8 pixels, shifted by 4 on odd rows to stagger like brickwork: even row
        // 4 gets x = 8, 16, 24 and odd row 5 gets x = 12, 20. Row 3 is then repainted by the hLine
        // below.
        for (int y = 3; y <= 8; y++) {
            int offset = (y % 2 == 0) ? 0 : 4;
            for (int x = 5; x <= 26; x++) {
                if (((x + offset) % 8) == 0) {
                    img.setRGB(x, y, 0xFF4A4E54);
                }
            }
        }
        TextureUtils.hLine(img, 5, 26, 3, 0xFF787C80);

        // Antenna array slot (recessed, dark)
        for (int y = 4; y <= 7; y++) {
            for (int x = 11; x <= 20; x++) {
                img.setRGB(x, y, 0xFF1A1E24);
            }
        }
        // Accent conduits framing the slot
        TextureUtils.hLine(img, 11, 20, 4, TextureUtils.darken(accentColor));
        img.setRGB(11, 5, accentColor);
        img.setRGB(12, 5, accentColor);
        img.setRGB(19, 5, accentColor);
        img.setRGB(20, 5, accentColor);
        img.setRGB(11, 6, accentColor);
        img.setRGB(20, 6, accentColor);
        // Emitter nodes
        img.setRGB(15, 6, TextureUtils.lighten(accentColor));
        img.setRGB(16, 6, TextureUtils.lighten(accentColor));
        // The vane line drawn next on row 7 repaints these two pixels with darkened accent.
        img.setRGB(15, 7, accentColor);
        img.setRGB(16, 7, accentColor);
        // Bottom intake vanes
        TextureUtils.hLine(img, 12, 19, 7, TextureUtils.darken(accentColor));

        TextureUtils.drawRivet(img, 5, 4);
        TextureUtils.drawRivet(img, 24, 4);
    }

    @Override
    protected void drawMainFeature(BufferedImage img) {
        // Port bay — deep dark recess across the machine's horizontal middle
        for (int y = 9; y <= 21; y++) {
            for (int x = 3; x <= 28; x++) {
                img.setRGB(x, y, 0xFF1A1E24);
            }
        }
        // Left port connector socket
        TextureUtils.vLine(img, 5, 9, 19, 0xFF404448);
        TextureUtils.vLine(img, 6, 9, 19, 0xFF606468);
        TextureUtils.vLine(img, 7, 9, 19, 0xFF787C80);
        img.setRGB(6, 9, accentColor);
        img.setRGB(6, 10, TextureUtils.lighten(accentColor));
        // pin block
        TextureUtils.hLine(img, 4, 8, 13, 0xFF484C50);
        TextureUtils.hLine(img, 4, 8, 17, 0xFF484C50);
        img.setRGB(6, 12, 0xFF787C80);
        img.setRGB(6, 16, 0xFF787C80);
        // Right port connector socket
        TextureUtils.vLine(img, 24, 9, 19, 0xFF787C80);
        TextureUtils.vLine(img, 25, 9, 19, 0xFF606468);
        TextureUtils.vLine(img, 26, 9, 19, 0xFF404448);
        img.setRGB(25, 9, accentColor);
        img.setRGB(25, 10, TextureUtils.lighten(accentColor));
        // pin block
        TextureUtils.hLine(img, 23, 27, 13, 0xFF484C50);
        TextureUtils.hLine(img, 23, 27, 17, 0xFF484C50);
        img.setRGB(25, 12, 0xFF787C80);
        img.setRGB(25, 16, 0xFF787C80);

        // RX level meter — center
        int baseline = 20;
        int barStartX = 11;
        for (int bar = 0; bar < 5; bar++) {
            int bx = barStartX + bar * 3;
            int barHeight = 3 + bar * 2;
            float t = bar / 4.0f;
            int barColor = TextureUtils.lerpColor(0xFF208080, accentColor, t);
            for (int dy = 0; dy < barHeight; dy++) {
                int py = baseline - dy;
                if (py >= 9) {
                    TextureUtils.safePut(img, bx, py, barColor);
                    TextureUtils.safePut(img, bx + 1, py, barColor);
                }
            }
            // topRow is the highest row the bar filled and takes the lightened cap; for bar 0 it
            // is 20 - 3 + 1 = 18.
            int topRow = baseline - barHeight + 1;
            if (topRow >= 9) {
                img.setRGB(bx, topRow, TextureUtils.lighten(barColor));
                img.setRGB(bx + 1, topRow, TextureUtils.lighten(barColor));
            }
        }
        // The baseline spans x 11..25 and is drawn after the bars, so it repaints each bar's
        // bottom row. Because the meter follows the right socket, bar 4 at x 23..24 covers that
        // socket's column 24 and its pin-block pixels there.
        TextureUtils.hLine(img, barStartX, barStartX + 14, baseline, TextureUtils.darken(accentColor));
        // Central signal icon
        img.setRGB(16, 11, TextureUtils.lighten(accentColor));
        img.setRGB(15, 12, TextureUtils.lighten(accentColor));
        img.setRGB(16, 12, accentColor);
        img.setRGB(17, 12, TextureUtils.lighten(accentColor));
        img.setRGB(16, 13, accentColor);
    }

    @Override
    protected void drawStatusZone(BufferedImage img) {
        // Receive-rate segmented bar — gradient from dark accent to accent
        int segCount = 5;
        int segWidth = 3;
        for (int seg = 0; seg < segCount; seg++) {
            int x = 4 + seg * (segWidth + 1);
            float t = seg / (float) (segCount - 1);
            int segColor = TextureUtils.lerpColor(TextureUtils.darken(accentColor), accentColor, t);
            TextureUtils.hLine(img, x, x + segWidth - 1, 22, TextureUtils.lighten(segColor));
            TextureUtils.hLine(img, x, x + segWidth - 1, 23, segColor);
        }
        // Antenna-status icon
        img.setRGB(24, 22, accentColor);
        img.setRGB(24, 23, accentColor);
        img.setRGB(24, 24, accentColor);
        img.setRGB(25, 22, accentColor);
        img.setRGB(26, 22, accentColor);
        img.setRGB(25, 23, accentColor);
        img.setRGB(26, 24, accentColor);

        TextureUtils.drawLED(img, 27, 22, 0xFF40C040);
        TextureUtils.drawTerminal(img, 3, 22);
    }

    @Override
    protected void drawOutputZone(BufferedImage img) {
        // The vents start 9 pixels apart, and each glow pixel sits 3 to the right of its vent's
        // start, at x 7, 16 and 25.
        TextureUtils.drawVent(img, 4, 25, accentColor);
        TextureUtils.drawVent(img, 13, 25, accentColor);
        TextureUtils.drawVent(img, 22, 25, accentColor);
        // Glow indicators over the vents
        img.setRGB(7, 25, TextureUtils.lighten(accentColor));
        img.setRGB(16, 25, TextureUtils.lighten(accentColor));
        img.setRGB(25, 25, TextureUtils.lighten(accentColor));
        TextureUtils.drawRivet(img, 11, 26);
        TextureUtils.drawRivet(img, 20, 26);
    }
}
