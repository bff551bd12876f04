/*
 * Visits every cell of a grid in row-major order, x advancing fastest, by keeping its own position
 * and count. A fresh iterator is needed for each pass.
 */
package bridanor;

import java.util.Iterator;

public class GridIterator implements Iterator<Cell> {

    private Grid grid;
    private int x, y, index;

    public GridIterator(Grid grid) {
        this.grid = grid;
        this.x=0;
        this.y=0;
        this.index=0;
    }

    @Override
    public boolean hasNext() {
        // Ends by counting visited cells against the length rather than by checking y.
        return index<grid.getLength();
    }

    @Override
    public Cell next() {
        Cell cell = grid.getCell(x, y);
        x++;
        index++;
        if (x>=grid.getWidth()) {
            x=0;
            y++;
        }
        return cell;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cells can not be removed");
    }
}
