package bridanor;

import java.util.LinkedList;
import java.util.List;

/**
 * Set of criterias which must be satisfied.
 * Criterias are tested in the same order as they are added here.
 */
public class OrderedCriteria {
    
    private PerimeterAnalyzer perimeterAnalyzer;
    private ParcelClusterAnalyzer parcelClusterAnalyzer;
    /**
     * Simultaneous mode is the default when setSolveMode is never called.
     */
    private SolveMode solveMode=SolveMode.SIMULTANEOUSLY;
    public static enum SolveMode {SEQUENTIALLY,SIMULTANEOUSLY};
    private List<Criteria> list = new LinkedList<Criteria>();

    /**
     * Adds criteria to the list of criterias.
     * 
     * @param criteria Criteria to add.
     */
    public void add(Criteria criteria) {
        // Each criterion keeps a back reference to the set it was added to.
        criteria.setOrderedCriteria(this);
        list.add(criteria);
    }

    /**
     * Calls Criteria.init() for all criterias.
     */
    public void init() {
        for (Criteria criteria : list) {
            criteria.init();
        }
    }

    /**
     * Returns true if all criterias are satisfied.
     * 
     * @return true if all criterias are satisfied, false otherwise.
     */
    public boolean satisfy() {
        // With no criteria this returns true.
        for (Criteria c : list) {
            if (!c.satisfy()){
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the current situation with the previous one.
     * In sequential mode only the first unsatisfied criteria is compared.
     * 
     * @return true if the current situation is better or equal to the previous situation,
     * false otherwise.
     */
    public boolean situationBetterOrEqual() {
        // Criteria already satisfied are ignored, and later criteria wait until the earlier ones
        // hold.
        if (solveMode==SolveMode.SEQUENTIALLY) {
            for (Criteria c : list) {
                if (!c.satisfy()) {
                    return c.compareWithPreviousSituation() >= 0;
                }
            }
            return true;
        } else {
            // Satisfied criteria count as well: a swap that worsens any of them is rejected.
            for (Criteria c : list) {
                if (c.compareWithPreviousSituation() < 0) {
                    return false;
                }
            }
            return true;
        }       
    }
    
    public boolean situationBetter()
    {
        if (solveMode==SolveMode.SEQUENTIALLY) {
            for (Criteria c : list) {
                if (!c.satisfy()) {
                    return c.compareWithPreviousSituation() > 0;
                }
            }
            return true;
        } else {
            // Every criterion must strictly improve, so one unchanged criterion makes this false.
            for (Criteria c : list) {
                if (c.compareWithPreviousSituation() <= 0) {
                    return false;
                }
            }
            return true;
        }       
    }
    
    /**
     * The freezing parameter is 0.05 times 0.8 to the power of iterations/1000, applied once that
     * quotient exceeds 1. For example, 3000 iterations give 0.05 * 0.512 = 0.0256. A worsening
     * delta d is accepted with probability exp(d / fp); with d = -0.05 and fp = 0.05 that is about
     * 0.37.
     */
    public boolean simulatedAnnealing(int iterations)
    {
        double initfreezing=0.05;
        double decreaseFactor=0.8;
        int iterationLength=iterations/1000;
        double freezingParameter=initfreezing;
        if (iterationLength>1)
        {
            freezingParameter=Math.pow(decreaseFactor, iterationLength)*initfreezing;
        }
        System.out.println("fp "+freezingParameter);
        for (Criteria c : list) {
            if (c.compareWithPreviousSituation() < 0) 
            {
                // accept a worse situation with a probability depending on the freezing parameter
                if (Math.exp(c.compareWithPreviousSituation() / freezingParameter) > Math.random())
                {
                    return true;
                }
            }
        }        
        return false;
    }

    /**
     * Compares the current situation with the previous one.
     * 
     * @return false if the current situation is better or equal to the previous situation,
     * true otherwise.
     */    
    public boolean situationWorsened() {
        return !situationBetterOrEqual();
    }

    /**
     * Sets parcel cluster analyzer.
     * 
     * @param ca 
     */
    public void setParcelClusterAnalyzer(ParcelClusterAnalyzer ca) {
        parcelClusterAnalyzer = ca;
    }

    /**
     * Sets perimeter analyzer.
     * 
     * @param pa 
     */    
    public void setPerimeterAnalyzer(PerimeterAnalyzer pa) {
        perimeterAnalyzer = pa;
    }

    public PerimeterAnalyzer getPerimeterAnalyzer() {
        return perimeterAnalyzer;
    }

    public ParcelClusterAnalyzer getParcelClusterAnalyzer() {
        return parcelClusterAnalyzer;
    }

    public SolveMode getSolveMode() {
        return solveMode;
    }

    public void setSolveMode(SolveMode solveMode) {
        this.solveMode = solveMode;
    }

    /**
     * Undo last analyze.
     */
    public void undo() {
        // Either analyzer may be unset, and is then skipped.
        if (perimeterAnalyzer!=null) perimeterAnalyzer.undo();
        if (parcelClusterAnalyzer!=null) parcelClusterAnalyzer.undo();
    }

    /**
     * Analyzes parcel.
     */
    public void analyze() {
        // Cluster analysis runs before perimeter analysis, whose analyzer Main links to the
        // cluster analyzer.
        if (parcelClusterAnalyzer!=null) parcelClusterAnalyzer.analyze();
        if (perimeterAnalyzer!=null) perimeterAnalyzer.analyze();
    }

    /**
     * Dumps the information about criterias value on the console.
     */
    public void dump() {
        System.out.println(toString());        
    }
    
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        for (Criteria criteria : list) {
            if (s.length() != 0) {
                s.append(" ");
            }
            s.append(criteria.dumpString());
        }
        return s.toString();        
    }
}
