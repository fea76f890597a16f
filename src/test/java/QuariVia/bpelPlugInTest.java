/*
 * Drives bpelPlugIn through the surface a host uses. A fake Host records the editor text, the
 * Output lines and the order of swapto and compile calls, and every test starts from a freshly
 * initialised plug-in. Helpers find buttons by their text in the plug-in's component tree, click
 * menu items, and read table columns and the tree root. Tests read the package-visible fields
 * textArea, validatetextArea and xTree, and set the private spec path by reflection. They then
 * check the status text, the tree, the action table and the FSP handed to the host.
 */
package QuariVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ic.doc.extension.LTSA;
import ic.doc.extension.LTSAButton;
import ic.doc.ltsa.lts.LTSOutput;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class bpelPlugInTest
{
	/**
	 * A minimal valid process: one partner and one container, both used by a receive and a reply
	 * inside a sequence, so validation finds nothing and the action list has two rows.
	 */
	static final String PROCESS = "<process name=\"p\">"
		+ "<partners><partner name=\"buyer\"/></partners>"
		+ "<containers><container name=\"c\"/></containers>"
		+ "<sequence><receive name=\"get\" partner=\"buyer\" container=\"c\"/>"
		+ "<reply name=\"answer\" partner=\"buyer\" container=\"c\"/></sequence></process>";

	// Plays the host: its editor, its Output tab and the calls the plug-in makes.
	static class Host implements LTSA, LTSOutput
	{
		/**
		 * The host editor; compile tests read the generated FSP back from it.
		 */
		JTextArea inputPane = new JTextArea();
		String output = "";
		/**
		 * Each host call is appended with a trailing ';', so a compile records "swapto
		 * Output;compile;swapto Edit;".
		 */
		String calls = "";

		public JTextComponent getInputPane() { return inputPane; }
		public void swapto(String tabName) { calls = calls + "swapto " + tabName + ";"; }
		public void compileNoClear() { calls = calls + "compile;"; }
		public void outln(String str) { output = output + str + "\n"; }
		public void clearOutput() { output = ""; }
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Host host;
	bpelPlugIn plugIn;

	/**
	 * A new host and plug-in for each test; initialise runs before any component, button or menu
	 * is read.
	 */
	@Before
	public void load()
	{
		host = new Host();
		plugIn = new bpelPlugIn(host);
		plugIn.initialise();
	}

	/**
	 * Depth-first search for the first component of the type whose button text matches when text
	 * is given. Text must be null for types that are not AbstractButton, or the cast throws.
	 */
	static Component find(Component component, Class type, String text)
	{
		if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())))
		{
			return component;
		}
		if (component instanceof Container)
		{
			Component[] children = ((Container) component).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				Component found = find(children[i], type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A text that no button carries makes find return null, and the cast then throws
	 * NullPointerException, failing the test.
	 */
	void click(String button)
	{
		((AbstractButton) find(plugIn.getComponent(), AbstractButton.class, button)).doClick();
	}

	/**
	 * The loop does not stop at a match, so every item with that text is clicked, and an unknown
	 * text clicks nothing without failing.
	 */
	void menu(String item)
	{
		Iterator I = plugIn.getMenuItems().keySet().iterator();
		while (I.hasNext())
		{
			JMenuItem menuItem = (JMenuItem) I.next();
			if (menuItem.getText().equals(item))
			{
				menuItem.doClick();
			}
		}
	}

	/**
	 * Looked up again on every call, so it follows whatever table the plug-in currently shows.
	 */
	JTable table()
	{
		return (JTable) find(plugIn.getComponent(), JTable.class, null);
	}

	/**
	 * Each value is followed by ';': a table with one row holding an empty cell gives ";", a table
	 * with no rows gives "", and a null cell would print "null".
	 */
	String column(int col)
	{
		String values = "";
		for (int row = 0; row < table().getRowCount(); row++)
		{
			values = values + table().getValueAt(row, col) + ";";
		}
		return values;
	}

	/**
	 * The root node's label, the tag and attributes built by XTree, or "xml" after New.
	 */
	String treeRoot()
	{
		return ((DefaultMutableTreeNode) plugIn.xTree.getModel().getRoot()).toString();
	}

	/**
	 * TemporaryFolder.newFile throws if the name already exists, so each name is used once per
	 * test.
	 */
	File file(String name, String text) throws Exception
	{
		File file = folder.newFile(name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/**
	 * Writes the private field fspspecpath directly, so later Build Action List and compile steps
	 * read this spec file.
	 */
	void setSpec(File spec) throws Exception
	{
		Field path = bpelPlugIn.class.getDeclaredField("fspspecpath");
		path.setAccessible(true);
		path.set(plugIn, spec.getPath());
	}

	/**
	 * Every menu item maps to the same menu name, "BPEL4WS Plugin", and an icon width above zero
	 * shows the compile button's icon was loaded.
	 */
	@Test
	public void loadShowsTabToolbarButtonAndMenu()
	{
		assertEquals("BPEL4WS v1.0 Plugin", plugIn.getName());
		assertEquals("bpel", plugIn.getFileExtension());
		String[] buttons = {"New", "Refresh", "Check Source", "Select Spec FSP"};
		for (int i = 0; i < buttons.length; i++)
		{
			assertTrue(buttons[i], find(plugIn.getComponent(), AbstractButton.class, buttons[i]) != null);
		}
		assertEquals(1, plugIn.getToolbarButtons().size());
		LTSAButton compile = (LTSAButton) plugIn.getToolbarButtons().get(0);
		assertEquals("Compile to FSP", compile.getToolTipText());
		assertTrue(compile.getIcon().getIconWidth() > 0);
		Map items = plugIn.getMenuItems();
		String texts = "";
		Iterator I = items.keySet().iterator();
		while (I.hasNext())
		{
			JMenuItem item = (JMenuItem) I.next();
			assertEquals("BPEL4WS Plugin", items.get(item));
			texts = texts + "[" + item.getText() + "]";
		}
		assertEquals(4, items.size());
		assertTrue(texts.contains("[Check Source]") && texts.contains("[Build FSP]")
			&& texts.contains("[Build Action List]") && texts.contains("[Build Tree]"));
	}

	/**
	 * An action list is built first so New has rows to clear. Afterwards the table keeps one blank
	 * row, and newFile, which the host's File New calls, empties the editor as well.
	 */
	@Test
	public void newEmptiesEditorStatusTreeAndTable()
	{
		plugIn.textArea.setText(PROCESS);
		menu("Build Action List");
		plugIn.validatetextArea.setText("old");
		click("New");
		assertEquals("", plugIn.textArea.getText());
		assertEquals("", plugIn.validatetextArea.getText());
		assertEquals("xml", treeRoot());
		assertEquals(";", column(0));
		plugIn.textArea.setText(PROCESS);
		plugIn.newFile();
		assertEquals("", plugIn.textArea.getText());
	}

	/**
	 * The editor text gains a trailing newline, the status shows "{}", the text of the empty
	 * problem map, and actions are named activity.partner.name.
	 */
	@Test
	public void openValidProcessFillsStatusTreeAndTable() throws Exception
	{
		plugIn.openFile(file("ok.bpel", PROCESS));
		assertEquals(PROCESS + "\n", plugIn.textArea.getText());
		assertEquals("{}", plugIn.validatetextArea.getText());
		assertEquals("process name=\"p\"", treeRoot());
		assertEquals("receive.buyer.get;reply.buyer.answer;", column(0));
	}

	/**
	 * String.replace changes every match, so both the receive and the reply name the undeclared
	 * partner seller. The status holds the map text as key=message, and the table keeps its single
	 * blank row.
	 */
	@Test
	public void openInvalidProcessReportsAndKeepsBlankTable() throws Exception
	{
		plugIn.openFile(file("bad.bpel", PROCESS.replace("partner=\"buyer\" container", "partner=\"seller\" container")));
		assertTrue(plugIn.validatetextArea.getText().contains("receive get=partner \"seller\" is not declared"));
		assertEquals(";", column(0));
	}

	@Test
	public void saveWritesEditorText() throws Exception
	{
		File file = folder.newFile("saved.bpel");
		plugIn.textArea.setText(PROCESS);
		plugIn.saveFile(new FileOutputStream(file));
		assertEquals(PROCESS, new String(Files.readAllBytes(file.toPath())));
		// An array so the anonymous stream can flag that close was called.
		final boolean[] closed = {false};
		FileOutputStream failing = new FileOutputStream(folder.newFile("full.bpel"))
		{
			public void write(byte[] b) throws IOException
			{
				throw new IOException("No space left on device");
			}

			public void close() throws IOException
			{
				closed[0] = true;
				super.close();
			}
		};
		// The stream throws from write(byte[]). The status must then show the save heading with
		// the exception's message, and the stream must still be closed.
		plugIn.saveFile(failing);
		assertEquals("ERROR in saving BPEL4WS.\nNo space left on device", plugIn.validatetextArea.getText());
		assertTrue(closed[0]);
	}

	/**
	 * The menu item and the button run the same check; an unclosed root gives the parser's
	 * not-well-formed message under the validation heading.
	 */
	@Test
	public void checkSourceShowsMapOrParseError()
	{
		plugIn.textArea.setText(PROCESS);
		menu("Check Source");
		assertEquals("{}", plugIn.validatetextArea.getText());
		plugIn.textArea.setText("<process name=\"p\">");
		click("Check Source");
		assertTrue(plugIn.validatetextArea.getText().startsWith("ERROR in validating BPEL4WS.\nBPEL4WS is not well-formed XML"));
	}

	/**
	 * validateBPEL4WS returns true only when the problem map is empty, and the status must equal
	 * the map's text exactly. A root other than process escapes as IllegalArgumentException
	 * instead of reaching the status area.
	 */
	@Test
	public void validatorRules()
	{
		// Keys are the local name plus the name attribute when one exists, so the unnamed invoke
		// and to appear alone. Two faults on one element join with "; ". The prefixed last case
		// passes because elements are matched by local name.
		String[][] cases = {
			{PROCESS.replace("process name=\"p\"", "process"), "{process=process has no name}"},
			{PROCESS.replace("container=\"c\"/></seq", "container=\"d\"/></seq"), "{reply answer=container \"d\" is not declared}"},
			{PROCESS.replace("<reply", "<invoke inputContainer=\"c\" outputContainer=\"e\"/><reply"), "{invoke=container \"e\" is not declared}"},
			{PROCESS.replace("<reply", "<assign name=\"set\"><copy><from container=\"c\"/><to container=\"x\"/></copy></assign><reply"), "{to=container \"x\" is not declared}"},
			{PROCESS.replace("<receive name=\"get\" partner=\"buyer\" container=\"c\"/>",
				"<flow><links><link name=\"l\"/></links><receive name=\"get\" partner=\"buyer\" container=\"c\"><source linkName=\"l\"/><target linkName=\"m\"/></receive></flow>"),
				"{target=link \"m\" is not declared}"},
			{PROCESS.replace("<reply name=\"answer\" partner=\"buyer\" container=\"c\"/>", "<reply name=\"answer\" partner=\"x\" container=\"y\"/>"),
				"{reply answer=partner \"x\" is not declared; container \"y\" is not declared}"},
			{"<b:process xmlns:b=\"urn:bpel\" name=\"p\"><b:partners><b:partner name=\"buyer\"/></b:partners>"
				+ "<b:sequence><b:receive name=\"get\" partner=\"buyer\"/></b:sequence></b:process>", "{}"},
		};
		for (int i = 0; i < cases.length; i++)
		{
			plugIn.textArea.setText(cases[i][0]);
			assertEquals(cases[i][1].equals("{}"), plugIn.validateBPEL4WS());
			assertEquals(cases[i][0], cases[i][1], plugIn.validatetextArea.getText());
		}
		plugIn.textArea.setText("<definitions/>");
		try
		{
			plugIn.validateBPEL4WS();
			assertTrue("a root other than process is refused", false);
		}
		catch (IllegalArgumentException E)
		{
			assertTrue(E.getMessage().contains("<definitions>"));
		}
	}

	/**
	 * The root's children are partners, containers and sequence, so index 2 is the sequence, and 8
	 * rows means every node is expanded. A malformed document reports under the parse heading and
	 * leaves the "q" tree shown.
	 */
	@Test
	public void refreshAndBuildTreeRebuildTheTree()
	{
		plugIn.textArea.setText(PROCESS);
		click("Refresh");
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) plugIn.xTree.getModel().getRoot();
		assertEquals("process name=\"p\"", root.toString());
		DefaultMutableTreeNode sequence = (DefaultMutableTreeNode) root.getChildAt(2);
		assertEquals("sequence", sequence.toString());
		assertEquals("receive container=\"c\" name=\"get\" partner=\"buyer\"", sequence.getChildAt(0).toString());
		assertEquals(8, plugIn.xTree.getRowCount());
		plugIn.textArea.setText("<process name=\"q\"><sequence/></process>");
		menu("Build Tree");
		assertEquals("process name=\"q\"", treeRoot());
		plugIn.textArea.setText("<process");
		click("Refresh");
		assertTrue(plugIn.validatetextArea.getText().startsWith("ERROR in parsing BPEL.\n"));
		assertEquals("process name=\"q\"", treeRoot());
	}

	/**
	 * Column 0 holds the action, column 1 a spec label that stays empty until one is chosen, and
	 * column 2 starts as false.
	 */
	@Test
	public void buildActionListHasOneRowPerAction()
	{
		plugIn.textArea.setText(PROCESS);
		menu("Build Action List");
		assertEquals("receive.buyer.get;reply.buyer.answer;", column(0));
		assertEquals(";;", column(1));
		assertEquals("false;false;", column(2));
	}

	/**
	 * The spec file holds two processes. The status begins with order and a size of 2, and the
	 * label editor of column 1 offers two items with order at index 1.
	 */
	@Test
	public void specLabelsAreEchoedAndOffered() throws Exception
	{
		setSpec(file("spec.lts", "ArchitectureModel = (endAction -> order -> pay -> ArchitectureModel).\nQ = (x -> Quit -> Q).\n"));
		plugIn.textArea.setText(PROCESS);
		menu("Build Action List");
		assertTrue(plugIn.validatetextArea.getText().startsWith("order\nSIZE: 2\n"));
		JComboBox offered = (JComboBox) ((DefaultCellEditor) table().getColumnModel().getColumn(1).getCellEditor()).getComponent();
		assertEquals(2, offered.getItemCount());
		assertEquals("order", offered.getItemAt(1));
	}

	/**
	 * Gives the receive the spec label order and sets column 2 of the reply to true, then presses
	 * the only toolbar button, Compile to FSP.
	 */
	void editTableAndCompile()
	{
		plugIn.textArea.setText(PROCESS);
		menu("Build Action List");
		table().setValueAt("order", 0, 1);
		table().setValueAt(Boolean.TRUE, 1, 2);
		((AbstractButton) plugIn.getToolbarButtons().get(0)).doClick();
	}

	/**
	 * The table edits show in the last line: order/receive.buyer.get relabels the receive, and \
	 * {reply.buyer.answer} hides the reply. Compile shows Output, asks the host to compile, then
	 * returns to Edit.
	 */
	@Test
	public void compileHandsFSPToHost()
	{
		editTableAndCompile();
		String fsp = host.inputPane.getText();
		assertTrue(fsp.contains("GET = (receive.buyer.get -> END)."));
		assertTrue(fsp.contains("||BPEL = (SEQUENCE1)."));
		assertTrue(fsp.endsWith("\n\n||Abs_Process_BPEL = BPEL / {order/receive.buyer.get} \\ {reply.buyer.answer}."));
		assertTrue(host.output.contains("//PARTNERS   : 1"));
		assertTrue(host.output.endsWith("Finished.\n"));
		assertEquals("swapto Output;compile;swapto Edit;", host.calls);
	}

	/**
	 * With a spec set, the spec text follows the abstract process after a blank line, and the
	 * check compositions pair it with the abstract BPEL and abstract spec processes.
	 */
	@Test
	public void compileWithSpecAddsSpecAndChecks() throws Exception
	{
		setSpec(file("spec.lts", "ArchitectureModel = (endAction -> order -> ArchitectureModel).\n"));
		editTableAndCompile();
		String fsp = host.inputPane.getText();
		assertTrue(fsp.contains("\\ {reply.buyer.answer}.\n\nArchitectureModel = (endAction -> order -> ArchitectureModel).\n"));
		assertTrue(fsp.contains("||Abs_Process_SPEC = ArchitectureModel."));
		assertTrue(fsp.contains("||CheckBPEL = (A || Abs_Process_BPEL )."));
		assertTrue(fsp.endsWith("||CheckMSC = (B || Abs_Process_SPEC )."));
	}
}
