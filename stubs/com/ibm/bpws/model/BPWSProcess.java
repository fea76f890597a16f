/*
 * Replacement for the BPEL4WS process model of the outside BPEL4WS parser, which no registry
 * serves: a parsed process document, as read by BPWSParser and checked by Validator.
 */
package com.ibm.bpws.model;

import org.w3c.dom.Element;

public class BPWSProcess
{
	private Element processElement;

	public BPWSProcess(Element p_processElement)
	{
		processElement = p_processElement;
	}

	// The <process> root element of the document.
	public Element getElement()
	{
		return processElement;
	}
}
