/*
 * Stand-in for the host program's plug-in API (the host is not part of this project and is served
 * by no registry): the base class of a plug-in, with the members that the plug-in and the host
 * window call.
 */
package ic.doc.extension;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public abstract class LTSAPlugin
{
	private LTSA ltsa;

	public LTSAPlugin()
	{
	}

	public LTSAPlugin(LTSA p_ltsa)
	{
		ltsa = p_ltsa;
	}

	public LTSA getLTSA()
	{
		return ltsa;
	}

	public abstract void initialise();

	public abstract String getName();

	public abstract boolean addAsTab();

	public abstract Component getComponent();

	public abstract boolean addToolbarButtons();

	public abstract List getToolbarButtons();

	public abstract boolean addMenuItems();

	// Each menu item maps to the name of the menu that holds it.
	public abstract Map getMenuItems();

	public abstract String getFileExtension();

	public abstract boolean providesNewFile();

	public abstract void newFile();

	public abstract boolean providesOpenFile();

	public abstract void openFile(File file);

	public abstract boolean providesSaveFile();

	public abstract void saveFile(FileOutputStream fileOutputStream);
}
