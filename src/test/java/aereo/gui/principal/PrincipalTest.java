/*
 * Drives the real program through its windows, starting each test from the main window that main
 * opens with no arguments. The helpers find a component's group or row in the form, then read or
 * fill its boxes, combos and tables. Recorded GAs are read back with documentWrapper from the same
 * tramitados folder that Principal writes to. The tests cover a new GA filled in and saved, a
 * recorded one modified, the reference search and two lookup dialogs.
 */
package aereo.gui.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import static ga.schema.Documentos.entradas;

import ga.gui.Usuario;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The program as its menus start it: a new GA, a recorded one modified, and the reference search.
 */
public class PrincipalTest extends Usuario {

	/**
	 * Relative to the working folder, which is the same one Util.getPATH gives Principal, so this
	 * is the folder that grabar writes to.
	 */
	private static final File TRAMITADOS = new File("tramitados");

	private Shell principal;
	private Shell form;

	@After
	public void borrarGrabados() {
		// delete just returns false when the file is absent, so tests that record nothing pass
		// through here unharmed.
		new File(TRAMITADOS, "HAWB-0001.xml").delete();
		new File(TRAMITADOS, "HAWB-0002.xml").delete();
	}

	private void iniciar(Paso pasos) throws Throwable {
		// No arguments means the main window with its Crear and Tramitados menus.
		usar(() -> Principal.main(new String[0]), () -> {
			// The title that createContents gives every Principal shell.
			principal = ventana("Gu\u00c3\u00ada A\u00c3\u00a9rea");
			pasos.run();
		});
	}

	private void crearGA() throws Exception {
		// Crear > GA opens the form; form keeps it for the other helpers.
		menu(principal, "Crear", "GA");
		form = ventana("Items");
	}

	private Composite grupo(String nombre) throws Exception {
		return control(form, nombre);
	}

	/** The row of a participant: its id, id type and name. */
	private Object[] fila(String rotulo) throws Exception {
		// The controls at offsets 2, 4 and 6 from the row's label are read by textos and llenar as
		// its id box, its id-type combo and its name box.
		return new Object[] { junto(form, rotulo, 2), junto(form, rotulo, 4), junto(form, rotulo, 6) };
	}

	private String[] textos(Object[] fila) throws Exception {
		return leer(() -> new String[] { ((Text) fila[0]).getText(), ((Combo) fila[1]).getText(), ((Text) fila[2]).getText() });
	}

	private void llenar(Object[] fila, String id, String tipo, String nombre) throws Exception {
		escribir((Text) fila[0], id);
		elegir((Combo) fila[1], tipo);
		escribir((Text) fila[2], nombre);
	}

	/** The texts of the boxes and combos under c, in order. */
	private List<String> valores(Composite c) throws Exception {
		return leer(() -> {
			List<String> r = new ArrayList<>();
			juntar(c, r);
			return r;
		});
	}

	/**
	 * Walks depth-first in child order, so the values come in the order the group builds its
	 * controls.
	 */
	private static void juntar(Composite c, List<String> r) {
		for (Control h : c.getChildren()) {
			if (h instanceof Text)
				r.add(((Text) h).getText());
			else if (h instanceof Combo)
				r.add(((Combo) h).getText());
			else if (h instanceof Composite)
				juntar((Composite) h, r);
		}
	}

	/** The rows of the first table under c. */
	private List<String> filas(Composite c) throws Exception {
		return leer(() -> {
			List<String> r = new ArrayList<>();
			Table t = tabla(c);
			for (TableItem i : t.getItems()) {
				List<String> celdas = new ArrayList<>();
				for (int k = 0; k < t.getColumnCount(); k++)
					celdas.add(i.getText(k));
				r.add(celdas.toString());
			}
			return r;
		});
	}

