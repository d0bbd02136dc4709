/*
 * An axis-aligned box of blocks that a quarry digs, stored as inclusive min/max corners plus a
 * horizontal facing that turns the box into a width (across the facing) and a depth (along it).
 * Columns are listed by walking the top layer in serpentine rows starting from the row nearest the
 * machine, then split into perimeter columns (touching any X or Z edge) and interior columns.
 * Perimeter blocks are indexed layer by layer from maxY downward; interior work is indexed per
 * column. The defaultFor method builds a box centred on a machine and reaching away from it.
 */
package com.zalteto.quarry.area;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

/**
 * Rectangular excavation area configured by the quarry.
 *
 * <p>The machine anchors one horizontal edge of the area. {@code facing} is the
 * direction from the machine into the area: a machine facing NORTH excavates the
 * rectangle immediately north of the machine.</p>
 */
public record QuarryArea(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, class_2350 facing) {

    public QuarryArea {
        // A null or vertical facing falls back to field_11043, so the switches below only ever see
        // horizontal values; corners given in either order are swapped so min is never above max.
        if (facing == null || !facing.method_10166().method_10179()) facing = class_2350.field_11043;
        if (minX > maxX) {
            int tmp = minX;
            minX = maxX;
            maxX = tmp;
        }
        if (minY > maxY) {
            int tmp = minY;
            minY = maxY;
            maxY = tmp;
        }
        if (minZ > maxZ) {
            int tmp = minZ;
            minZ = maxZ;
            maxZ = tmp;
        }
    }

    public int width() {
        return switch (facing.method_10166()) {
            // Facing along X means the box runs along X, so the width across it is the Z extent;
            // the Y branch cannot be reached after the constructor's normalisation.
            case field_11048 -> maxZ - minZ + 1;
            case field_11052 -> maxY - minY + 1;
            case field_11051 -> maxX - minX + 1;
        };
    }

    public int height() {
        return maxY - minY + 1;
    }

    public int depth() {
        return switch (facing.method_10166()) {
            case field_11048 -> maxX - minX + 1;
            case field_11052 -> maxY - minY + 1;
            case field_11051 -> maxZ - minZ + 1;
        };
    }

    public int coveredChunks() {
        return chunkPositions().size();
    }

    /** Number of interior columns processed column by column. */
    public int columnCount() {
        return interiorColumnCount();
    }

    public boolean contains(class_2338 pos) {
        return pos.method_10263() >= minX && pos.method_10263() <= maxX
                && pos.method_10264() >= minY && pos.method_10264() <= maxY
                && pos.method_10260() >= minZ && pos.method_10260() <= maxZ;
    }

    /** Top-down interior column order. Perimeter frame columns are handled by {@link #perimeterPosition}. */
    public class_2338 columnPosition(int columnIndex) {
        return interiorColumnPosition(columnIndex);
    }

    public boolean isPerimeter(class_2338 pos) {
        return contains(pos) && isPerimeterColumn(pos);
    }

    public int perimeterColumnCount() {
        // A box one block wide or deep has no inside, so every column counts as perimeter;
        // otherwise it is two full rows plus two shortened sides, e.g. 5 wide by 3 deep gives 10 +
        // 2 = 12.
        if (width() <= 1 || depth() <= 1) return width() * depth();
        return width() * 2 + (depth() - 2) * 2;
    }

    public int perimeterCount() {
        return perimeterColumnCount() * height();
    }

    public class_2338 perimeterPosition(int index) {
        int columns = perimeterColumnCount();
        int total = perimeterCount();
        if (index < 0 || index >= total) throw new IndexOutOfBoundsException("Perimeter index outside quarry area: " + index);
        // Each whole lap of the ring drops one layer: with 12 perimeter columns, index 25 lands on
        // layer 2 (y = maxY - 2) at ring column 1.
        int dy = index / columns;
        int y = maxY - dy;
        class_2338 column = perimeterColumnPosition(index % columns);
        return new class_2338(column.method_10263(), y, column.method_10260());
    }

    public int interiorColumnCount() {
        // Interior is the box minus a one-block rim, e.g. 5 by 3 leaves 3 by 1 = 3 columns.
        if (width() <= 2 || depth() <= 2) return 0;
        return (width() - 2) * (depth() - 2);
    }

    public class_2338 interiorColumnPosition(int index) {
        return filteredColumnPosition(index, false);
    }

    public Set<class_1923> chunkPositions() {
        Set<class_1923> chunks = new LinkedHashSet<>();
        // An arithmetic shift floors toward negative infinity, so x = -1 maps to chunk -1, not 0;
        // the linked set keeps X-major insertion order.
        for (int cx = minX >> 4; cx <= (maxX >> 4); cx++) {
            for (int cz = minZ >> 4; cz <= (maxZ >> 4); cz++) {
                chunks.add(new class_1923(cx, cz));
            }
        }
        return chunks;
    }

