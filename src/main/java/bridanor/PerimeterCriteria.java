/*
 * Tests whether one cluster of a given land use has a perimeter no larger than a limit, and scores
 * how that perimeter changed since the previous state. The cluster is chosen by its position
 * (clusterIndex) in the list of cluster ids that the cluster analyzer returns for the land use.
 * The perimeter analyzer then turns that id into a perimeter.
 */
package bridanor;

import java.util.Vector;

public class PerimeterCriteria extends Criteria {
    int landUse;
    int clusterIndex;
    int maxPerimeter;
    
    public PerimeterCriteria(int landUse, int clusterIndex, int maxPerimeter) {
        this.landUse = landUse;
        this.clusterIndex = clusterIndex;
        this.maxPerimeter = maxPerimeter;
    }
    
    public PerimeterCriteria() {
    }
    
    /**
     * Expects landUse, clusterIndex and maxPerimeter in that order; fewer than three values or
     * non-numeric text throws.
     */
    public void setStringValues(String[] values) {
        landUse = Integer.parseInt(values[0]);
        clusterIndex = Integer.parseInt(values[1]);
        maxPerimeter = Integer.parseInt(values[2]);
    }
    
    public boolean satisfy() {
        Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
        // A missing cluster counts as not satisfying the limit.
        if (clusterIndex >= clusterIds.size()) {
            return false;
        }
        return (getPerimeterAnalyzer().getClusterPerimeter(clusterIds.get(clusterIndex)) <= maxPerimeter);
    }
    
    public String dumpString() {
        Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
        Integer perimeter = null;
        if (clusterIndex < clusterIds.size()) {
            perimeter = getPerimeterAnalyzer().getClusterPerimeter(clusterIds.get(clusterIndex));
        }
        // Prints "null" as the perimeter when the indexed cluster does not exist.
        return "p("+landUse+", "+clusterIndex+": "+perimeter+" => "+maxPerimeter+")";
    }
    
    public int compareWithPreviousSituation() {
        Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
        Vector<Integer> prevClusterIds = getParcelClusterAnalyzer().getPreviousLandUseClusters(landUse);
        boolean nowExists = (clusterIndex < clusterIds.size());
        boolean prevExists = (clusterIndex < prevClusterIds.size());
        // Appearance of the cluster scores +100, disappearance -100, and absence in both states 0.
        if (nowExists && !prevExists) {
            return 100;
        }
        else if (!nowExists && prevExists) {
            return -100;
        }
        else if (!nowExists && !prevExists) {
            return 0;
        }
        else {
            int d_prev = getPerimeterAnalyzer().getPreviousClusterPerimeter(prevClusterIds.get(clusterIndex));
            int d_cur = getPerimeterAnalyzer().getClusterPerimeter(clusterIds.get(clusterIndex));
            // Both perimeters are raised to at least maxPerimeter so only excess over the limit
            // counts; with limit 20, 30 then 24 scores 6, while 18 then 25 scores 20-25 = -5.
            if (d_prev < maxPerimeter) {
                d_prev = maxPerimeter;
            }
            if (d_cur < maxPerimeter) {
                d_cur = maxPerimeter;
            }
            return d_prev - d_cur;
        }
    }
}
