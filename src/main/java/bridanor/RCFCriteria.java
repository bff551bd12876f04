/*
 * Tests whether one cluster of a land use, picked by its index in the analyzer's cluster order,
 * fills a set percentage range of its bounding box and has a box shape near a target
 * width-to-height ratio. Parameters come from the full constructor or from setStringValues; init
 * must run before satisfy or compareWithPreviousSituation, because only init sets the target ratio
 * both of them read. satisfy judges the current layout alone. compareWithPreviousSituation scores
 * the current layout against the previous one as 100, -100 or 0, and dumpString renders both
 * measures as text.
 */
package bridanor;

import java.util.Vector;

public class RCFCriteria extends Criteria {
	int landUse;
	int clusterIndex;
	int widthRatio;
	int heightRatio;
	double deviation;
	double minPerc;
	double maxPerc;
	double uniformRatio;
	double midPerc;
	
	public RCFCriteria(int landUse, int clusterIndex, int widthRatio, int heightRatio, double deviation, double minPerc, double maxPerc) {
		this.landUse = landUse;
		this.clusterIndex = clusterIndex;
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
		this.deviation = deviation;
		this.minPerc = minPerc;
		this.maxPerc = maxPerc;
		// Midpoint of the fill range, for example min 40 and max 60 give 60 - 10 = 50.
		midPerc = maxPerc - ((maxPerc - minPerc) / 2.0);
	}
	
	public RCFCriteria() {}
	
	public void setStringValues(String[] values) {
		landUse = Integer.parseInt(values[0]);
		clusterIndex = Integer.parseInt(values[1]);
		widthRatio = Integer.parseInt(values[2]);
		heightRatio = Integer.parseInt(values[3]);
		deviation = Double.parseDouble(values[4]);
		minPerc = Double.parseDouble(values[5]);
		maxPerc = Double.parseDouble(values[6]);
		// Same midpoint rule as the constructor, so both ways of setting up agree.
		midPerc = maxPerc - ((maxPerc - minPerc) / 2.0);
	}

	public void init() {
		// Target ratio, always at least 1 for positive sides, so width 2 and height 4 give the
		// same 2.0 as width 4 and height 2.
		uniformRatio = uniformRatio(widthRatio, heightRatio);
	}

	public boolean satisfy() {
		// A missing cluster index gives area 0 here, but the null cluster id below decides first.
		double clusterArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
		Integer clusterId = getParcelClusterAnalyzer().getClusterId(landUse, clusterIndex);
		if (clusterId == null) {
			return false;
		} else {
			BoundingBox bb = getParcelClusterAnalyzer().getClusterBoundingBox(clusterId);
			double bb_area = bb.getArea();
			
			// Fill rate in percent, for example cluster area 30 in a box of area 50 gives 60.0.
			double fillRate = clusterArea * 100.0 / bb_area;
			// The ratio must be within deviation of the target and not below it, so it lies in
			// [target, target + deviation).
			return fillRate != 0 && minPerc <= fillRate && fillRate <= maxPerc && almostEqual(uniformRatio, uniformRatio(bb)) && uniformRatio(bb) >= uniformRatio;  
		}
	}
	
	public int compareWithPreviousSituation() {
		// A missing index gives area 0 in either state rather than failing.
		double prevClusterArea = getPreviousAreaByClusterIndex(getParcelClusterAnalyzer().getPreviousLandUseArea(landUse));
		double clusterArea = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
		
		Integer prevClusterId = getParcelClusterAnalyzer().getPreviousClusterId(landUse, clusterIndex);
		Integer clusterId = getParcelClusterAnalyzer().getClusterId(landUse, clusterIndex);
		
		// A cluster that appears counts as a full gain, one that disappears as a full loss, and
		// none in either state as neutral.
		if (prevClusterId == null && clusterId != null) {
			return 100;
		} else if (prevClusterId != null && clusterId == null) {
			return -100;
		} else if (prevClusterId == null && clusterId == null) {
			return 0;
		} else {
			BoundingBox prevBb = getParcelClusterAnalyzer().getPreviousClusterBoundingBox(prevClusterId);
			BoundingBox bb = getParcelClusterAnalyzer().getClusterBoundingBox(clusterId);
			
			int prevBoundingBoxArea = prevBb.getArea();
			int boundingBoxArea = bb.getArea();
			
			double prevFillRate = prevClusterArea * 100.0 / prevBoundingBoxArea;
			double fillRate = clusterArea * 100.0 / boundingBoxArea;
			
			double prevRatioBb = uniformRatio(prevBb); 
			double ratioBb = uniformRatio(bb); 
			
			// Positive when the current fill rate is nearer midPerc than before, for example mid
			// 50, previous 30 and now 40 give 20 - 10 = 10.
			double fillDiff = Math.abs(midPerc - prevFillRate) - Math.abs(midPerc - fillRate); 
			// Positive when the current box ratio is nearer the target than before.
			double bbDiff = Math.abs(uniformRatio - prevRatioBb) - Math.abs(uniformRatio - ratioBb); 
			
			int bbDiffSignum = (int) Math.signum(bbDiff);
			
			// While the previous box was flatter than the target, only the ratio matters: reaching
			// the target or not dropping counts as better.
			if (prevRatioBb < uniformRatio) {
				
				if (ratioBb >= uniformRatio || ratioBb >= prevRatioBb)
					return 100;
				else
					return -100;
				
			} else if (prevRatioBb >= uniformRatio) {
				
				// Once the target ratio was reached, an in-range or closer fill wins if the ratio
				// did not move away, or if it moved away but still stays above the target.
				if (minPerc <= fillRate && fillRate <= maxPerc  && bbDiffSignum >= 0)
					return 100;
				else if (fillDiff >= 0 && bbDiffSignum >= 0)
					return 100;
				else if (fillDiff >= 0 && bbDiffSignum < 0 && ratioBb > uniformRatio)
					return 100;
				else
					return -100;
				
			} else
				return -100;
			
		}
	}

