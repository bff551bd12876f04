/*
 * Tracks the extreme x and y of added cells so callers can read the box's span and cell count.
 */
package bridanor;

/**
 * Smallest rectangle of cells holding every cell added to it.
 */
public class BoundingBox {

    /**
     * Sentinels let the first add set every bound; call add at least once before reading sizes.
     */
    private int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;

    public void add(int x, int y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    public int getWidth() {
        return maxX - minX;
    }

    public int getHeight() {
        return maxY - minY;
    }

    /**
     * Width and height are coordinate differences, so one is added back: x from 2 to 4 covers 3
     * cells.
     */
    public int getArea() {
        return (getWidth() + 1) * (getHeight() + 1);
    }
}
