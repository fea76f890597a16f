/*
 * Stand-in for the host program's plug-in API (the host is not part of this project and is served
 * by no registry). Only the members that the plug-in calls.
 */
package ic.doc.extension;

import javax.swing.text.JTextComponent;

public interface LTSA
{
	// The host's FSP editor.
	public JTextComponent getInputPane();

	// Selects the host tab of that name, such as "Output" or "Edit".
	public void swapto(String tabName);

	// Compiles the FSP in the editor without clearing the Output tab.
	public void compileNoClear();
}
