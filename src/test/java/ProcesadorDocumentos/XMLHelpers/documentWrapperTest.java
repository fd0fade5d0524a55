/*
 * Checks documentWrapper on two sources: a GA marshalled from Documentos.ejemplo(), and a recorded
 * manifest read from stubs/store/1.xml. The tests walk from the root's attributes to the list
 * elements, the items in them and the lists nested inside those items.
 */
package ProcesadorDocumentos.XMLHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ga.schema.Documentos;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;

import org.junit.Test;

public class documentWrapperTest {

	@Test
	public void unaGAMarshalladaSeLeeConSusListasEnOrden() throws Exception {
		documentWrapper doc = new documentWrapper(Documentos.xml(Documentos.ejemplo()));

		assertEquals("GA", doc.getDocType());
		assertTrue(doc.existAttribute("numero-referencia"));
		assertEquals("HAWB-7", doc.getAttribute("numero-referencia"));
		// An absent attribute or list is reported as missing, not as empty.
		assertFalse(doc.existAttribute("tipo-manifiesto"));
		assertFalse(doc.existContainer("Fechas"));
		AttrContainer items = doc.getContainer("Items");
		assertEquals(2, items.size());
		Enumeration e = items.getItems();
		ContainerItem primero = (ContainerItem) e.nextElement();
		ContainerItem segundo = (ContainerItem) e.nextElement();
		assertEquals("10.5", primero.getAttributes().getProperty("peso-bruto"));
		// An item without a nested list gives null, while the second item carries a ProdItem.
		assertNull(primero.getContainer("ProdItem"));
		ContainerItem prod = (ContainerItem) segundo.getContainer("ProdItem").getItems().nextElement();
		assertEquals("REPUESTOS", prod.getAttributes().getProperty("descripcion"));

		// setAttribute changes only the parsed tree in memory, so reading the attribute back sees
		// it.
		doc.setAttribute("nro-aceptacion", "123");
		assertEquals("123", doc.getAttribute("nro-aceptacion"));
	}

	@Test
	public void elOpTransporteDeUnManifiestoDaSuItinerario() throws Exception {
		// The path is relative to the folder the tests run from.
		documentWrapper doc = new documentWrapper(new String(Files.readAllBytes(Paths.get("stubs/store/1.xml")), "UTF-8"));

		assertEquals("MFTOA", doc.getDocType());
		assertEquals("I", doc.getAttribute("tipo-manifiesto"));
		ContainerItem op = (ContainerItem) doc.getContainer("OpTransporte").getItems().nextElement();
		AttrContainer itinerario = op.getContainer("Itinerario");
		// The itinerary is a list nested inside the first OpTransporte item; its entries keep
		// document order, so MIA is the first stop.
		assertEquals(2, itinerario.size());
		assertEquals("MIA", ((ContainerItem) itinerario.getItems().nextElement()).getAttributes().getProperty("lugar"));
	}
}
