/*
 * Defines the common contract of a criterion: it is filled from strings, initialised, tested with
 * satisfy and scored against the previous state. The analyzers come from the owning
 * OrderedCriteria, which must be set before those methods run, or the calls fail with a
 * NullPointerException.
 */
package bridanor;

/**
 * base class for all criteria
 */
public abstract class Criteria {

    private OrderedCriteria orderedCriteria;

    public abstract void setStringValues(String[] values);

    public abstract boolean satisfy();

    /**
     * Subclasses return a positive value when the situation improved and a negative one when it
     * worsened.
     */
    public abstract int compareWithPreviousSituation();

    public abstract String dumpString();

    public void init() {
    }

    public OrderedCriteria getOrderedCriteria() {
        return orderedCriteria;
    }

    public void setOrderedCriteria(OrderedCriteria orderedCriteria) {
        this.orderedCriteria = orderedCriteria;
    }

    public ParcelClusterAnalyzer getParcelClusterAnalyzer() {
        return orderedCriteria.getParcelClusterAnalyzer();
    }

    public PerimeterAnalyzer getPerimeterAnalyzer() {
        return orderedCriteria.getPerimeterAnalyzer();
    }
}
