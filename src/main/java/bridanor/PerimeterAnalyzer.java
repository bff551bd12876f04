/*
 * Measures the boundary length of every cluster labelled by ParcelClusterAnalyzer by counting unit
 * cell edges, and breaks each cluster's length down by the land use on the other side of the edge.
 * analyze scans every row and then every column, counting an edge wherever the cluster id changes
 * and at both ends of the line. It then sums the cluster perimeters into one perimeter per land
 * use. It reads the cluster ids already stored in the cells, so the cluster analyzer must have
 * analysed the same parcel first, and setParcelClusterAnalyzer must have been called. Each analyze
 * keeps the prior results for comparison, and undo restores them once.
 */
package bridanor;

import java.util.HashMap;
import java.util.Map;

public class PerimeterAnalyzer {
    private ParcelClusterAnalyzer parcelClusterAnalyzer;
    
    private Map<Integer, Integer> prevPerimeter;
    private Map<Integer, Integer> perimeter;
    private Map<Integer, Integer> prevPerimeterPerCluster;
    private Map<Integer, Integer> perimeterPerCluster;
    /**
     * Maps a cluster id to a map from neighbouring land use to edge count; -1 stands for the
     * parcel border.
     */
    private Map<Integer, Map<Integer, Integer>> perimeterSegments;
    private Map<Integer, Map<Integer, Integer>> prevPerimeterSegments;
    
    private Parcel parcel = null;
    
    public PerimeterAnalyzer() {
    }
    
    public PerimeterAnalyzer(Parcel parcel) {
        this.parcel = parcel;
    }
    
    /**
     * Keys are only land uses that had at least one cluster in the last analyze; the map is null
     * before reset or analyze.
     */
    public Integer[] getLandUses() {
        return perimeter.keySet().toArray(new Integer[0]);
    }
    
    public int getLandUsePerimeter(int landUse) {
        if (perimeter.containsKey(landUse)) {
            return perimeter.get(landUse);
        }
        else return 0;
    }
    
    public int getPreviousLandUsePerimeter(int landUse) {
        if (prevPerimeter != null && prevPerimeter.containsKey(landUse)) {
            return prevPerimeter.get(landUse);
        }
        else return 0;
    }
    
    public int getClusterPerimeter(int clusterId) {
        if (perimeterPerCluster.containsKey(clusterId)) {
            return perimeterPerCluster.get(clusterId);
        }
        else return 0;
    }

    public int getPreviousClusterPerimeter(int clusterId) {
        if (prevPerimeterPerCluster != null && prevPerimeterPerCluster.containsKey(clusterId)) {
            return prevPerimeterPerCluster.get(clusterId);
        }
        else return 0;
    }
    
    /**
     * Returns zero when the cluster or that neighbour never appeared; for example, a cluster that
     * does not touch the border gives 0 for land use -1.
     */
    public int getPerimeterSegmentsLength(int clusterId, int landUse) {
        if (!perimeterSegments.containsKey(clusterId)) {
            return 0;
        }
        
        Map<Integer, Integer> segments = perimeterSegments.get(clusterId);
        
        if (!segments.containsKey(landUse)) {
            return 0;
        }
        
        return segments.get(landUse);
    }
    
    /**
     * Creates the inner map on first use, so a missing key always means zero edges.
     */
    private void incPerimeterSegmentsLength(int clusterId, int landUse) {
        if (!perimeterSegments.containsKey(clusterId)) {
            perimeterSegments.put(clusterId, new HashMap<Integer, Integer>());
        }
        
        Map<Integer, Integer> segments = perimeterSegments.get(clusterId);
        
        if (!segments.containsKey(landUse)) {
            segments.put(landUse, 1);
        }
        else {
            segments.put(landUse, segments.get(landUse) + 1);
        }
    }
    
    public int getPreviousPerimeterSegmentsLength(int clusterId, int landUse) {
        if (prevPerimeterSegments == null || !prevPerimeterSegments.containsKey(clusterId)) {
            return 0;
        }
        
        Map<Integer, Integer> prevSegments = prevPerimeterSegments.get(clusterId);
        
        if (!prevSegments.containsKey(landUse)) {
            return 0;
        }
        
        return prevSegments.get(landUse);
    }
    
    public void reset() {
		perimeter = new HashMap<Integer, Integer>();
        perimeterPerCluster = new HashMap<Integer, Integer>();
        perimeterSegments = new HashMap<Integer, Map<Integer, Integer>>();
    }
    
