/*
 * Checks what share of a cluster's perimeter borders another land use, and whether that share lies
 * between minPercentage and maxPercentage. The four-argument constructor fixes the maximum at 100.
 * init must run before compareWithPreviousSituation, because the midpoint is set only there.
 * satisfy tests the current state. The comparison scores appearance and disappearance as ±100,
 * absence in both states as 0, and otherwise a graded difference from the midpoint.
 */
package bridanor;

import java.util.Vector;

public class TouchCriteria extends Criteria {
	int landUse;
	int clusterIndex;
	int otherLandUse;
	int minPercentage;
	int maxPercentage;
	int midPercentage;
	
	public TouchCriteria(int landUse, int clusterIndex, int otherLandUse, int minPercentage) {
		this.landUse = landUse;
		this.clusterIndex = clusterIndex;
		this.otherLandUse = otherLandUse;
		this.minPercentage = minPercentage;
		maxPercentage = 100;
	}
	
	public TouchCriteria(int landUse, int clusterIndex, int otherLandUse, int minPercentage, int maxPercentage) {
		this.landUse = landUse;
		this.clusterIndex = clusterIndex;
		this.otherLandUse = otherLandUse;
		this.minPercentage = minPercentage;
		this.maxPercentage = maxPercentage;
	}
	
	public TouchCriteria() {
	}

	@Override
	public void setStringValues(String[] values) {
		landUse = Integer.parseInt(values[0]);
		clusterIndex = Integer.parseInt(values[1]);
		otherLandUse = Integer.parseInt(values[2]);
		minPercentage = Integer.parseInt(values[3]);
		maxPercentage = Integer.parseInt(values[4]);
	}
	
	@Override
	public void init() {
		// Integer midpoint, for example 30 and 65 give 95 / 2 = 47.
		midPercentage = (minPercentage + maxPercentage) / 2;
	}
	
	@Override
	public boolean satisfy() {
		Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
		// A land use with fewer clusters than the index never satisfies.
		if (clusterIndex >= clusterIds.size())
			return false;
		
		int clusterId = clusterIds.get(clusterIndex);
		
		int perimeter = getPerimeterAnalyzer().getClusterPerimeter(clusterId);
		int segmentLength = getPerimeterAnalyzer().getPerimeterSegmentsLength(clusterId, otherLandUse);
		// Integer percent, for example 12 touching units of a perimeter of 40 give 1200 / 40 = 30.
		int percentage = segmentLength * 100 / perimeter;
		
		return (minPercentage <= percentage && percentage <= maxPercentage);
	}

	@Override
	public int compareWithPreviousSituation() {
		Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
		Vector<Integer> prevClusterIds = getParcelClusterAnalyzer().getPreviousLandUseClusters(landUse);
		
		// Existence is judged by list length alone in each state.
		boolean nowExists = clusterIndex < clusterIds.size();
		boolean prevExists = clusterIndex < prevClusterIds.size();
		
		if (nowExists && !prevExists)
			return 100;
		else if (!nowExists && prevExists)
			return -100;
		else if (!nowExists && !prevExists)
			return 0;
		else {
			int clusterId = clusterIds.get(clusterIndex);
			int prevClusterId = prevClusterIds.get(clusterIndex);
		
			int percentage = getPerimeterAnalyzer().getPerimeterSegmentsLength(clusterId, otherLandUse) * 100 / getPerimeterAnalyzer().getClusterPerimeter(clusterId); 
			int prevPercentage = getPerimeterAnalyzer().getPreviousPerimeterSegmentsLength(prevClusterId, otherLandUse) * 100 / getPerimeterAnalyzer().getPreviousClusterPerimeter(prevClusterId);
			
			// Values inside the range clamp to the midpoint, so moving around within the range
			// scores 0.
			if (minPercentage <= percentage && percentage <= maxPercentage)
				percentage = midPercentage;
			if (minPercentage <= prevPercentage && prevPercentage <= maxPercentage)
				prevPercentage = midPercentage;
			
			// Positive when the current share is nearer the midpoint, for example mid 47, previous
			// 20 and now 35 give 27 - 12 = 15.
			return Math.abs(midPercentage - prevPercentage) - Math.abs(midPercentage - percentage);
		}
	}

	@Override
	public String dumpString() {
		Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
		
		// Stays 0 when the cluster is absent. The text shows the minimum, not the midpoint, as the
		// target.
		Integer percentage = 0;
		if (clusterIndex < clusterIds.size()) {
			int clusterId = clusterIds.get(clusterIndex);
	
			int perimeter = getPerimeterAnalyzer().getClusterPerimeter(clusterId);
			int segmentLength = getPerimeterAnalyzer().getPerimeterSegmentsLength(clusterId, otherLandUse);
			percentage = segmentLength * 100 / perimeter;
		}
		
		return "T(" + landUse + ": " + percentage + " => " + minPercentage + ")";
	}

}
