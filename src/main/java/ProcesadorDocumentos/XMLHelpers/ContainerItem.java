package ProcesadorDocumentos.XMLHelpers;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * One entry of a container: its attributes, and its own child lists.
 */
public class ContainerItem {

	Element elemento;

	ContainerItem(Element elemento) {
		this.elemento = elemento;
	}

	/**
	 * A new Properties is built on each call, one key per attribute, so changing it leaves the
	 * element as it is.
	 */
	public Properties getAttributes() {
		Properties p = new Properties();
		NamedNodeMap atributos = elemento.getAttributes();
		for (int i = 0; i < atributos.getLength(); i++)
			p.setProperty(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
		return p;
	}

	/**
	 * The child element of that name as a container, or null when there is none.
	 */
	public AttrContainer getContainer(String nombre) {
		// Only the first child element with that name is taken; a later sibling with the same name
		// is never reached.
		for (Node n = elemento.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(nombre))
				return new AttrContainer((Element) n);
		return null;
	}
}
