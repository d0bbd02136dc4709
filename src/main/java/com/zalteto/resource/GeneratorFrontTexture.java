/*
 * Paints the Generator front into a BufferedImage: a grooved feed slot at the top, a dark chamber
 * holding a stepped flame under a brown ring, and two terminals joined by a wire above a segmented
 * accent bar. The constructor passes an amber color to the superclass. drawOutputZone draws
 * nothing, so that area keeps whatever was painted there already.
 */
package com.zalteto.resource;

import java.awt.image.BufferedImage;

/**
 * Front panel texture for the Generator.
 */
final class GeneratorFrontTexture extends AbstractMachineFrontTexture {

    GeneratorFrontTexture() { super(0xFFE8A030); }

    @Override
    protected void drawInputZone(BufferedImage img) {
        for (int y = 3; y <= 7; y++) {
            for (int x = 11; x <= 20; x++) img.setRGB(x, y, 0xFF1A1E24);
        }
        // Column 10 gets a light edge and column 21 a dark one, shading the slot's sides; rows 5
        // and 7 form grooves inside it.
        img.setRGB(10, 3, 0xFF787C80);
        img.setRGB(10, 4, 0xFF787C80);
        img.setRGB(21, 3, 0xFF484C50);
        img.setRGB(21, 4, 0xFF484C50);
        TextureUtils.hLine(img, 11, 20, 5, 0xFF484C50);
        TextureUtils.hLine(img, 11, 20, 7, 0xFF484C50);
    }

    @Override
    protected void drawMainFeature(BufferedImage img) {
        for (int y = 8; y <= 21; y++) {
            for (int x = 3; x <= 28; x++) img.setRGB(x, y, 0xFF2A3240);
        }

        for (int y = 9; y <= 20; y++) {
            for (int x = 5; x <= 26; x++) img.setRGB(x, y, 0xFF1A1E24);
        }

        // Flame, widest at the bottom
        for (int x = 9; x <= 21; x++) {
            img.setRGB(x, 19, 0xFFCC6010);
            img.setRGB(x, 20, 0xFFCC6010);
        }

        for (int x = 10; x <= 20; x++) {
            img.setRGB(x, 16, 0xFFFFB030);
            img.setRGB(x, 17, 0xFFFFB030);
            img.setRGB(x, 18, 0xFFFFB030);
        }

        for (int x = 11; x <= 19; x++) {
            img.setRGB(x, 13, 0xFFFFB030);
            img.setRGB(x, 14, 0xFFFFB030);
            img.setRGB(x, 15, 0xFFFFB030);
        }

        for (int x = 12; x <= 18; x++) {
            img.setRGB(x, 10, 0xFFFFF080);
            img.setRGB(x, 11, 0xFFFFF080);
            img.setRGB(x, 12, 0xFFFFF080);
        }

        // A pale 3x3 core at x 14 to 16, rows 15 to 17, sits over the middle bands.
        img.setRGB(14, 15, 0xFFFFF080);
        img.setRGB(15, 15, 0xFFFFF080);
        img.setRGB(16, 15, 0xFFFFF080);
        img.setRGB(14, 16, 0xFFFFF080);
        img.setRGB(15, 16, 0xFFFFF080);
        img.setRGB(16, 16, 0xFFFFF080);
        img.setRGB(14, 17, 0xFFFFF080);
        img.setRGB(15, 17, 0xFFFFF080);
        img.setRGB(16, 17, 0xFFFFF080);

        // The ring comes last, so it lies over the flame and chamber.
        TextureUtils.drawAccentRing(img, 15, 17, 8, 0xFF604020);
    }

    @Override
    protected void drawStatusZone(BufferedImage img) {
        TextureUtils.drawTerminal(img, 7, 22);
        TextureUtils.drawTerminal(img, 22, 22);

        TextureUtils.hLine(img, 10, 25, 23, 0xFFD0A020);

        // Segments start every 6 pixels (x = 3, 9, 15, 21, 27) and are 5 wide; the gap pixel at
        // x+5 is written only while it stays below 29, giving gaps at 8, 14, 20 and 26.
        for (int seg = 0; seg < 5; seg++) {
            int x = 3 + seg * 6;
            TextureUtils.hLine(img, x, x + 4, 25, accentColor);
            TextureUtils.hLine(img, x, x + 4, 26, accentColor);
            if (x + 5 < 29) img.setRGB(x + 5, 25, 0xFF484C50);
        }
        TextureUtils.hLine(img, 3, 28, 27, accentColor);
    }

    @Override
    protected void drawOutputZone(BufferedImage img) {
        // No output zone decoration
    }
}
