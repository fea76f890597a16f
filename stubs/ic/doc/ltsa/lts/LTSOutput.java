/*
 * Stand-in for the host program's output API (the host is not part of this project and is served
 * by no registry). Only the members that the plug-in calls.
 */
package ic.doc.ltsa.lts;

public interface LTSOutput
{
	// Appends a line to the host's Output tab.
	public void outln(String str);

	// Empties the host's Output tab.
	public void clearOutput();
}
