/*
 * Reacts to events from the barcode composition screen. When the code type combo changes, it
 * builds an options panel for PDF-417 or QRCODE, or fills the text area with sample data for a
 * linear type. On the "Gerar" command it assembles a string of space-separated hex byte pairs from
 * the form's height, thickness, text position, density, width and data settings, writes it to the
 * form's source area and disposes the form. On "Limpar" it empties the text area. All state lives
 * in public fields of the shared BarcodeFrame: the type-change branch creates the option combos
 * that the generation branch later reads for the 2D types.
 */
package gui_builder;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import utils.NumericDocument;
import utils.Util;

/**
 * Implementação do ActionListener para a tela de montagem de códigos de barras
 */
public final class BarcodeActionListener implements ActionListener {
    /**
     * Set once by the constructor; the handler both reads this form's component fields and
     * replaces some of them with new instances.
     */
    private BarcodeFrame form;
    
    /**
     * Construtor
     * @param form A referência à tela de montagem de código de barras
     */
    public BarcodeActionListener(BarcodeFrame form) {
        this.form = form;
    }
    
    
    /**
     * Implementação do método na interface ActionListener
     */    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // The three checks are independent ifs, not an else chain, so each event is tested against
        // all of them; combo selection events normally carry Swing's "comboBoxChanged" action
        // command, so they fall through the "Gerar" and "Limpar" checks.
        if (event.getSource().equals(form.codeTypeCombo)) {
            // the options panel of the previous 2D code goes before any new one is added
            boolean removed = false;
            // Both panels are checked because PDF-417 options live in auxPanel and QRCODE options
            // in the extra panel; the references are not cleared after removal, and
            // Container.remove ignores a component that is no longer its child, so a later switch
            // can safely hit the same panel again.
            if (form.auxPanel != null) {
                form.contentPanel.remove(form.auxPanel);
                removed = true;
            }
            if (form.getExtraPanel() != null) {
                form.contentPanel.remove(form.getExtraPanel());
                removed = true;
            }
            // The layout is refreshed only when a panel actually left the content panel; a switch
            // between two linear types changes nothing but the text.
            if (removed) {
                form.repaint();
                form.validate();
            }
            // The panel uses a null layout, so every control needs explicit bounds: labels at
            // x=10, inputs at x=140, rows 50 pixels apart inside a 250x210 box placed right of the
            // main controls.
            if (form.codeTypeCombo.getSelectedItem().equals("PDF-417")) {
                form.textArea.setText("Northwind: Sempre presente nas melhores soluções.");
                form.auxPanel = new JPanel();
                form.auxPanel.setBounds(new Rectangle(245, 5, 250, 210));
                form.auxPanel.setBorder(BorderFactory.createTitledBorder("Opções para PDF-417"));
                form.auxPanel.setLayout(null);
                // These label fields are shared with the QRCODE panel, and each type switch
                // replaces them with new instances, so older labels survive only inside the panel
                // that was removed.
                form.statusLabel = new JLabel();
                form.statusLabel.setBounds(new Rectangle(10, 25, 120, 15));
                form.statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                form.statusLabel.setText("ECC Level");
                form.detailLabel = new JLabel();
                form.detailLabel.setBounds(new Rectangle(10, 75, 120, 15));
                form.detailLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                form.detailLabel.setText("Altura do passo");
                form.noteLabel = new JLabel();
                form.noteLabel.setBounds(new Rectangle(10, 125, 120, 15));
                form.noteLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                form.noteLabel.setText("Largura do passo");
                form.hintLabel = new JLabel();
                form.hintLabel.setBounds(new Rectangle(10, 175, 120, 15));
                form.hintLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                form.hintLabel.setText("Codewords por linha");
                form.fontCombo = new JComboBox<>();
                // The selected item is later copied into the command as text, without hex
                // conversion; for the digits 0 to 8 the decimal and hex forms are the same.
                String[] eccLevels = {"0", "1", "2", "3", "4", "5", "6", "7", "8"};
                form.fontCombo.setModel(new DefaultComboBoxModel<>(eccLevels));
                form.fontCombo.setBounds(new Rectangle(140, 22, 50, 20));
                form.fontCombo.setSelectedItem("4");
                form.marginCombo = new JComboBox<>();
                String[] stepHeights = {"1", "2", "3", "4", "5", "6", "7", "8"};
                form.marginCombo.setModel(new DefaultComboBoxModel<>(stepHeights));
                form.marginCombo.setBounds(new Rectangle(140, 72, 50, 20));
                form.marginCombo.setSelectedItem("3");
                form.leftCombo = new JComboBox<>();
                String[] stepWidths = {"1", "2", "3", "4"};
                form.leftCombo.setModel(new DefaultComboBoxModel<>(stepWidths));
                form.leftCombo.setBounds(new Rectangle(140, 122, 50, 20));
                form.leftCombo.setSelectedItem("2");
                // On "Gerar" this field is read with Integer.parseInt, so its text must stay a
                // plain number; the NumericDocument built with 3 is what shapes what can be typed
                // into it.
                form.outputSizeField = new JFormattedTextField();
                form.outputSizeField.setBounds(new Rectangle(140, 172, 35, 20));
                form.outputSizeField.setDocument(new NumericDocument(3));
                form.outputSizeField.setText("1");
                form.outputSizeField.setEditable(true);
                form.outputSizeField.setEnabled(true);
                form.auxPanel.add(form.statusLabel);
                form.auxPanel.add(form.detailLabel);
                form.auxPanel.add(form.noteLabel);
                form.auxPanel.add(form.hintLabel);
                form.auxPanel.add(form.fontCombo);
                form.auxPanel.add(form.marginCombo);
                form.auxPanel.add(form.leftCombo);
                form.auxPanel.add(form.outputSizeField);
                // The finished panel goes into contentPanel, and repaint plus validate make the
                // newly added component appear in the frame.
                form.contentPanel.add(form.auxPanel);
                form.repaint();
                form.validate();
            } else if (form.codeTypeCombo.getSelectedItem().equals("QRCODE")) {
                // The QR panel holds five rows, including the Micro QRCode checkbox, so its rows
                // sit 40 pixels apart instead of 50.
                form.textArea.setText("Northwind: Sempre presente nas melhores soluções.");
                form.setExtraPanel(new JPanel());
                form.getExtraPanel().setBounds(new Rectangle(245, 5, 250, 210));
                form.getExtraPanel().setBorder(BorderFactory.createTitledBorder("Opções para QRCode"));
                form.getExtraPanel().setLayout(null);
                form.statusLabel = new JLabel();
                form.statusLabel.setBounds(new Rectangle(10, 25, 120, 15));
                form.statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                form.statusLabel.setText("ECC Level");
                form.detailLabel = new JLabel();
                form.detailLabel.setBounds(new Rectangle(10, 65, 120, 15));
                form.detailLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                form.detailLabel.setText("Module Size");
                form.noteLabel = new JLabel();
                form.noteLabel.setBounds(new Rectangle(10, 105, 120, 15));
                form.noteLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                form.noteLabel.setText("Encoding modes");
                form.hintLabel = new JLabel();
                form.hintLabel.setBounds(new Rectangle(10, 145, 120, 15));
                form.hintLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                form.hintLabel.setText("Version");
                form.setOptionCheckBox(new JCheckBox());
                form.getOptionCheckBox().setBounds(new Rectangle(10, 185, 120, 15));
                form.getOptionCheckBox().setFont(new Font("Dialog", Font.PLAIN, 12));
                form.getOptionCheckBox().setText("Micro QRCode");
                form.fontCombo = new JComboBox<>();
                // Items are "0" to "3", generated from the index; the default selection is "3".
                String[] eccLevels = new String[4];
                for (int index = 0; index < eccLevels.length; index++) {
                    eccLevels[index] = String.valueOf(index);
                }
                form.fontCombo.setModel(new DefaultComboBoxModel<>(eccLevels));
                form.fontCombo.setBounds(new Rectangle(140, 22, 50, 20));
                form.fontCombo.setSelectedItem("3");
                form.marginCombo = new JComboBox<>();
                // Items are "0" to "127", default "8"; on "Gerar" the value is shifted left by
                // one, so the largest choice 127 becomes 254 and still fits in one byte.
                String[] moduleSizes = new String[128];
                for (int index = 0; index < moduleSizes.length; index++) {
                    moduleSizes[index] = String.valueOf(index);
                }
                form.marginCombo.setModel(new DefaultComboBoxModel<>(moduleSizes));
                form.marginCombo.setBounds(new Rectangle(140, 62, 50, 20));
                form.marginCombo.setSelectedItem("8");
                form.leftCombo = new JComboBox<>();
                // Items are "0" to "3", and on "Gerar" the selected text is copied into the
                // command without hex conversion.
                String[] encodingModes = new String[4];
                for (int index = 0; index < encodingModes.length; index++) {
                    encodingModes[index] = String.valueOf(index);
                }
                form.leftCombo.setModel(new DefaultComboBoxModel<>(encodingModes));
                form.leftCombo.setBounds(new Rectangle(140, 102, 50, 20));
                form.leftCombo.setSelectedItem("10");
                form.extraCombo = new JComboBox<>();
                // Items are "0" to "39", default "2"; on "Gerar" the value is converted to hex, so
                // "39" becomes "27".
                String[] versions = new String[40];
                for (int index = 0; index < versions.length; index++) {
                    versions[index] = String.valueOf(index);
                }
                form.extraCombo.setModel(new DefaultComboBoxModel<>(versions));
                form.extraCombo.setBounds(new Rectangle(140, 142, 50, 20));
                form.extraCombo.setSelectedItem("2");
                form.getExtraPanel().add(form.statusLabel);
                form.getExtraPanel().add(form.detailLabel);
                form.getExtraPanel().add(form.noteLabel);
                form.getExtraPanel().add(form.hintLabel);
                form.getExtraPanel().add(form.getOptionCheckBox());
                form.getExtraPanel().add(form.fontCombo);
                form.getExtraPanel().add(form.marginCombo);
                form.getExtraPanel().add(form.leftCombo);
                form.getExtraPanel().add(form.extraCombo);
                form.contentPanel.add(form.getExtraPanel());
                form.repaint();
                form.validate();
            } else {
                // Linear types get only sample data and no options panel; a type not listed here
                // leaves the current text unchanged.
                if (form.codeTypeCombo.getSelectedItem().equals("EAN-8")) {
                    form.textArea.setText("1234567");
                } else if (form.codeTypeCombo.getSelectedItem().equals("EAN-13")) {
                    form.textArea.setText("123456789012");
                } else if (form.codeTypeCombo.getSelectedItem().equals("CODE 39")) {
                    form.textArea.setText("ABC-123");
                } else if (form.codeTypeCombo.getSelectedItem().equals("CODE 93")) {
                    form.textArea.setText("ABC-123");
                } else if (form.codeTypeCombo.getSelectedItem().equals("CODE 128")) {
                    form.textArea.setText("Northwind");
                } else if (form.codeTypeCombo.getSelectedItem().equals("UPC-A")) {
                    form.textArea.setText("12345678901");
                } else if (form.codeTypeCombo.getSelectedItem().equals("UPC-E")) {
                    form.textArea.setText("123456");
                } else if (form.codeTypeCombo.getSelectedItem().equals("ITF")) {
                    form.textArea.setText("0123456789012345");
                } else if (form.codeTypeCombo.getSelectedItem().equals("MSI")) {
                    form.textArea.setText("123");
                } else if (form.codeTypeCombo.getSelectedItem().equals("ISBN")) {
                    form.textArea.setText("1-56592-292-X 90000");
                } else if (form.codeTypeCombo.getSelectedItem().equals("PLESSEY")) {
                    form.textArea.setText("123ABC");
                } else if (form.codeTypeCombo.getSelectedItem().equals("CODABAR")) {
                    form.textArea.setText("123-4567");
                }
            }
        }

