package gui_builder;

import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * StatusLabel e' um rotulo de status com posicao e fonte fixas,
 * iniciado com um texto vazio.
 */
public final class StatusLabel extends JLabel 
{
    public StatusLabel() 
    {
        super.setBounds(new Rectangle(53, 526, 600, 16)); 
        super.setFont(new Font("Dialog", Font.BOLD, 12));
        // A single space instead of empty text keeps the label's preferred height at one text
        // line.
        setText(" ");
    }
}
