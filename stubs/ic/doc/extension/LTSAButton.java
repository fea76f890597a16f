/*
 * Stand-in for the host program's plug-in API (the host is not part of this project and is served
 * by no registry): a toolbar button that a plug-in hands to the host.
 */
package ic.doc.extension;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class LTSAButton extends JButton
{
	public LTSAButton(Icon icon, String toolTip, ActionListener listener)
	{
		super(icon);
		setToolTipText(toolTip);
		addActionListener(listener);
	}
}
