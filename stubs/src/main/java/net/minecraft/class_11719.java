// Stand-in for Minecraft's StyleSpriteSource (net.minecraft.text.StyleSpriteSource): where a text's glyphs come from.
package net.minecraft;

public interface class_11719 {
    /** Stand-in for StyleSpriteSource.Font: glyphs from a font resource. */
    record class_11721(class_2960 id) implements class_11719 { }
}
