/*
 * Builds each GA form component on a bare window over a fresh Documento and checks what its set
 * method writes into the Documento and which inputs it refuses. probar runs the window's event
 * loop on the test thread, and the steps run on the user thread that Usuario starts. The steps
 * find boxes by their offset from a label and fill them. regla then calls the set method on the UI
 * thread and counts the message boxes it raises. Components that read the operation need operacion
 * to run first, because it writes OpTransporte into the Documento they read.
 */
package ga.gui.componentes;

import static ga.schema.Documentos.entradas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import ga.gui.Usuario;
import ga.schema.Documento;
import ga.schema.ObjectFactory;

import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The rules that Grabar rests on: each component built on a window as the GA form builds it, and
 * each error path once. A failed rule shows one message and returns 0.
 */
public class ReglasTest extends Usuario {

	/**
	 * The fields are assigned on the UI thread inside probar before the steps start. opt stays
	 * null when probar is called without an operation.
	 */
	private Shell shell;
	private Documento documento;
	private OpTransporte opt;

	/**
	 * Builds the components on a window over a new Documento, with an OpTransporte first when
	 * conOperacion, and runs the steps on it.
	 */
	private void probar(boolean conOperacion, Paso construir, Paso pasos) throws Throwable {
		// The shell is made on the test thread, where usar's user thread finds its Display. The
		// loop ends when usar disposes every shell after the steps.
		usar(() -> {
			Display d = Display.getDefault();
			shell = new Shell(d);
			shell.setSize(850, 450);
			// The Runnable cannot throw checked exceptions, so construction failures are wrapped.
			try {
				documento = new ObjectFactory().createDocumento();
				if (conOperacion) {
					opt = new OpTransporte(shell, documento, 1, null);
					opt.setUbicacion(10, 400);
					opt.getOpTransporte();
				}
				construir.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			shell.open();
			while (!shell.isDisposed())
				if (!d.readAndDispatch())
					d.sleep();
		}, pasos);
	}

	/** Fills OpTransporte and writes it into the Documento, as Grabar does first. */
	private void operacion(String numero, String sentido) throws Exception {
		escribir(campo(shell, "N\u00c2\u00b0 Referencia"), numero);
		escribir(campo(shell, "N\u00c2\u00b0 Vuelo"), "LA601");
		elegir(junto(shell, "Sentido Operaci\u00c3\u00b3n", 1), sentido);
		// The sentido chosen here decides which rules the later set methods apply; 1 means
		// OpTransporte accepted the fields.
		assertEquals(1, (int) leer(() -> opt.setOpTransporte()));
	}

	/** Runs a set method and checks what it returns and how many messages it showed. */
	private void regla(Callable<Integer> set, int esperado, int mensajesNuevos) throws Exception {
		// leer runs the set method through syncExec, so any message box it raises has been shown,
		// counted and answered before leer returns. For example, regla(set, 0, 1) expects a
		// refusal with exactly one box.
		int antes = mensajes;
		assertEquals(esperado, (int) leer(set));
		assertEquals(mensajesNuevos, mensajes - antes);
	}

	/**
	 * n is the offset among the label's siblings. As the participant rows are used below, offset 2
	 * holds the id, 4 the id type combo and 6 the name.
	 */
	private Text caja(String rotulo, int n) throws Exception {
		return junto(shell, rotulo, n);
	}

	@Test
	public void participantesSegunElSentido() throws Throwable {
		Participantes[] par = { null };
		probar(true, () -> {
			par[0] = new Participantes(shell, documento, 1, null, opt, shell.getFont());
			par[0].setUbicacion(10, 10);
			par[0].getParticipantes();
		}, () -> {
			operacion("HAWB-1", "I");
			escribir(caja("Emisor Documento:", 6), "EMISOR DOCUMENTO LTDA");
			escribir(caja("<a>Consignatario:</a>", 6), "IMPORTADORA NORTE S.A.");
			escribir(caja("<a>Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea:</a>", 2), "76.543.210-4");
			elegir(junto(shell, "<a>Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea:</a>", 4), "RUT");
			escribir(caja("<a>Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea:</a>", 6), "AEROVIAS DEL SUR S.A.");

			// A child waybill's consignee needs its id.
			regla(() -> par[0].setParticipantes(), 0, 1);
			// Each refusal below fixes the previous one, so every call fails on a single rule.
			escribir(caja("<a>Consignatario:</a>", 2), "12345678-5");
			// Inbound, the almacenista is required.
			regla(() -> par[0].setParticipantes(), 0, 1);
			escribir(caja("<a>Almacenista:</a>", 2), "78901234-2");
			escribir(caja("<a>Almacenista:</a>", 6), "ALMACENES AEROPORTUARIOS LTDA");
			// A consignor is all or nothing.
			escribir(caja("<a>Forwarder/Consignante:</a>", 6), "TRANSITOS DEL PACIFICO LTDA");
			regla(() -> par[0].setParticipantes(), 0, 1);
			escribir(caja("<a>Forwarder/Consignante:</a>", 6), "");
			// A wrong check digit is written back formatted and refused.
			regla(() -> par[0].setParticipantes(), 0, 1);
			// The id is rewritten without dots even though the call was refused, and nothing
			// reaches the Documento until every rule passes.
			assertEquals("76543210-4", texto(caja("<a>Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea:</a>", 2)));
			assertNull(documento.getParticipaciones());
			escribir(caja("<a>Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea:</a>", 2), "76543210-3");
			regla(() -> par[0].setParticipantes(), 1, 0);
			// The five participations appear in this order, with the empty consignor left out.
			assertEquals("[EMI, EMIDO, CONS, ALM, CAER]", nombres(documento));

			// Outbound, the document's emisor needs a full row, unless it is a transit.
			operacion("HAWB-1", "S");
			regla(() -> par[0].setParticipantes(), 0, 1);
			// Ticking the box beside the transit label only takes effect once setOpTransporte
			// writes it again.
			clic(junto(shell, "Tr\u00c3\u00a1nsito", 1));
			assertEquals(1, (int) leer(() -> opt.setOpTransporte()));
			regla(() -> par[0].setParticipantes(), 1, 0);
			// Only the second entry is checked: the document's emisor, which carries its name
			// alone.
			assertEquals("[{nombre=EMIDO, nombres=EMISOR DOCUMENTO LTDA}]",
					entradas(documento, "Participaciones").subList(1, 2).toString());
		});
	}

	private static String nombres(Documento d) throws Exception {
		// Reduces each entry to its name, so "[{nombre=EMI, x=y}]" becomes "[EMI]".
		return entradas(d, "Participaciones").toString().replaceAll("\\{nombre=([A-Z]+)[^}]*\\}", "$1");
	}

	@Test
	public void referenciasPidenGuiaMadreSiLaGuiaEsHija() throws Throwable {
		Referencias[] ref = { null };
		probar(true, () -> {
			ref[0] = new Referencias(shell, documento, 1, null, new String[] { "1" });
			ref[0].setUbicacion(10, 10);
			ref[0].getReferencias();
		}, () -> {
			operacion("HAWB-1", "I");
			escribir(campo(shell, "Manifiesto"), "20261201-0001");
			// A yyyy-MM-dd date is refused; on the next call the date is right, but the child
			// waybill still lacks its master.
			escribir(caja("Manifiesto", 5), "2026-12-01");
			regla(() -> ref[0].setReferencias(), 0, 1);
			escribir(caja("Manifiesto", 5), "01-12-2026");
			regla(() -> ref[0].setReferencias(), 0, 1);
			assertNull(documento.getReferencias());

			// A master waybill number lets the same reference pass.
			operacion("045-12345675", "I");
			regla(() -> ref[0].setReferencias(), 1, 0);
			assertEquals("[{fecha=01-12-2026, numero=20261201-0001, tipo-documento=MFTOA, tipo-referencia=REF}]",
					entradas(documento, "Referencias").toString());
		});
	}

	@Test
	public void fechasConSusFormatos() throws Throwable {
		Fechas[] fec = { null };
		probar(true, () -> {
			fec[0] = new Fechas(shell, documento, 1, null, "---");
			fec[0].setUbicacion(10, 10);
			fec[0].getFechas();
		}, () -> {
			operacion("HAWB-1", "S");
			Text emision = caja("Presen.:", 3);
			Text zarpe = caja("Presen.:", 6);
			// Each pair breaks one rule: emission date format, a slash in the departure date, or
			// either date empty. The loop leaves the emission date at 30-11-2026.
			String[][] invalidas = { { "2026-11-30", "02-12-2026" }, { "30-11-2026", "02/12/2026" },
					{ "", "02-12-2026" }, { "30-11-2026", "" } };
			for (String[] f : invalidas) {
				escribir(emision, f[0]);
				escribir(zarpe, f[1]);
				regla(() -> fec[0].setFechas(), 0, 1);
			}
			escribir(zarpe, "02-12-2026");
			regla(() -> fec[0].setFechas(), 1, 0);
			// The presentation date is read from the label, so the expectation follows whatever
			// the component shows.
			String presentacion = leer(() -> ((Label) junto(shell, "Presen.:", 1)).getText());
			// The departure date is stored with a 00:00 time appended.
			assertEquals("[{nombre=FPRES, valor=" + presentacion + "}, {nombre=FEM, valor=30-11-2026}, "
					+ "{nombre=FZARPE, valor=02-12-2026 00:00}]", entradas(documento, "Fechas").toString());
		});
	}

	@Test
	public void itemsParcialesPidenTotalesMayoresQueLosItems() throws Throwable {
		Items[] its = { null };
		probar(false, () -> {
			documentWrapper guia = new documentWrapper("<Documento tipo=\"GA\" total-bultos=\"15\" total-peso=\"200\" "
					+ "unidad-peso=\"KGM\" parcial=\"S\"><Items><item numero-item=\"1\" carga-peligrosa=\"N\" "
					+ "cantidad=\"15\" peso-bruto=\"200\" unidad-peso=\"KGM\"/></Items></Documento>");
			its[0] = new Items(shell, documento, 4, guia, shell.getFont());
			its[0].setUbicacion(10, 10);
			its[0].getItems();
		}, () -> {
			// The totals loaded from the partial guide, 15 packages and 200 weight, equal the
			// item's own figures and are refused. 16 packages with an empty weight is refused too,
			// and 210.5 passes.
			regla(() -> its[0].setItems(), 0, 1);
			escribir(campo(shell, "Total Bultos"), "16");
			escribir(campo(shell, "Total Peso"), "");
			regla(() -> its[0].setItems(), 0, 1);
			escribir(campo(shell, "Total Peso"), "210.5");
			regla(() -> its[0].setItems(), 1, 0);
			assertEquals("16", documento.getTotalBultos());
			assertEquals("210.5", documento.getTotalPeso());
			assertEquals("S", documento.getParcial());
			// One item gives a total item count of 1, and the partial flag from the guide is kept.
			assertEquals("1", documento.getTotalItem());
		});
	}

	@Test
	public void itemsEliminadosDescuentanLosTotales() throws Throwable {
		Items[] its = { null };
		probar(false, () -> {
			its[0] = new Items(shell, documento, 1, null, shell.getFont());
			its[0].setUbicacion(10, 10);
			its[0].getItems();
		}, () -> {
			// A component with no items is refused.
			regla(() -> its[0].setItems(), 0, 1);
			for (String[] item : new String[][] { { "10", "150.5" }, { "5", "49.5" } }) {
				// teclear types key by key because these fields only take typed digits.
				teclear(campo(shell, "N\u00c2\u00ba Bultos"), item[0]);
				teclear(campo(shell, "Peso Bruto"), item[1]);
				clic(control(shell, "Agregar Item"));
			}
			assertEquals("15", texto(campo(shell, "Total Bultos")));
			// The item grid is the control right after the delete button.
			Table grilla = junto(shell, "Eliminar Item", 1);
			ui(() -> grilla.getItem(0).setChecked(true));
			// The delete asks for confirmation; confirmar makes the user answer Yes.
			confirmar = true;
			clic(control(shell, "Eliminar Item"));
			// Removing the 10-package, 150.5 row leaves 15-10=5 packages and 200-150.5=49.5
			// weight.
			assertEquals("5", texto(campo(shell, "Total Bultos")));
			assertEquals("49.5", texto(campo(shell, "Total Peso")));
			// The remaining row is renumbered to 1, and the next item number becomes 2.
			assertEquals("1", leer(() -> grilla.getItem(0).getText(0)));
			assertEquals("2", texto(campo(shell, "N\u00c2\u00ba Item")));
		});
	}

	@Test
	public void itemsDeUnaGuiaSinItemsEmpiezanEnUnoYSumanLosDecimalesExactos() throws Throwable {
		Items[] its = { null };
		probar(false, () -> {
			its[0] = new Items(shell, documento, 4, new documentWrapper("<Documento tipo=\"GA\"/>"), shell.getFont());
			its[0].setUbicacion(10, 10);
			its[0].getItems();
		}, () -> {
			// A guide with no items starts numbering at 1.
			assertEquals("1", texto(campo(shell, "N\u00c2\u00ba Item")));
			for (String peso : new String[] { "0.1", "0.2" }) {
				teclear(campo(shell, "N\u00c2\u00ba Bultos"), "1");
				teclear(campo(shell, "Peso Bruto"), peso);
				clic(control(shell, "Agregar Item"));
			}
			// The two weights sum to exactly 0.3, with no binary rounding tail; removing the first
			// leaves 0.2.
			assertEquals("0.3", texto(campo(shell, "Total Peso")));
			Table grilla = junto(shell, "Eliminar Item", 1);
			ui(() -> grilla.getItem(0).setChecked(true));
			confirmar = true;
			clic(control(shell, "Eliminar Item"));
			assertEquals("0.2", texto(campo(shell, "Total Peso")));
		});
	}

	@Test
	public void observacionesDeUnaModificacionPidenUnMOT() throws Throwable {
		Observaciones[] obs = { null };
		probar(false, () -> {
			obs[0] = new Observaciones(shell, documento, 1, null, shell.getFont());
			obs[0].setUbicacion(10, 10);
			obs[0].getObservaciones();
		}, () -> {
			documento.setTipoAccion("I");
			// An insert with no observations is accepted and writes nothing.
			regla(() -> obs[0].setObservaciones(), 1, 0);
			assertNull(documento.getObservaciones());

			documento.setTipoAccion("M");
			regla(() -> obs[0].setObservaciones(), 0, 1);
			// Offset 1 is the type combo and offset 2 the text. A line added without choosing a
			// type is stored as GRAL, which alone does not satisfy a modification.
			escribir(junto(shell, "Tipo Obs", 2), "CARGA GENERAL");
			clic(control(shell, "Agregar Obs"));
			regla(() -> obs[0].setObservaciones(), 0, 1);
			elegir(junto(shell, "Tipo Obs", 1), "MOT");
			escribir(junto(shell, "Tipo Obs", 2), "CORRIGE PESO");
			clic(control(shell, "Agregar Obs"));
			regla(() -> obs[0].setObservaciones(), 1, 0);
			assertEquals("[{contenido=CARGA GENERAL, nombre=GRAL}, {contenido=CORRIGE PESO, nombre=MOT}]",
					entradas(documento, "Observaciones").toString());
		});
	}

	@Test
	public void cargosYLocacionesVaciosSeRechazan() throws Throwable {
		Cargos[] car = { null };
		Locaciones[] loc = { null };
		probar(false, () -> {
			car[0] = new Cargos(shell, documento, 1, null);
			car[0].setUbicacion(10, 10);
			car[0].getCargos();
			loc[0] = new Locaciones(shell, documento, 1, null, shell.getFont());
			loc[0].setUbicacion(300, 10);
			loc[0].getLocaciones();
		}, () -> {
			// Empty charges are refused. Choosing payment terms and currency is enough: the amount
			// is stored empty with the FLET type.
			regla(() -> car[0].setCargos(), 0, 1);
			elegir(junto(shell, "Cond. Pago", 1), "CC");
			elegir(junto(shell, "Moneda", 1), "CLP");
			regla(() -> car[0].setCargos(), 1, 0);
			assertEquals("[{cond-pago=CC, moneda=CLP, monto=, tipo-cargo=FLET}]", entradas(documento, "Cargos").toString());

			// Neither location alone is accepted. Codes are stored upper-cased, with
			// disembarkation as PD listed before embarkation as PE.
			regla(() -> loc[0].setLocaciones(), 0, 1);
			escribir(campo(shell, "Desembarque"), "scl");
			regla(() -> loc[0].setLocaciones(), 0, 1);
			assertNull(documento.getLocaciones());
			escribir(campo(shell, "Embarque"), "mia");
			regla(() -> loc[0].setLocaciones(), 1, 0);
			assertEquals("[{codigo=SCL, nombre=PD}, {codigo=MIA, nombre=PE}]", entradas(documento, "Locaciones").toString());
		});
	}
}
