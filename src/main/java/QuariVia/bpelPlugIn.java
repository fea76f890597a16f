/*
 * Embeds a BPEL4WS editing tab in the LTSA tool as a plug-in, with a source editor, an XML tree
 * view, a status pane and an action table. Source text goes from the editor to the BPWS parser and
 * validator for checking, and to the convert object for analysis and FSP translation. The
 * translation's action list comes back as one table row per action. The table's Map To and Hide
 * columns then drive compileToFSP, which appends a relabel-and-hide composition to the translated
 * FSP and can join a user-picked FSP spec file. The result goes into LTSA's input pane and is
 * compiled there. initialise has to run first, because it creates the widgets and helpers that
 * every handler shares.
 */
package QuariVia;

import milelix.convert;

import com.ibm.bpws.model.BPWSProcess;
import com.ibm.cs.bpws.parser.BPWSParser;
import com.ibm.cs.bpws.parser.Validator;

import ic.doc.extension.LTSA;
import ic.doc.extension.LTSAButton;
import ic.doc.extension.LTSAPlugin;
import ic.doc.ltsa.lts.LTSOutput;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * All state lives in instance fields set up by initialise, and the inner listener classes reach
 * them through the enclosing instance, so every handler works on the same editor, tree, table and
 * converter.
 */
public class bpelPlugIn extends LTSAPlugin
{

	////////////FONT SIZE//////////
	Font bpelEditorFont = new Font("Courier", Font.PLAIN, 20);
	//////////////////////////////

        // Defines the attachment member for BPEL scrollpane 
	Component o_scroll_panel;
	/**
	 * Set by initialise to the outer split pane and handed to the host by getComponent, so it
	 * stays null until initialise has run.
	 */
	JEditorPane o_Panel;

	// General Variables
	LTSA x_ltsa;
	/**
	 * Choices offered in the Map To combo boxes. Index 0 holds the blank entry, and spec labels
	 * are appended after it with no duplicates.
	 */
	private LinkedList relabelLinkedList;
	XTree xTree;
	JTextArea textArea ;
	JTextArea validatetextArea ;
	private JScrollPane jScroll;
	private JScrollPane jScrollLt;
	private JScrollPane jScrollRt;
	private JSplitPane splitPane;
	private JButton refreshButton;
	private JTable table;
	/**
	 * Model behind the action table; runActionTranslate and clearAll replace its whole array
	 * through setNewData.
	 */
	private MyAbstractTableModel dataModel;
	private String newFSPText;
	private JCheckBox newCheckBox;
	private JLabel actionlabel;
	private List oMenuList;
	private JMenuBar bpel4wsPluginMenuBar;
	private JScrollPane jScrollValidate;

        // Define parser and validator
	private BPWSParser BPEL4WSParser;
	private Validator BPEL4WSValidator;
	convert bpelconvert;
	/**
	 * Path of the chosen FSP spec file. An empty string means none has been chosen, and each
	 * spec-dependent step tests the length before use.
	 */
	private String fspspecpath = "";

        // Defines the buttons members (included in ltsaplugin)
	private List o_toolbar_buttons;

	private Boolean o_running;

    /**
     * Keeps the table as a plain array of rows, each holding an action name, a mapped label string
     * and a Boolean hide flag.
     */
    class MyAbstractTableModel extends AbstractTableModel
    {
        /**
         * compileToFSP reads columns by index in this order: 0 for the action, 1 for its mapping,
         * 2 for the hide flag.
         */
        final String[] columnNames = {"Action", "Map To", "Hide"};
        /**
         * Starts with one blank row so getColumnClass has a row 0 to inspect, and the Boolean in
         * column 2 makes JTable show a checkbox there.
         */
        public Object[][] data = {{"", "", new Boolean(false)}};

        public int getColumnCount()
	{

            return columnNames.length;

        }

        public int getRowCount()
	{

            return data.length;

        }

        public String getColumnName(int col)
	{

            return columnNames[col];

        }

        public Object getValueAt(int row, int col)
	{

            return data[row][col];

        }


        /**
         * Takes each column's class from the cell in row 0, so every row must use the same cell
         * types as row 0.
         */
        public Class getColumnClass(int c)
	{

            return getValueAt(0, c).getClass();

        }