	/**
	 * Depth-first like juntar; null when there is no table under c.
	 */
	private static Table tabla(Composite c) {
		for (Control h : c.getChildren()) {
			if (h instanceof Table)
				return (Table) h;
			Table t = h instanceof Composite ? tabla((Composite) h) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	private boolean editable(Text t) throws Exception {
		return leer(() -> t.getEditable());
	}

	private static documentWrapper grabado(String numero) throws Exception {
		// The file grabar writes for that reference number.
		return new documentWrapper(new String(Files.readAllBytes(new File(TRAMITADOS, numero + ".xml").toPath()), "UTF-8"));
	}

	@Test
	public void unaGANuevaLlenadaEnElFormularioSeGraba() throws Throwable {
		iniciar(() -> {
			crearGA();
			Object[] emisor = fila("Emisor:");
			// The emitter row is filled in before anything is typed.
			assertEquals("[96854320-2, RUT, AGENCIA DE CARGA DEMO LTDA]", Arrays.toString(textos(emisor)));

			escribir(campo(form, "N\u00c2\u00b0 Referencia"), "HAWB-0001");
			escribir(campo(form, "N\u00c2\u00b0 Vuelo"), "LA601");

			escribir((Text) fila("Emisor Documento:")[2], "EMISOR DOCUMENTO LTDA");
			// Typed with dots; the recorded valor-id below is 12345678-5, without them.
			llenar(fila("<a>Consignatario:</a>"), "12.345.678-5", "RUT", "IMPORTADORA NORTE S.A.");
			llenar(fila("<a>Almacenista:</a>"), "78901234-2", "RUT", "ALMACENES AEROPORTUARIOS LTDA");
			llenar(fila("<a>Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea:</a>"), "76543210-3", "RUT", "AEROVIAS DEL SUR S.A.");

			Composite ref = grupo("Referencias");
			escribir(campo(ref, "Manifiesto"), "20261201-0001");
			calendario(junto(ref, "Manifiesto", 6), 1, 12, 2026);
			// This number passes Util.esGuiaMadre: 1234567 % 7 = 5, which is the serial's last
			// digit.
			escribir(campo(ref, "Gu\u00c3\u00ada Madre"), "045-12345675");
			calendario(junto(ref, "Manifiesto", 9), 30, 11, 2026);

			Composite fechas = grupo("Fechas");
			String presentacion = leer(() -> ((Label) junto(fechas, "Presen.:", 1)).getText());
			calendario(junto(fechas, "Presen.:", 4), 30, 11, 2026);
			calendario(junto(fechas, "Presen.:", 7), 2, 12, 2026);

			Composite loc = grupo("Locaciones");
			// Typed in lower case; recorded as SCL, as lim is recorded as LIM.
			escribir(campo(loc, "Desembarque"), "scl");
			escribir(campo(loc, "Embarque"), "MIA");

			Composite cargos = grupo("Cargos");
			escribir(campo(cargos, "Valor Flete"), "1500");
			elegir(junto(cargos, "Cond. Pago", 1), "PP");
			elegir(junto(cargos, "Moneda", 1), "USD");

			Composite trans = grupo("Transbordos");
			escribir(campo(trans, "Lugar (cod. IATA)"), "lim");
			clic(control(trans, "Agregar Trans"));

			Composite obs = grupo("Observaciones");
			escribir(junto(obs, "Tipo Obs", 2), "CARGA CONSOLIDADA");
			clic(control(obs, "Agregar Obs"));

			Composite items = grupo("Items");
			teclear(campo(items, "N\u00c2\u00ba Bultos"), "10");
			teclear(campo(items, "Peso Bruto"), "150.5");
			teclear(campo(items, "Volumen"), "2.5");
			escribir(campo(items, "Descripci\u00c3\u00b3n"), "REPUESTOS");
			teclear(campo(items, "Cantidad"), "10");
			clic(control(items, "Agregar Item"));
			// The trailing x is not kept: this item is recorded with cantidad 5.
			teclear(campo(items, "N\u00c2\u00ba Bultos"), "5x");
			teclear(campo(items, "Peso Bruto"), "49.5");
			clic(control(items, "Agregar Item"));
			// Two items added, so the next number offered is 3.
			assertEquals("3", texto(campo(items, "N\u00c2\u00ba Item")));
			// No message has been shown yet, so every entry above was accepted.
			assertEquals(0, mensajes);

			clic(control(form, "Grabar"));
			// The only message is the one grabar shows after saving.
			assertEquals(1, mensajes);

			documentWrapper doc = grabado("HAWB-0001");
			assertEquals("GA", doc.getDocType());
			// A new GA is recorded with tipo-accion I.
			assertEquals("I", doc.getAttribute("tipo-accion"));
			assertEquals("2", doc.getAttribute("total-item"));
			// Totals over both items: 10 + 5 = 15 packages and 150.5 + 49.5 = 200.0 of weight;
			// only the first item has a volume, so the total volume is its 2.5.
			assertEquals("15", doc.getAttribute("total-bultos"));
			assertEquals("200.0", doc.getAttribute("total-peso"));
			assertEquals("KGM", doc.getAttribute("unidad-peso"));
			assertEquals("2.5", doc.getAttribute("total-volumen"));
			assertEquals("N", doc.getAttribute("parcial"));
			assertEquals("[{sentido-operacion=I, viaje=LA601}]", entradas(doc, "OpTransporte").toString());
			assertEquals("[{nombre=EMI, nombres=AGENCIA DE CARGA DEMO LTDA, tipo-id=RUT, valor-id=96854320-2}, "
					+ "{nombre=EMIDO, nombres=EMISOR DOCUMENTO LTDA}, "
					+ "{nombre=CONS, nombres=IMPORTADORA NORTE S.A., tipo-id=RUT, valor-id=12345678-5}, "
					+ "{nombre=ALM, nombres=ALMACENES AEROPORTUARIOS LTDA, tipo-id=RUT, valor-id=78901234-2}, "
					+ "{nombre=CAER, nombres=AEROVIAS DEL SUR S.A., tipo-id=RUT, valor-id=76543210-3}]",
					entradas(doc, "Participaciones").toString());
			assertEquals("[{fecha=01-12-2026, numero=20261201-0001, tipo-documento=MFTOA, tipo-referencia=REF}, "
					+ "{fecha=30-11-2026, numero=045-12345675, tipo-documento=GA, tipo-referencia=MADRE}]",
					entradas(doc, "Referencias").toString());
			// The presentation date is not typed: it is the one the Fechas group shows in a label.
			assertEquals("[{nombre=FPRES, valor=" + presentacion + "}, {nombre=FEM, valor=30-11-2026}, "
					+ "{nombre=FARRIBO, valor=02-12-2026 08:30}]", entradas(doc, "Fechas").toString());
			assertEquals("[{codigo=SCL, nombre=PD}, {codigo=MIA, nombre=PE}]", entradas(doc, "Locaciones").toString());
			assertEquals("[{cod-lugar=LIM}]", entradas(doc, "Transbordos").toString());
			assertEquals("[{contenido=CARGA CONSOLIDADA, nombre=GRAL}]", entradas(doc, "Observaciones").toString());
			assertEquals("[{cond-pago=PP, moneda=USD, monto=1500, tipo-cargo=FLET}]", entradas(doc, "Cargos").toString());
			// The second item has no volume or description, so its entry has no volume attributes
			// and no ProdItem.
			assertEquals("[{cantidad=10, carga-peligrosa=N, numero-item=1, peso-bruto=150.5, unidad-peso=KGM, "
					+ "unidad-volumen=MTQ, volumen=2.5}, "
					+ "{cantidad=5, carga-peligrosa=N, numero-item=2, peso-bruto=49.5, unidad-peso=KGM}]",
					entradas(doc, "Items").toString());
			ContainerItem primero = (ContainerItem) doc.getContainer("Items").getItems().nextElement();
			assertEquals("{cantidad=10, descripcion=REPUESTOS, unidad-medida=UN}", new TreeMap<>(
					((ContainerItem) primero.getContainer("ProdItem").getItems().nextElement()).getAttributes()).toString());
		});
	}

	@Test
	public void unaGAGrabadaSeAbreDesdeTramitadosYSeGrabaComoModificacion() throws Throwable {
		// Files.copy needs the folder to exist; REPLACE_EXISTING lets the test run again over an
		// earlier copy.
		TRAMITADOS.mkdirs();
		Files.copy(getClass().getResourceAsStream("/HAWB-0002.xml"), new File(TRAMITADOS, "HAWB-0002.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		iniciar(() -> {
			menu(principal, "Tramitados", "GA");
			Shell lista = ventana("Modificar");
			// The list rows are the file's numero-referencia and tipo-accion.
			assertTrue(filas(lista).contains("[HAWB-0002, I]"));
			Table grilla = leer(() -> tabla(lista));
			// The row is found by its text, since other recorded GAs may be listed around it.
			ui(() -> grilla.setSelection(filas(lista).indexOf("[HAWB-0002, I]")));
			abrir(control(lista, "Modificar"));
			form = ventana("Items");

			Text numero = campo(form, "N\u00c2\u00b0 Referencia");
			assertEquals("HAWB-0002", texto(numero));
			// When editing, the reference number is shown but cannot be changed.
			assertFalse(editable(numero));
			assertEquals("[96854320-2, RUT, AGENCIA DE CARGA DEMO LTDA, , , EMISOR DOCUMENTO LTDA, , , , "
					+ "12345678-5, RUT, IMPORTADORA NORTE S.A., , , , 78901234-2, RUT, ALMACENES AEROPORTUARIOS LTDA, "
					+ "76543210-3, RUT, AEROVIAS DEL SUR S.A.]", valores(grupo("Participantes")).toString());
			assertEquals("[20261201-0001, 045-12345675, 01-12-2026, 30-11-2026]", valores(grupo("Referencias")).toString());
			assertEquals("[30-11-2026, 02-12-2026 08:30]", valores(grupo("Fechas")).toString());
			assertEquals("[SCL, MIA]", valores(grupo("Locaciones")).toString());
			assertEquals("[1500, PP, USD]", valores(grupo("Cargos")).toString());
			assertEquals("[[1, LIM]]", filas(grupo("Transbordos")).toString());
			assertEquals("[[GRAL, CARGA CONSOLIDADA]]", filas(grupo("Observaciones")).toString());
			Composite items = grupo("Items");
			// The second item's empty cells match the attributes it lacks in the recorded file.
			assertEquals("[[1, N, 10, 150.5, KGM, 2.5, MTQ, REPUESTOS, 10, UN], [2, N, 5, 49.5, KGM, , , , , ]]",
					filas(items).toString());
			// As when the two items were typed: the next number is 3, and the totals are 15 and
			// 200.0.
			assertEquals("3", texto(campo(items, "N\u00c2\u00ba Item")));
			assertEquals("15", texto(campo(items, "Total Bultos")));
			assertEquals("200.0", texto(campo(items, "Total Peso")));

			Composite obs = grupo("Observaciones");
			elegir(junto(obs, "Tipo Obs", 1), "MOT");
			escribir(junto(obs, "Tipo Obs", 2), "CORRIGE PESO");
			clic(control(obs, "Agregar Obs"));
			clic(control(form, "Grabar"));
			assertEquals(1, mensajes);

			documentWrapper doc = grabado("HAWB-0002");
			// Saving from the modify screen records tipo-accion M, and the new observation follows
			// the existing one.
			assertEquals("M", doc.getAttribute("tipo-accion"));
			assertEquals("2", doc.getAttribute("total-item"));
			assertEquals("[{contenido=CARGA CONSOLIDADA, nombre=GRAL}, {contenido=CORRIGE PESO, nombre=MOT}]",
					entradas(doc, "Observaciones").toString());
		});
	}

	@Test
	public void laBusquedaDeReferenciasCargaElManifiestoEnElFormulario() throws Throwable {
		iniciar(() -> {
			crearGA();
			abrir(control(form, "Referencia"));
			Shell busqueda = ventana("B\u00c3\u00basqueda de Referencia");

			clic(control(busqueda, "Buscar"));
			Shell dialogo = ventana("B\u00c3\u00basqueda global");
			// A global search by type GA between 01-12-2026 and 07-12-2026.
			elegir(junto(dialogo, "Tipo:", 1), "GA");
			clic(control(dialogo, "B\u00c3\u00basqueda global"));
			escribir(campo(dialogo, "Desde:"), "01-12-2026");
			escribir(campo(dialogo, "Hasta:"), "07-12-2026");
			clic(control(dialogo, "Aceptar"));
			assertEquals("[[1, 045-12345675, GA (Parcial:1), CONFORMADO (A), 03-12-2026, ALMACENES AEROPORTUARIOS LTDA, "
					+ "20261201-0001, 2]]", filas(busqueda).toString());

			clic(control(busqueda, "Buscar"));
			dialogo = ventana("B\u00c3\u00basqueda espec\u00c3\u00adfica");
			clic(control(dialogo, "B\u00c3\u00basqueda espec\u00c3\u00adfica"));
			// A search by number finds the manifest itself.
			escribir(junto(dialogo, "Ingrese N\u00c2\u00b0 Referencia/Aceptaci\u00c3\u00b3n:", 2), "20261201-0001");
			clic(control(dialogo, "Aceptar"));
			assertEquals("[[1, 20261201-0001, MFTOA, ACEPTADO (I), 01-12-2026, AEROVIAS DEL SUR S.A., ---, 1]]",
					filas(busqueda).toString());

			Table grilla = leer(() -> tabla(busqueda));
			ui(() -> {
				grilla.setSelection(0);
				// Table.setSelection sends no Selection event, so one is sent by hand for the
				// dialog to see the chosen row.
				grilla.notifyListeners(SWT.Selection, new Event());
			});
			confirmar = true;
			clic(control(busqueda, "Agregar Ref"));
			// Adding the reference closes the search window.
			assertTrue(leer(() -> busqueda.isDisposed()));

			Composite ref = grupo("Referencias");
			// The manifest goes into the first reference row and is locked; the master waybill row
			// is left empty.
			assertEquals("[20261201-0001, , 01-12-2026, ]", valores(ref).toString());
			assertFalse(editable(campo(ref, "Manifiesto")));
			assertFalse(editable(junto(ref, "Manifiesto", 5)));
			// The flight and the direction of operation come from the manifest, and both are
			// locked.
			assertEquals("[, LA601, I]", valores((Composite) leer(() -> campo(form, "N\u00c2\u00b0 Vuelo").getParent())).toString());
			assertFalse(editable(campo(form, "N\u00c2\u00b0 Vuelo")));
			assertFalse(leer(() -> ((Combo) junto(form, "Sentido Operaci\u00c3\u00b3n", 1)).getEnabled()));
			// The airline row is filled from the manifest and locked.
			Object[] aerea = fila("<a>Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea:</a>");
			assertEquals("[76543210-3, RUT, AEROVIAS DEL SUR S.A.]", Arrays.toString(textos(aerea)));
			assertFalse(editable((Text) aerea[0]));
			assertFalse(editable((Text) aerea[2]));
			// Only the arrival date comes from the manifest; the first Fechas value stays empty.
			assertEquals("[, 02-12-2026 08:30]", valores(grupo("Fechas")).toString());
			assertEquals("[SCL, MIA]", valores(grupo("Locaciones")).toString());
		});
	}

	@Test
	public void unOperadorElegidoLlenaSuFilaDeParticipantes() throws Throwable {
		iniciar(() -> {
			crearGA();
			clic(control(form, "<a>Forwarder/Consignante:</a>"));
			Shell dialogo = ventana("B\u00c3\u00basqueda de Consignante");
			elegir(junto(dialogo, "Operador", 1), "CARGA EXPRESS SUR SPA");
			clic(control(dialogo, "Aceptar"));
			// Choosing an operator by name fills the whole row: its RUT, RUT as id type, and its
			// name.
			assertEquals("[77234567-4, RUT, CARGA EXPRESS SUR SPA]",
					Arrays.toString(textos(fila("<a>Forwarder/Consignante:</a>"))));
		});
	}

	@Test
	public void unPaisYUnAeropuertoElegidosLlenanLaLocacion() throws Throwable {
		iniciar(() -> {
			crearGA();
			clic(control(grupo("Locaciones"), "Buscar"));
			Shell pais = ventana("B\u00c3\u00basqueda de Aeropuerto");
			elegir(junto(pais, "Pa\u00c3\u00ads de la Locaci\u00c3\u00b3n", 1), "Estados Unidos");
			clic(control(pais, "Aceptar"));
			Shell aeropuerto = ventana("Aeropuerto");
			// Only that country's airports are listed, in the order of the listado.
			assertEquals("[MIA, JFK, LAX]", leer(() -> Arrays.toString(
					((Combo) junto(aeropuerto, "Seleccione el Aeropuerto", 1)).getItems())));
			elegir(junto(aeropuerto, "Seleccione el Aeropuerto", 1), "JFK");
			clic(control(aeropuerto, "Aceptar"));
			// Choosing the airport closes both dialogs and writes its code into the location box.
			assertTrue(leer(() -> pais.isDisposed() && aeropuerto.isDisposed()));
			assertEquals("JFK", texto(campo(grupo("Locaciones"), "Desembarque")));
		});
	}
}
