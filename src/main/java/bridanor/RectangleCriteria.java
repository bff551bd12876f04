/*
 * Integer check that one cluster of a land use covers a percentage of its bounding box within
 * percentage plus or minus deviation, with 2 used when no deviation is given. satisfy tests the
 * current layout. compareWithPreviousSituation returns ±100 or 0 when the cluster appears,
 * disappears or is absent in both states, and otherwise a graded score for how much nearer the
 * middle the fill has moved. dumpString prints the current fill beside the target.
 */
package bridanor;

import java.util.Vector;

public class RectangleCriteria  extends Criteria{
	int landUse;
	int clusterIndex;
	int percentage;
	int minperc;
	int maxperc;
	int midperc;
	
	public RectangleCriteria(int landUse, int clusterIndex, int percentage, int deviation) {
		this.landUse = landUse;
		this.clusterIndex = clusterIndex;
		minperc = percentage - deviation;
		maxperc = percentage + deviation;
		// The range is always 2 × deviation wide, so the midpoint equals percentage, for example
		// 50 ± 3 gives 47 to 53 and midpoint 53 - 3 = 50.
		midperc = maxperc - ((maxperc - minperc) / 2);
	}
	
	public RectangleCriteria(int landUse, int clusterIndex, int percentage) {
		this.landUse = landUse;
		this.clusterIndex = clusterIndex;
		minperc = percentage - 2;
		maxperc = percentage + 2;
		midperc = maxperc - ((maxperc - minperc) / 2);
	}
	
	public RectangleCriteria() {}
	
	public void setStringValues(String[] values) {
		landUse = Integer.parseInt(values[0]);
		clusterIndex = Integer.parseInt(values[1]);
		int percentage = Integer.parseInt(values[2]);
		int deviation = Integer.parseInt(values[3]);
		minperc = percentage - deviation;
		maxperc = percentage + deviation;
		midperc = maxperc - ((maxperc - minperc) / 2);
	}
	
	public boolean satisfy() {
		// Integer percent with truncation, for example area 37 in a box of 50 gives 3700 / 50 =
		// 74.
		int area = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
		Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
		
		int boundingBoxArea = getBoundingBoxByClusterIndex(clusterIds);

		// a missing cluster has no bounding box and counts as 0
		int area_bb = boundingBoxArea == 0 ? 0 : area * 100 / boundingBoxArea;
		
		// A fill of 0 never satisfies, even when minperc is 0 or below.
		return (area_bb != 0 && minperc <= area_bb && area_bb <= maxperc) ;
	}
	
	/**
	 * Returns the area at clusterIndex, or 0 when the list is shorter.
	 */
	private int getAreaByClusterIndex(Vector<ParcelClusterAnalyzer.Area> areas) {
		if (areas.size() > clusterIndex)
			return areas.get(clusterIndex).area;
		else
			return 0;
	}

	private int getBoundingBoxByClusterIndex(Vector<Integer> boundingBoxAreas) {
		if (boundingBoxAreas.size() > clusterIndex) 
			return getParcelClusterAnalyzer().getClusterBoundingBox(getParcelClusterAnalyzer().getClusterId(landUse, clusterIndex)).getArea();
		else
			return 0;
	}
	
	private int getPreviousBoundingBoxByClusterIndex(Vector<Integer> boundingBoxAreas) {
		if (boundingBoxAreas.size() > clusterIndex) 
			return getParcelClusterAnalyzer().getPreviousClusterBoundingBox(getParcelClusterAnalyzer().getPreviousClusterId(landUse, clusterIndex)).getArea();
		else
			return 0;
	}
	
	public int compareWithPreviousSituation() {
		Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
		Vector<Integer> prevClusterIds = getParcelClusterAnalyzer().getPreviousLandUseClusters(landUse);
		int prevArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getPreviousLandUseArea(landUse));
		int area = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
		
		int prevBoundingBoxArea = getPreviousBoundingBoxByClusterIndex(prevClusterIds);
		int boundingBoxArea = getBoundingBoxByClusterIndex(clusterIds);
		
		// A 0 here stands for a cluster absent in that state.
		int prevArea_bb = prevBoundingBoxArea == 0 ? 0 : prevArea * 100 / prevBoundingBoxArea;
		int area_bb = boundingBoxArea == 0 ? 0 : area * 100 / boundingBoxArea;
		
		if (prevArea_bb == 0 && area_bb != 0)
			return 100;
		else if (prevArea_bb == 0 && area_bb == 0)
			return 0;
		else if (prevArea_bb != 0 && area_bb == 0)
			return -100;
		else {
			// Any value inside the range is clamped to the midpoint, so all in-range values score
			// alike.
			if (minperc <= area_bb && area_bb <= maxperc)
				area_bb = midperc;
			if (minperc <= prevArea_bb && prevArea_bb <= maxperc)
				prevArea_bb = midperc;
			
			// Positive means closer to the midpoint now, for example range 48 to 52, previous 40
			// and now 45 give 10 - 5 = 5.
			return Math.abs(midperc - prevArea_bb) - Math.abs(midperc - area_bb);
		}
	}

	public String dumpString() {
		int area = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
		Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
		
		int boundingBoxArea = getBoundingBoxByClusterIndex(clusterIds);

		// Stays null for a missing cluster and prints as "null".
		Integer area_bb = null;
		if (clusterIndex < clusterIds.size())
			area_bb = area * 100 / boundingBoxArea;
		
		return "RC(" + landUse + ": " + area_bb + " => " + midperc + ")";
	}
}
