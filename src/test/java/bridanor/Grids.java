package bridanor;

/**
 * Test helper: parcels written as rows "12#/b31", a digit a free land use,
 * '#' a frozen no-data cell, 'a', 'b', ... a frozen cell of land use 1, 2, ...
 */
class Grids {

    static Parcel parcel(String rows) {
        String[] row = rows.split("/");
        Parcel parcel = new Parcel(row[0].length(), row.length);
        fill(parcel, rows);
        return parcel;
    }

    /**
     * The strings must have the parcel's shape; areas are recounted after every cell is set.
     */
    static void fill(Parcel parcel, String rows) {
        String[] row = rows.split("/");
        for (Cell cell : parcel) {
            char c = row[cell.getY()].charAt(cell.getX());
            cell.setFrozen(c == '#' || c >= 'a');
            cell.setValue(c == '#' ? 0 : c >= 'a' ? c - 'a' + 1 : c - '0');
        }
        parcel.updateAreaInfo();
    }

    /** Joins the analyzers and criteria as Main does, then analyzes. */
    static OrderedCriteria join(Parcel parcel, OrderedCriteria.SolveMode mode, Criteria... criteria) {
        OrderedCriteria occ = new OrderedCriteria();
        occ.setPerimeterAnalyzer(new PerimeterAnalyzer(parcel));
        occ.setParcelClusterAnalyzer(new ParcelClusterAnalyzer(parcel));
        // The perimeter analyzer reads clusters from the same cluster analyzer the criteria use.
        occ.getPerimeterAnalyzer().setParcelClusterAnalyzer(occ.getParcelClusterAnalyzer());
        occ.setSolveMode(mode);
        for (Criteria c : criteria) {
            occ.add(c);
        }
        // init comes before the first analyze, and that analyze leaves no previous state.
        occ.init();
        occ.analyze();
        return occ;
    }
}
