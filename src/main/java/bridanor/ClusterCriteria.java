/*
 * Requires a land use to have exactly a given count, as reported by the parcel cluster analyzer.
 * compareWithPreviousSituation scores how much closer the count has come to that target.
 */
package bridanor;

/**
 * Cluster: interface: L, count
 *
 */
public class ClusterCriteria extends Criteria {

    int landUse;
    int count;

    public ClusterCriteria(int landUse, int count) {
        this.landUse = landUse;
        this.count = count;
    }

    public ClusterCriteria() {
    }

    @Override
    public void setStringValues(String[] values) {
        landUse = Integer.parseInt(values[0]);
        count = Integer.parseInt(values[1]);
    }

    @Override
    public boolean satisfy() {
        return count == getParcelClusterAnalyzer().getLandUseCount(landUse);
    }

    @Override
    public String dumpString() {
        return "C(" + landUse + ": " + getParcelClusterAnalyzer().getLandUseCount(landUse) + " => " + count + ")";
    }

    @Override
    public int compareWithPreviousSituation() {
        int dPrevious = Math.abs(count - getParcelClusterAnalyzer().getPreviousLandUseCount(landUse));
        int dCurrent = Math.abs(count - getParcelClusterAnalyzer().getLandUseCount(landUse));
        // Positive when the count moved toward the target: target 3, previous 5, current 4 gives 2
        // - 1 = 1.
        return (dPrevious - dCurrent);
    }
}
