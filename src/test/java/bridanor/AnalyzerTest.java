/*
 * Checks cluster and perimeter analysis on small parcels built by Grids, and how OrderedCriteria
 * ranks a change under its two solve modes. Where a test changes cells it analyzes again, so the
 * analyzers hold a current and a previous state, and undo is expected to bring back the previous
 * results.
 */
package bridanor;

import static bridanor.Grids.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class AnalyzerTest {

    /**
     * Four columns by three rows; 'b' is a frozen land use 2 cell at (2,0), which flood fills must
     * go around.
     */
    private static final String GRID = "11b2/2121/3312";

    @Test
    public void clustersAreFourNeighbourFloodFillsWithoutFrozenCells() {
        Parcel parcel = parcel(GRID);
        ParcelClusterAnalyzer analyzer = new ParcelClusterAnalyzer(parcel);
        analyzer.analyze();
        // Ids follow row-major first cells: (0,0), (1,0) and (1,1) form cluster 0, the lone 2 at
        // (3,0) is 1, and so on up to 7 at (3,2).
        assertEquals(Arrays.asList(0, 4, 6), analyzer.getLandUseClusters(1));
        assertEquals(Arrays.asList(1, 2, 3, 7), analyzer.getLandUseClusters(2));
        assertEquals(Arrays.asList(5), analyzer.getLandUseClusters(3));
        assertEquals(-2, parcel.getCell(2, 0).getClusterId());
        assertEquals(3, analyzer.getLandUseArea(1).get(0).area);
        assertEquals(2, analyzer.getLandUseArea(3).get(0).area);
        // Cluster 0 spans x 0 to 1 and y 0 to 1, so width and height are 1 each while the area
        // counts the 2 by 2 box, 4.
        BoundingBox box = analyzer.getClusterBoundingBox(0);
        assertEquals(1, box.getWidth());
        assertEquals(1, box.getHeight());
        assertEquals(4, box.getArea());

        // Moving the 1 from (3,1) down to (3,2) joins it with the 1 at (2,2), so land use 1 drops
        // from three clusters to two.
        parcel.swap(parcel.getCell(3, 1), parcel.getCell(3, 2));
        analyzer.analyze();
        assertEquals(2, analyzer.getLandUseCount(1));
        assertEquals(3, analyzer.getPreviousLandUseCount(1));
        // Undo restores the analyzer's results only; the parcel keeps the swapped cells.
        analyzer.undo();
        assertEquals(3, analyzer.getLandUseCount(1));
        assertEquals(Arrays.asList(1, 2, 3, 7), analyzer.getLandUseClusters(2));
        assertEquals(1, analyzer.getClusterBoundingBox(0).getWidth());
    }

    @Test
    public void perimetersAndTouchSegments() {
        OrderedCriteria occ = join(parcel(GRID), OrderedCriteria.SolveMode.SEQUENTIALLY);
        PerimeterAnalyzer analyzer = occ.getPerimeterAnalyzer();
        // Three cells with two shared edges give 12 - 4 = 8, split into 3 edges on the grid border
        // (-1), 4 against land use 2 including the frozen cell, and 1 against land use 3.
        assertEquals(8, analyzer.getClusterPerimeter(0));
        assertEquals(16, analyzer.getLandUsePerimeter(1));
        assertEquals(3, analyzer.getPerimeterSegmentsLength(0, -1));
        assertEquals(4, analyzer.getPerimeterSegmentsLength(0, 2));
        assertEquals(1, analyzer.getPerimeterSegmentsLength(0, 3));
        assertEquals(6, analyzer.getLandUsePerimeter(3));
    }

    /** There is no previous state after the first analyze, nor after an undo. */
    @Test
    public void previousStateIsEmptyWithoutAPreviousAnalyze() {
        OrderedCriteria occ = join(parcel(GRID), OrderedCriteria.SolveMode.SIMULTANEOUSLY,
                new ClusterCriteria(1, 3), new GlobalPerimeterCriteria(1, 16));
        for (int i = 0; i < 2; i++) {
            ParcelClusterAnalyzer clusters = occ.getParcelClusterAnalyzer();
            assertEquals(0, clusters.getPreviousLandUseCount(1));
            assertTrue(clusters.getPreviousLandUseArea(1).isEmpty());
            assertTrue(clusters.getPreviousLandUseClusters(1).isEmpty());
            assertEquals(0, occ.getPerimeterAnalyzer().getPreviousLandUsePerimeter(1));
            assertTrue(occ.situationBetterOrEqual());
            occ.analyze();
            occ.undo();
        }
    }

    /** Land use 1 goes from three clusters to two, land use 2 from one to two. */
    private static OrderedCriteria step(OrderedCriteria.SolveMode mode) {
        Parcel parcel = parcel("1212/2222/1222");
        OrderedCriteria occ = join(parcel, mode, new ClusterCriteria(1, 1), new ClusterCriteria(2, 1));
        // Previous now holds the first layout and current the refilled one.
        fill(parcel, "1122/1222/2122");
        occ.analyze();
        return occ;
    }

    @Test
    public void solveModes() {
        OrderedCriteria sequentially = step(OrderedCriteria.SolveMode.SEQUENTIALLY);
        assertTrue(sequentially.situationBetterOrEqual());
        assertTrue(sequentially.situationBetter());
        OrderedCriteria simultaneously = step(OrderedCriteria.SolveMode.SIMULTANEOUSLY);
        // Land use 2 goes from one cluster to two, so simultaneous mode rejects the step that
        // sequential mode accepts.
        assertFalse(simultaneously.situationBetterOrEqual());
        assertFalse(simultaneously.situationBetter());
        // Analyzing again without a change makes both states equal: equal, not better.
        simultaneously.analyze();
        assertTrue(simultaneously.situationBetterOrEqual());
        assertFalse(simultaneously.situationBetter());
    }
}
