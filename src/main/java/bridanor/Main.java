/*
 * Rearranges the land uses on a grid parcel by swapping cells until an ordered set of criteria is
 * satisfied, with every setting taken from a properties file. testProperty loads the properties,
 * the ESRI grid and the criteria classes named in the file. It then keeps swapping two unfrozen
 * cells of different land uses, keeping a swap when OrderedCriteria reports the situation no worse
 * and otherwise swapping back and undoing the analyzers. runTest wraps one property file in a
 * Runnable, testConcurrent starts one such task per .properties file on a thread pool, and main
 * picks between them from its first argument.
 */
package bridanor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance holds the paths for a single run, so concurrent runs each get their own Main.
 */
public class Main {

    private File propertyFile;

    /**
     * Joined with "/" and the output.prefix property to name each output file this run writes.
     */
    private String outputFolder;

    private String inputFolder;

    public Main(File propertyFile, String outputFolder, String inputFolder) {
        this.propertyFile = propertyFile;
        this.outputFolder = outputFolder;
        this.inputFolder = inputFolder;
    }
    
    /**
     * Keys read are parcel.basic.type, input.file, parcel.image.cell.size, parcel.image.lines,
     * orderedcriteria.solvemode, criteria.classes, improvment.threshold and output.prefix. A
     * missing key gives null from getProperty, which throws when it is split, parsed as a number
     * or lower-cased; a missing parcel.image.lines parses as false. improvment.threshold is read
     * only once a swap is rejected.
     */
    public void testProperty()
        throws FileNotFoundException, IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, 
        ClassNotFoundException, InstantiationException 
    {
        Properties properties=new Properties();
        try (FileInputStream in = new FileInputStream(propertyFile)) {
            properties.load(in);
        }
        try 
        {                        
            BasicParcelType basicParcelType = new BasicParcelType();
            // Percentages map to land uses by position starting at 1, so "20,40,40" gives land use
            // 1 20%, land use 2 40% and land use 3 40%.
            String[] parcelPercentages = properties.getProperty("parcel.basic.type").split(",");
            for (int i = 0; i < parcelPercentages.length; i++) {
                basicParcelType.setPercentage(i + 1, Float.parseFloat(parcelPercentages[i]));
            }
            EsriParcel parcel = EsriParcel.load(new File(inputFolder + "/" + properties.getProperty("input.file")));
            // Recounts the unfrozen cells per land use, which getLandUses and the pickers below
            // depend on.
            parcel.getAreaBP(basicParcelType);            
            parcel.dump("%d ", "value");
            ParcelToImages pti = new ParcelToImages();
            pti.setCellSize(Integer.parseInt(properties.getProperty("parcel.image.cell.size")));
            pti.setDrawLines(Boolean.parseBoolean(properties.getProperty("parcel.image.lines")));
            OrderedCriteria occ = new OrderedCriteria();

            // Both analyzers look at the same parcel, and the perimeter analyzer is handed the
            // cluster analyzer; OrderedCriteria.analyze runs the cluster analyzer first.
            occ.setPerimeterAnalyzer(new PerimeterAnalyzer(parcel));
            occ.setParcelClusterAnalyzer(new ParcelClusterAnalyzer(parcel));
            occ.getPerimeterAnalyzer().setParcelClusterAnalyzer(occ.getParcelClusterAnalyzer());
            // Any value other than "simultaneously", in any case, selects sequential mode, where
            // only the first unsatisfied criterion decides whether a swap is kept.
            if (properties.getProperty("orderedcriteria.solvemode").toLowerCase().equals("simultaneously"))
            {
            	occ.setSolveMode(OrderedCriteria.SolveMode.SIMULTANEOUSLY);
            }
            else
            {
            	occ.setSolveMode(OrderedCriteria.SolveMode.SEQUENTIALLY);
            }
            String[] criterias = properties.getProperty("criteria.classes").split(";");
            for (int c = 0; c < criterias.length; c++) 
            {
                // each entry: "<CriteriaClassName> <comma separated values>"
                String[] criteria = criterias[c].split(" ");
                // An entry without a space has no criteria[1] and throws
                // ArrayIndexOutOfBoundsException; tokens after a second space are ignored.
                String[] values = criteria[1].split(",");
                // The class is looked up in package bridanor and needs a public no-argument
                // constructor, because getConstructor() only finds public ones.
                @SuppressWarnings("unchecked")                
                Class<Criteria> cls = (Class<Criteria>) Class.forName("bridanor." + criteria[0]);
                @SuppressWarnings("unchecked")
                Constructor<Criteria> ccls = cls.getConstructor();
                Criteria inst = ccls.newInstance();
                inst.setStringValues(values);
                // Criteria are tested in the order they are added here, which is their order in
                // the property value.
                occ.add(inst);
            }
            // init runs once all criteria are added, and analyze fills the analyzers once before
            // the first satisfy check.
            occ.init();
            occ.analyze();
            // One picker per land use, each over the unfrozen cells holding that land use before
            // any swap is made.
            Map<Integer, RandomPicker<Cell>> pickers = new HashMap<Integer, RandomPicker<Cell>>();
            for (int landUse : parcel.getLandUses()) {
                pickers.put(landUse, new RandomPicker<Cell>(parcel.getUnfrozenCellsByLandUse(landUse), 3));
            }
            // Counts rejected swaps since the last strict improvement; a kept swap that only
            // scores equal does not reset it.
            int lastImprovement = 0;
            int iterations = 0;
            long seconds = System.currentTimeMillis() / 1000;
            boolean thresholdHit=false;
            while (!occ.satisfy()) {
                // Copying and shuffling the land uses and then taking the first two yields two
                // different land uses at random; with fewer than two land uses the second
                // removeFirst throws NoSuchElementException.
                LinkedList<Integer> landUses = new LinkedList<Integer>(parcel.getLandUses());
                Collections.shuffle(landUses);
                Cell cell1 = pickers.get(landUses.removeFirst()).pick();
                Cell cell2 = pickers.get(landUses.removeFirst()).pick();
                // The swap goes first so that analyze measures the new layout against the previous
                // one.
                parcel.swap(cell1, cell2);
                occ.analyze();
                if (occ.situationBetterOrEqual()) {
                    iterations++;
                    // Progress is printed only on a strict improvement, as whole seconds elapsed
                    // and the count of swaps tried.
                    if (occ.situationBetter()) {
                        long responseTime = (System.currentTimeMillis() / 1000) - seconds;
                        System.out.print(responseTime + " s  " + iterations + " swaps  ");
                        occ.dump();
                    }
                    if (iterations % 1000 == 0) {
                    }
                    if (occ.situationBetter()) {
                        lastImprovement = 0;
                    }
                } else {
                    // With a threshold of 5000, the search stops on the first rejected swap that
                    // follows 5000 rejections in a row.
                    if (lastImprovement >= Integer.parseInt(properties.getProperty("improvment.threshold"))) {
                        thresholdHit=true;
                        break;
                    } else {
                        // revert the swap
                        parcel.swap(cell1, cell2);
                        // Swapping the same pair again restores both values, and undo returns the
                        // analyzers to their state before the last analyze, so the next comparison
                        // is against the kept layout.
                        occ.undo();
                        lastImprovement++;
                        iterations++;
                    }
                }
            }
            parcel.dump("%d ", "value");
            // A threshold stop writes only the criteria values to thresholdhit_<prefix>.log; the
            // image and grid files are written only when the loop ends with every criterion
            // satisfied.
            if (thresholdHit)
            {
                PrintWriter writer = new PrintWriter(outputFolder + "/thresholdhit_" + properties.getProperty("output.prefix") + ".log", 
                               "UTF-8");
                writer.println(occ.toString());
                writer.close();
            }
            else
            {
                pti.writeImage(parcel, new File(outputFolder + "/" + properties.getProperty("output.prefix") + ".png"));
                parcel.save(new File(outputFolder + "/" + properties.getProperty("output.prefix") + ".txt"));
            }
            
        } 
        catch (IOException ex) 
        {
            // IO errors inside the run are rethrown unchecked; an error loading the property file
            // above is outside this try and propagates as declared.
            throw new RuntimeException(ex);
        }
    }

