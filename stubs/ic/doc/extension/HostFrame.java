/*
 * Stand-in for the host program's main window (the host is not part of this project and is served
 * by no registry). It loads a plug-in by class name as the host does, shows its tab, toolbar
 * buttons and menus, and offers File New, Open and Save to it. It has no FSP compiler.
 * Start: java -cp target/classes ic.doc.extension.HostFrame QuariVia.bpelPlugIn
 */
package ic.doc.extension;

import ic.doc.ltsa.lts.LTSOutput;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

public class HostFrame extends JFrame implements LTSA, LTSOutput
{
	private JTabbedPane tabs = new JTabbedPane();
	private JTextArea inputPane = new JTextArea();
	private JTextArea outputPane = new JTextArea();
	private LTSAPlugin plugin;

	public HostFrame()
	{
		super("LTS host stand-in");
		tabs.addTab("Edit", new JScrollPane(inputPane));
		tabs.addTab("Output", new JScrollPane(outputPane));
		getContentPane().add(tabs, BorderLayout.CENTER);
	}

	public JTextComponent getInputPane()
	{
		return inputPane;
	}

	public void swapto(String tabName)
	{
		tabs.setSelectedIndex(tabs.indexOfTab(tabName));
	}

	public void compileNoClear()
	{
		outln("compileNoClear: this host stand-in has no FSP compiler; the FSP stays in the Edit tab.");
	}

	public void outln(String str)
	{
		outputPane.append(str + "\n");
	}

	public void clearOutput()
	{
		outputPane.setText("");
	}

	private JMenuItem fileItem(String name, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(listener);
		return item;
	}

	// Asks for a file of the plug-in's extension; null when the dialog is cancelled.
	private File chooseFile(boolean save)
	{
		JFileChooser chooser = new JFileChooser(new File("."));
		String ext = plugin.getFileExtension();
		chooser.setFileFilter(new FileNameExtensionFilter(ext + " files", new String[] {ext}));
		int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	void load(LTSAPlugin p_plugin)
	{
		plugin = p_plugin;
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		if (plugin.providesNewFile())
		{
			fileMenu.add(fileItem("New", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					plugin.newFile();
				}
			}));
		}
		if (plugin.providesOpenFile())
		{
			fileMenu.add(fileItem("Open", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					File file = chooseFile(false);
					if (file != null)
					{
						plugin.openFile(file);
					}
				}
			}));
		}
		if (plugin.providesSaveFile())
		{
			fileMenu.add(fileItem("Save", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					File file = chooseFile(true);
					try
					{
						if (file != null)
						{
							plugin.saveFile(new FileOutputStream(file));
						}
					}
					catch (Exception E)
					{
						E.printStackTrace();
					}
				}
			}));
		}
		menuBar.add(fileMenu);
		if (plugin.addMenuItems())
		{
			HashMap menus = new HashMap();
			Iterator I = plugin.getMenuItems().entrySet().iterator();
			while (I.hasNext())
			{
				Map.Entry entry = (Map.Entry) I.next();
				JMenu menu = (JMenu) menus.get(entry.getValue());
				if (menu == null)
				{
					menu = new JMenu((String) entry.getValue());
					menus.put(entry.getValue(), menu);
					menuBar.add(menu);
				}
				menu.add((JMenuItem) entry.getKey());
			}
		}
		setJMenuBar(menuBar);
		if (plugin.addToolbarButtons())
		{
			JToolBar toolBar = new JToolBar();
			Iterator I = plugin.getToolbarButtons().iterator();
			while (I.hasNext())
			{
				toolBar.add((JButton) I.next());
			}
			getContentPane().add(toolBar, BorderLayout.NORTH);
		}
		if (plugin.addAsTab())
		{
			tabs.addTab(plugin.getName(), plugin.getComponent());
			swapto(plugin.getName());
		}
	}

	public static void main(String[] args) throws Exception
	{
		HostFrame host = new HostFrame();
		LTSAPlugin plugin = (LTSAPlugin) Class.forName(args[0]).getConstructor(new Class[] {LTSA.class}).newInstance(new Object[] {host});
		plugin.initialise();
		host.load(plugin);
		host.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		host.setSize(1100, 750);
		host.setVisible(true);
	}
}
