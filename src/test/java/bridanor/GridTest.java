/*
 * Checks parcel text round trips and dumps, random filling by land-use percentages, image series
 * output, and the neighbour, pair, random pick and benchmark helpers. The static marks counter is
 * raised through the benchmark call in gridHelpers.
 */
package bridanor;

import static bridanor.Grids.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GridTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Counted by mark, which Benchmark is asked to invoke by name; static so the call needs no
     * instance.
     */
    private static int marks;

    public static void mark() {
        marks++;
    }

    @Test
    public void gridTextRoundTripAndDump() throws Exception {
        Parcel parcel = parcel("12a/3#1");
        File values = tmp.newFile(), frozen = tmp.newFile();
        parcel.write(values);
        parcel.write(frozen, "frozen");
        Parcel read = new Parcel(3, 2);
        read.read(frozen, "frozen");
        read.read(values);
        for (Cell cell : parcel) {
            assertEquals(cell.getValue(), read.getCell(cell.getX(), cell.getY()).getValue());
            assertEquals(cell.isFrozen(), read.getCell(cell.getX(), cell.getY()).isFrozen());
        }
        // Land use 1 has three cells, but the frozen one at (2,0) is left out of its area, giving
        // 2.
        assertEquals(2, read.getLandUseArea(1));
        assertEquals(1, read.getLandUseArea(2));
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            read.dump("%d ", "value");
        } finally {
            System.setOut(stdout);
        }
        // One line per row, cells in x order, the frozen no-data cell printed as 0.
        assertEquals("1 2 1 \n3 0 1 \n", out.toString());
    }

    @Test
    public void randomFillByPercentagesAndBuildingSurfaces() {
        BasicParcelType type = new BasicParcelType();
        type.setPercentage(1, 20);
        type.setPercentage(2, 30);
        // The shares sum to 50, so the type is invalid until land use 3 brings them to 100; the
        // 12.5 and 87.5 pair shows fractions are accepted.
        assertFalse(type.isValid());
        type.setPercentage(3, 50);
        assertTrue(type.isValid());
        BasicParcelType fractional = new BasicParcelType();
        fractional.setPercentage(1, 12.5);
        fractional.setPercentage(2, 87.5);
        assertTrue(fractional.isValid());
        type.setBuildingSurface(4, 5);
        Parcel parcel = new Parcel(10, 10);
        parcel.init(type);
        // Of 100 cells, 5 go to land use 4 as building surface, 20 and 30 follow the percentages,
        // and land use 3 gets the remaining 45.
        assertEquals(Arrays.asList(5, 20, 30, 45), Arrays.asList(parcel.getLandUseArea(4),
                parcel.getLandUseArea(1), parcel.getLandUseArea(2), parcel.getLandUseArea(3)));

        // Freezes every fifth cell, 20 in all, with value 7, a land use outside the type.
        for (int i = 0; i < 20; i++) {
            parcel.getCell(i * 5).setFrozen(true);
            parcel.getCell(i * 5).setValue(7);
        }
        parcel.overwrite(type);
        // Percentages now apply to the 80 free cells, giving 16 and 24; the 5 building cells stay
        // and land use 3 takes the remaining 35.
        assertEquals(Arrays.asList(5, 16, 24, 35), Arrays.asList(parcel.getLandUseArea(4),
                parcel.getLandUseArea(1), parcel.getLandUseArea(2), parcel.getLandUseArea(3)));
        for (int i = 0; i < 20; i++) {
            assertEquals(7, parcel.getCell(i * 5).getValue());
        }
    }

    @Test
    public void imageSeries() throws Exception {
        ParcelToImages pti = new ParcelToImages();
        pti.setCellSize(3);
        pti.addParcel(parcel("12/31/22"));
        pti.write(new File(tmp.getRoot(), "one.png"));
        // Two columns at cell size 3 plus one give 7 pixels; three rows give 10.
        assertEquals(7, ImageIO.read(new File(tmp.getRoot(), "one.png")).getWidth());
        pti.addParcel(parcel("12/31/22"));
        // With two parcels each image gets an index suffix and the plain name is not written.
        pti.write(new File(tmp.getRoot(), "x.png"));
        assertEquals(10, ImageIO.read(new File(tmp.getRoot(), "x-0.png")).getHeight());
        assertEquals(10, ImageIO.read(new File(tmp.getRoot(), "x-1.png")).getHeight());
        assertFalse(new File(tmp.getRoot(), "x.png").exists());
    }

    @Test
    public void gridHelpers() {
        Parcel parcel = parcel("123/456/789");
        List<Cell> corner = new ArrayList<Cell>(), inner = new ArrayList<Cell>();
        parcel.getCell(0, 0).forEach(corner::add);
        parcel.getCell(1, 1).forEach(inner::add);
        // A corner cell has three of the eight neighbours, visited in row order.
        assertEquals("[Cell[x=1,y=0,v=2], Cell[x=0,y=1,v=4], Cell[x=1,y=1,v=5]]", corner.toString());
        assertEquals(8, inner.size());

        List<String> pairs = new ArrayList<String>();
        parcel.forEachTwoCells((a, b) -> pairs.add("" + a.getValue() + b.getValue()));
        // Nine cells give 9 * 8 / 2 = 36 unordered pairs, each once with the earlier cell first.
        assertEquals(36, pairs.size());
        assertEquals(36, pairs.stream().distinct().filter(s -> s.charAt(0) < s.charAt(1)).count());
        pairs.clear();
        // A false return from the callback stops the walk after the first pair.
        parcel.forEachTwoCells((a, b) -> !pairs.add("" + a.getValue() + b.getValue()));
        assertEquals(Arrays.asList("12"), pairs);

        RandomPicker<String> picker = new RandomPicker<String>(Arrays.asList("a", "b", "c"), 2);
        List<String> picks = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            picks.add(picker.pick());
        }
        Collections.sort(picks);
        // Six picks return each of the three items exactly twice.
        assertEquals(Arrays.asList("a", "a", "b", "b", "c", "c"), picks);

        Benchmark.run("mark", GridTest.class, "mark");
        assertEquals(1, marks);
    }
}
