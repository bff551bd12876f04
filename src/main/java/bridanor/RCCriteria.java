/*
 * Checks one cluster's compactness: the cluster at position clusterIndex among a land use's
 * clusters must have a cell count, as a percentage of its bounding-box area, within percentage
 * plus or minus deviation. satisfy tests the current state. compareWithPreviousSituation scores
 * the change since the previous analysis as 100 or -100, or 0 when the cluster is absent both
 * times, and dumpString reports the current ratio. All inputs come from the ParcelClusterAnalyzer
 * supplied by the Criteria base class.
 */
package bridanor;

import java.util.Vector;

public class RCCriteria extends Criteria {
    int landUse;
    int clusterIndex;
    double percentage;
    double minperc, maxperc, midperc;
    
    public RCCriteria(int landUse, int clusterIndex, double percentage, double deviation) {
        this.landUse = landUse;
        this.clusterIndex = clusterIndex;
        minperc = percentage - deviation;
        maxperc = percentage + deviation;
        // midperc equals percentage; for percentage 30 and deviation 5 the range is 25 to 35 and
        // midperc is 30.
        midperc = maxperc - (maxperc - minperc)/2;    
    }
    
    public RCCriteria(int landUse, int clusterIndex, double percentage) {
        this.landUse = landUse;
        this.clusterIndex = clusterIndex;
        //default values
        minperc = percentage - 2d;
        maxperc = percentage + 2d;
        midperc = maxperc - (maxperc - minperc)/2;
    }
    
    public RCCriteria() {
    }
    
    /**
     * Expects at least four fields in this order: land use, cluster index, percentage, deviation;
     * a field that does not parse throws NumberFormatException.
     */
    public void setStringValues(String[] values) {
        landUse = Integer.parseInt(values[0]);
        clusterIndex = Integer.parseInt(values[1]);
        double percentage = Double.parseDouble(values[2]);
        double deviation = Double.parseDouble(values[3]);
        
        minperc = percentage - deviation;
        maxperc = percentage + deviation;
        midperc = maxperc - (maxperc - minperc)/2;  
    }
    
    public boolean satisfy() {
        double area = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
        Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
        double boundingBoxArea = getBoundingBoxByClusterIndex(clusterIds);
        // Example: 6 cells in a bounding box of area 8 give 75. When the index is out of range
        // both values are 0, and 0.0/0.0 is NaN, which passes the != 0 test but fails both range
        // comparisons, so the result is false.
        double area_bb = (area * 100) / boundingBoxArea;

        return (area_bb != 0 && minperc <= area_bb && area_bb <= maxperc);
    }
    
    private int getAreaByClusterIndex(Vector<ParcelClusterAnalyzer.Area> areas) {
        if (areas.size() > clusterIndex) {
            return areas.get(clusterIndex).area;
        }
        return 0;
    }
    
    /**
     * Only the size of the passed list bounds the index; the box itself is found through the
     * cluster id at that index.
     */
    private int getBoundingBoxByClusterIndex(Vector<Integer> boundingBoxAreas) {
        if (boundingBoxAreas.size() > clusterIndex) {
            return getParcelClusterAnalyzer().getClusterBoundingBox(getParcelClusterAnalyzer().getClusterId(landUse, clusterIndex)).getArea();
        }
        return 0;
    }
    private int getPreviousBoundingBoxByClusterIndex(Vector<Integer> boundingBoxAreas) {
        if (boundingBoxAreas.size() > clusterIndex) {
            return getParcelClusterAnalyzer().getPreviousClusterBoundingBox(getParcelClusterAnalyzer().getPreviousClusterId(landUse, clusterIndex)).getArea();
        }
        return 0;
    }
    
    public int compareWithPreviousSituation() {       
        Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
        Vector<Integer> prevClusterIds = getParcelClusterAnalyzer().getPreviousLandUseClusters(landUse);
        double prevArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getPreviousLandUseArea(landUse));
        double area = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
        double prevBoundingBoxArea = getPreviousBoundingBoxByClusterIndex(prevClusterIds);
        double boundingBoxArea = getBoundingBoxByClusterIndex(clusterIds);
        // A zero box area maps to 0, so an absent cluster counts as no value instead of producing
        // NaN.
        double prevArea_bb = prevBoundingBoxArea == 0 ? 0 : (prevArea * 100) / prevBoundingBoxArea;
        double area_bb = boundingBoxArea == 0 ? 0 : (area * 100) / boundingBoxArea;

        if (prevArea_bb == 0 && area_bb != 0) { 
            return 100;
        }
        else if (prevArea_bb == 0 && area_bb == 0) {
            return 0;
        }
        else if (prevArea_bb != 0 && area_bb == 0) {
            return -100;
        }
        else{
            // values inside the accepted range count as the target value
            if (minperc <= area_bb && area_bb <= maxperc) {
                area_bb = midperc;
            }
            if (minperc <= prevArea_bb && prevArea_bb <= maxperc) {
                prevArea_bb = midperc;
            }
            // The score is how much closer to midperc the new value is. Example, range 25 to 35,
            // previous 40, current 33: current becomes 30, and score = 10 - 0 = 10, so 100. An
            // unchanged distance also gives 100.
            double score = Math.abs(midperc-prevArea_bb) - Math.abs(midperc-area_bb);
            if (score >= 0) return 100;
            else return -100;
        }     
    }
    
    public String dumpString() {
        double area = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
        Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
        double boundingBoxArea = getBoundingBoxByClusterIndex(clusterIds);
        double area_bb = 0;
        // Divides only when the cluster exists, so an absent cluster prints 0 rather than NaN.
        if (clusterIndex < clusterIds.size()) {        
            area_bb = (area * 100) / boundingBoxArea;
        }
        return "RC("+landUse+": "+area_bb+" => "+midperc+")";
    }
    
}
