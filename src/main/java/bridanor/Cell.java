/*
 * Represents one grid square: its coordinates, an integer value, a frozen flag, a cluster id and
 * the grid it belongs to. Iterating over a cell yields its up to eight neighbours through
 * CellIterator, which reads the grid through the back-reference.
 */
package bridanor;

import java.util.Iterator;

public class Cell implements Iterable<Cell> {

    private int x, y;
    private int value;
    private boolean frozen;
    private int clusterId;
    private Grid grid;

    public Cell(int x, int y, Grid grid) {
        this.x = x;
        this.y = y;
        this.grid = grid;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public Grid getGrid() {
        return grid;
    }

    @Override
    public String toString() {
        return String.format("Cell[x=%d,y=%d,v=%d]", x, y, value);
    }

    @Override
    public Iterator<Cell> iterator() {
        return new CellIterator(this);
    }

    /**
     * Package-private so that only Grid.swap moves a cell, keeping its coordinates equal to its
     * slot in the array.
     */
    void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