    private class_2338 perimeterColumnPosition(int index) {
        return filteredColumnPosition(index, true);
    }

    private class_2338 filteredColumnPosition(int index, boolean perimeter) {
        int total = perimeter ? perimeterColumnCount() : interiorColumnCount();
        if (index < 0 || index >= total) throw new IndexOutOfBoundsException("Column index outside quarry area: " + index);
        // Walks the full serpentine order and counts only columns whose perimeter flag matches, so
        // indices follow digging order but each lookup costs up to width times depth steps.
        int matched = 0;
        int fullColumns = width() * depth();
        for (int i = 0; i < fullColumns; i++) {
            class_2338 pos = fullColumnPosition(i);
            if (isPerimeterColumn(pos) != perimeter) continue;
            if (matched == index) return pos;
            matched++;
        }
        // Unreachable while the counts from perimeterColumnCount and interiorColumnCount agree
        // with isPerimeterColumn.
        throw new IllegalStateException("Failed to resolve quarry column index " + index);
    }

    public String horizontalSummary() {
        return width() + "x" + depth() + " @ Y " + minY + ".." + maxY;
    }

    private class_2338 fullColumnPosition(int columnIndex) {
        int width = width();
        int depth = depth();
        if (columnIndex < 0 || columnIndex >= width * depth) {
            throw new IndexOutOfBoundsException("Column index outside quarry area: " + columnIndex);
        }

        int row = columnIndex / width;
        int rawColumn = columnIndex % width;
        // Serpentine order: odd rows run back the other way
        int column = (row & 1) == 0 ? rawColumn : width - 1 - rawColumn;
        return switch (facing) {
            // Row 0 sits at maxZ, the edge next to a machine built by defaultFor, and rows advance
            // toward minZ; every returned position is on the top layer.
            case field_11043 -> new class_2338(minX + column, maxY, maxZ - row);
            case field_11035 -> new class_2338(minX + column, maxY, minZ + row);
            case field_11034 -> new class_2338(minX + row, maxY, minZ + column);
            case field_11039 -> new class_2338(maxX - row, maxY, minZ + column);
            default -> throw new IllegalStateException("Quarry area requires a horizontal facing");
        };
    }

    private boolean isPerimeterColumn(class_2338 pos) {
        return pos.method_10263() == minX || pos.method_10263() == maxX
                || pos.method_10260() == minZ || pos.method_10260() == maxZ;
    }

    /**
     * Horizontal directions for which this position is on the outer surface of the area.
     * A corner may belong to two directions; interior positions return no directions.
     */
    public List<class_2350> outsideDirections(class_2338 pos) {
        List<class_2350> dirs = new ArrayList<>(2);
        if (pos.method_10263() == minX) dirs.add(class_2350.field_11039);
        if (pos.method_10263() == maxX) dirs.add(class_2350.field_11034);
        if (pos.method_10260() == minZ) dirs.add(class_2350.field_11043);
        // In a one-block-wide or one-block-deep box both opposite sides match, so more than two
        // directions can be returned.
        if (pos.method_10260() == maxZ) dirs.add(class_2350.field_11035);
        return dirs;
    }

    public static QuarryArea defaultFor(class_2338 machinePos, class_2350 facing, int requestedWidth,
                                        int requestedDepth, int minY) {
        int width = Math.max(1, requestedWidth);
        // Width is forced odd so the machine sits on the centre column, e.g. a request of 4
        // becomes 5 with half = 2, covering x - 2 to x + 2.
        if ((width & 1) == 0) width++;
        int depth = Math.max(1, requestedDepth);
        // The top layer is one block below the machine; if minY is higher, the constructor swaps
        // the two values.
        int surfaceY = machinePos.method_10264() - 1;
        int half = (width - 1) / 2;

        return switch (facing) {
            // The box starts one block past the machine in the facing direction and extends depth
            // blocks further, so the machine's own column is never inside it.
            case field_11043 -> new QuarryArea(
                    machinePos.method_10263() - half, minY, machinePos.method_10260() - depth,
                    machinePos.method_10263() + half, surfaceY, machinePos.method_10260() - 1, facing);
            case field_11035 -> new QuarryArea(
                    machinePos.method_10263() - half, minY, machinePos.method_10260() + 1,
                    machinePos.method_10263() + half, surfaceY, machinePos.method_10260() + depth, facing);
            case field_11034 -> new QuarryArea(
                    machinePos.method_10263() + 1, minY, machinePos.method_10260() - half,
                    machinePos.method_10263() + depth, surfaceY, machinePos.method_10260() + half, facing);
            case field_11039 -> new QuarryArea(
                    machinePos.method_10263() - depth, minY, machinePos.method_10260() - half,
                    machinePos.method_10263() - 1, surfaceY, machinePos.method_10260() + half, facing);
            default -> throw new IllegalArgumentException("Quarry area requires a horizontal facing");
        };
    }
}