        // The command is built in stages, each string appending to the previous one: height,
        // thickness, text position, density, a width block, and finally the type-specific data
        // command.
        if (event.getActionCommand().equals("Gerar")) {
            String thickness = "";
            String textPosition = "";
            String density = "";
            String headCommand;
            String thicknessCommand;
            String textPositionCommand;
            String densityCommand;
            String widthCommand;
            String barcodeCommand = "";
            // A height of "100" gives toHexString "64" and a prefix of "1d 68 64 "; this value is
            // not padded, so 10 gives the single digit "a". Empty or non-numeric text makes
            // parseInt throw NumberFormatException, which leaves the handler before the form is
            // disposed.
            String height = Integer.toHexString(Integer.parseInt(form.heightField.getText()));
            headCommand = "1d 68 " + height + " ";
            // The strings must match the combo items exactly, including accents such as "MÉDIO",
            // or the value stays an empty string.
            if (form.thicknessCombo.getSelectedItem().equals("FINO")) {
                thickness = "02";
            } else if (form.thicknessCombo.getSelectedItem().equals("MÉDIO")) {
                thickness = "03";
            } else if (form.thicknessCombo.getSelectedItem().equals("GROSSO")) {
                thickness = "04";
            }
            thicknessCommand = headCommand + "1d 77 " + thickness + " ";
            if (form.textPositionCombo.getSelectedItem().equals("Acima do código")) {
                textPosition = "01";
            } else if (form.textPositionCombo.getSelectedItem().equals("Abaixo do código")) {
                textPosition = "02";
            } else if (form.textPositionCombo.getSelectedItem().equals("Abaixo e acima do código")) {
                textPosition = "03";
            } else if (form.textPositionCombo.getSelectedItem().equals("Sem caracteres")) {
                textPosition = "00";
            }
            textPositionCommand = thicknessCommand + "1d 48 " + textPosition + " ";
            // Normal density gives "00" and condensed gives "01"; if neither radio button is
            // selected, density stays empty.
            if (form.normalRadio.isSelected()) {
                density = "00";
            } else if (form.condensedRadio.isSelected()) {
                density = "01";
            }
            densityCommand = textPositionCommand + "1d 66 " + density + " ";
            // The width is split into a low byte and a high byte, low first: 300 gives 300 % 256 =
            // 44, which is "2c", and 300 / 256 = 1, which is "1", each passed through Util.padLeft
            // with "0".
            int width = Integer.parseInt(form.marginField.getText());
            int left = width % 256;
            int right = width / 256;
            widthCommand = Util.padLeft(Integer.toHexString(left), "0", 2, 1) + " "
                         + Util.padLeft(Integer.toHexString(right), "0", 2, 1) + " ";
            // headCommand is reused here to hold the whole prefix, ending with the width block.
            headCommand = densityCommand + "1d 6b 84 " + widthCommand;
            // Most linear types share one shape: "1d 6b", a type byte, the hex of the trimmed
            // text, and a closing "00".
            if (form.codeTypeCombo.getSelectedItem().equals("EAN-8")) {
                barcodeCommand = "1d 6b 03 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("EAN-13")) {
                barcodeCommand = "1d 6b 02 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("CODE 39")) {
                barcodeCommand = "1d 6b 04 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("CODE 93")) {
                // CODE 93 and CODE 128 use a length byte in place of the closing "00": "ABC-123"
                // has 7 characters, so toHexString gives "7" before padding.
                String text = form.textArea.getText().trim();
                barcodeCommand = "1d 6b 48 " + Util.padLeft(Integer.toHexString(text.length()), "0", 2, 1) + " " + Util.toHexChars(text);
            } else if (form.codeTypeCombo.getSelectedItem().equals("CODE 128")) {
                String text = form.textArea.getText().trim();
                barcodeCommand = "1d 6b 49 " + Util.padLeft(Integer.toHexString(text.length()), "0", 2, 1) + " " + Util.toHexChars(text);
            } else if (form.codeTypeCombo.getSelectedItem().equals("PDF-417")) {
                // Level, step height and step width are copied from the combo text as is, while
                // the codewords field is parsed and converted to hex, so "12" becomes "c".
                String level = Util.padLeft(form.fontCombo.getSelectedItem().toString(), "0", 2, 1);
                String sHeight = Util.padLeft(form.marginCombo.getSelectedItem().toString(), "0", 2, 1);
                String sWidth = Util.padLeft(form.leftCombo.getSelectedItem().toString(), "0", 2, 1);
                String cwords = Util.padLeft(Integer.toHexString(Integer.parseInt(form.outputSizeField.getText())), "0", 2, 1);
                String s = form.textArea.getText().trim();
                // The count comes from String.length and is written low byte then high byte, as
                // with the width; 300 characters give "2c" then "1".
                int byteCount = s.length();
                left = byteCount % 256;
                right = byteCount / 256;
                String byteSize = Util.padLeft(Integer.toHexString(left), "0", 2, 1) + " "
                                + Util.padLeft(Integer.toHexString(right), "0", 2, 1);
                barcodeCommand = "1d 6b 80 " + level + " " + sHeight + " " + sWidth + " " + cwords + " " + byteSize + " "
                        + Util.toHexChars(s);
            } else if (form.codeTypeCombo.getSelectedItem().equals("UPC-A")) {
                barcodeCommand = "1d 6b 00 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("UPC-E")) {
                barcodeCommand = "1d 6b 01 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("ITF")) {
                barcodeCommand = "1d 6b 05 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("MSI")) {
                barcodeCommand = "1d 6b 16 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("ISBN")) {
                barcodeCommand = "1d 6b 15 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("PLESSEY")) {
                barcodeCommand = "1d 6b 17 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("CODABAR")) {
                barcodeCommand = "1d 6b 06 " + Util.toHexChars(form.textArea.getText().trim()) + " 00";
            } else if (form.codeTypeCombo.getSelectedItem().equals("QRCODE")) {
                // The ECC level is copied as combo text, so it is a single digit from 0 to 3
                // before padding.
                String level = Util.padLeft(form.fontCombo.getSelectedItem().toString(), "0", 2, 1);
                int sWidth = Integer.parseInt(form.marginCombo.getSelectedItem().toString());
                int sMicro = 0;
                if (form.getOptionCheckBox().isSelected()) {
                    sMicro = 1;
                }
                // module size in the upper bits, micro QR flag in the lowest bit
                int sStage = sWidth << 1;
                // With module size 8 and Micro QRCode checked, 8 << 1 = 16 plus 1 gives 17,
                // written by Integer.toString(17, 16) as "11"; unchecked, the result is "10".
                sStage = sStage + sMicro;
                String sWidthStr = Util.padLeft(Integer.toString(sStage, 16), "0", 2, 1);                
                String mode = Util.padLeft(form.leftCombo.getSelectedItem().toString(), "0", 2, 1);
                // Only the version goes through a decimal-to-hex conversion here; mode, like
                // level, is used as typed in the combo.
                String version = Util.padLeft(Integer.toHexString(Integer.parseInt(form.extraCombo.getSelectedItem().toString())), "0", 2, 1);
                String s = form.textArea.getText().trim();
                int byteCount = s.length();
                left = byteCount % 256;
                right = byteCount / 256;
                String byteSize = Util.padLeft(Integer.toHexString(left), "0", 2, 1) + " "
                                + Util.padLeft(Integer.toHexString(right), "0", 2, 1);
                // The byte order is level, module/micro byte, version, mode, length, data, which
                // differs from the on-screen order where mode sits above version.
                barcodeCommand = "1d 6b 51 " + level + " " + sWidthStr + " " + version + " " + mode + " " + byteSize + " " + Util.toHexChars(s);
            }
            // If the selected type matched no branch, barcodeCommand is still empty and only the
            // settings prefix is written out.
            barcodeCommand = headCommand + barcodeCommand;
            // The result is written into the form's source area before the form is disposed, and
            // the return skips the "Limpar" check for this event.
            form.sourceArea.setText(barcodeCommand);
            form.dispose();
            return;
        }

        // Only the data text is cleared; options panels and other settings stay as they are.
        if (event.getActionCommand().equals("Limpar")) {
            form.textArea.setText("");
        }

    }
    
}