    public void analyze() {
        prevPerimeter = perimeter;
        prevPerimeterPerCluster = perimeterPerCluster;
        prevPerimeterSegments = perimeterSegments;
        
        reset();
        
        // row-wise neighbours
        for (int y = 0; y < parcel.getHeight(); y ++) {
            Integer prevClusterId = null;
            int prevLandUse = -1;
            for (int x = 0; x < parcel.getWidth(); x ++) {
                int clusterId = parcel.getCell(x, y).getClusterId(); 
                int landUse = parcel.getCell(x, y).getValue();   
                // Integer against int unboxes, so this compares values. A change of id marks an
                // edge between two cells, and x = 0 marks the left border. Example, row [A A B]
                // with A in cluster 0 and B in cluster 1: x = 0 adds 1 to cluster 0 against -1; x
                // = 2 adds 1 to cluster 0 against B's land use and 1 to cluster 1 against A's; the
                // row end adds 1 to cluster 1 against -1, so each cluster gets 2.
                if (prevClusterId == null || prevClusterId != clusterId) {
                    if (prevClusterId != null) {
                        // The previous run ends here, so its right edge faces the current cell's
                        // land use.
                        perimeterPerCluster.put(prevClusterId, getClusterPerimeter(prevClusterId) + 1);
                        incPerimeterSegmentsLength(prevClusterId, landUse);
                    }
                    perimeterPerCluster.put(clusterId, getClusterPerimeter(clusterId) + 1);
                    // prevLandUse is still -1 on a row's first cell, which records the border
                    // edge.
                    incPerimeterSegmentsLength(clusterId, prevLandUse);
                }
                prevClusterId = clusterId;
                prevLandUse = landUse;
            }
            // Closes the row's last run against the right border; prevClusterId stays null only
            // for a zero-width parcel.
            if (prevClusterId != null) {
                perimeterPerCluster.put(prevClusterId, getClusterPerimeter(prevClusterId) + 1);
                incPerimeterSegmentsLength(prevClusterId, -1);
            }
        }
        
        // column-wise neighbours
        for (int x = 0; x < parcel.getWidth(); x ++) {
            Integer prevClusterId = null;
            int prevLandUse = -1;
            for (int y = 0; y < parcel.getHeight(); y ++) {
                int clusterId = parcel.getCell(x, y).getClusterId();    
                int landUse = parcel.getCell(x, y).getValue();   
                // Same rule as the row pass, applied along columns, so top and bottom edges are
                // added to left and right ones; with both passes an isolated single cell gets
                // perimeter 4. Frozen cells all carry -2, so adjacent frozen cells form no edge
                // between them, and their edges are tallied under id -2.
                if (prevClusterId == null || prevClusterId != clusterId) {
                    if (prevClusterId != null) {
                        perimeterPerCluster.put(prevClusterId, getClusterPerimeter(prevClusterId) + 1);
                        incPerimeterSegmentsLength(prevClusterId, landUse);
                    }
                    perimeterPerCluster.put(clusterId, getClusterPerimeter(clusterId) + 1);
                    incPerimeterSegmentsLength(clusterId, prevLandUse);
                }
                prevClusterId = clusterId;
                prevLandUse = landUse;
            }
            if (prevClusterId != null) {
                perimeterPerCluster.put(prevClusterId, getClusterPerimeter(prevClusterId) + 1);
                incPerimeterSegmentsLength(prevClusterId, -1);
            }
        }
        
        // now, let's calculate the real perimeter
        for (int landUse : parcel.getLandUses()) {
            // Only ids listed by the cluster analyzer are summed, and those start at 0, so the -2
            // tally of frozen cells never enters a land-use total. For a land use without
            // clusters, getLandUseClusters stores an empty list and nothing is added.
            for (int clusterId : parcelClusterAnalyzer.getLandUseClusters(landUse)) {
                perimeter.put(landUse, getLandUsePerimeter(landUse) + getClusterPerimeter(clusterId));
            }
        }
    }

    /**
     * One-step restore; a second call leaves the current maps null.
     */
    public void undo() {
        perimeter = prevPerimeter;
        prevPerimeter = null;
        
        perimeterPerCluster = prevPerimeterPerCluster;
        prevPerimeterPerCluster = null;
        
        perimeterSegments = prevPerimeterSegments;
        prevPerimeterSegments = null;
    }
    
    public void dump() {
        Integer landUses[] = getLandUses();
        for (int landUse : landUses) {
System.out.println("Landuse: "+landUse + " A-> "+getLandUsePerimeter(landUse));            
        }
    }
    
    public ParcelClusterAnalyzer getParcelClusterAnalyzer() {
        return parcelClusterAnalyzer;
    }
    
    public void setParcelClusterAnalyzer(ParcelClusterAnalyzer parcelClusterAnalyzer) {
        this.parcelClusterAnalyzer = parcelClusterAnalyzer;
    }    
}
