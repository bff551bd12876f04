/*
 * Labels the parcel's cells into clusters of four-way-connected cells that share a land-use value.
 * For each land use it records how many clusters there are, each cluster's cell count and each
 * cluster's bounding box. analyze moves the current results into the prev* fields and calls reset,
 * which clears the maps and relabels every cell (-2 frozen, -1 unlabelled). It then repeatedly
 * picks the first unlabelled cell and flood-fills from it, handing out cluster ids from 0 in scan
 * order. undo puts the previous results back, so one analyze can be taken back, and the getters
 * can read either generation.
 */
package bridanor;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ParcelClusterAnalyzer {
    /**
     * Shared, raw-typed result for every lookup miss in the area and cluster getters; callers must
     * not add to it, or every later miss would see those elements.
     */
    private final static Vector emptyVector = new Vector();

    private Map<Integer, Integer> prevLandUseCount = null;
	private Map<Integer, Integer> landUseCount = null;
    
    private Parcel parcel;
    
    /**
     * Mutable counter, so floodFill can grow one cluster's cell count through its recursive calls.
     */
    public class Area {
        int area = 0;
    }
    /**
     * Per land use, one Area per cluster in the order the clusters were found; index i matches
     * index i of the same land use's entry in landUseClusters, because analyze appends to both in
     * the same iteration.
     */
    private Map<Integer, Vector<Area>> prevAreaList = null;
    private Map<Integer, Vector<Area>> areaList = null;

    private Map<Integer, Vector<Integer>> prevLandUseClusters;
    private Map<Integer, Vector<Integer>> landUseClusters;
    
    private Map<Integer, BoundingBox> prevClusterBoundingBox;
    private Map<Integer, BoundingBox> clusterBoundingBox;
    
    public ParcelClusterAnalyzer() {        
    }
    
    public ParcelClusterAnalyzer(Parcel parcel) {
        this.parcel = parcel;
    }
    
    /**
     * Requires reset or analyze to have run first; before that landUseCount is null and this
     * throws NullPointerException. The keys are only land uses with at least one cluster.
     */
    public Integer[] getLandUses() {
        return landUseCount.keySet().toArray(new Integer[0]);
    }
    
    public int getLandUseCount(int landUse) {
        if (landUseCount.containsKey(landUse)) {
            return landUseCount.get(landUse);
        }
        else return 0;
    }
    
    public int getPreviousLandUseCount(int landUse) {
        if (prevLandUseCount != null && prevLandUseCount.containsKey(landUse)) {
            return prevLandUseCount.get(landUse);
        }
        else return 0;
    }
    
    public Vector<Area> getLandUseArea(int landUse) {
        if (areaList.containsKey(landUse)) {
            return areaList.get(landUse);
        }
        else return emptyVector;
    }
    
    public Vector<Area> getPreviousLandUseArea(int landUse) {
        if (prevAreaList != null && prevAreaList.containsKey(landUse)) {
            return prevAreaList.get(landUse);
        }
        else return emptyVector;
    }
    
    /**
     * On a miss this stores a new empty vector under the land use, so the call adds a key to
     * landUseClusters as a side effect; analyze relies on this to append new cluster ids.
     */
    public Vector<Integer> getLandUseClusters(int landUse) {
        if (!landUseClusters.containsKey(landUse)) {
            landUseClusters.put(landUse, new Vector<Integer>());
        }
        return landUseClusters.get(landUse);    
    }    

    /**
     * Returns the shared empty vector until a second analyze has filled the previous map;
     * otherwise it behaves like getLandUseClusters on the previous map.
     */
    public Vector<Integer> getPreviousLandUseClusters(int landUse) {
        if (prevLandUseClusters == null) {
            return emptyVector;
        }
        if (!prevLandUseClusters.containsKey(landUse)) {
            prevLandUseClusters.put(landUse, new Vector<Integer>());
        }
        return prevLandUseClusters.get(landUse);    
    }    
    
    /**
     * clusterIndex is a position among this land use's clusters, not a cluster id, and must be
     * non-negative for Vector.get.
     */
    public Integer getClusterId(int landUse, int clusterIndex) {
        Vector<Integer> clusterIds = getLandUseClusters(landUse);
        if (clusterIndex < clusterIds.size()) {
            return clusterIds.get(clusterIndex);
        }
        else return null;
    }

    public Integer getPreviousClusterId(int landUse, int clusterIndex) {
        Vector<Integer> clusterIds = getPreviousLandUseClusters(landUse);
        if (clusterIndex < clusterIds.size()) {
            return clusterIds.get(clusterIndex);
        }
        else return null;
    }
    
    public BoundingBox getClusterBoundingBox(int clusterId) {
        return clusterBoundingBox.get(clusterId);
    }

    public BoundingBox getPreviousClusterBoundingBox(int clusterId) {
        return prevClusterBoundingBox.get(clusterId);
    }

    /**
     * Needs parcel set. Frozen cells get -2, so floodFill and firstFreeCell never take them; all
     * other cells get -1, the marker for not yet assigned. The maps are replaced rather than
     * cleared, so the objects now held by the prev* fields stay intact.
     */
    public void reset() {
		landUseCount = new HashMap<Integer, Integer>();
        areaList = new HashMap<Integer, Vector<Area>>();

        landUseClusters = new HashMap<Integer, Vector<Integer>>();

        clusterBoundingBox = new HashMap<Integer, BoundingBox>();   
        
        for (Cell cell : parcel) {
            if (cell.isFrozen()) {
                cell.setClusterId(-2);
            }
            else {
                cell.setClusterId(-1);
            }
        }
    }
    
    /**
     * Restarts from the parcel's first cell each time; labelled cells no longer hold -1, so each
     * call yields the seed of a new cluster, or null once every non-frozen cell is labelled.
     */
    private Cell firstFreeCell() {
        for (Cell cell : parcel) {
            if (cell.getClusterId() == -1) {
                return cell;
            }
        }
        return null;
    }
    
    /**
     * Recursive four-neighbour fill that stops outside the grid, at a cell already labelled or
     * frozen, or at a different land use. Setting the cluster id before recursing is what keeps a
     * cell from being visited twice. Example: a 2x2 block of value 3 surrounded by other values
     * gives area 4 and a box covering those four positions.
     */
    private void floodFill(int x, int y, int clusterId, int landUse, Area area, BoundingBox boundingBox) {
        if (x < 0 || y < 0 || x >= parcel.getWidth() || y >= parcel.getHeight()) {
            return;
        }
        Cell cell = parcel.getCell(x, y);
        
        if (cell.getClusterId() != -1 || cell.getValue() != landUse) {
            return;
        }
        cell.setClusterId(clusterId);
        area.area++;
        
        boundingBox.add(x, y);
        
        floodFill(x - 1, y, clusterId, landUse, area, boundingBox);
        floodFill(x + 1, y, clusterId, landUse, area, boundingBox);
        floodFill(x, y - 1, clusterId, landUse, area, boundingBox);
        floodFill(x, y + 1, clusterId, landUse, area, boundingBox);        
    }
    
    public void analyze() {
        // The current results must be saved before reset replaces the maps; calling reset first
        // would lose them.
        prevLandUseCount = landUseCount;
        prevAreaList = areaList;
        prevLandUseClusters = landUseClusters;
        prevClusterBoundingBox = clusterBoundingBox;
        
        reset();

        Cell cell = firstFreeCell();    
        int clusterId = 0;
        while (cell != null) {
            Area area = new Area(); 
            BoundingBox boundingBox = new BoundingBox();
            // The seed cell's value sets the cluster's land use; because the seed still holds -1,
            // the fill always counts at least that cell.
            floodFill(cell.getX(), cell.getY(), clusterId, cell.getValue(), area, boundingBox);
            
            // Counts clusters per land use, not cells.
            landUseCount.put(cell.getValue(), getLandUseCount(cell.getValue()) + 1);
            getLandUseClusters(cell.getValue()).add(clusterId);
            
            if (!areaList.containsKey(cell.getValue()) || areaList.get(cell.getValue()) == null) {
                areaList.put(cell.getValue(), new Vector<Area>());
            }
            areaList.get(cell.getValue()).add(area);
            
            clusterBoundingBox.put(clusterId, boundingBox);
            
            cell = firstFreeCell();
            
            clusterId++;
        }
    }    
    
    public Parcel getParcel() {
        return parcel;
    }
    
    public void setParcel(Parcel parcel) {
        this.parcel = parcel;
    }
    
    public void dump() {
        Integer landUses[] = getLandUses();
        for (int landUse : landUses) {
System.out.println("Landuse: "+landUse + " -> "+getLandUseCount(landUse));            
        }
    }

    /**
     * Restores only one step: the prev fields become null, so a second undo leaves the current
     * maps null. The cluster ids in the parcel's cells keep the labels from the latest analyze.
     */
    public void undo() {
        landUseCount = prevLandUseCount;
        prevLandUseCount = null;
        
        areaList = prevAreaList;
        prevAreaList = null;

        landUseClusters = prevLandUseClusters;
        prevLandUseClusters = null;
        
        clusterBoundingBox = prevClusterBoundingBox;
        prevClusterBoundingBox = null;        
    }
    
}
