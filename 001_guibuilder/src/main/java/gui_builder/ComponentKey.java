package gui_builder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import utils.Util;

/** Painel que representa um item de uma árvore hierárquica, com um título e
    os ícones de expandir e de seleção. */

final class ComponentKey extends JPanel
  {String title;// O nome da chave
   private Font font;
   private boolean expanded;          
   private boolean selected;

   private Image minusIcon;
   private Image plusIcon;
   private Image blackIcon;
   private Image whiteIcon;

   Rectangle toggleBounds;
   
   Rectangle rightButtonBounds;

   Rectangle titleBounds;

   /** Cria o JPanel que representa um item da árvore. Ele armazena o
       nome do componente, os limites e seus ícones. @param name o nome do
       componente. @param listener o listener de mouse do componente.*/

   public ComponentKey(String name, MouseListener listener)
     {super();
      this.title= name;
      this.addMouseListener(listener);
      // A 10-point font leaves room for the ascent and descent inside the 20-pixel row set below.
      this.font = new Font("sans-serif", Font.PLAIN, 10); 
      this.expanded= false;
      this.setBackground(new Color(200,200,220));
      this.setPreferredSize(new Dimension(200,20));
      this.setBorder(BorderFactory.createRaisedBevelBorder());
      this.setPreferredSize(new Dimension(200,20));
      // These bounds match the paint positions: the toggle icon is drawn from x=5 and the title
      // from x=30.
      this.toggleBounds= new Rectangle(2,0,20,18);
      this.rightButtonBounds= new Rectangle(248,0,20,18);
      this.titleBounds= new Rectangle(30,0,210,18);
      // Toolkit loads images lazily. paintComponent passes this panel as the observer, so the
      // panel repaints once the pixels arrive.
      try
        {this.minusIcon = Toolkit.getDefaultToolkit().getImage(
                  this.getClass().getResource("/images/minus.png"));
         this.plusIcon = Toolkit.getDefaultToolkit().getImage(
                  this.getClass().getResource("/images/plus.png"));
         this.whiteIcon = Toolkit.getDefaultToolkit().getImage(
                 this.getClass().getResource("/images/white.png"));
         this.blackIcon = Toolkit.getDefaultToolkit().getImage(
                  this.getClass().getResource("/images/black.png")); 
        }
      catch(Exception e)
        {Util.appendLine("Erro ao ler arquivos de imagem "+e);
        }
      this.setRequestFocusEnabled(true);
     }

   /** Liga ou desliga o icone de expandir. */

   public final void toggleExpanded()
     {this.expanded= !this.expanded;
      // The repaint is needed because paintComponent picks the icon from this flag.
      repaint();
     }

   /** Liga ou desliga o icone de selecionado. */

   public final void toggleSelected()
     {this.selected= !this.selected;
      repaint();
     }

   /** Formata a aparência do componente. */
  
   @Override
   protected final void paintComponent(Graphics g)
     {super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                     RenderingHints.VALUE_ANTIALIAS_ON);
      // Icons are scaled to a square the size of the panel height, so a 20-pixel row gives 20x20
      // icons.
      int iconSize = this.getHeight();
      if (this.expanded)
          g2.drawImage(this.minusIcon, 5, 0, iconSize, iconSize, this);
      else 
          g2.drawImage(this.plusIcon, 5, 0, iconSize, iconSize, this);
      if (this.selected)
          g2.drawImage(this.blackIcon, 251, 0, iconSize, iconSize, this);
      else
          g2.drawImage(this.whiteIcon, 251, 0, iconSize, iconSize, this);
      g2.setColor(Color.black);
      g2.setFont(this.font);
      FontRenderContext frc = g2.getFontRenderContext();
      LineMetrics lm = this.font.getLineMetrics(this.title, frc);
      float x = 30;
      // This is the baseline that centres the text vertically. For example, height 20, ascent 10
      // and descent 3 give (20+13)/2-3 = 13.5.
      float y = ((iconSize + (lm.getAscent() + lm.getDescent())) / 2.0F)
                      - lm.getDescent();
       g2.drawString(this.title, x, y);
     }
  }
