/*
 * Replacement for the validator of the outside BPEL4WS parser, which no registry serves: checks
 * a parsed BPEL4WS 1.0 process for undeclared names. Only the members that the plug-in calls.
 */
package com.ibm.cs.bpws.parser;

import com.ibm.bpws.model.BPWSProcess;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Validator
{
	public Validator()
	{
	}

	/**
	 * Maps each offending element, such as "receive sellerReceive", to its message, in document
	 * order. The map is empty when the process has a name and every partner, container and link
	 * that it refers to is declared. Elements are matched by local name.
	 */
	public static Map validateBPWS(BPWSProcess process)
	{
		Map problems = new LinkedHashMap();
		Element root = process.getElement();
		if (root.getAttribute("name").length() == 0)
		{
			problems.put("process", "process has no name");
		}
		HashSet partners = declaredNames(root, "partner");
		HashSet containers = declaredNames(root, "container");
		HashSet links = declaredNames(root, "link");
		String[] containerAttributes = {"container", "inputContainer", "outputContainer"};

		NodeList elements = root.getElementsByTagNameNS("*", "*");
		for (int loop = 0; loop < elements.getLength(); loop++)
		{
			Element element = (Element) elements.item(loop);
			checkDeclared(problems, element, "partner", "partner", partners);
			for (int i = 0; i < containerAttributes.length; i++)
			{
				checkDeclared(problems, element, containerAttributes[i], "container", containers);
			}
			String localName = element.getLocalName();
			if (localName.equals("source") || localName.equals("target"))
			{
				checkDeclared(problems, element, "linkName", "link", links);
			}
		}
		return problems;
	}

	// The name attributes of all elements of that local name.
	private static HashSet declaredNames(Element root, String localName)
	{
		HashSet names = new HashSet();
		NodeList declarations = root.getElementsByTagNameNS("*", localName);
		for (int loop = 0; loop < declarations.getLength(); loop++)
		{
			names.add(((Element) declarations.item(loop)).getAttribute("name"));
		}
		return names;
	}

	private static void checkDeclared(Map problems, Element element, String attribute, String kind, HashSet declared)
	{
		if (!element.hasAttribute(attribute) || declared.contains(element.getAttribute(attribute)))
		{
			return;
		}
		String key = element.getLocalName();
		if (element.hasAttribute("name"))
		{
			key = key + " " + element.getAttribute("name");
		}
		String message = kind + " \"" + element.getAttribute(attribute) + "\" is not declared";
		if (problems.containsKey(key))
		{
			message = problems.get(key) + "; " + message;
		}
		problems.put(key, message);
	}
}
