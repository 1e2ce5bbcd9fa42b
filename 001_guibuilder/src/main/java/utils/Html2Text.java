package utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTML.Attribute;
import javax.swing.text.html.HTML.Tag;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * <p/>
 * This class is used to implement helpful functions to manipule
 * intelligently some html.
 * <p/>
 */
public class Html2Text extends HTMLEditorKit.ParserCallback {

    /**
     * text - The text.
     */
    private StringBuffer text;

    /**
     * inBody - If the document is in a body tag.
     */
    private boolean inBody;

    /**
     * smallFont - If the font is small.
     */
    private boolean smallFont;

    /**
     * Html2Text - The constructor.
     */
    public Html2Text() {
        this.inBody = false;
    }

    /**
     * parse - Parse the HTML.
     *
     * @param reader is the HTML to parse
     */
    public final void parse(final Reader reader)
            throws IOException {
        // The text buffer exists only after parse, so getText must follow a parse. Each parse
        // starts from an empty buffer.
        text = new StringBuffer();
        ParserDelegator delegator = new ParserDelegator();
        // TRUE makes the parser ignore charset declarations in the HTML, since the Reader already
        // supplies decoded characters.
        delegator.parse(reader, this, Boolean.TRUE);
    }

    /**
     * handleText - Handles a text chunk from an HTML document.
     *
     * @param data is the text data
     * @param pos  represent the position of the data
     */
    @Override
    public void handleText(final char[] data, final int pos) {
        super.handleText(data, pos);
        // Text is copied as the parser delivers it, with no spacing added between chunks.
        text.append(data);
    }

    /**
     * handleStartTag - This method is called when the HTML
     * parser encounters an HTML start tag.
     *
     * @param tag   the html html tag
     * @param atts  the attributes of the tag
     * @param pos   the location of the tag
     */
    @Override
    public void handleStartTag(final HTML.Tag tag,
                               final MutableAttributeSet atts, final int pos) {
        super.handleStartTag(tag, atts, pos);

        // Each formatting start tag emits a sequence beginning with the escape character (27).
        // handleEndTag emits the paired sequence for the same tag.
        if (tag == Tag.B) {
            text.append((char) 27);
            text.append("E");
        }

        if (tag == Tag.I) {
            text.append((char) 27);
            text.append("4");
        }

        if (tag == Tag.U) {
            text.append((char) 27);
            text.append("-");
            text.append((char) 0x01);
        }

        if (tag == Tag.FONT) {
            String size = (String) atts.getAttribute(Attribute.SIZE);
            // Only sizes below 3 count as small. A size that is not an integer makes parseInt
            // throw NumberFormatException.
            if (size != null && Integer.parseInt(size) < 3) {
                smallFont = true;
                text.append((char) 27);
                text.append((char) 0x0F);
            }
        }

        if (tag == Tag.BODY) {
            inBody = true;
        }
    }

    /**
     * handleEndTag - This method is called when the HTML parser encounters an
     * HTML end tag.
     *
     * @param tag        the html html tag
     * @param pos        the location of the tag
     */
    @Override
    public void handleEndTag(final HTML.Tag tag, final int pos) {
        super.handleEndTag(tag, pos);

        if (tag == Tag.B) {
            text.append((char) 27);
            text.append("F");
        }

        if (tag == Tag.I) {
            text.append((char) 27);
            text.append("5");
        }

        if (tag == Tag.U) {
            text.append((char) 27);
            text.append("-");
            text.append((char) 0x00);
        }

        // Paragraph ends and BR tags become newlines only inside BODY, so head content adds none.
        if (tag == Tag.P && inBody) {
            text.append("\n");
        }

        // smallFont is one flag, not a depth count. The first FONT end tag after a small font
        // emits the reset, whichever FONT it closes.
        if (tag == Tag.FONT && smallFont) {
            smallFont = false;
            text.append((char) 27);
            text.append("P");
        }

        if (tag == Tag.BODY) {
            inBody = false;
        }
    }

    /**
     * handleSimpleTag - This method is called when the HTML parser encounters a
     * simple HTML tag. <P>
     * Examples of simple HTML tag<br>
     * * a break HTML tag &lt;BR&gt; <br>
     * * a horizontal ruler HTML tag &lt;HR&gt; <br>
     * * a image HTML tag &lt;IMG&gt;<br><br>
     * <p/>
     *
     * @param tag        the html html tag
     * @param atts      the attributes of the tag
     * @param pos        the location of the tag
     */
    @Override
    public void handleSimpleTag(final HTML.Tag tag,
                                final MutableAttributeSet atts, final int pos) {
        super.handleSimpleTag(tag, atts, pos);

        if (tag == Tag.BR && inBody) {
            text.append("\n");
        }
    }

    /**
     * getText - Returns the text resulted of the parse. <P>
     *
     * @return the Text field
     */
    public final String getText() {
        return text.toString();
    }

    /**
     * main - The main method.
     *
     * @param args the args[]
     */
    public static void main(String args[]) {
        // Manual check: fetches a page, puts a line break before every "<br", saves it under
        // samples, then parses the saved file and prints the result.
        try {
             URL url = new URL(
                            "http://www.javadb.com/write-to-file-using-bufferedwriter");
                    url.openConnection();

                    BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

                    String line;
                    String output = "";
                    while ((line = br.readLine()) != null) {
                        // Each line is prefixed with a newline, so the saved output starts with
                        // one.
                        output = output + "\n" + line.replace("<br", "\n<br");
                    }         
                    br.close();
                    BufferedWriter outBW = new BufferedWriter(new FileWriter("samples/testHtml.html"));
                    outBW.write(output);
                    outBW.close();
                  
                    FileReader fr = new FileReader("samples/testHtml.html");
               
            Html2Text parser = new Html2Text();
            parser.parse(fr);
            fr.close();
            System.out.println(parser.getText().toString());

            
        } catch (Exception e) {
            e.printStackTrace();
        }

     
       
    }
}