	public String dumpString() {
		double area = getAreaByClusterIndex(getParcelClusterAnalyzer().getLandUseArea(landUse));
		Vector<Integer> clusterIds = getParcelClusterAnalyzer().getLandUseClusters(landUse);
		
		double boundingBoxArea = getBoundingBoxByClusterIndex(clusterIds);

		double area_bb = 0;
		// The fill percentage is shown only for an existing cluster and stays 0 otherwise.
		if (clusterIndex < clusterIds.size())
			area_bb = area * 100 / boundingBoxArea;
		
		// NaN marks an absent cluster in the printed text.
		double currentRatio = Double.NaN;
		Vector<Integer> clusters = getParcelClusterAnalyzer().getLandUseClusters(landUse);
		if (clusterIndex < clusters.size()) {
			BoundingBox bb = getParcelClusterAnalyzer().getClusterBoundingBox(clusters.get(clusterIndex));
			currentRatio = uniformRatio(bb.getWidth() + 1, bb.getHeight() + 1);
		}
		
		return "AR(" + landUse + ", " + clusterIndex + ": " + currentRatio + " => " + uniformRatio + ") RC(" + landUse + ": " + area_bb + " => " + midPerc + ")";
	}
	
	/**
	 * Returns the area at clusterIndex, or 0 when the list holds fewer entries.
	 */
	private int getAreaByClusterIndex(Vector<ParcelClusterAnalyzer.Area> areas) {
		if (areas.size() > clusterIndex)
			return areas.get(clusterIndex).area;
		else
			return 0;
	}

	private int getPreviousAreaByClusterIndex(Vector<ParcelClusterAnalyzer.Area> areas) {
		if (areas.size() > clusterIndex)
			return areas.get(clusterIndex).area;
		else
			return 0;
	}

	/**
	 * The passed list only decides whether the index exists; the box itself is looked up through
	 * the analyzer's cluster id for this land use and index.
	 */
	private int getBoundingBoxByClusterIndex(Vector<Integer> boundingBoxAreas) {
		if (boundingBoxAreas.size() > clusterIndex) 
			return getParcelClusterAnalyzer().getClusterBoundingBox(getParcelClusterAnalyzer().getClusterId(landUse, clusterIndex)).getArea();
		else
			return 0;
	}
	
	private int getPreviousBoundingBoxByClusterIndex(Vector<Integer> boundingBoxAreas) {
		if (boundingBoxAreas.size() > clusterIndex) 
			return getParcelClusterAnalyzer().getPreviousClusterBoundingBox(getParcelClusterAnalyzer().getClusterId(landUse, clusterIndex)).getArea();
		else
			return 0;
	}
	
	/**
	 * Strict comparison, so a difference exactly equal to deviation fails.
	 */
	private Boolean almostEqual(double a, double b) {
		return  Math.abs(a - b) < deviation;
	}
	
	private double uniformRatio(int width, int height) {
		if (width > height)
			return (double) width / height;
		else
			return (double) height / width;
	}
	
	/**
	 * Adds one to each side first, for example width 3 and height 1 give 4 / 2 = 2.0.
	 */
	private double uniformRatio(BoundingBox boundingBox) {
		return uniformRatio(boundingBox.getWidth() + 1, boundingBox.getHeight() + 1);
	}
}
