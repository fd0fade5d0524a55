/*
 * Builds the sample GA from Documentos, marshals it to XML and reads it back with a fresh
 * JAXBContext over the ga.schema package. It then checks that the header fields, the nested
 * voyage, the item count, and the second item's weight and product description all come back
 * unchanged.
 */
package ga.schema;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import org.junit.Test;
import org.xml.sax.InputSource;

public class DocumentoTest {

	@Test
	public void unDocumentoMarshalladoSeLeeIgualDesdeElContexto() throws Exception {
		String xml = Documentos.xml(Documentos.ejemplo());

		Documento leido = (Documento) JAXBContext.newInstance("ga.schema").createUnmarshaller()
				.unmarshal(new InputSource(new StringReader(xml)));

		assertEquals("GA", leido.getTipo());
		assertEquals("HAWB-7", leido.getNumeroReferencia());
		assertEquals("3", leido.getTotalBultos());
		assertEquals("LA601", leido.getOpTransporte().getOptransporte().getViaje());
		assertEquals(2, leido.getItems().getItem().size());
		// Index 1 is the second item, the only one ejemplo gives a product; its weight is "2"
		// followed by "0.5", so "20.5".
		DocumentoType.ItemsType.ItemType segundo = (DocumentoType.ItemsType.ItemType) leido.getItems().getItem().get(1);
		assertEquals("20.5", segundo.getPesoBruto());
		assertEquals("REPUESTOS", ((DocumentoType.ItemsType.ItemType.ProdItemType.ProditemType) segundo.getProdItem()
				.getProditem().get(0)).getDescripcion());
	}
}
