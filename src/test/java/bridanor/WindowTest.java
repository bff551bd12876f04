/*
 * Checks the on-screen parts by listing visible ImageViewer frames before and after a call and
 * reading the icon of the one new window. It covers showImage with two parcels, the EsriParcel
 * demo and Main.test, which read and write files relative to the working folder.
 */
package bridanor;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Needs a display (xvfb-run where there is none); runs in target/, the working folder.
 */
public class WindowTest {

    private static final File EXAMPLE = new File("../example/locatie3_t0a.txt");

    /**
     * getFrames also returns windows opened by earlier tests, so callers compare against a list
     * taken beforehand.
     */
    private static List<ImageViewer> viewers() {
        List<ImageViewer> viewers = new ArrayList<ImageViewer>();
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ImageViewer && frame.isVisible()) {
                viewers.add((ImageViewer) frame);
            }
        }
        return viewers;
    }

    /** The one window opened since before, and the image it shows. */
    private static Icon shown(List<ImageViewer> before) {
        List<ImageViewer> opened = viewers();
        opened.removeAll(before);
        // Exactly one new window, so the second showImage call must reuse it rather than open
        // another.
        assertEquals(1, opened.size());
        return ((JLabel) opened.get(0).getContentPane().getComponent(0)).getIcon();
    }

    @Test
    public void showImageReusesOneWindow() {
        List<ImageViewer> before = viewers();
        ParcelToImages pti = new ParcelToImages();
        pti.setCellSize(4);
        pti.showImage(Grids.parcel("123/312"));
        Icon icon = shown(before);
        // Three columns at cell size 4 plus one give 13 pixels and two rows give 9; the larger
        // parcel gives 21 by 17.
        assertEquals(13, icon.getIconWidth());
        assertEquals(9, icon.getIconHeight());
        pti.showImage(Grids.parcel("12312/31231/22222/11111"));
        icon = shown(before);
        assertEquals(21, icon.getIconWidth());
        assertEquals(17, icon.getIconHeight());
    }

    @Test
    public void esriDemoShowsAndSavesBothFrozenEncodings() throws Exception {
        // The demo reads the example from the working folder and writes testsave.txt, which must
        // match it line by line.
        Files.copy(EXAMPLE.toPath(), new File("locatie3_t0a.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
        List<ImageViewer> before = viewers();
        EsriParcel.main(new String[0]);
        assertEquals(12 * 4 + 1, shown(before).getIconWidth());
        assertEquals(Files.readAllLines(EXAMPLE.toPath()), Files.readAllLines(new File("testsave.txt").toPath()));
    }

    @Test(timeout = 120000)
    public void liveViewShowsSearchAndWritesResult() throws Exception {
        File folder = new File("D:/Current_work/Projects/Networks/toy-experi/python_igraph/landscape_patterns");
        folder.mkdirs();
        Files.copy(EXAMPLE.toPath(), new File(folder, "lg_input.asc").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Removing the old result makes the later check prove this run wrote it.
        new File(folder, "out_2014799_9.txt").delete();
        List<ImageViewer> before = viewers();
        Main.test();
        // The live window is 13 pixels wide for the example's 12 columns.
        assertEquals(12 + 1, shown(before).getIconWidth());
        assertTrue(new File(folder, "out_2014799_9.png").isFile());
        assertTrue(new File(folder, "out_2014799_9.txt").isFile());
    }
}
