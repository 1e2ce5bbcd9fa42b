package gui_builder;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import main.Main;

import org.apache.log4j.Logger;

import exclusive.ActionHandler;

/**
 * Builds the sections that appears on main panel
 * and handles events associated with them
 * Sections can be expanded, contracted and removed.
 * Also sections can have pop-ups
 *
 */

public class SectionMouseListener extends MouseAdapter {
	
	//sectionPanels - array of panels that contains fields for every FormDefinition
	private JPanel[] sectionPanels;
	
	//sections - array of section headers
	private ComponentKey[] sections;
	
	// modulus and exponent are the informations needed to create Id Fisco  
	String modulus = "";
	/**
	 * CaptureKeysListener fills modulus and exponent, and SecureIdListener reads them for its key.
	 * SecureIdListener also sets encryptedLogin, which EncryptLoginListener reads.
	 */
	String exponent = "";
	// byte[] to hold encrypted login
	byte[] encryptedLogin;
	


	static final Logger logger = Logger.getLogger(SectionMouseListener.class);

	// constructor
	public SectionMouseListener(List rows) {
		// This only builds headers and panels. layoutSections must be called afterwards to place
		// them on Main.areaIn.
		buildSections(rows);
	}

	@Override
	public void mousePressed(MouseEvent e) {

		// get source that event was called from
		ComponentKey section = (ComponentKey) e.getSource();

		// check if user clicked extended area
		if (section.toggleBounds.contains(e.getPoint())) {
			
			// change section state to opposite state
			section.toggleExpanded();
			
			// determine section that called
			int index = indexOf(section);
			
			//switch on/off visibility of associated panel
			if (sectionPanels[index].isShowing()) {
				// isShowing is also false while an ancestor is hidden, so in that case the panel
				// is made visible.
				sectionPanels[index].setVisible(false);
			} else {
				sectionPanels[index].setVisible(true);
			}

			// refresh
			section.getParent().validate();
		}

		// check if user clicked removeArea
		if (section.rightButtonBounds.contains(e.getPoint())) {
			
			// clear section fields
			section.toggleSelected();

			//remove row from serial queue
			ActionHandler.removeCommand(indexOf(section));
		}

		// check if user clicked menu area of a section
		if (section.titleBounds.contains(e.getPoint())) {
			// Popups are picked by exact title text, so titles must match these literals. The
			// earlier equals checks win over the later contains("HEXA") test.
			if (section.title.equals("AJUSTAR RELÓGIO")) {

				JMenuItem pcDate = new JMenuItem("Data/Hora do Sistema");
				// System date/time for this section and "REDUÇÃO Z" is filled by the same
				// DateTimeListener.
				pcDate.addActionListener(new DateTimeListener(this, section));
				JMenuItem printerTime = new JMenuItem("Data/Hora da Impressora");
				printerTime.addActionListener(new PrinterDateTimeReader(this, section));

				JPopupMenu pop = new JPopupMenu();
				
				// add menu items to popup
				pop.add(pcDate);
				pop.add(printerTime);

				// show context menu
				pop.show(section, e.getX(), e.getY());

			} else if (section.title.equals("ENTRADA EM MIL")) {

				JMenuItem pcDate = new JMenuItem("Data/Hora do Sistema");
				pcDate.addActionListener(new PcDateTimeWriter(this, section));
				JMenuItem printerTime = new JMenuItem("Data/Hora da Impressora");
				printerTime.addActionListener(new PrinterDateTimeReaderAlt(this,
						section));

				JPopupMenu pop = new JPopupMenu();

				// add menu items to popup
				pop.add(pcDate);
				pop.add(printerTime);

				// show context menu
				pop.show(section, e.getX(), e.getY());
			} else if (section.title.equals("REDUÇÃO Z")) {

				JMenuItem pcDate = new JMenuItem("Data/Hora do Sistema");
				pcDate.addActionListener(new DateTimeListener(this, section));
				JMenuItem printerTime = new JMenuItem("Data/Hora da Impressora");
				printerTime.addActionListener(new PrinterDateTimeNoFlagReader(
						this, section));

				JPopupMenu pop = new JPopupMenu();

				// add menu items to popup
				pop.add(pcDate);
				pop.add(printerTime);

				// show context menu
				pop.show(section, e.getX(), e.getY());
			} else if (section.title.equals("SAÍDA DE MIT")) {

				JMenuItem pcDate = new JMenuItem("Data/Hora do Sistema");
				pcDate.addActionListener(new DateTimeFieldListener(this,
						section));
				JMenuItem printerTime = new JMenuItem("Data/Hora da Impressora");
				printerTime
						.addActionListener(new DateTimeCaptureListener(this, section));
				JMenuItem serialCro = new JMenuItem("Capturar CRO e Número de Série");
				serialCro.addActionListener(new SerialCaptureListener(this, section));

				JPopupMenu pop = new JPopupMenu();

				// add menu items to popup
				pop.add(pcDate);
				pop.add(printerTime);
				pop.add(serialCro);

				// show context menu
				pop.show(section, e.getX(), e.getY());
			} else if (section.title.equals("AUTORIZAÇÃO DE ACESSO REMOTO")) {

				JMenuItem captureKeys = new JMenuItem("Capturar Chaves Públicas de Arquivos");
				// Items appear in the order they must run: capture keys, then obtain the secure id
				// (needs the keys), then encrypt (needs the stored id).
				captureKeys.addActionListener(new CaptureKeysListener(this));
				JMenuItem obtainId = new JMenuItem("Obter Identificação Segura do ECF");
				obtainId.addActionListener(new SecureIdListener(this));
				JMenuItem encryptLogin = new JMenuItem("Criptografar com a Chave do Fisco");
				encryptLogin.addActionListener(new EncryptLoginListener(this, section));
				
				JPopupMenu pop = new JPopupMenu();

				// add menu items to popup
				pop.add(captureKeys);
				pop.add(obtainId);
				pop.add(encryptLogin);

				// show context menu
				pop.show(section, e.getX(), e.getY());
			} else if (section.title.contains("HEXA")) {

				JMenuItem getBarcode = new JMenuItem("Gerar Código de Barras");
				getBarcode.addActionListener(new BarcodeListener(this, section));

				JPopupMenu pop = new JPopupMenu();

				// add menu items to popup
				pop.add(getBarcode);

				// show context menu
				pop.show(section, e.getX(), e.getY());
			}else if (section.title.equals("EXECUÇÃO SCRIPT PYTHON")) {

				JMenuItem scriptFileChooser = new JMenuItem("Carregar Arquivo de Script");
				scriptFileChooser.addActionListener(new ScriptFileOpener(this, scriptFileChooser, section));
				
				JPopupMenu pop = new JPopupMenu();

				// add menu items to popup
				pop.add(scriptFileChooser);

				// show context menu
				pop.show(section, e.getX(), e.getY());
			}
		}
	}
	
