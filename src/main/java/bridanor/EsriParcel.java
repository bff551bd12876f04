/*
 * Reads and writes a parcel as an ESRI ASCII grid: six header lines (column count, row count,
 * lower-left x and y, cell size, no-data value), then one line of space-separated integers per
 * row. The corner coordinates are kept as raw text so save writes them back as read, while cell
 * size and the no-data value must be integers. The value encoding in save mirrors the one in load,
 * which is how frozen cells are stored in the file.
 */
package bridanor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

/**
 *
 * Utility class to read and write parcels in ESRI format.
 */
public class EsriParcel extends Parcel {

    private String xLlCorner, yLlCorner;
    private int cellSize, nodataValue;

    public EsriParcel(int width, int height) {
        super(width, height);
    }

    /**
     * Takes the second whitespace-separated token, so a header line of a keyword then a value
     * yields the value; a line with fewer than two tokens throws.
     */
    private static int fieldValue(String line) {
        return Integer.parseInt(fieldValueString(line));
    }

    private static String fieldValueString(String line) {
        return line.split("\\s+")[1];
    }

    /**
     * Every token must be an integer; a row starting with whitespace yields an empty first token
     * and fails to parse.
     */
    private static int[] fieldValues(String line) {
        String[] strings = line.split("\\s+");
        int[] values = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            values[i] = Integer.parseInt(strings[i]);
        }
        return values;
    }

    public static EsriParcel load(File file) throws FileNotFoundException, IOException, IllegalAccessException, InvocationTargetException {
        BufferedReader input = new BufferedReader(new FileReader(file));
        try {
            // Header lines are read by position, not by keyword, so they must appear in exactly
            // this order.
            int cols = fieldValue(input.readLine());
            int rows = fieldValue(input.readLine());
            EsriParcel parcel = new EsriParcel(cols, rows);
            parcel.xLlCorner = fieldValueString(input.readLine());
            parcel.yLlCorner = fieldValueString(input.readLine());
            parcel.cellSize = fieldValue(input.readLine());
            parcel.nodataValue = fieldValue(input.readLine());
            for (int y = 0; y < rows; y++) {
                int[] values = fieldValues(input.readLine());
                for (int x = 0; x < cols; x++) {
                    // Tokens past the column count are ignored and a shorter row throws; a value
                    // equal to no-data becomes frozen 0, a value above 100 becomes frozen with 100
                    // subtracted (103 becomes frozen 3), and any other value stays editable as
                    // read.
                    int value = values[x];
                    if (value == parcel.nodataValue) {
                        parcel.getCell(x, y).setFrozen(true);
                        parcel.getCell(x, y).setValue(0);
                    } else if (value > 100) {
                        parcel.getCell(x, y).setFrozen(true);
                        parcel.getCell(x, y).setValue(value - 100);
                    } else {
                        parcel.getCell(x, y).setFrozen(false);
                        parcel.getCell(x, y).setValue(value);
                    }
                }
            }
            return parcel;
        } finally {
            // The reader is closed even when parsing throws.
            input.close();
        }
    }

    public void save(File file) throws FileNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        PrintStream out = new PrintStream(new FileOutputStream(file));
        out.println("ncols " + this.getWidth());
        out.println("nrows " + this.getHeight());
        out.println("xllcorner " + xLlCorner);
        out.println("yllcorner " + yLlCorner);
        out.println("cellsize " + cellSize);
        out.println("NODATA_value " + nodataValue);
        for (int y = 0; y < this.getHeight(); y++) {
            for (int x = 0; x < this.getWidth(); x++) {
                // Separates cells by one space, with none before the first.
                if (x != 0) {
                    out.print(" ");
                }
                // Reverses load: a frozen 0 is written as the no-data value, and other frozen
                // cells get 100 added back (frozen 3 becomes 103).
                if (this.getCell(x, y).isFrozen() && this.getCell(x, y).getValue() == 0) {
                    out.print(nodataValue);
                } else if (this.getCell(x, y).isFrozen()) {
                    out.print(this.getCell(x, y).getValue() + 100);
                } else {
                    out.print(this.getCell(x, y).getValue());
                }
            }
            out.println();
        }
        out.close();
    }

    /**
     * Demo code
     *
     * @param args
     */
    public static void main(String[] args) throws FileNotFoundException, IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Loads a grid from the working directory, shows it at 4 pixels per cell without grid
        // lines, then writes it to a second file.
        EsriParcel parcel = EsriParcel.load(new File("locatie3_t0a.txt"));
        ParcelToImages pti = new ParcelToImages();
        pti.setCellSize(4);
        pti.setDrawLines(false);
        pti.showImage(parcel);
        parcel.save(new File("testsave.txt"));
    }
}
