// Stand-in for Minecraft's BlockFace (net.minecraft.block.enums.BlockFace): floor, wall or ceiling mounting.
package net.minecraft;

public enum class_2738 {
    FLOOR("floor"), field_12471("wall"), CEILING("ceiling");

    private final String name;

    class_2738(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
