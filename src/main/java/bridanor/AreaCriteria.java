/*
 * Tests whether the cluster at a given index of one land use covers an area inside a percentage
 * band of that land use's total in the parcel, and scores how the latest change moved that cluster
 * toward the band. init turns the band into whole-cell bounds, so it must run before satisfy,
 * compareWithPreviousSituation or dumpString give meaningful results; until then all bounds are 0.
 */
package bridanor;

import java.util.Vector;

/**
 * L: landuse
 *
 * interface: L, cluster index, percentage, deviation (percentage of the land
 * use area in the parcel)
 *
 */
public class AreaCriteria extends Criteria {

    double minPercentage;
    double maxPercentage;
    int landUse;
    int clusterIndex;
    double minArea;
    double maxArea;
    double midArea;
    int minArea_int;
    int maxArea_int;
    int midArea_int;

    /**
     * The band is percentage plus or minus deviation, both in percentage points: 30 with deviation
     * 5 gives 25 to 35.
     */
    public AreaCriteria(int landUse, int clusterIndex, double percentage, int deviation) {
        this.landUse = landUse;
        this.clusterIndex = clusterIndex;
        minPercentage = percentage - deviation;
        maxPercentage = percentage + deviation;
    }

    public AreaCriteria(int landUse, int clusterIndex, double percentage) {
        this.landUse = landUse;
        this.clusterIndex = clusterIndex;
        // Without a deviation the band is two points either side of the percentage.
        minPercentage = percentage - 2.0;
        maxPercentage = percentage + 2.0;
    }

    public AreaCriteria() {
    }

    @Override
    public void setStringValues(String[] values) {
        // Expects land use, cluster index, percentage and deviation in that order; the deviation
        // must parse as an integer.
        landUse = Integer.parseInt(values[0]);
        clusterIndex = Integer.parseInt(values[1]);
        double percentage = Double.parseDouble(values[2]);
        int deviation = Integer.parseInt(values[3]);
        minPercentage = percentage - deviation;
        maxPercentage = percentage + deviation;
    }

    @Override
    public boolean satisfy() {
        int area = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
        // An index past the end of the cluster list reads as 0 area, and 0 never satisfies.
        return area != 0 && minArea_int <= area && area <= maxArea_int;
    }

    private int getAreaByClusterIndex(Vector<ParcelClusterAnalyzer.Area> areas) {
        if (areas.size() > clusterIndex) {
            return areas.get(clusterIndex).area;
        } else {
            return 0;
        }
    }

    @Override
    public void init() {
        int totalArea = getParcelClusterAnalyzer().getParcel().getLandUseArea(landUse);
        // Example: a total of 200 cells with a band of 8 to 12 percent gives 16.0 and 24.0,
        // midpoint 20; any value under 1.0 is raised to 1 so even a tiny band needs a cell.
        minArea = (totalArea * minPercentage) / 100.0;
        if (minArea < 1.0) {
            minArea_int = 1;
        } else {
            minArea_int = (int) Math.round(minArea);
        }
        maxArea = (totalArea * maxPercentage) / 100.0;
        if (maxArea < 1.0) {
            maxArea_int = 1;
        } else {
            maxArea_int = (int) Math.round(maxArea);
        }
        midArea = minArea + (maxArea - minArea) / 2.0;
        if (midArea < 1.0) {
            midArea_int = 1;
        } else {
            midArea_int = (int) Math.round(midArea);
        }
    }

    @Override
    public int compareWithPreviousSituation() {
        int prevArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getPreviousLandUseArea(landUse));
        int curArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
        // A cluster appearing or vanishing scores a fixed plus or minus 100.
        if (prevArea == 0 && curArea != 0) {
            return 100;
        } else if (prevArea == 0 && curArea == 0) {
            return 0;
        } else if (prevArea != 0 && curArea == 0) {
            return -100;
        } else {
            // Any area inside the band snaps to the midpoint, so all in-band areas count as
            // equally good; the result is how much closer to the midpoint the cluster got, e.g.
            // midpoint 20, previous 30, current 22 gives 10 minus 0 = 10.
            if (minArea_int <= curArea && curArea <= maxArea_int) {
                curArea = midArea_int;
            }
            if (minArea_int <= prevArea && prevArea <= maxArea_int) {
                prevArea = midArea_int;
            }
            return (Math.abs(midArea_int - prevArea) - Math.abs(midArea_int - curArea));
        }
    }

    @Override
    public String dumpString() {
        int curArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
        return "A(" + landUse + ": " + curArea + " => " + midArea_int + ")";
    }
}
