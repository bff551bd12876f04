/*
 * Runs Main end to end on a small ESRI ASCII grid written to a temporary folder with a properties
 * file giving input, land-use shares, image settings, solve mode, criteria, threshold and output
 * prefix. The tests check the grid and image of a single run, the log and missing image when the
 * threshold is hit, and that a concurrent run over a folder of properties files writes every
 * output.
 */
package bridanor;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    /**
     * Six columns by five rows; -9999 marks no-data cells.
     */
    static final String GRID = "ncols 6\nnrows 5\nxllcorner 0\nyllcorner 0\ncellsize 10\nNODATA_value -9999\n"
            + "-9999 1 2 3 1 2\n3 2 1 102 3 1\n1 3 2 102 2 3\n2 1 3 1 3 2\n3 2 1 2 -9999 101\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the shared grid and a properties file named after prefix into dir, returning the
     * latter.
     */
    private File props(File dir, String prefix, String criteria, int threshold) throws Exception {
        Files.writeString(new File(dir, "grid.asc").toPath(), GRID);
        File file = new File(dir, prefix + ".properties");
        PrintWriter out = new PrintWriter(file);
        out.println("input.file=grid.asc\nparcel.basic.type=30,40,30\nparcel.image.cell.size=5\nparcel.image.lines=true");
        out.println("orderedcriteria.solvemode=sequentially\ncriteria.classes=" + criteria);
        out.println("improvment.threshold=" + threshold + "\noutput.prefix=" + prefix);
        out.close();
        return file;
    }

    @Test
    public void singleRunWritesGridKeepingLandUsesAndFrozenCells() throws Exception {
        File dir = tmp.getRoot();
        File file = props(dir, "out", "ClusterCriteria 1,1;ClusterCriteria 3,1", 100000);
        Main.main(new String[] {"single", "test", file.getPath(), dir.getPath(), dir.getPath()});
        assertTrue(new File(dir, "out.png").isFile());
        EsriParcel in = EsriParcel.load(new File(dir, "grid.asc"));
        EsriParcel out = EsriParcel.load(new File(dir, "out.txt"));
        in.updateAreaInfo();
        out.updateAreaInfo();
        // The search may move cells but must keep each land use's area and every frozen cell.
        for (int landUse = 1; landUse <= 3; landUse++) {
            assertEquals(in.getLandUseArea(landUse), out.getLandUseArea(landUse));
        }
        for (Cell cell : in) {
            Cell saved = out.getCell(cell.getX(), cell.getY());
            assertEquals(cell.isFrozen(), saved.isFrozen());
            if (cell.isFrozen()) {
                assertEquals(cell.getValue(), saved.getValue());
            }
        }
        ParcelClusterAnalyzer analyzer = new ParcelClusterAnalyzer(out);
        analyzer.analyze();
        assertEquals(1, analyzer.getLandUseCount(1));
        assertEquals(1, analyzer.getLandUseCount(3));
    }

    @Test
    public void thresholdHitWritesLogAndNoImage() throws Exception {
        File dir = tmp.getRoot();
        // Twenty clusters of land use 1 with a threshold of 50 is expected to end the run through
        // the threshold path.
        File file = props(dir, "out", "ClusterCriteria 1,20", 50);
        Main.main(new String[] {"single", "test", file.getPath(), dir.getPath(), dir.getPath()});
        assertTrue(Files.readString(new File(dir, "thresholdhit_out.log").toPath()).startsWith("C(1: "));
        assertFalse(new File(dir, "out.png").exists());
    }

    @Test
    public void concurrentRunWritesEveryOutput() throws Exception {
        File in = tmp.newFolder("in"), out = tmp.newFolder("out");
        props(in, "a", "ClusterCriteria 1,1", 100000);
        props(in, "b", "ClusterCriteria 3,1", 100000);
        Main.main(new String[] {"concurrent", "test", in.getPath(), out.getPath(), in.getPath()});
        File a = new File(out, "a.txt"), b = new File(out, "b.txt");
        // Outputs can appear after main returns, so this polls for up to 300 × 100 ms = 30 s.
        for (int i = 0; i < 300 && !(a.isFile() && b.isFile()); i++) {
            Thread.sleep(100);
        }
        assertTrue(new File(out, "a.png").isFile() && new File(out, "b.png").isFile());
        assertTrue(a.isFile() && b.isFile());
    }
}
