/*
 * Stores a fixed-size grid of Cell objects, each created once and kept with its coordinates and a
 * back-reference to the grid. Cells are reached by (x, y) or by a row-major index, iterated
 * through GridIterator, exchanged with swap, and visited in pairs with forEachTwoCells. The read,
 * write and dump methods move one named bean property of every cell to or from semicolon-separated
 * text, one line per row.
 */
package bridanor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;

import org.apache.commons.beanutils.BeanUtils;

/**
 *
 * Basic class for grid data structures
 *
 */
public class Grid implements Iterable<Cell> {

    /**
     * Indexed [x][y], so the first index is the column.
     */
    private Cell[][] cell;
    private int width, height, length;

    public Grid(int width, int height) {
        cell = new Cell[width][height];
        this.width = width;
        this.height = height;
        this.length = width * height;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                cell[x][y] = new Cell(x, y, this);
            }
        }
    }

    public Cell getCell(int index) {
        // Row-major index: with width 3, index 7 maps to x = 1, y = 2.
        return cell[index % width][index / width];
    }

    public Cell getCell(int x, int y) {
        return cell[x][y];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLength() {
        return length;
    }

    public void swap(Cell cell1, Cell cell2) {
        int x1 = cell1.getX();
        int y1 = cell1.getY();
        int x2 = cell2.getX();
        int y2 = cell2.getY();
        // Cells are moved rather than their values copied, so references held elsewhere follow the
        // cell to its new position.
        this.cell[x1][y1] = cell2;
        this.cell[x2][y2] = cell1;
        // Updates the coordinates so each cell's getX and getY still match its new slot.
        cell1.setXY(x2, y2);
        cell2.setXY(x1, y1);
    }

    public void forEachTwoCells(EachTwoCellsCallback eachTwoCellsCallback) {
        for (int i = 0; i < this.getLength(); i++) {
            // Starting j at i + 1 visits each unordered pair once, n(n-1)/2 calls for n cells, in
            // index order.
            for (int j = i + 1; j < this.getLength(); j++) {
                if (!eachTwoCellsCallback.call(this.getCell(i), this.getCell(j))) {
                    return;
                }
            }
        }
    }

    @Override
    public Iterator<Cell> iterator() {
        return new GridIterator(this);
    }

    public void read(File file, String fieldName) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            for (int y = 0; y < getHeight(); y++) {
                String line = in.readLine();
                // A missing or short line fails with an exception that the generic catch below
                // wraps in a RuntimeException.
                String[] items = line.split(";");
                for (int x = 0; x < getWidth(); x++) {
                    // BeanUtils converts the text to the named property's type, so fieldName must
                    // match a setter on Cell.
                    BeanUtils.setProperty(getCell(x, y), fieldName, items[x]);
                }
            }
        } catch (IOException ex) {
            // I/O errors pass through unchanged, while reflection and parse errors are wrapped.
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            // The reader is closed on every path, including a failure.
            in.close();
        }
    }

    public void read(File file) throws IOException {
        read(file, "value");
    }

    public void write(File file, String fieldName) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(file));
        try {
            for (int y = 0; y < getHeight(); y++) {
                for (int x = 0; x < getWidth(); x++) {
                    // Puts a separator before every value except the first, so each line has width
                    // - 1 semicolons and matches what read expects.
                    if (x != 0) {
                        out.print(';');
                    }
                    out.print(BeanUtils.getProperty(this.getCell(x, y), fieldName));
                }
                out.println();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            out.close();
        }
    }

    public void write(File file) throws IOException {
        write(file, "value");
    }

    public void dump(String format, String field) {
        StringBuffer s = new StringBuffer();
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                try {
                    // The property must hold an integer value, because it is parsed before
                    // formatting.
                    s.append(String.format(format, Integer.parseInt(BeanUtils.getProperty(getCell(x, y), field))));
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            s.append("\n");
        }
        // Builds the whole grid first and prints it in one call.
        System.out.print(s);
    }
}
