package gui_builder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JWindow;

/**
 * Classe que cria a janela da Splash Screen.
 */
final public class SplashWindow extends JWindow
{
    /**
     * An indice of 1 selects the first image, and any other value selects the second.
     */
    private String imagePath = ""; /** Caminho da imagem */
    private Image image; /**< Imagem */

    /**
     * Construtor da classe SplashWindow.
     * @param indice Identifica a versao da imagem da Splash
     */
    public SplashWindow(int indice)
    {
        super();

         /**
         * Imagem da Splash
         */
        if(indice == 1)
            imagePath = "/images/splash_screen.png";
        else imagePath = "/images/splash_screen_2.png";

        // Toolkit loads images asynchronously, and getWidth/getHeight return -1 until the size is
        // known. Waiting on the tracker lets the window take the image's real size.
        MediaTracker tracker = new MediaTracker(this);
        image = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(imagePath));
        if (image != null) 
        {
            tracker.addImage(image, 0);
            try
            {
                tracker.waitForID(0);
            } catch (InterruptedException e) {}
        }
        this.setSize(image.getWidth(this), image.getHeight(this));
        /**
         * Configurando a posicao da janela.
         */        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = this.getSize();
        // Clamping to the screen keeps the centering offsets non-negative. A 600x400 image on a
        // 1920x1080 screen is placed at (660, 340).
        if (windowSize.width > screenSize.width) windowSize.width = screenSize.width;
        if (windowSize.height > screenSize.height) windowSize.height = screenSize.height;
        this.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
        // The constructor shows the window at once. close() hides it and releases its resources.
        this.setVisible(true);
    }

    /**
     * Metodo que desenha a imagem na janela.
     * @param g Objeto do tipo Graphics.
     */
    @Override
    public final void paint(Graphics g)
    {
        g.drawImage(image, 0, 0, this.getBackground(), this);
        g.setFont(new Font("Arial", Font.BOLD, 26));
    }

    /**
     * Metodo que fecha a janela.
     */
    public final void close()
    {
        setVisible(false);
        dispose();
    }
 }
