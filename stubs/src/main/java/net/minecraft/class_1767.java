// Stand-in for Minecraft's DyeColor (net.minecraft.util.DyeColor): the sixteen dye colours.
package net.minecraft;

public enum class_1767 {
    field_7952("white", 0xFFFFFF),
    field_7946("orange", 0xFF681F),
    field_7958("magenta", 0xFF00FF),
    field_7951("light_blue", 0x9AC0CD),
    field_7947("yellow", 0xFFFF00),
    field_7961("lime", 0xBFFF00),
    field_7954("pink", 0xFF69B4),
    field_7944("gray", 0x808080),
    field_7967("light_gray", 0xD3D3D3),
    field_7955("cyan", 0x00FFFF),
    field_7945("purple", 0xA020F0),
    field_7966("blue", 0x0000FF),
    field_7957("brown", 0x8B4513),
    field_7942("green", 0x00FF00),
    field_7964("red", 0xFF0000),
    field_7963("black", 0x000000);

    private final String name;
    private final int signColor;

    class_1767(String name, int signColor) {
        this.name = name;
        this.signColor = signColor;
    }

    public int method_7789() { return ordinal(); }
    public String method_7792() { return name; }
    public int method_16357() { return signColor; }

    public static class_1767 method_7791(int id) {
        return id >= 0 && id < values().length ? values()[id] : field_7952;
    }

    @Override
    public String toString() { return name; }
}