	/*
	 * returns index of the given section, or -1 if it is not one of ours
	 */
	int indexOf(ComponentKey section) {

		// Headers are matched by identity (==), not equals. The result stays -1 when the header is
		// not in the array.
		int index = -1;

		for (int i = 0; i < sections.length; i++) {

			if (section == sections[i]) {
				index = i;
				break;
			}
		}

		return index;
	}
	
	//Creates objects, UI components
	private void buildSections(List rows) {
		
		// creates sections array
		sections = new ComponentKey[rows.size()];
		
		// creates sectionPanels array
		sectionPanels = new JPanel[rows.size()];
		
		// correlates every panel with every section
		for (int i = 0; i < sections.length; i++) {

			// adds one header for every section
			sections[i] = new ComponentKey(((FormDefinition) rows.get(i)).getTitle(), this);

			// creates a panel for every section
			this.sectionPanels[i] = new JPanel();
			// Stacks the title, then each label above its input, in one vertical column.
			BoxLayout bl = new BoxLayout(this.sectionPanels[i], BoxLayout.Y_AXIS);
			sectionPanels[i].setLayout(bl);

			
			// Inserts title for fields
			JLabel paramTitle = new JLabel("PARÂMETROS");
			paramTitle.setFont(new Font("Dialog", Font.BOLD, 12));
			sectionPanels[i].add(paramTitle);

			// adds labels and fields for every row
			for (int j = 0; j < ((FormDefinition) rows.get(i)).getFields()
					.size(); j++) {
				sectionPanels[i].add(((FormDefinition) rows.get(i)).getField(j)
						.getLabel());

				// Fields without a text field are shown through their scroll pane instead.
				if (((FormDefinition) rows.get(i)).getField(j).getTextField() == null)
					sectionPanels[i].add(((FormDefinition) rows.get(i))
							.getField(j).getScrollPane());
				else
					sectionPanels[i].add(((FormDefinition) rows.get(i))
							.getField(j).getTextField());

			}
		}
	}
	
	public final void layoutSections() {
		Main.areaIn.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		// REMAINDER below puts each header and each panel on its own full-width row. HORIZONTAL
		// fill stretches them to the panel width.
		gbc.insets = new Insets(1, 3, 0, 3);
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		// Aqui é adicionado todos os componentes na tela
		for (int i = 0; i < sections.length; i++) {
			Main.areaIn.add(sections[i], gbc);
			Main.areaIn.add(sectionPanels[i], gbc);

			// pega a posição de i e torna o painel invisivel.
			sectionPanels[i].setVisible(false);

		}

		JLabel filler = new JLabel();
		// The last filler takes all spare vertical space, keeping the sections packed at the top.
		gbc.weighty = 1.0;
		Main.areaIn.add(filler, gbc);

		// Revalidating is what makes the components added above appear.
		Main.areaIn.revalidate();


	}
}