        /**
         * The action name is fixed, while its mapping and hide flag can be edited by the user.
         */
        public boolean isCellEditable(int row, int col)
	{

                if (col > 0)
		{

                    return true;
		}
		else
		{

                    return false;

                }

        }

        /**
         * Edits are written straight into the array, which is what compileToFSP later reads
         * through table.getModel().
         */
        public void setValueAt(Object value, int row, int col)
	{

            data[row][col] = value;
            fireTableCellUpdated(row, col);

        }

        public void setNewData(Object[][] newData)
	{

            data = newData;
            // A structure change makes JTable rebuild its columns from the model, which drops
            // editors and renderers set on the old columns. runActionTranslate installs the combo
            // box ones again afterwards.
            fireTableStructureChanged();

        }

        /**
         * Prints every row's cells to standard output, followed by a separator line.
         */
        private void printDebugData()
	{

            int numRows = getRowCount();
            int numCols = getColumnCount();

            for (int i=0; i < numRows; i++)
	    {

                System.out.print("    row " + i + ":");

                for (int j=0; j < numCols; j++)
		{

                    System.out.print("  " + data[i][j]);

                }

                System.out.println();

            }

            System.out.println("--------------------------");

        }

    }

    /**
     * Draws each Map To cell as a combo box showing that cell's value, coloured to match the
     * table's selection state. One instance is reused to paint every cell in the column.
     */
    public class MyComboBoxRenderer extends JComboBox implements TableCellRenderer
    {

    public MyComboBoxRenderer(Object[] items) {
	        super(items);
		    }

		    public Component getTableCellRendererComponent(JTable table, Object value,
								   boolean isSelected, boolean hasFocus, int row, int column) {
			        if (isSelected) {
					            setForeground(table.getSelectionForeground());
						            super.setBackground(table.getSelectionBackground());
							        } else {
									        setForeground(table.getForeground());
										        setBackground(table.getBackground());
											    }

										        // Select Label

												setSelectedItem(value);
												// Returns itself after selecting the cell's value;
												// JTable paints this one component at each cell in
												// turn.
												return this;
													    }


    }

    /**
     * Edits a cell through a combo box over the given items; the chosen item is stored through the
     * model's setValueAt.
     */
    public class MyComboBoxEditor extends DefaultCellEditor
    {
    public MyComboBoxEditor(Object[] items)
	    {
		            super(new JComboBox(items));
			        }
    }



	// Constructors go here

	public bpelPlugIn()
	{

	}

	public bpelPlugIn(LTSA p_ltsa)
	{
		// The LTSA host is passed to the base class; compileToFSP later retrieves it with getLTSA.
		super(p_ltsa);

	}


