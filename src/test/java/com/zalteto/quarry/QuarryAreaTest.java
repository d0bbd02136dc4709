/*
 * Tests QuarryArea geometry and the two machine config records without a server. They cover how a
 * default area is placed in front of a machine and how bounds are normalised. They also cover how
 * columns split into perimeter and interior, in what order interior columns run, which chunks an
 * area covers, and that each config toggle changes one flag in a newly returned value.
 */
package com.zalteto.quarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalteto.quarry.area.QuarryArea;
import com.zalteto.quarry.machine.ChunkDestroyerConfigState;
import com.zalteto.quarry.machine.QuarryConfigState;
import java.util.List;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import org.junit.jupiter.api.Test;

class QuarryAreaTest {

    @Test
    void defaultAreaForcesOddWidthAndLiesInFrontOfTheMachine() {
        // The requested width of 4 becomes 5 because width is forced odd, giving x -2..2. Depth 8
        // runs from z -1 to -8 in front of a field_11043-facing machine at z 0. y runs from the
        // given 10 up to 63, one below the machine.
        QuarryArea area = QuarryArea.defaultFor(new class_2338(0, 64, 0), class_2350.field_11043, 4, 8, 10);
        assertEquals(5, area.width());
        assertEquals(8, area.depth());
        assertEquals(new QuarryArea(-2, 10, -8, 2, 63, -1, class_2350.field_11043), area);
        assertThrows(IllegalArgumentException.class,
                () -> QuarryArea.defaultFor(new class_2338(0, 64, 0), class_2350.field_11036, 3, 3, 0));
    }

    @Test
    void constructorSwapsBoundsAndDefaultsToNorth() {
        // Bounds given high-first are swapped, so min becomes (1, 2) and y spans 2..9, a height of
        // 8; the field_11036 facing is replaced by field_11043.
        QuarryArea area = new QuarryArea(5, 9, 7, 1, 2, 3, class_2350.field_11036);
        assertEquals(class_2350.field_11043, area.facing());
        assertEquals(1, area.minX());
        assertEquals(2, area.minY());
        assertEquals(8, area.height());
    }

    @Test
    void perimeterAndInteriorColumnsSplitTheArea() {
        // The 5 × 4 footprint (x 0..4, z 0..3) has 20 columns: 2·5 + 2·2 = 14 on the edge and 3 ×
        // 2 = 6 inside. The perimeter count is 14 columns × 3 levels = 42.
        QuarryArea area = new QuarryArea(0, 0, 0, 4, 2, 3, class_2350.field_11035);
        assertEquals(14, area.perimeterColumnCount());
        assertEquals(6, area.interiorColumnCount());
        assertEquals(42, area.perimeterCount());
        for (int i = 0; i < area.interiorColumnCount(); i++) {
            class_2338 column = area.interiorColumnPosition(i);
            assertFalse(area.isPerimeter(column));
            // Interior column positions carry maxY, here 2.
            assertEquals(2, column.method_10264());
        }
        // serpentine: row 1 runs back from maxX, row 2 forward again
        assertEquals(new class_2338(3, 2, 1), area.interiorColumnPosition(0));
        assertEquals(new class_2338(1, 2, 1), area.interiorColumnPosition(2));
        assertEquals(new class_2338(1, 2, 2), area.interiorColumnPosition(3));
        // With 14 positions per level, index 30 falls in the third level, which is y 0, so levels
        // are counted from the top down; 42 is one past the last valid index.
        assertEquals(0, area.perimeterPosition(30).method_10264());
        assertThrows(IndexOutOfBoundsException.class, () -> area.perimeterPosition(42));
        // z 9 lies past maxZ 3, so a position outside the footprint is not perimeter.
        assertFalse(area.isPerimeter(new class_2338(0, 0, 9)));
    }

    @Test
    void thinAreasAreAllPerimeter() {
        // A 2 × 6 footprint has no column away from an edge, so all 12 columns are perimeter.
        QuarryArea area = new QuarryArea(0, 0, 0, 1, 0, 5, class_2350.field_11043);
        assertEquals(12, area.perimeterColumnCount());
        assertEquals(0, area.interiorColumnCount());
    }

    @Test
    void chunksAndOutsideDirections() {
        // x -1..16 touches chunk columns -1, 0 and 1 (x 16 is in chunk 1) and z 0..15 touches a
        // single row, so the area covers 3 chunks.
        QuarryArea area = new QuarryArea(-1, 0, 0, 16, 0, 15, class_2350.field_11043);
        assertEquals(3, area.coveredChunks());
        assertTrue(area.chunkPositions().contains(new class_1923(-1, 0)));
        // The corner at minX and minZ faces outward on two sides, listed as field_11039 then
        // field_11043; a position inside has no outward side.
        assertEquals(List.of(class_2350.field_11039, class_2350.field_11043), area.outsideDirections(new class_2338(-1, 0, 0)));
        assertEquals(List.of(), area.outsideDirections(new class_2338(3, 0, 3)));
    }

    @Test
    void configTogglesFlipExactlyOneFlag() {
        // The expected values show the quarry DEFAULT as (false, false, true, true). Each toggle
        // returns a new record and leaves DEFAULT unchanged, which is asserted at the end for the
        // chunk destroyer.
        QuarryConfigState q = QuarryConfigState.DEFAULT;
        assertEquals(new QuarryConfigState(true, false, true, true), q.togglePaused());
        assertEquals(new QuarryConfigState(false, true, true, true), q.togglePreview());
        assertEquals(new QuarryConfigState(false, false, false, true), q.toggleRemoveLiquids());
        assertEquals(new QuarryConfigState(false, false, true, false), q.togglePlaceFrame());

        ChunkDestroyerConfigState d = ChunkDestroyerConfigState.DEFAULT;
        // The chunk destroyer DEFAULT reads (false, false, true, true, false, true), so
        // toggleChunkByChunk flips the fifth flag and toggleStartImmediately flips the sixth.
        assertEquals(new ChunkDestroyerConfigState(false, false, true, true, true, true), d.toggleChunkByChunk());
        assertEquals(new ChunkDestroyerConfigState(false, false, true, true, false, false), d.toggleStartImmediately());
        assertEquals(new ChunkDestroyerConfigState(true, false, true, true, false, true), d.togglePaused());
        assertEquals(ChunkDestroyerConfigState.DEFAULT, d);
    }
}
