/*
 * Holds the whole work list and progress of one mining area: perimeter columns for the frame, up
 * to four corner anchors at maxY, and interior columns scanned from the top down. Interior columns
 * have two independent downward scans, one shared by nextMixedTarget and nextSolidTarget and one
 * used by nextFluidTarget, each with its own column cursor and per-column Y. Progress lives only
 * here, so the engine resumes wherever the last call left the cursors. resetColumnScans restarts
 * the interior scans, and resetAll also restarts the frame.
 */
package com.zalteto.quarry.runtime;

import com.zalteto.quarry.area.QuarryArea;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class MiningPlan {
    private final QuarryArea area;
    private final List<class_2338> columns;
    private final List<class_2338> perimeterColumns;
    private final Set<class_2338> anchors;
    /**
     * Next Y to test for each interior column, indexed like columns; a value below minY marks that
     * column finished.
     */
    private final int[] solidY;
    private final int[] fluidY;
    private int frameProgress;
    private int solidCursor;
    private int fluidCursor;
    /**
     * Count of fully scanned columns, mirrored from the cursors for progress reporting.
     */
    private int completedSolidColumns;
    private int completedFluidColumns;

    /**
     * chunkByChunk reorders the interior columns; the Y arrays are sized to the column count and
     * filled by resetColumnScans.
     */
    public MiningPlan(QuarryArea area, boolean chunkByChunk) {
        this.area = area;
        this.columns = resolveColumns(area, chunkByChunk);
        this.perimeterColumns = resolvePerimeterColumns(area);
        this.anchors = resolveAnchors(area);
        this.solidY = new int[this.columns.size()];
        this.fluidY = new int[this.columns.size()];
        this.resetColumnScans();
    }

    public QuarryArea getArea() {
        return area;
    }

    public int getFrameProgress() {
        return frameProgress;
    }

    public int getFrameTotal() {
        return perimeterColumns.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Clamped to the column count, which it equals once the solid scan is done.
     */
    public int getColumnCursor() {
        return Math.min(completedSolidColumns, columns.size());
    }

    public int getFluidCursor() {
        return Math.min(completedFluidColumns, columns.size());
    }

    /**
     * Frame progress is kept, so the frame is not rebuilt.
     */
    public void resetColumnScans() {
        for (int index = 0; index < columns.size(); index++) {
            solidY[index] = area.maxY();
            fluidY[index] = area.maxY();
        }
        solidCursor = 0;
        fluidCursor = 0;
        completedSolidColumns = 0;
        completedFluidColumns = 0;
    }

    public void resetAll() {
        frameProgress = 0;
        resetColumnScans();
    }

    public boolean isFrameComplete() {
        return frameProgress >= perimeterColumns.size();
    }

    public class_2338 getFrameColumn(int index) {
        return perimeterColumns.get(index);
    }

    public boolean isAnchor(class_2338 pos) {
        return anchors.contains(pos);
    }

    public Set<class_2338> getAnchors() {
        return anchors;
    }

    /**
     * Capped at the perimeter size, so extra calls after completion change nothing.
     */
    public void advanceFrame() {
        if (frameProgress < perimeterColumns.size()) {
            frameProgress++;
        }
    }

    /**
     * Steps down the current column one Y per test, lowering the stored Y before testing so the
     * next call starts one block lower. Solid validity is tested first, so a position valid as
     * both is returned as SOLID. Example with maxY 10 and minY 8: it tests 10, 9 and 8, then sees
     * 7, moves to the next column and updates completedSolidColumns. Returns null once every
     * column is finished.
     */
    public MiningTarget nextMixedTarget(MiningEngineHost host, class_3218 level) {
        while (solidCursor < columns.size()) {
            class_2338 column = columns.get(solidCursor);
            int y = solidY[solidCursor];
            if (y < area.minY()) {
                solidCursor++;
                completedSolidColumns = solidCursor;
                continue;
            }

            class_2338 candidate = new class_2338(column.method_10263(), y, column.method_10260());
            solidY[solidCursor] = y - 1;
            class_2680 state = level.method_8320(candidate);
            if (host.isValidSolidTarget(level, candidate, state)) {
                return new MiningTarget(candidate, state, MiningTargetType.SOLID);
            }
            if (host.isValidFluidTarget(level, candidate, state)) {
                return new MiningTarget(candidate, state, MiningTargetType.FLUID);
            }
        }
        return null;
    }

    /**
     * Uses the same cursor and Y array as nextMixedTarget, so mixing the two continues one shared
     * scan; fluid positions are passed over without being returned.
     */
    public MiningTarget nextSolidTarget(MiningEngineHost host, class_3218 level) {
        while (solidCursor < columns.size()) {
            class_2338 column = columns.get(solidCursor);
            int y = solidY[solidCursor];
            if (y < area.minY()) {
                solidCursor++;
                completedSolidColumns = solidCursor;
                continue;
            }

            class_2338 candidate = new class_2338(column.method_10263(), y, column.method_10260());
            solidY[solidCursor] = y - 1;
            class_2680 state = level.method_8320(candidate);
            if (host.isValidSolidTarget(level, candidate, state)) {
                return new MiningTarget(candidate, state, MiningTargetType.SOLID);
            }
        }
        return null;
    }

    /**
     * Has its own cursor and Y array, so fluid scanning is independent of the solid scan.
     */
    public MiningTarget nextFluidTarget(MiningEngineHost host, class_3218 level) {
        while (fluidCursor < columns.size()) {
            class_2338 column = columns.get(fluidCursor);
            int y = fluidY[fluidCursor];
            if (y < area.minY()) {
                fluidCursor++;
                completedFluidColumns = fluidCursor;
                continue;
            }

            class_2338 candidate = new class_2338(column.method_10263(), y, column.method_10260());
            fluidY[fluidCursor] = y - 1;
            class_2680 state = level.method_8320(candidate);
            if (host.isValidFluidTarget(level, candidate, state)) {
                return new MiningTarget(candidate, state, MiningTargetType.FLUID);
            }
        }
        return null;
    }

    /**
     * Interior columns come in QuarryArea index order or, with chunkByChunk, sorted by the two
     * class_1923 fields derived from each position, then method_10263, then method_10260, which
     * keeps columns with the same class_1923 together. The returned list is unmodifiable.
     */
    private static List<class_2338> resolveColumns(QuarryArea area, boolean chunkByChunk) {
        List<class_2338> columns = new ArrayList<>(area.interiorColumnCount());
        for (int index = 0; index < area.interiorColumnCount(); index++) {
            columns.add(area.interiorColumnPosition(index));
        }

        if (chunkByChunk) {
            columns.sort(Comparator.comparingInt((class_2338 pos) -> new class_1923(pos).field_9181)
                    .thenComparingInt(pos -> new class_1923(pos).field_9180)
                    .thenComparingInt(class_2382::method_10263)
                    .thenComparingInt(class_2382::method_10260));
        }
        return List.copyOf(columns);
    }

    /**
     * Perimeter positions in QuarryArea order; frameProgress indexes into this list.
     */
    private static List<class_2338> resolvePerimeterColumns(QuarryArea area) {
        List<class_2338> columns = new ArrayList<>(area.perimeterColumnCount());
        for (int index = 0; index < area.perimeterColumnCount(); index++) {
            columns.add(area.perimeterPosition(index));
        }
        return List.copyOf(columns);
    }

    /**
     * The corners at maxY. The set drops duplicates, so an area one block wide gives two anchors
     * and a single column gives one.
     */
    private static Set<class_2338> resolveAnchors(QuarryArea area) {
        Set<class_2338> anchors = new HashSet<>();
        anchors.add(new class_2338(area.minX(), area.maxY(), area.minZ()));
        anchors.add(new class_2338(area.minX(), area.maxY(), area.maxZ()));
        anchors.add(new class_2338(area.maxX(), area.maxY(), area.minZ()));
        anchors.add(new class_2338(area.maxX(), area.maxY(), area.maxZ()));
        return Set.copyOf(anchors);
    }
}
