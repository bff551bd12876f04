/*
 * Holds, per land use code, a target percentage and a building surface in two separate maps;
 * getters return 0 for codes never set, and isValid checks only that the percentages add up to
 * exactly 100.
 */
package bridanor;

import java.util.HashMap;
import java.util.Map;

public class BasicParcelType {

    private Map<Integer, Double> percentages = new HashMap<Integer, Double>();
    private Map<Integer, Integer> dimensions = new HashMap<Integer, Integer>();

    public BasicParcelType() {
    }

    /**
     * Setting a code again replaces its earlier value.
     */
    public void setPercentage(int landUse, double percentage) {
        percentages.put(landUse, percentage);
    }

    public double getPercentage(int landUse) {
        if (percentages.containsKey(landUse)) {
            return percentages.get(landUse);
        } else {
            return 0.0;
        }
    }

    public void setBuildingSurface(int landUse, int area) {
        dimensions.put(landUse, area);
    }

    public int getBuildingSurface(int landUse) {
        if (dimensions.containsKey(landUse)) {
            return dimensions.get(landUse);
        } else {
            return 0;
        }
    }

    /**
     * Lists the codes that have a building surface, which may differ from the codes with a
     * percentage returned by getLandUses.
     */
    public Integer[] getLandUsesSurface() {
        return dimensions.keySet().toArray(new Integer[0]);
    }

    public Integer[] getLandUses() {
        return percentages.keySet().toArray(new Integer[0]);
    }

    public boolean isValid() {
        double sum = 0;
        for (double v : percentages.values()) {
            sum += v;
        }
        return (sum == 100);
    }
}
