/*
 * Yields the cells in the square of offsets from -distance to +distance around a centre cell, row
 * by row, skipping the centre and any position off the grid. hasNext moves past invalid offsets
 * before answering, so next, which reads the current offset unchecked, must follow a hasNext call.
 * With distance 1 an inner cell yields 8 neighbours and a corner cell 3.
 */
package bridanor;

import java.util.Iterator;

public class CellIterator implements Iterator<Cell> {

    private Cell center;
    private int distance;
    private int dx, dy;

    public CellIterator(Cell center, int distance) {
        this.center = center;
        this.distance = distance;
        dx = -distance;
        dy = -distance;
    }

    public CellIterator(Cell center) {
        this.center = center;
        this.distance = 1;
        dx = -distance;
        dy = -distance;
    }

    @Override
    public boolean hasNext() {
        // Skips the centre and off-grid offsets; at distance 1 around (0,0) it passes over dy = -1
        // entirely and dx = -1 on each row.
        while (!atEnd() && !validPos()) {
            nextPos();
        }
        return !atEnd();
    }

    @Override
    public Cell next() {
        Cell cell = center.getGrid().getCell(center.getX() + dx, center.getY() + dy);
        nextPos();
        return cell;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cells can not be removed");
    }

    private void nextPos() {
        dx++;
        // dx wraps to the left edge and dy moves down one row, so the walk ends once dy passes
        // distance.
        if (dx > distance) {
            dx = -distance;
            dy++;
        }
    }

    private boolean atEnd() {
        return dy > distance;
    }

    private boolean validPos() {
        if (dx == 0 && dy == 0) {
            return false;
        }
        int x = center.getX() + dx;
        int y = center.getY() + dy;
        return x >= 0 && y >= 0 && x < center.getGrid().getWidth() && y < center.getGrid().getHeight();
    }
}
