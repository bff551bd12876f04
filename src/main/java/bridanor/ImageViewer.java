package bridanor;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Window showing the latest image it was given; closing it ends the program.
 */
public class ImageViewer extends JFrame {

    private JLabel label = new JLabel();

    public ImageViewer() {
        super("bridanor");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().add(label);
    }

    public void setImage(BufferedImage image) {
        label.setIcon(new ImageIcon(image));
        pack();
    }
}
