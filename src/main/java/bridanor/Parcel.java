/*
 * Holds a grid of land-use cells and keeps a count of unfrozen cells per land use. init and
 * overwrite build a list of land-use values from a BasicParcelType: fixed building surfaces first,
 * then the percentage shares, with the last land use taking whatever remains. They shuffle the
 * list and write it into the cells, init into every cell and overwrite into unfrozen cells only.
 * updateAreaInfo recomputes the counts after these and after read, and the land-use queries answer
 * from those counts rather than from the cells.
 */
package bridanor;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Parcel extends Grid {
    
    /**
     * Land uses with no unfrozen cell get no key, so they are absent from getLandUses.
     */
    Map<Integer, Integer> landUseArea = new HashMap<Integer, Integer>();
    
    public Parcel(int width, int height) {
        super(width, height);
    }

	/**
	 * Fills all width*height cells in index order, frozen cells included.
	 */
	public void init(BasicParcelType basicParcelType) 
	{
            try 
            {
                Integer[] landUsesSurface=basicParcelType.getLandUsesSurface();
                Integer[] landUses = basicParcelType.getLandUses();
                List<Integer> landUseList = new LinkedList<Integer>();
                int totalCount = getWidth() * getHeight();
                int fillCount = totalCount;

                for(int i=0;i<landUsesSurface.length;i++){
                    // Building surfaces are placed first and taken off the remainder left for the
                    // last land use.
                    int cellCount=basicParcelType.getBuildingSurface(landUsesSurface[i]);
                    fillCount-=cellCount;
                    for (int j = 0; j < cellCount; j++){
                        landUseList.add(landUsesSurface[i]);                        
                    }
                }

                for (int i = 0; i < landUses.length - 1; i++) {
                    double cellCount = (basicParcelType.getPercentage(landUses[i]) * totalCount) / 100;
                    Math.round(cellCount);
                    // The compound assignment truncates to int while the j loop adds
                    // ceil(cellCount) entries; with 100 cells and 33.3%, 34 entries are added and
                    // fillCount drops to 66, still summing to 100.
                    fillCount -= cellCount;
                    for (int j = 0; j < cellCount; j++) {
                        landUseList.add(landUses[i]);                        
                    }   
                }
                
                // The last land use fills the remainder, e.g. 20/40/40 on 100 cells gives 20, 40
                // and then 40 fill cells; a negative fillCount adds none.
                for (int i = 0; i < fillCount; i++) {
                    landUseList.add(landUses[landUses.length - 1]);
                }
                Collections.shuffle(landUseList);
                int index = 0;
                for (int landUse : landUseList) {
                    getCell(index).setValue(landUse);
                    index++;
                }
                updateAreaInfo();
            } 
            catch (Exception ex) 
            {
                throw new RuntimeException(ex);
            }
	}


        /**
         * Same allocation as init, but totalCount counts only unfrozen cells and frozen cells keep
         * their values.
         */
        public void overwrite(BasicParcelType basicParcelType) {
        try {
            
            Integer[] landUses = basicParcelType.getLandUses();
            Integer[] landUsesSurface = basicParcelType.getLandUsesSurface();

            List<Integer> landUseList = new LinkedList<Integer>();

            int frozenCount=0;
            for (Cell cell: this){
                if(cell.isFrozen()){frozenCount++;}
            }              
            
            int totalCount = (getWidth() * getHeight())-frozenCount;
            int fillCount = totalCount;

            for(int i=0;i<landUsesSurface.length;i++){
                int cellCount=basicParcelType.getBuildingSurface(landUsesSurface[i]);
                System.out.println("LU: "+landUsesSurface[i]+": cellsallocated: "+cellCount);
                fillCount -= cellCount;
                for (int j = 0; j < cellCount; j++) {
                    landUseList.add(landUsesSurface[i]);
                }
                
                
            }                                      

            for (int i = 0; i < landUses.length - 1; i++) {
                double cellCount = (basicParcelType.getPercentage(landUses[i]) * totalCount) / 100;
                Math.round(cellCount);
                System.out.println("LU: "+landUses[i]+": cellsallocated: "+cellCount);
                fillCount -= cellCount;
                for (int j = 0; j < cellCount; j++) {
                    landUseList.add(landUses[i]);
                }
            }

            for (int i = 0; i < fillCount; i++) {
                landUseList.add(landUses[landUses.length - 1]);
            }
            Collections.shuffle(landUseList);
            int totalArea=0;
            int cellIndex=0;
            int landUseIndex = 0;
            // assign the shuffled land uses to the unfrozen cells only
            while (landUseIndex < landUseList.size()) {
                if(!(getCell(cellIndex).isFrozen())){
                    getCell(cellIndex).setValue(landUseList.get(landUseIndex));
                    landUseIndex++;
                    totalArea++;
                }
                // cellIndex visits every cell while landUseIndex advances only on unfrozen ones,
                // so the values land on unfrozen cells in index order.
                cellIndex++;
                
            }
            
            System.out.println("TotalArea unfrozen= "+totalArea);
            updateAreaInfo();
        } 
        catch (Exception ex) 
        {
            throw new RuntimeException(ex);
        }
    }

	/**
	 * Computes and prints the same allocation as overwrite, but the only state it changes is
	 * through updateAreaInfo, which recounts land uses from the cells as they are.
	 */
	public void getAreaBP(BasicParcelType basicParcelType) 
	{
            try 
            {
                Integer[] landUses = basicParcelType.getLandUses();
                Integer[] landUsesSurface = basicParcelType.getLandUsesSurface();

                List<Integer> landUseList = new LinkedList<Integer>();

                int frozenCount=0;
                for (Cell cell: this){
                    if(cell.isFrozen()){frozenCount++;}
                 }              
            
                int totalCount = (getWidth() * getHeight())-frozenCount;
                int fillCount = totalCount;
                
                for(int i=0;i<landUsesSurface.length;i++)
                {
                    int cellCount=basicParcelType.getBuildingSurface(landUsesSurface[i]);
                    System.out.println("LU: "+landUsesSurface[i]+": cellsallocated: "+cellCount);
                    fillCount -= cellCount;
                    for (int j = 0; j < cellCount; j++) {
                        landUseList.add(landUsesSurface[i]);
                    }
                }

                for (int i = 0; i < landUses.length - 1; i++) { //Is not the last one as default decides
                    double cellCount = (basicParcelType.getPercentage(landUses[i]) * totalCount) / 100;
                    Math.round(cellCount);
                    System.out.println("LU: "+landUses[i]+": cellsallocated: "+cellCount);
                    fillCount -= cellCount; //Not counting the last one!!!
                    for (int j = 0; j < cellCount; j++) {
                        landUseList.add(landUses[i]);
                    }
                }

                for (int i = 0; i < fillCount; i++) { //Assign the remaining area to the last one
                    landUseList.add(landUses[landUses.length - 1]);
                }
                Collections.shuffle(landUseList);
                updateAreaInfo();
            } 
            catch (Exception ex) 
            {
                throw new RuntimeException(ex);
            }
	}            

    /**
     * Counts every cell, frozen ones included, unlike the per-land-use counts.
     */
    public int getArea() {
        return getWidth() * getHeight();    
    }

    /**
     * Clears and recounts from scratch, skipping frozen cells; unfrozen values 1, 1 and 3 beside a
     * frozen 2 give {1=2, 3=1}.
     */
    public void updateAreaInfo() {
        landUseArea.clear();
        for (Cell cell : this) {
            if (cell.isFrozen()==false) {
		landUseArea.put(cell.getValue(), getLandUseArea(cell.getValue())+1);
            }
        }
    }

    public int getLandUseArea(int landUse) {
        if (landUseArea.containsKey(landUse)) {
            return landUseArea.get(landUse);
        } else {
            return 0;
        }
    }

    /**
     * Returns the map's live key set, so a later updateAreaInfo changes it; callers that shuffle
     * or remove copy it first, as Main does.
     */
    public Collection<Integer> getLandUses() {
        return landUseArea.keySet();
    }
    
    /**
     * Builds a new list on each call, in the grid's iteration order.
     */
    public Collection<Cell> getUnfrozenCellsByLandUse(int landUse) {
        List<Cell> list = new LinkedList<Cell>();
        for (Cell cell : this) {
            if ((cell.isFrozen()==false) && (cell.getValue() == landUse)) {
                list.add(cell);
            }
        }
        return list;
    }

    /**
     * Recounting after the read makes getLandUses and getLandUseArea match the file's values.
     */
    @Override
    public void read(File file, String fieldName) throws IOException {
        super.read(file, fieldName);
        updateAreaInfo();
    }
}
