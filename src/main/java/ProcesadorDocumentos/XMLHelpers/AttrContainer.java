package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A list element of a document: one ContainerItem for each child element, in document order.
 */
public class AttrContainer {

	private Vector items = new Vector();

	/**
	 * Only element children become items; text, whitespace and comment nodes between them are
	 * skipped, so size() counts entries only.
	 */
	AttrContainer(Element elemento) {
		for (Node n = elemento.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				items.add(new ContainerItem((Element) n));
	}

	public Enumeration getItems() {
		return items.elements();
	}

	public int size() {
		return items.size();
	}
}
