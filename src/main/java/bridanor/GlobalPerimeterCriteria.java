/*
 * Caps the total perimeter of one land use, read from the perimeter analyzer. The comparison
 * treats every perimeter at or below the cap as equally good.
 */
package bridanor;

/**
 * Global perimeter: P(L, maxperimeter) perimeter of the land use <=
 * maxperimeter.
 *
 */
public class GlobalPerimeterCriteria extends Criteria {

    int landUse;
    int maxPerimeter;

    public GlobalPerimeterCriteria(int landUse, int maxPerimeter) {
        this.landUse = landUse;
        this.maxPerimeter = maxPerimeter;
    }

    public GlobalPerimeterCriteria() {
    }

    @Override
    public void setStringValues(String[] values) {
        landUse = Integer.parseInt(values[0]);
        maxPerimeter = Integer.parseInt(values[1]);
    }

    @Override
    public boolean satisfy() {
        return getPerimeterAnalyzer().getLandUsePerimeter(landUse) <= maxPerimeter;
    }

    @Override
    public String dumpString() {
        return "P(" + landUse + ": " + getPerimeterAnalyzer().getLandUsePerimeter(landUse) + " => " + maxPerimeter + ")";
    }

    @Override
    public int compareWithPreviousSituation() {
        int dPrevious = getPerimeterAnalyzer().getPreviousLandUsePerimeter(landUse);
        int dCurrent = getPerimeterAnalyzer().getLandUsePerimeter(landUse);
        // Clamping to the cap means moves below the limit score 0: with a cap of 10, previous 14
        // and current 8 give 14 - 10 = 4.
        if (dPrevious < maxPerimeter) {
            dPrevious = maxPerimeter;
        }
        if (dCurrent < maxPerimeter) {
            dCurrent = maxPerimeter;
        }
        return (dPrevious - dCurrent);
    }
}
