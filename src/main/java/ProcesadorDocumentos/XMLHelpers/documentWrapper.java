package ProcesadorDocumentos.XMLHelpers;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * A GA or MFTOA document read from its XML: the root's attributes, and its child elements as
 * containers.
 */
public class documentWrapper {

	private ContainerItem raiz;

	/**
	 * A malformed string throws here, so each caller decides whether to skip the file or stop.
	 */
	public documentWrapper(String xml) throws Exception {
		raiz = new ContainerItem(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	/**
	 * The root's tipo: GA or MFTOA.
	 */
	public String getDocType() {
		return getAttribute("tipo");
	}

	public boolean existAttribute(String nombre) {
		return raiz.elemento.hasAttribute(nombre);
	}

	/**
	 * The DOM gives an empty value, not null, for an absent attribute; existAttribute is what
	 * tells the two apart.
	 */
	public String getAttribute(String nombre) {
		return raiz.elemento.getAttribute(nombre);
	}

	/**
	 * Changes only the parsed tree in memory; nothing is written back to the XML it came from.
	 */
	public void setAttribute(String nombre, String valor) {
		raiz.elemento.setAttribute(nombre, valor);
	}

	public boolean existContainer(String nombre) {
		return getContainer(nombre) != null;
	}

	public AttrContainer getContainer(String nombre) {
		return raiz.getContainer(nombre);
	}
}