    /**
     * The Main is built at once, but testProperty runs only when the Runnable does, through
     * Benchmark.run with the instance and the method name.
     */
    public static Runnable runTest(final String description, final File propertyFile, final String outputFolder, final String inputFolder) 
    {
        final Main main = new Main(propertyFile, outputFolder, inputFolder);        
        return new Runnable() {
            @Override
            public void run() {
                Benchmark.run(description, main, "testProperty");
            }
        };
    }

    /**
     * Each file whose name ends in ".properties", in any case, becomes one task on a cached pool,
     * so all runs can proceed at once; shutdown stops new submissions and does not wait for the
     * tasks. If propertyFolder is not a readable directory, list returns null and the loop throws
     * NullPointerException.
     */
    public static void testConcurrent(String description, String propertyFolder, String ouputFolder, String inputFolder) 
    {        
        ExecutorService executor = Executors.newCachedThreadPool();
        String[] propertyFiles = new File(propertyFolder).list(new FilenameFilter() 
        {            
            @Override
            public boolean accept(File dir, String name) 
            {
                return name.toLowerCase().endsWith(".properties");
            }
        });
        for (String property : propertyFiles) {
            executor.execute(runTest(description, new File(propertyFolder + "/" + property), ouputFolder, inputFolder));
        }
        executor.shutdown();
    }

