/*
 * Supplies tests with one fixed GA and ways to inspect it. ejemplo builds the GA, xml marshals it
 * to a string, and entradas parses that string with documentWrapper to list the entries of a named
 * container. Assertions elsewhere depend on the exact values set in ejemplo.
 */
package ga.schema;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;

/**
 * A GA built through ObjectFactory's create methods, as the components build it, and its XML as
 * ObjectFactory's marshaller writes it.
 */
public class Documentos {

	public static Documento ejemplo() throws Exception {
		ObjectFactory f = new ObjectFactory();
		Documento d = f.createDocumento();
		d.setTipo("GA");
		d.setVersion("2.0");
		d.setNumeroReferencia("HAWB-7");
		d.setTotalBultos("3");
		DocumentoType.OpTransporteType opt = f.createDocumentoTypeOpTransporteType();
		DocumentoType.OpTransporteType.OptransporteType ot = f.createDocumentoTypeOpTransporteTypeOptransporteType();
		ot.setSentidoOperacion("I");
		ot.setViaje("LA601");
		opt.setOptransporte(ot);
		d.setOpTransporte(opt);
		DocumentoType.ItemsType items = f.createDocumentoTypeItemsType();
		for (int i = 1; i <= 2; i++) {
			DocumentoType.ItemsType.ItemType item = f.createDocumentoTypeItemsTypeItemType();
			item.setNumeroItem(String.valueOf(i));
			// This is string concatenation, not arithmetic: i=1 gives "10.5" and i=2 gives "20.5".
			item.setPesoBruto(i + "0.5");
			items.getItem().add(item);
		}
		DocumentoType.ItemsType.ItemType.ProdItemType prod = f.createDocumentoTypeItemsTypeItemTypeProdItemType();
		DocumentoType.ItemsType.ItemType.ProdItemType.ProditemType p = f.createDocumentoTypeItemsTypeItemTypeProdItemTypeProditemType();
		p.setDescripcion("REPUESTOS");
		prod.getProditem().add(p);
		((DocumentoType.ItemsType.ItemType) items.getItem().get(1)).setProdItem(prod);
		d.setItems(items);
		return d;
	}

	public static String xml(Documento d) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectFactory().createMarshaller().marshal(d, out);
		return out.toString("UTF-8");
	}

	/** Each entry of a list of the document as {attribute=value, ...}, in document order. */
	public static List<String> entradas(documentWrapper doc, String lista) {
		List<String> r = new ArrayList<>();
		for (Enumeration e = doc.getContainer(lista).getItems(); e.hasMoreElements();)
			r.add(new TreeMap<>(((ContainerItem) e.nextElement()).getAttributes()).toString());
		return r;
	}

	public static List<String> entradas(Documento d, String lista) throws Exception {
		// Marshals d first, so the entries listed are those of the XML the marshaller writes.
		return entradas(new documentWrapper(xml(d)), lista);
	}
}
