/*
 * Shows an XML string as a Swing tree. refreshActive parses it with a DOM parser set not to load
 * external entities or DTDs. buildNode then turns the root element into nodes by recursion, and
 * the new model replaces the old one before every row is expanded. The model is swapped only after
 * a successful parse, so a failed refresh leaves the previous tree on screen.
 */
package QuariVia;

import java.io.StringReader;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Tree view of an XML document: one node for each element, labelled with its tag and its
 * attributes, children in document order.
 */
public class XTree extends JTree
{

	public XTree()
	{
		// A null root shows no rows, so the tree stays blank until the first document is read.
		super(new DefaultTreeModel(null));
	}

	/**
	 * Shows the document; a parse failure is printed and the tree is left as it was.
	 */
	public void refresh(String xml)
	{
		try
		{
			refreshActive(xml);
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
	}

	/**
	 * Shows the document; a parse failure goes to the caller.
	 */
	public void refreshActive(String xml) throws Exception
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Element root = db.parse(new InputSource(new StringReader(xml))).getDocumentElement();

		setModel(new DefaultTreeModel(buildNode(root)));
		// Rows grow as they are expanded, so the count is read on every pass.
		for (int row = 0; row < getRowCount(); row++)
		{
			// With the test process, row 0 is process, and expanding it adds partners, containers
			// and sequence, which this same loop then expands in turn. It ends at 8 rows, whereas
			// a count read once would stop at the first level.
			expandRow(row);
		}
	}

	private DefaultMutableTreeNode buildNode(Element element)
	{
		// e.g. receive name="sellerReceive" partner="seller"
		String label = element.getTagName();
		NamedNodeMap attributes = element.getAttributes();
		// Attributes come in the order the NamedNodeMap lists them, not as written: receive
		// name="get" partner="buyer" container="c" is labelled receive container="c" name="get"
		// partner="buyer".
		for (int loop = 0; loop < attributes.getLength(); loop++)
		{
			label = label + " " + attributes.item(loop).getNodeName() + "=\"" + attributes.item(loop).getNodeValue() + "\"";
		}
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(label);

		NodeList children = element.getChildNodes();
		for (int loop = 0; loop < children.getLength(); loop++)
		{
			// Text, comment and other non-element children are skipped, so whitespace between tags
			// adds no node.
			if (children.item(loop).getNodeType() == Node.ELEMENT_NODE)
			{
				treeNode.add(buildNode((Element) children.item(loop)));
			}
		}
		return treeNode;
	}
}
