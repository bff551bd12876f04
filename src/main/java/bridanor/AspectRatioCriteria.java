/*
 * Holds a target aspect ratio for one cluster of one land use and checks it against the cluster's
 * bounding box from the parcel cluster analyzer. The values are set by the constructor or
 * setStringValues, and init must run before satisfy or compareWithPreviousSituation, because both
 * read uniformRatio, which init fills. Each ratio is folded so the longer side is divided by the
 * shorter, so 2:3 and 3:2 both give 1.5.
 */
package bridanor;

import java.util.Vector;

/**
 * Aspectratio: interface: L, cluster index, width ratio, height ratio.
 * uniformratio: width/height or height/width if height>width
 *
 */
public class AspectRatioCriteria extends Criteria {

    int landUse;
    int clusterIndex;
    int widthRatio;
    int heightRatio;
    /**
     * Folded target ratio computed by init; it stays 0.0 until init runs.
     */
    double uniformRatio;

    public AspectRatioCriteria(int landUse, int clusterIndex, int widthRatio, int heightRatio) {
        this.landUse = landUse;
        this.clusterIndex = clusterIndex;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public AspectRatioCriteria() {
    }

    @Override
    public void setStringValues(String[] values) {
        landUse = Integer.parseInt(values[0]);
        clusterIndex = Integer.parseInt(values[1]);
        widthRatio = Integer.parseInt(values[2]);
        heightRatio = Integer.parseInt(values[3]);
    }

    @Override
    public void init() {
        uniformRatio = uniformRatio(widthRatio, heightRatio);
    }

    @Override
    public boolean satisfy() {
        // A null id means the land use has no cluster at this index, which fails the criterion
        // outright.
        Integer clusterId = getParcelClusterAnalyzer().getClusterId(landUse, clusterIndex);
        if (clusterId == null) {
            return false;
        } else {
            BoundingBox bb = getParcelClusterAnalyzer().getClusterBoundingBox(clusterId);
            return almostEqual(uniformRatio, uniformRatio(bb));
        }
    }

    @Override
    public int compareWithPreviousSituation() {
        Integer prevClusterId = getParcelClusterAnalyzer().getPreviousClusterId(landUse, clusterIndex);
        Integer clusterId = getParcelClusterAnalyzer().getClusterId(landUse, clusterIndex);
        // A cluster that appears scores 100 and one that vanishes scores -100, well outside the
        // -1..1 range that the ratio comparison returns.
        if (prevClusterId == null && clusterId != null) {
            return 100;
        } else if (prevClusterId != null && clusterId == null) {
            return -100;
        } else if (prevClusterId == null && clusterId == null) {
            return 0;
        } else {
            double prevRatio = uniformRatio(getParcelClusterAnalyzer().getPreviousClusterBoundingBox(prevClusterId));
            double ratio = uniformRatio(getParcelClusterAnalyzer().getClusterBoundingBox(clusterId));
            // Positive when the current box is closer to the target than the previous one: target
            // 2.0, previous 1.5, current 1.9 gives 0.5 - 0.1 = 0.4, so the result is 1.
            double diff = (Math.abs(uniformRatio - prevRatio) - Math.abs(uniformRatio - ratio));
            if (almostEqual(0.0, diff)) {
                return 0;
            } else {
                return (int) Math.signum(diff);
            }
        }
    }

    @Override
    public String dumpString() {
        double currentRatio = Double.NaN;
        Vector<Integer> clusters = getParcelClusterAnalyzer().getLandUseClusters(landUse);
        // Looks the cluster up by position in the land use's cluster list and leaves NaN in the
        // text when the index is past its end.
        if (clusterIndex < clusters.size()) {
            BoundingBox bb = getParcelClusterAnalyzer().getClusterBoundingBox(clusters.get(clusterIndex));
            currentRatio = uniformRatio(bb.getWidth() + 1, bb.getHeight() + 1);
        }
        return "AR(" + landUse + ", " + clusterIndex + ": " + currentRatio + " => " + uniformRatio + ")";
    }

    /**
     * Always divides the larger value by the smaller, so the result is at least 1.0 for positive
     * inputs; equal sides give 1.0.
     */
    private double uniformRatio(int width, int height) {
        if (width > height) {
            return (double) width / (double) height;
        } else {
            return (double) height / (double) width;
        }
    }

    private double uniformRatio(BoundingBox boundingBox) {
        // Adds one to each dimension first, so a box with width 0 and height 2 gives 3 / 1 = 3.0.
        return uniformRatio(boundingBox.getWidth() + 1, boundingBox.getHeight() + 1);
    }

    private boolean almostEqual(double a, double b) {
        // Uses an absolute tolerance: 1.50 and 1.519 match, 1.50 and 1.52 do not.
        return Math.abs(a - b) < 0.02;
    }
}
