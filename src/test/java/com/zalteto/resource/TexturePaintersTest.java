/*
 * Decodes each generated texture with ImageIO and checks that it is a square image of the expected
 * size. Plain block and dust textures are 16, the listed machine fronts and the quarry item are
 * 32, and GUI backgrounds are 256.
 */
package com.zalteto.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class TexturePaintersTest {

    /**
     * ImageIO.read returns null when no installed reader recognises the bytes, so the first assert
     * turns an undecodable result into a readable failure.
     */
    private static void assertPng(byte[] png, int size) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
        assertNotNull(img, "not a PNG");
        assertEquals(size, img.getWidth());
        assertEquals(size, img.getHeight());
    }

    @Test
    void blockAndItemTexturesHaveTheirPackSizes() throws IOException {
        assertPng(PolyTechTextureGenerator.generateCableTexture(), 16);
        assertPng(PolyTechTextureGenerator.generateMachineSide(), 16);
        assertPng(PolyTechTextureGenerator.generateDustTexture(0xFFD0D0D0), 16);
        assertPng(PolyTechTextureGenerator.generateMaceratorFront(), 32);
        assertPng(PolyTechTextureGenerator.generateChunkDestroyerFront(), 32);
        assertPng(PolyTechTextureGenerator.generateQuarryItemTexture(), 32);
    }

    @Test
    void guiBackgroundsAreFullCanvas() throws IOException {
        assertPng(GuiTextureGenerator.generateMachineBg(), 256);
        assertPng(GuiTextureGenerator.generateGeneratorBg(), 256);
        assertPng(GuiTextureGenerator.generateCombinerBg(), 256);
    }
}
