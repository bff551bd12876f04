/*
 * Runs each criteria type through the cycle in check: a layout that misses it, one that meets it,
 * and back again. Values are passed as the comma-separated strings setStringValues reads.
 */
package bridanor;

import static bridanor.Grids.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class CriteriaTest {

    /**
     * Configures the criteria as the properties file does; it must miss on missed,
     * hold on met, judge the step missed to met better and the step back worse.
     */
    private static void check(Criteria criteria, String values, String missed, String met) {
        criteria.setStringValues(values.split(","));
        Parcel parcel = parcel(missed);
        OrderedCriteria occ = join(parcel, OrderedCriteria.SolveMode.SEQUENTIALLY, criteria);
        assertFalse(criteria.satisfy());
        fill(parcel, met);
        occ.analyze();
        assertTrue(criteria.satisfy());
        // The previous state is the missed layout analyzed in join, so a positive comparison means
        // improvement.
        assertTrue(criteria.compareWithPreviousSituation() > 0);
        fill(parcel, missed);
        occ.analyze();
        assertTrue(criteria.compareWithPreviousSituation() < 0);
    }

    @Test
    public void clusterCriteriaCountsClusters() {
        check(new ClusterCriteria(), "1,1", "1212/2222", "1122/2222");
    }

    @Test
    public void areaCriteriaTakesShareOfLandUseArea() {
        check(new AreaCriteria(), "1,0,50,10", "1222/2111", "1122/2211");
    }

    @Test
    public void exactAreaCriteria() {
        check(new ExactAreaCriteria(), "1,0,3", "1122/2211", "1112/2221");
    }

    @Test
    public void globalPerimeterCriteriaSumsClusters() {
        // Four single land use 1 cells give a perimeter of 16; one 2 by 2 block gives 8.
        check(new GlobalPerimeterCriteria(), "1,8", "1212/2121", "1122/1122");
    }

    @Test
    public void perimeterCriteriaOfOneCluster() {
        // The cluster at the origin is three in a row, perimeter 8, when missed, and two stacked
        // cells, perimeter 6, when met.
        check(new PerimeterCriteria(), "1,0,6", "1112/2222", "1222/1221");
    }

    @Test
    public void aspectRatioCriteriaOfBoundingBox() {
        check(new AspectRatioCriteria(), "1,0,2,1", "1222/2221", "1122/2222");
    }

    @Test
    public void rectangleCriteriaFillsBoundingBox() {
        // The cluster at the origin fills three of its four bounding-box cells when missed and all
        // four when met.
        check(new RectangleCriteria(), "1,0,100,10", "1122/1221", "1122/1122");
    }

    @Test
    public void rcCriteriaFillsBoundingBox() {
        check(new RCCriteria(), "1,0,100,10", "1122/1221", "1122/1122");
    }

    @Test
    public void rcCriteriaWithoutTheCluster() {
        RCCriteria criteria = new RCCriteria();
        criteria.setStringValues("1,0,100,10".split(","));
        Parcel parcel = parcel("2222/2222");
        OrderedCriteria occ = join(parcel, OrderedCriteria.SolveMode.SEQUENTIALLY, criteria);
        occ.analyze();
        // With no land use 1 cluster before or now the comparison is 0; once the block appears it
        // is exactly 100.
        assertEquals(0, criteria.compareWithPreviousSituation());
        fill(parcel, "1122/1122");
        occ.analyze();
        assertEquals(100, criteria.compareWithPreviousSituation());
    }

    @Test
    public void rcfCriteriaComparesPreviousFillRate() {
        check(new RCFCriteria(), "1,0,1,1,0.5,90,100", "1122/1222", "1122/1122");
    }

    @Test
    public void touchCriteriaShareOfPerimeter() {
        // The centre 1 touches land use 3 on one of four sides when missed, on all four when met.
        check(new TouchCriteria(), "1,0,3,50,100", "323/212/333", "332/313/333");
    }
}
