/*
 * Called per cell pair; returning false stops Grid.forEachTwoCells.
 */
package bridanor;

public interface EachTwoCellsCallback {

    boolean call(Cell cell1, Cell cell2);
}
