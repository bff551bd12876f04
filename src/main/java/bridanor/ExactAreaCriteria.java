/*
 * Tests whether the cluster at a given index of one land use has exactly a target number of cells,
 * and scores how the latest change moved that cluster's area toward the target; unlike
 * AreaCriteria it has no bounds to precompute.
 */
package bridanor;

import java.util.Vector;

/**
 * EA: L, Cnr, exactarea
 *
 */
public class ExactAreaCriteria extends Criteria {

    int landUse;
    int exactArea;
    int clusterIndex;

    public ExactAreaCriteria(int landUse, int clusterIndex, int exactArea) {
        this.landUse = landUse;
        this.clusterIndex = clusterIndex;
        this.exactArea = exactArea;
    }

    public ExactAreaCriteria() {
    }

    @Override
    public void setStringValues(String[] values) {
        // Expects land use, cluster index and exact area in that order.
        landUse = Integer.parseInt(values[0]);
        clusterIndex = Integer.parseInt(values[1]);
        exactArea = Integer.parseInt(values[2]);
    }

    private int getAreaByClusterIndex(Vector<ParcelClusterAnalyzer.Area> areas) {
        if (areas.size() > clusterIndex) {
            return areas.get(clusterIndex).area;
        } else {
            return 0;
        }
    }

    @Override
    public boolean satisfy() {
        int area = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
        // A missing cluster reads as 0 and never satisfies, even with a target of 0.
        return area != 0 && area == exactArea;
    }

    @Override
    public int compareWithPreviousSituation() {
        int prevArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getPreviousLandUseArea(landUse));
        int curArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
        if (prevArea == 0 && curArea != 0) {
            return 100;
        } else if (prevArea == 0 && curArea == 0) {
            return 0;
        } else if (prevArea != 0 && curArea == 0) {
            return -100;
        } else {
            // Positive when the area got closer to the target: target 50, previous 40, current 47
            // gives 10 minus 3 = 7; the earlier branches give plus or minus 100 for a cluster
            // appearing or vanishing.
            return (Math.abs(exactArea - prevArea) - Math.abs(exactArea - curArea));
        }
    }

    @Override
    public String dumpString() {
        int curArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
        return "EA(" + landUse + ": " + curArea + " => " + exactArea + ")";
    }
}
