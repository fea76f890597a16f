/*
 * Replacement for the outside BPEL4WS parser, which no registry serves: reads a BPEL4WS 1.0
 * process document with JAXP into a BPWSProcess. Only the members that the plug-in calls.
 */
package com.ibm.cs.bpws.parser;

import com.ibm.bpws.model.BPWSProcess;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class BPWSParser
{
	private static boolean verbose = false;

	public BPWSParser()
	{
	}

	public static void setVerbose(boolean p_verbose)
	{
		verbose = p_verbose;
	}

	/**
	 * Parses the stream. Malformed XML, or a root element other than process, throws an
	 * IllegalArgumentException that says what is wrong.
	 */
	public static BPWSProcess readBPWS(InputStream in)
	{
		Element root;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			root = db.parse(in).getDocumentElement();
		}
		catch (Exception E)
		{
			throw new IllegalArgumentException("BPEL4WS is not well-formed XML: " + E.getMessage(), E);
		}
		if (!"process".equals(root.getLocalName()))
		{
			throw new IllegalArgumentException("BPEL4WS root element is <" + root.getTagName() + ">, not <process>.");
		}
		if (verbose)
		{
			System.out.println("BPWSParser: read process \"" + root.getAttribute("name") + "\"");
		}
		return new BPWSProcess(root);
	}
}