	/**
	 * Builds the tab in one pass: parser, table and its editors, tree, editor, status pane,
	 * toolbar, split panes, converter, toolbar buttons and menu bar. An exception is printed and
	 * leaves the fields after that point unset.
	 */
	public void initialise()
	{
		// Initialise variables

	  try
	  {

	    // BPEL4WS Parser
	    BPEL4WSParser = new BPWSParser();
	    BPEL4WSValidator = new Validator();
	    relabelLinkedList = new LinkedList();
	    // The blank first entry lets a Map To cell stay unmapped; compileToFSP skips rows whose
	    // mapping is empty.
	    relabelLinkedList.add("");

	      // Create a model of the data.
		      dataModel = new MyAbstractTableModel();

			        // Create the table
				      table = new JTable(dataModel);

				      // Add Combo Box
      // Set up the editor for the spec cells.
	 TableColumn fspSpecColumn = table.getColumnModel().getColumn(1);
			// These choices stay in the column until a spec file is chosen and runActionTranslate
			// installs the spec's labels.
			String[] values = {"item1","item2","item3"};
			fspSpecColumn.setCellEditor(new MyComboBoxEditor(values));

			fspSpecColumn.setCellRenderer(new MyComboBoxRenderer(values));

	// Set up editing for the hide cells.
	 TableColumn fspHideColumn = table.getColumnModel().getColumn(2);
		    newCheckBox = new JCheckBox();
 			// The hide flag is edited as a Boolean; compileToFSP compares its string form against
 			// "true" and "false".
 			fspHideColumn.setCellEditor(new DefaultCellEditor(newCheckBox));



		      jScroll = new JScrollPane();
		      jScrollLt = new JScrollPane(table);
		      table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		      jScrollRt = new JScrollPane();
		      jScrollValidate = new JScrollPane();


		      textArea = new JTextArea();
		      validatetextArea = new JTextArea();
		      validatetextArea.setEditable(false);
		      // This text area is the one source of BPEL text for validation, the tree,
		      // translation and saving.
		      jScrollRt.getViewport().add(textArea);
		      jScrollValidate.getViewport().add(validatetextArea);

		      xTree = new XTree();
		      xTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		      xTree.setShowsRootHandles(true);
		      xTree.setEditable(true);
		      jScroll.getViewport().add(xTree);
		      JPanel XMLTreePanel = new JPanel();
		      XMLTreePanel.setLayout(new BoxLayout(XMLTreePanel, BoxLayout.Y_AXIS));
		      JLabel XMLTreelabel = new JLabel("XML Tree View");
		      XMLTreelabel.setLabelFor(xTree);
		      XMLTreePanel.add(XMLTreelabel);
		      XMLTreePanel.add(Box.createRigidArea(new Dimension(0,5)));
		      XMLTreePanel.add(jScroll);

		      JToolBar panel = new JToolBar();
		      JButton clearButton = new JButton("New");
		      // This local button, not the refreshButton field, is the one placed on the toolbar
		      // and wired to rebuild the tree.
		      JButton refreshButton = new JButton("Refresh");
		      JButton checkButton = new JButton("Check Source");
		      JButton selectFSPButton = new JButton("Select Spec FSP");

		      panel.add(clearButton);
		      panel.add(refreshButton);
		      panel.add(checkButton);
		      panel.add(selectFSPButton);

		      clearButton.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
				clearAll();
		      }
		      });

		      selectFSPButton.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
				selectFSPSpec();
		      }
		      });


		      refreshButton.addActionListener(new MyTreeActionListener());

		      // Validation errors are appended to the status pane, so a parse failure does not
		      // reach the Swing event thread.
		      checkButton.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
			    try {
					validateBPEL4WS();
			    } catch (Exception ex) {
					String message = ex.getMessage();
					validatetextArea.append("ERROR in validating BPEL4WS.\n");
					validatetextArea.append(message);
			    }

		      }
		      });

		      JPanel EditorPane = new JPanel();
		      EditorPane.setLayout(new BoxLayout(EditorPane, BoxLayout.Y_AXIS));
		      JLabel Editorlabel = new JLabel("BPEL4WS");
		      Editorlabel.setLabelFor(jScrollRt);
		      EditorPane.add(Editorlabel);
		      EditorPane.add(Box.createRigidArea(new Dimension(0,5)));
		      EditorPane.add(jScrollRt);
		      EditorPane.add(Box.createRigidArea(new Dimension(0,5)));
		      EditorPane.add(panel);

		      JPanel ValidatePane = new JPanel();
		      ValidatePane.setLayout(new BoxLayout(ValidatePane, BoxLayout.Y_AXIS));
		      JLabel Validatelabel = new JLabel("STATUS");
		      Validatelabel.setLabelFor(jScrollValidate);
		      ValidatePane.add(Validatelabel);
		      ValidatePane.add(Box.createRigidArea(new Dimension(0,5)));
		      ValidatePane.add(jScrollValidate);

		      // Right half: the editor and its toolbar above the status pane.
		      JSplitPane horPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, EditorPane, ValidatePane);
		      horPane2.setPreferredSize(new Dimension(200, 300));
		      horPane2.setDividerLocation(400);


		      JPanel listPane = new JPanel();
		      listPane.setLayout(new BoxLayout(listPane, BoxLayout.Y_AXIS));
		      JLabel label = new JLabel("ACTION LIST");
		      actionlabel = new JLabel("No Specification selected.");
		      actionlabel.setLabelFor(jScrollLt);
		      listPane.add(label);
		      listPane.add(Box.createRigidArea(new Dimension(0,5)));
		      listPane.add(actionlabel);
		      listPane.add(Box.createRigidArea(new Dimension(0,5)));
		      listPane.add(jScrollLt);

		      // Left half: the XML tree above the action table.
		      JSplitPane leftPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, XMLTreePanel, listPane);
		      leftPane.setPreferredSize(new Dimension(200, 300));
		      leftPane.setDividerLocation(400);

		      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, horPane2);
		      splitPane.setOneTouchExpandable(true);
		      splitPane.setDividerSize(15);
		      splitPane.setDividerLocation(200);

		      refreshButton = new JButton("Refresh");
		      refreshButton.setBorder(BorderFactory.createRaisedBevelBorder());

				      // Assing attachment to scroll panel
				      o_scroll_panel = splitPane;

				      // A single converter is reused by the action table build and the FSP
				      // compile, each of which reloads the editor text first. The toolbar list is
				      // created next and must exist before createButtons adds to it.
				      bpelconvert = new convert();


				      // Setup the toolbar buttons
				      o_toolbar_buttons = new ArrayList();

				      // Create the buttons as Attachment from List
				      createButtons();

				      // Create MenuBar from file menu

				      bpel4wsPluginMenuBar = new JMenuBar();
				      JMenu FileMenu = new JMenu("File");
				      ActionListener fileOpenAL = new ActionListener() {
				      public void actionPerformed(ActionEvent e) {
			    		}
				      };

				      JMenuItem fileOpenMI = new JMenuItem("Open");
				      fileOpenMI.addActionListener(fileOpenAL);
				      FileMenu.add(fileOpenMI);
				      FileMenu.add(new JMenuItem("Save BPEL4WS"));
				      FileMenu.add(new JMenuItem("Close"));
				      bpel4wsPluginMenuBar.add(FileMenu);

				      JMenu newMenu = new JMenu("Tools");

				      newMenu.add(new JMenuItem("Check"));

				      bpel4wsPluginMenuBar.add(newMenu);

	  }
	  catch (Exception E)
	  {

	    E.printStackTrace();

	  }

	}

	// Begin setup of plugin
	// Provides open file
	public boolean providesOpenFile()
	{
		return true;
	}

        // Sets the file extension
	public String getFileExtension()
	{
		return ("bpel");
	}

        // Provides for new file
	public boolean providesNewFile()
	{
		return true;
	}

        // Provides for save file
	public boolean providesSaveFile()
	{
		return true;
	}

        // Adds the menu to menubar
	public boolean addMenusToMenuBar()
	{
		return true;
	}

        // own menubar
	public boolean useOwnMenuBar()
	{
		return true;
	}

	// Adds menu items
	public boolean addMenuItems()
	{
		return true;
	}

        // Name of Plugin
	public String getName()
	{
		return ("BPEL4WS v1.0 Plugin");
	}

        // Adds this as tab
	public boolean addAsTab()
	{
		return true;
	}

        // component
	public Component getComponent()
	{
		// Returns null if initialise has not run or failed before the split pane was assigned.
		return (o_scroll_panel);
	}

        // buttons
	public boolean addToolbarButtons()
	{
		return true;
	}

	public List getToolbarButtons()
	{
		// Filled by createButtons with the single Compile to FSP button.
		return o_toolbar_buttons;
	}

	/**
	 * Builds a new map on each call, keyed by four menu items that all carry the same plug-in
	 * title as their value. Their listeners call the same methods as the tab's buttons.
	 */
	public Map getMenuItems()
        {
                Map x_items = new HashMap();

                JMenuItem x_item1 = new JMenuItem("Check Source");
                x_item1.addActionListener(new MyCheckActionListener());

                JMenuItem x_item2 = new JMenuItem("Build FSP");
                x_item2.addActionListener(new MyCompileActionListener());

		JMenuItem x_item3 = new JMenuItem("Build Action List");
                x_item3.addActionListener(new MyActionListActionListener());

		JMenuItem x_item4 = new JMenuItem("Build Tree");
                x_item4.addActionListener(new MyTreeActionListener());

                x_items.put(x_item1, "BPEL4WS Plugin");
                x_items.put(x_item2, "BPEL4WS Plugin");
		x_items.put(x_item3, "BPEL4WS Plugin");
		x_items.put(x_item4, "BPEL4WS Plugin");

                return x_items;

        }
	class MyCheckActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent p_e)
		{
			validateBPEL4WS();
		}

	}
	class MyActionListActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent p_e)
		{
			runActionTranslate();
		}

	}
	class MyTreeActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent p_e)
		{
			try {
				// Rebuilds the tree from the current editor text; a parse failure leaves its
				// message in the status pane.
				xTree.refreshActive(textArea.getText());
			} catch (Exception ex) {
				String message = ex.getMessage();
				validatetextArea.append("ERROR in parsing BPEL.\n");
				validatetextArea.append(message);
			}
		}

	}
	class MyCompileActionListener implements ActionListener
	{

		public void actionPerformed(ActionEvent p_e)
		{
			compileToFSP();
		}

	}
	/**
	 * Empties the editor and the status pane, and gives the tree a minimal XML document rather
	 * than empty text. The table goes back to one blank row whose Boolean keeps the column classes
	 * intact. The chosen spec file and the relabel list are kept.
	 */
	public void clearAll()
	{
	validatetextArea.setText("");
	textArea.setText("");
	xTree.refresh("<xml><blank></blank></xml>");
	Object newData[][] = new Object[1][3];
	newData[0][0] = "";
	newData[0][1] = "";
	newData[0][2] = new Boolean(false);
	dataModel.setNewData(newData);

	}

	/**
	 * Parses the editor text into a process, validates it and prints the resulting map of problems
	 * to the status pane. Returns true only when that map is empty. Parser exceptions go to the
	 * caller.
	 */
	final boolean validateBPEL4WS()
	{
		validatetextArea.setText("");
		BPWSParser.setVerbose(true);
		// The text is encoded with the platform default charset before parsing.
		ByteArrayInputStream bais = new ByteArrayInputStream(textArea.getText().getBytes());
		BPWSProcess newProcess = BPWSParser.readBPWS(bais);
		Map testmap = Validator.validateBPWS(newProcess);
		validatetextArea.append(testmap.toString());
		if (testmap.isEmpty())
		{
		  return true;
		}
		else
		{
		  return false;
		}
	}
	/**
	 * Runs the converter in a fixed order: load the text, set both output streams, analyse, then
	 * translate. Only the resulting action list is used here; the output streams are discarded.
	 * For example, three actions give a 3-by-3 array, each row holding the action name, an empty
	 * mapping and false.
	 */
	final void runActionTranslate()
	{
		try
		{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bpelconvert.loadBPEL(textArea.getText(),false);
		bpelconvert.setFSPOutput(baos);
		bpelconvert.setOutput(os);
		bpelconvert.runAnalysis();
		bpelconvert.translateToFSP();
		table.removeAll();
		Object newData[][] = new Object[bpelconvert.getActionList().size()][3];
		int x = 0;

		Iterator I = bpelconvert.getActionList().iterator();
		while (I.hasNext())
		{

			newData[x][0] = (I.next());
			newData[x][1] = "";
			newData[x][2] = new Boolean(false);
			x++;
		}
		dataModel.setNewData(newData);
		// When a spec is chosen, its labels are re-read and the Map To editor and renderer are
		// rebuilt from them. This is needed because setNewData has just replaced the columns.
		if (fspspecpath.length() > 0)
		{

		// Update combo box so we have options...
		extractFSPSpecLabels();
 		// Set up the editor for the spec cells.
 		 TableColumn fspSpecColumn = table.getColumnModel().getColumn(1);
			fspSpecColumn.setCellEditor(new MyComboBoxEditor(relabelLinkedList.toArray()));

			fspSpecColumn.setCellRenderer(new MyComboBoxRenderer(relabelLinkedList.toArray()));
		}

		}
		catch (Exception E)
           	{
           	 E.printStackTrace();
           	}
	}


	/**
	 * Asks for a spec file, records its path and resets the relabel list. It then reads the spec's
	 * labels and rebuilds the action table.
	 */
	final void selectFSPSpec()
	{
	  //Open a file dialog
	try
	{
        JFrame dialogOwner = new JFrame();
        FileDialog fileDialog = new FileDialog( dialogOwner,
                                             "Open FSP Spec File",
                                             FileDialog.LOAD);
        fileDialog.show();
        // show blocks until the modal load dialog closes, so the temporary owner frame can be
        // disposed right after.
        dialogOwner.dispose();
        // A cancelled dialog leaves the spec as it was.
        if (fileDialog.getFile() == null)
        {
          return;
        }
        String newText = fileDialog.getDirectory() + fileDialog.getFile();
        fspspecpath = newText;
        // Labels of an earlier spec are dropped; index 0 keeps the blank entry.
        relabelLinkedList.clear();
        relabelLinkedList.add("");
        actionlabel.setText("Match FSP: " + fileDialog.getFile());
	extractFSPSpecLabels();
	// runActionTranslate reads the labels again, but the duplicate check in extractFSPSpecLabels
	// keeps each label listed once.
	runActionTranslate();
	}
        catch (Exception E)
        {
         E.printStackTrace();
        }

	}
	/**
	 * Takes from each spec line the text between its first and second "->". For "P = (a -> send ->
	 * P).", the arrows are at index 7 and index 15, which gives " send ", trimmed to "send". That
	 * label is echoed to the status pane and appended to the relabel list if it is new.
	 */
	private void extractFSPSpecLabels()
	{
	try
	{
	  if (fspspecpath.length() > 0)
	  {
	  File file = new File(fspspecpath);
          BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
          String s = read.readLine();
		while (s != null)
		{
			int actionstart = s.indexOf("->");
			// Requires the first arrow to come after column 0, so a line that starts with "->" is
			// skipped.
			if (actionstart > 0)
			{
			int actionend = s.indexOf("->",actionstart+2);

				if (actionend > 0)
				{
				String actionstr = s.substring(actionstart+2,actionend);
				actionstr = actionstr.trim();
				char actionchar = actionstr.charAt(0);
				// Only segments starting with a lowercase letter are kept, which skips capitalised
				// names such as the P after the second arrow above.
				if (Character.isLowerCase(actionchar))
					{
                    	                validatetextArea.append(actionstr + "\n");

                        	        // indexOf gives -1 for a new label, and index 0 holds the
                        	        // blank entry, so only labels not yet in the list are added.
                        	        if (relabelLinkedList.indexOf(actionstr) < 1)
					{

                                		relabelLinkedList.add(actionstr);

						validatetextArea.append("SIZE: " + relabelLinkedList.size() + "\n");

			    		}

				}
			    }
			}
                 	s = read.readLine();
   		}
		read.close();
	    }
        }
                   catch (Exception E)
           {
            E.printStackTrace();
           }


	}

	public void saveFile(FileOutputStream fileOutputStream)
	{
	  try
	  {
	    // Text is encoded with the platform default charset. The stream passed in is closed here,
	    // and a write error is shown in the status pane.
	    fileOutputStream.write(textArea.getText().getBytes());
	    fileOutputStream.close();
	  }
	  catch (Exception E)
	  {
	     validatetextArea.append("ERROR in saving BPEL4WS.\n");
	     validatetextArea.append(E.getMessage());
	     try
	     {
	       fileOutputStream.close();
	     }
	     catch (Exception closeE)
	     {
	       closeE.printStackTrace();
	     }
	  }
	  return;
	}

	/**
	 * Loads the file line by line into the editor, ending each line with "\n". The tree and action
	 * table are rebuilt only when validation reports no problems; otherwise they keep their old
	 * contents. Exceptions, including parser errors, are printed.
	 */
	public void openFile(File file)
    	{
      	try
      	{
        	BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        	String s = read.readLine();
			textArea.setText("");

		while (s != null)
		{
                	textArea.append(s + "\n");
                	s = read.readLine();

   		}
		read.close();

	  if(validateBPEL4WS())
	  {
		xTree.refresh(textArea.getText());

		runActionTranslate();

	  }
	  }
           catch (Exception E)
           {
	     E.printStackTrace();
           }
    }

	public void newFile()
	{
	// A new file starts from the same empty state as the New button.
	clearAll();
	}



	/**
	 * Translates the editor text and appends an abstraction composite to the stream the converter
	 * was given as its FSP output. Rows (send, msg, false), (recv, empty, false) and (tick, empty,
	 * true) give "||Abs_Process_BPEL = BPEL / {msg/send} \ {tick}.". With a spec chosen, its text
	 * and two cross-checks follow. The whole text is placed in LTSA's editor and compiled.
	 */
	private void compileToFSP()
	{
	try
	{
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
	x_ltsa = getLTSA();
	((LTSOutput)x_ltsa).clearOutput();
	// Progress messages and the analysis report go to LTSA's Output view while translation runs.
	x_ltsa.swapto("Output");

        ((LTSOutput)x_ltsa).outln("BPEL4WS 1.0 FSP Translator - translator@mail.example");
        ((LTSOutput)x_ltsa).outln("Loading BPEL...");
        bpelconvert.loadBPEL(textArea.getText(),false);
        bpelconvert.setFSPOutput(baos);
        bpelconvert.setOutput(os);
        ((LTSOutput)x_ltsa).outln("Running Analysis...");
        bpelconvert.runAnalysis();
	((LTSOutput)x_ltsa).outln(os.toString());
	((LTSOutput)x_ltsa).outln("Translating...");
        bpelconvert.translateToFSP();

	TableModel tempTableModel = table.getModel();

	baos.write("\n\n".getBytes());
	baos.write("||Abs_Process_BPEL = BPEL".getBytes());
	int relabelcounter = 0;
	for (int x = 0; x < tempTableModel.getRowCount(); x++)
	{
	  // A row is relabelled only when it has a mapping and is not hidden; hidden rows go into the
	  // hide set instead.
	  if ((tempTableModel.getValueAt(x,1).toString().length() > 0)&&(tempTableModel.getValueAt(x,2).toString().equals("false")))
	  {
	    // The opening brace is written before the first entry and a comma before each later one,
	    // so an empty set writes nothing at all.
	    if (relabelcounter == 0)
	    {
	      baos.write(" / {".getBytes());
	    }
	    if (relabelcounter > 0)
	    {
	      baos.write(",".getBytes());
	    }
	    baos.write(tempTableModel.getValueAt(x,1).toString().getBytes());
	    baos.write("/".getBytes());
	    baos.write(tempTableModel.getValueAt(x,0).toString().getBytes());
	    relabelcounter++;
	  }
	}
	if (relabelcounter > 0)
	{
	  baos.write("}".getBytes());
	}
	int hiddencounter = 0;
	for (int x = 0; x < tempTableModel.getRowCount(); x++)
	{
	  if (tempTableModel.getValueAt(x,2).toString().equals("true"))
	  {
	    if (hiddencounter == 0)
	    {
	      baos.write(" \\ {".getBytes());
	    }
	    if (hiddencounter > 0)
	    {
	      baos.write(",".getBytes());
	    }
	    baos.write(tempTableModel.getValueAt(x,0).toString().getBytes());
	    hiddencounter++;
	  }
	}
	if (hiddencounter > 0)
	{
	  baos.write("}".getBytes());
	}
	baos.write(".".getBytes());

	// The spec file is copied line by line. The definitions written after it refer to a process
	// named ArchitectureModel, which the spec therefore has to define.
	if (fspspecpath.length() > 0)
	{
	baos.write("\n\n".getBytes());
	//Open FSP SPEC
	File file = new File(fspspecpath);
        BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        String s = read.readLine();
		while (s != null)
		{
		  baos.write((s + "\n").getBytes());
		  s = read.readLine();
		}
		read.close();

	baos.write("\n\n".getBytes());
	baos.write("||Abs_Process_SPEC = ArchitectureModel.".getBytes());
	baos.write("\n\n".getBytes());
	// Each check makes one side a deterministic safety property and composes it with the other
	// side, so trace inclusion is tested in both directions.
	baos.write("deterministic ||DetA = Abs_Process_SPEC \\ {endAction}.\n".getBytes());
	baos.write("property ||A = DetA.\n".getBytes());
	baos.write("||CheckBPEL = (A || Abs_Process_BPEL ).".getBytes());
	baos.write("\n\n".getBytes());
	baos.write("deterministic ||DetB = Abs_Process_BPEL.\n".getBytes());
	baos.write("property ||B = DetB.\n".getBytes());
	baos.write("||CheckMSC = (B || Abs_Process_SPEC ).".getBytes());
	}
	x_ltsa.getInputPane().setText("");
	((LTSOutput)x_ltsa).outln("Writing FSP...");
	// The generated text replaces LTSA's editor contents and is compiled without clearing output.
	// The view then switches back to Edit.
	x_ltsa.getInputPane().setText(baos.toString());
	((LTSOutput)x_ltsa).outln("Finished.");
	x_ltsa.compileNoClear();
	x_ltsa.swapto("Edit");

	} catch(Exception E)
	  {
	  E.printStackTrace();
	  }

	}
    /**
     * Create the buttons
     */
    private void createButtons()
    {

        // The icon is loaded from the classpath; the one toolbar button triggers compileToFSP
        // through MyCompileActionListener.
        ImageIcon x_icon = new ImageIcon(getClass().getResource("/QuariVia/web.gif"));
        LTSAButton x_button = new LTSAButton(x_icon, "Compile to FSP", new MyCompileActionListener());

        o_toolbar_buttons.add(x_button);

    }
  }