    /**
     * Runs the same loop with fixed settings: shares of 20/40/40, cluster and perimeter criteria
     * for land uses 1 and 3 in sequential mode, and the parcel shown on each strict improvement.
     * It has no threshold stop, so it ends only when every criterion is satisfied.
     */
    public static void test()
        throws FileNotFoundException, IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException 
    {
        try 
        {
            BasicParcelType basicParcelType = new BasicParcelType();
            basicParcelType.setPercentage(1, 20.0);
            basicParcelType.setPercentage(2, 40.0);
            basicParcelType.setPercentage(3, 40.0);
            String folder = "D:/Current_work/Projects/Networks/toy-experi/python_igraph/landscape_patterns";
            EsriParcel parcel = EsriParcel.load(new File(folder + "/" + "lg_input.asc"));
            parcel.getAreaBP(basicParcelType);
            String out_string = "out_2014799_9";
                        
            parcel.dump("%d ", "value");
            ParcelToImages pti = new ParcelToImages();
            pti.setCellSize(1);
            pti.setDrawLines(false);
            OrderedCriteria occ = new OrderedCriteria();

            occ.setPerimeterAnalyzer(new PerimeterAnalyzer(parcel));
            occ.setParcelClusterAnalyzer(new ParcelClusterAnalyzer(parcel));
            occ.getPerimeterAnalyzer().setParcelClusterAnalyzer(occ.getParcelClusterAnalyzer());
            occ.setSolveMode(OrderedCriteria.SolveMode.SEQUENTIALLY);
            occ.add(new ClusterCriteria(1,1));
            occ.add(new ClusterCriteria(3,1));            
            occ.add(new GlobalPerimeterCriteria(1, 95));
            occ.add(new GlobalPerimeterCriteria(3, 134));
            occ.init();
            occ.analyze();
            Map<Integer, RandomPicker<Cell>> pickers = new HashMap<Integer, RandomPicker<Cell>>();
            for (int landUse : parcel.getLandUses()) {
                pickers.put(landUse, new RandomPicker<Cell>(parcel.getUnfrozenCellsByLandUse(landUse), 3));
            }
            int lastImprovement = 0;
            int iterations = 0;
            long seconds = System.currentTimeMillis() / 1000;
            while (!occ.satisfy()) {
                LinkedList<Integer> landUses = new LinkedList<Integer>(parcel.getLandUses());
                Collections.shuffle(landUses);
                Cell cell1 = pickers.get(landUses.removeFirst()).pick();
                Cell cell2 = pickers.get(landUses.removeFirst()).pick();
                parcel.swap(cell1, cell2);
                occ.analyze();
                if (occ.situationBetterOrEqual()) {
                    iterations++;
                    if (occ.situationBetter()) {
                        long responseTime = (System.currentTimeMillis() / 1000) - seconds;
                        System.out.print(responseTime + " s  " + iterations + " swaps  ");

                        occ.dump();
                        
                        pti.showImage(parcel);
                    }
                    if (iterations % 1000 == 0) {
                    }
                } else {
                    // revert the swap
                    parcel.swap(cell1, cell2);
                    occ.undo();
                    lastImprovement++;
                    iterations++;
                }
            }
            parcel.dump("%d ", "value");
            pti.writeImage(parcel, new File(folder + "/" + out_string + ".png"));
            parcel.save(new File(folder + "/" + out_string + ".txt"));            
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Expects five arguments: mode, description, property path, output folder and input folder.
     * "concurrent" in any case treats args[2] as a folder of property files; any other mode runs
     * the single file args[2] on the current thread.
     */
    public static void main(String[] args) {
        if (args[0].toLowerCase().equals("concurrent")) 
        {
            testConcurrent(args[1], args[2], args[3], args[4]);
        } 
        else 
        {
            Runnable r = runTest(args[1], new File(args[2]), args[3], args[4]);
            r.run();
        }
    }
}
