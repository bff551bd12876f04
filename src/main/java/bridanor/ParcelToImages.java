/*
 * Renders a Parcel grid as an RGB image with one square of cellSize pixels per cell, coloured by
 * the cell's land-use value, with optional light-gray grid lines. Each public entry point funnels
 * through createImage: addParcel queues the result in imageList, writeImage saves it straight to a
 * file, and showImage puts it in a single viewer window. write later saves the queued images, and
 * the file format is taken from the filename extension. Changes to cellSize, drawLines or the
 * colour map affect only images created afterwards.
 */
package bridanor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ParcelToImages {
    /**
     * Pixel edge length of one cell; image size grows linearly with it.
     */
    private int cellSize = 60; 
    private boolean drawLines = true; 
    
    /**
     * Land-use value to fill colour; values without an entry fall back to unknownLandUseColor.
     */
    private Map<Integer, Color> colorMap = new HashMap<Integer, Color>();
    
    /**
     * Images queued by addParcel, kept in insertion order for write.
     */
    private List<BufferedImage> imageList = new LinkedList<BufferedImage>();
    private Color unknownLandUseColor;
    
    /**
     * Created lazily on the first showImage call and reused afterwards.
     */
    private ImageViewer imageViewer;
    
    public ParcelToImages() {
        putLandUseColor(1, Color.YELLOW);
        putLandUseColor(2, Color.GREEN);
        putLandUseColor(3, Color.ORANGE);
        putLandUseColor(4, Color.RED);
        putLandUseColor(5, Color.GRAY);
        putLandUseColor(6, Color.BLUE);
        putLandUseColor(7, Color.GREEN.darker());
        setUnknownLandUseColor(Color.WHITE);
    }
    
    public void addParcel(Parcel parcel) {
        imageList.add(createImage(parcel));
    }
    
    public void writeImage(Parcel parcel, File filename) throws IOException {
        // The filename must contain a dot, otherwise lastIndexOf returns -1 and substring throws;
        // ext keeps the dot, so it is stripped before being passed to ImageIO as the format name.
        String ext = filename.toString().substring(filename.toString().lastIndexOf("."));

        ImageIO.write(createImage(parcel), ext.substring(1), filename);
    }
    
    private BufferedImage createImage(Parcel parcel) {
        // The extra pixel leaves room for the closing grid line, e.g. a 10x5 parcel at cellSize 60
        // gives 601x301 so the lines at x=600 and y=300 stay inside the image.
        BufferedImage image = new BufferedImage(parcel.getWidth() * cellSize + 1, parcel.getHeight() * cellSize + 1, BufferedImage.TYPE_INT_RGB);
        
        Graphics2D canvas = image.createGraphics();
        try {
            for (int y = 0; y < parcel.getHeight(); y ++) {
                for (int x = 0; x < parcel.getWidth(); x ++) {
                    Cell cell = parcel.getCell(x, y);
                    if (colorMap.containsKey(cell.getValue())) {
                        Color color = colorMap.get(cell.getValue());
                        // Frozen cells use a darker shade of their mapped colour; unmapped values
                        // always get the plain fallback colour, frozen or not.
                        if (cell.isFrozen()) {
                            color = color.darker();
                        }
                        canvas.setColor(color);
                    }
                    else {
                        canvas.setColor(unknownLandUseColor);
                    }
                    canvas.fillRect(x * cellSize, y * cellSize, (x + 1) * cellSize, (y + 1) * cellSize);
                }
            }
            
            // Lines are drawn after all fills so the fills do not paint over them; the loops run
            // to <= so both outer borders are drawn.
            if (drawLines) {
                canvas.setColor(Color.lightGray);
                for (int y = 0; y <= parcel.getHeight(); y ++) {
                    canvas.drawLine(0, y * cellSize, parcel.getWidth() * cellSize, y * cellSize);
                }
                for (int x = 0; x <= parcel.getWidth(); x ++) {
                    canvas.drawLine(x * cellSize, 0, x * cellSize, parcel.getHeight() * cellSize);
                }
            }
        }
        finally {
            // Releases the graphics context even if a Parcel call throws.
            canvas.dispose();
        }
        return image;
    }
    
    public void write(File filename) throws IOException {
        String fileString = filename.toString();
        String ext = fileString.substring(fileString.lastIndexOf("."));
        String filenameWithoutExt = fileString.substring(0, fileString.length() - ext.length());
        
        // A single queued image keeps the exact filename; otherwise each image gets an index
        // suffix, e.g. "out.png" with three images gives out-0.png, out-1.png and out-2.png, and
        // an empty queue writes nothing.
        if (imageList.size() == 1) {
            ImageIO.write(imageList.get(0), ext.substring(1), filename);
        }
        else {
            int index = 0;
            for (BufferedImage image : imageList) {                
                ImageIO.write(image, ext.substring(1), new File(filenameWithoutExt + "-" + index + ext));                
                
                index ++;
            }
        }
    }
    
    public void showImage(Parcel parcel) {
        if (imageViewer == null) {
            imageViewer = new ImageViewer();
            imageViewer.setLocation(200, 200);
            imageViewer.setVisible(true);
        }        
        imageViewer.setImage(createImage(parcel));
    }
    
    public int getCellSize() {
        return cellSize;
    }
    
    public void setCellSize(int cellSize) {
        this.cellSize = cellSize;
    }
    
    public boolean isDrawLines() {
        return drawLines;
    }

    public void setDrawLines(boolean drawLines) {
        this.drawLines = drawLines;
    }
    
    public void putLandUseColor(int landUse, Color color) {
        colorMap.put(landUse, color);
    }
    
    public void removeLandUseColor(int landUse) {
        colorMap.remove(landUse);
    }

    /**
     * Private, so the fallback colour can only be set here in the constructor.
     */
    private void setUnknownLandUseColor(Color color) {
        unknownLandUseColor = color;    
    }
    
}
