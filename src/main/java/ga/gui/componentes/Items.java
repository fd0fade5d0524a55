/*
 * Builds an SWT group for entering the cargo items of a document. It has a row of entry fields, a
 * checkable grid with one row per item, and total fields for packages, weight and volume. The
 * constructor stores the document objects and picks the next item number, setUbicacion places the
 * group, and getItems creates every widget and, for some id values, fills the grid from the
 * document wrapper. The add, modify and delete buttons edit grid rows and keep the totals in step
 * through setTotales. setItems then copies the rows and totals into the Documento and returns 1 on
 * success or 0 on failure.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Lista;
import aereo.util.Util;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * All state lives in fields shared by the widget listeners. The grid is where setItems reads the
 * items from, and the total fields mirror sums of its columns while Parcial is N.
 */
public class Items {

	/**
	 * Container the group is built in; its shell and display are the parents of every message box
	 * and of the modify window.
	 */
	private Composite parent;
	/**
	 * Top-left corner of the group, written by setUbicacion and read once when getItems sets the
	 * group bounds.
	 */
	private int x, y;
	/**
	 * Entry fields of the main panel. agregar copies them into a new grid row, then clears the
	 * text fields and keeps the list selections for the next item.
	 */
	private Campo nItem;
	private Lista cPeligrosa;
	private Campo nBultos, pBrutoCmp;
	private Lista pBrutoLst;
	private Campo volumenCmp;
	private Lista volumenLst;
	private Campo marca, cantCmp;
	private Lista cantLst;
	/**
	 * Checkable table with one row per item. Column indices used throughout: 0 item number, 1
	 * dangerous cargo, 2 packages, 3 gross weight, 4 weight unit, 5 volume, 6 volume unit, 7
	 * description, 8 quantity, 9 quantity unit.
	 */
	private Table grilla;
	/**
	 * Total fields. setTotales, eliminar and cargaDocumentWrapper write them, and setItems copies
	 * them into the document.
	 */
	private Campo tBultos, tPesoCmp;
	private Lista tPesoLst;
	private Campo tVolumenCmp;
	private Lista tVolumenLst;
	/**
	 * Yes/no list for a partial document. With N, setTotales and eliminar recompute the totals
	 * from the rows; with S the totals are left to the user, and enableTotales makes them
	 * editable.
	 */
	private Lista parcial;
	/**
	 * Created only when id is 4, 5 or 7 and null otherwise; every read sits behind the same id
	 * check.
	 */
	private Campo corrParcial;
	/**
	 * Reassigned each time modificar opens the window, and closed by the window's own buttons.
	 */
	private Shell shell; // para ventana modificar
	/**
	 * Fields of the modify window, recreated on every opening and read by its Modificar handler,
	 * validaProdItem(2), validaItems(2) and setTotales(2).
	 */
	private Campo nItem2;
	private Lista cPeligrosa2;
	private Campo nBultos2, pBrutoCmp2;
	private Lista pBrutoLst2;
	private Campo volumenCmp2;
	private Lista volumenLst2;
	private Campo marca2, cantCmp2;
	private Lista cantLst2;
	/**
	 * Target that setItems fills from the grid and the totals.
	 */
	private Documento documento;
	/**
	 * id decides whether items are loaded from docW, whether corrParcial exists and whether
	 * numbering continues; nroItem is the number shown for the first item to add.
	 */
	private int id, nroItem;
	/**
	 * Source of the loaded Items container and total attributes, read by the constructor and by
	 * cargaDocumentWrapper.
	 */
	private documentWrapper docW;
	/**
	 * While true, every verify listener accepts any change. agregar and modificar run with it set
	 * because SWT also passes programmatic setText calls through verify listeners, and those would
	 * otherwise be rejected as non-digit input.
	 */
	private boolean soloNumeros = false; // variable para borrar con cualquier
											// tecla
	private int contPuntosP = 0; // variable global para contar puntos para peso
									// bruto y evitar mas de un punto en un
									// numero.
	private int contPuntosV = 0; // ... para volumen bruto y evitar mas de un
									// punto en un numero.
	private int contPuntosP2 = 0, contPuntosV2 = 0; // ... para peso y volumen de la
													// ventana modificar.
	private TableColumn tcCantidad;
	/**
	 * Font applied to the action buttons, the grid and the modify window buttons.
	 */
	private Font tpFuente;

	/**
	 * Only stores references; no widget exists until getItems runs. For id 2, 4 or 5, numbering
	 * continues after the loaded items, so an Items container of size 3 gives nroItem 4; every
	 * other case starts at 1.
	 */
	public Items(Composite parent, Documento documento, int id, documentWrapper docW,
			Font tpFuente) {
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;

		this.tpFuente = tpFuente;

		if (id == 2 || id == 4 || id == 5) {
			if (docW.existContainer("Items")) {
				nroItem = docW.getContainer("Items").size() + 1;
			} else {
				nroItem = 1;
			}
		} else {
			nroItem = 1;
		}
	}

	/**
	 * Ubica las coordenadas donde se insertará el
	 * Group Items
	 * @param x Coordenada en el eje X
	 * @param y Coordenada en el eje Y
	 */
	public void setUbicacion(int x, int y) {
		// Must be called before getItems, which reads x and y once to set the group bounds.
		this.x = x;
		this.y = y;
	}

	/**
	 * Crea el Grupo Items y le entrega todas
	 * las indicaciones para que pueda funcionar
	 */
	public void getItems() {
		// The group is fixed at 810 by 200 pixels, and every child below is placed with absolute
		// coordinates inside it.
		Group panelItems = new Group(parent, SWT.NONE);
		panelItems.setBounds(new Rectangle(x, y, 810, 200));
		panelItems.setText("Items");
		panelItems.setFont(Util.liberarCon(panelItems, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));

		// Shared field width used by several controls below.
		int tam = 50;
		nItem = new Campo(panelItems);
		nItem.setPropiedades(5, 20, 45, tam);
		nItem.setEditable(false);
		nItem.setEtiqueta("N\u00c2\u00ba Item");
		// Read-only. It shows the number the next added row will get, and agregar and eliminar
		// keep it at row count plus one.
		nItem.setText(String.valueOf(nroItem));

		cPeligrosa = new Lista(panelItems, Util.getListado("s-n.properties"));
		cPeligrosa.setPropiedades(120, 20, 83, 40);
		cPeligrosa.setEtiqueta("Carga Peligrosa");

		nBultos = new Campo(panelItems);
		nBultos.setPropiedades(263, 20, 52, tam);
		nBultos.setEtiqueta("N\u00c2\u00ba Bultos");
		// Accepts digits and backspace, or any change while soloNumeros is set. On those accepted
		// edits it also resets the weight dot counter contPuntosP.
		nBultos.getCaja().addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = false;
				if (soloNumeros || e.character == SWT.BS) {
					e.doit = true;
					contPuntosP = 0;
				} else {
					if (Character.isDigit(e.character)) {
						e.doit = true;
					}
				}
			}
		});

		pBrutoCmp = new Campo(panelItems);
		pBrutoCmp.setPropiedades(385, 20, 60, 70);
		pBrutoCmp.setEtiqueta("Peso Bruto");
		// Fifteen characters fits the largest accepted value: 12 integer digits, the dot and 2
		// decimals.
		pBrutoCmp.getCaja().setTextLimit(15);
		// Accepts digits and at most one typed '.'. contPuntosP counts dots accepted since the
		// last backspace, so after typing 12.5 another '.' is refused until any backspace resets
		// the counter to 0.
		pBrutoCmp.getCaja().addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = false;
				if (soloNumeros || e.character == SWT.BS) {
					e.doit = true;
					contPuntosP = 0;
				} else {
					if (Character.isDigit(e.character)) {
						e.doit = true;
					} else {
						if (e.character == '.') {
							if (contPuntosP == 0) {
								e.doit = true;
								contPuntosP++;
							}
						}
					}
				}
			}
		});

		pBrutoLst = new Lista(panelItems, Util
				.getListado("unidad-peso.properties"));
		pBrutoLst.setPropiedades(515, 20, 0, tam + 10);
		pBrutoLst.setEditable(false);

		volumenCmp = new Campo(panelItems);
		volumenCmp.setPropiedades(595, 20, 60, 70);
		volumenCmp.setEtiqueta("Volumen");
		volumenCmp.getCaja().setTextLimit(15);
		// Same filter as the weight field, with its own counter contPuntosV.
		volumenCmp.getCaja().addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = false;
				if (soloNumeros || e.character == SWT.BS) {
					e.doit = true;
					contPuntosV = 0;
				} else {
					if (Character.isDigit(e.character)) {
						e.doit = true;
					} else {
						if (e.character == '.') {
							if (contPuntosV == 0) {
								e.doit = true;
								contPuntosV++;
							}
						}
					}
				}
			}
		});

		volumenLst = new Lista(panelItems, Util
				.getListado("unidad-volumen.properties"));
		volumenLst.setPropiedades(725, 20, 0, 60);

		marca = new Campo(panelItems);
		marca.setPropiedades(120, 47, 83, 372);
		marca.setEtiqueta("Descripci\u00c3\u00b3n");

		cantCmp = new Campo(panelItems);
		cantCmp.setPropiedades(595, 47, tam + 10, tam + 20);
		cantCmp.setEtiqueta("Cantidad");
		// Digits only, matching the rule in cargaDocumentWrapper that a loaded quantity contains
		// no '.'.
		cantCmp.getCaja().addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = false;
				if (soloNumeros || e.character == SWT.BS) {
					e.doit = true;
					contPuntosP = 0;
				} else {
					if (Character.isDigit(e.character)) {
						e.doit = true;
					}
				}
			}
		});

		cantLst = new Lista(panelItems, Util
				.getListado("unidad-medida.properties"));
		cantLst.setPropiedades(725, 47, 0, 60);

		Button agregar = new Button(panelItems, SWT.NONE);
		agregar.setSize(100, 20);
		agregar.setLocation(25, 70);
		agregar.setText("Agregar Item");
		agregar.setFont(tpFuente);
		// soloNumeros is set only for the duration of the call, so the field clearing inside
		// agregar passes the verify listeners.
		agregar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				soloNumeros = true;
				agregar();
				soloNumeros = false;
			}
		});

		Button Modificar = new Button(panelItems, SWT.NONE);
		Modificar.setSize(100, 20);
		Modificar.setLocation(150, 70);
		Modificar.setText("Modificar Item");
		Modificar.setFont(tpFuente);
		// shell.open does not block, so soloNumeros is false again before the user types in the
		// modify window. Its fields receive their initial text before their verify listeners are
		// attached.
		Modificar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				soloNumeros = true;
				modificar();
				soloNumeros = false;
			}
		});

		Button eliminar = new Button(panelItems, SWT.NONE);
		eliminar.setSize(100, 20);
		eliminar.setLocation(275, 70);
		eliminar.setText("Eliminar Item");
		eliminar.setFont(tpFuente);
		eliminar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				eliminar();
			}
		});

		// SWT.CHECK gives each row a checkbox; modificar and eliminar act on checked rows, not on
		// the table selection.
		grilla = new Table(panelItems, (SWT.BORDER | SWT.CHECK));
		grilla.setBounds(10, 93, 790, 65);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		grilla.setFont(tpFuente);

		TableColumn btNum = new TableColumn(grilla, SWT.LEFT);
		btNum.setText("N\u00c2\u00ba");
		btNum.setWidth(35);

		TableColumn btCPel = new TableColumn(grilla, SWT.LEFT);
		btCPel.setText("C. Peligrosa");
		btCPel.setWidth(70);

		TableColumn btNBul = new TableColumn(grilla, SWT.LEFT);
		btNBul.setText("Bultos");
		btNBul.setWidth(45);

		TableColumn btPes = new TableColumn(grilla, SWT.LEFT);
		btPes.setText("Peso");
		btPes.setWidth(40);

		TableColumn btUPes = new TableColumn(grilla, SWT.LEFT);
		btUPes.setText("U. Peso");
		btUPes.setWidth(55);

		TableColumn btVol = new TableColumn(grilla, SWT.LEFT);
		btVol.setText("Volumen");
		btVol.setWidth(55);

		TableColumn btUVol = new TableColumn(grilla, SWT.LEFT);
		btUVol.setText("U. Volumen");
		btUVol.setWidth(70);

		TableColumn btDesc = new TableColumn(grilla, SWT.LEFT);
		btDesc.setText("Descripci\u00c3\u00b3n");
		btDesc.setWidth(290);

		TableColumn btCant = new TableColumn(grilla, SWT.LEFT);
		btCant.setText("Cantidad");
		btCant.setWidth(55);

		// Kept in a field because its width follows the row count: 71 for up to two rows and 53
		// beyond. The ten widths sum to 786 of the grid's 790 pixels.
		tcCantidad = new TableColumn(grilla, SWT.LEFT);
		tcCantidad.setText("U. Cant.");
		tcCantidad.setWidth(71);

		tBultos = new Campo(panelItems);
		tBultos.setPropiedades(5, 170, 64, 70);
		tBultos.setEtiqueta("Total Bultos");
		tBultos.setEditable(false);
		// Starts as 0 so that the Integer.parseInt calls in eliminar and setTotales have a number
		// to read before any load.
		tBultos.setText("0");

		tPesoCmp = new Campo(panelItems);
		tPesoCmp.setPropiedades(159, 170, 58, 70);
		tPesoCmp.setEtiqueta("Total Peso");
		tPesoCmp.setEditable(false);
		tPesoCmp.setText("0.0");

		tPesoLst = new Lista(panelItems, Util
				.getListado("unidad-peso.properties"));
		tPesoLst.setPropiedades(287, 170, 0, tam + 10);
		tPesoLst.setEditable(false);

		tVolumenCmp = new Campo(panelItems);
		tVolumenCmp.setPropiedades(367, 170, 75, 70);
		tVolumenCmp.setEtiqueta("Total Volumen");
		tVolumenCmp.setEditable(false);
		tVolumenCmp.setText("0.0");

		tVolumenLst = new Lista(panelItems, Util
				.getListado("unidad-volumen.properties"));
		tVolumenLst.setPropiedades(512, 170, 0, 60);
		tVolumenLst.setEditable(false);

		parcial = new Lista(panelItems, Util.getListado("s-n.properties"));
		parcial.setPropiedades(592, 170, 39, 40);
		parcial.setEtiqueta("Parcial");
		// Each selection change toggles whether the three totals can be typed in.
		parcial.getLista().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableTotales();
			}
		});

		// Only these ids get the correlativo field; setItems and cargaDocumentWrapper use the same
		// id check before touching it.
		if (id == 4 || id == 5 || id == 7) {
			corrParcial = new Campo(panelItems);
			corrParcial.setPropiedades(691, 170, 60, 49);
			corrParcial.setEtiqueta("Correlativo");
			corrParcial.setEditable(false);
		}

		// Loading runs last because it writes into the grid and totals created above; id 2 loads
		// items but has no correlativo field.
		if (id == 2 || id == 4 || id == 5 || id == 7) {
			cargaDocumentWrapper();
		}

	}

	/**
	 * Verifica y carga los Items que se leyeron
	 * desde el documento
	 */
	private void cargaDocumentWrapper() {
		// Counts failed items; any nonzero value skips the whole totals block below.
		int error = 0;
		// Never changed, so the do-while below runs exactly once; break inside it skips the
		// remaining totals after a malformed one.
		String tipoDoc = "";

		try {
			if (docW.existContainer("Items")) {
				// Each ContainerItem becomes one grid row in enumeration order, and its
				// numero-item attribute is shown as it is, not renumbered.
				Enumeration en = docW.getContainer("Items").getItems();

				while (en.hasMoreElements()) {
					ContainerItem ci = (ContainerItem) en.nextElement();
					Properties pp = ci.getAttributes();

					// The row is added before its fields are checked, so a failing item already
					// has a row when the grid is passed to Util.cleanGrilla.
					TableItem item = new TableItem(grilla, SWT.NONE);
					item.setText(0, (String) pp.get("numero-item"));
					item.setText(1, (String) pp.get("carga-peligrosa"));

					// The package count must contain no '.': 3 passes and 3.0 fails. Any failure
					// shows a message, sets the next item number back to 1 and stops loading
					// further items.
					if (Util.contCaracteres((String) pp.get("cantidad"), '.') < 1) {
						item.setText(2, (String) pp.get("cantidad"));
					} else {
						MessageBox msg = new MessageBox(
								parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						msg.setText("Items");
						msg
								.setMessage("El formato del tag <cantidad> del item [ "
										+ pp.get("numero-item")
										+ " ] es inv\u00c3\u00a1lido. Debe editar Items.");
						msg.open();
						Util.cleanGrilla(grilla);
						nItem.setText("1");
						error++;
						break;
					}

					// Weight and volume may contain one '.': 12.5 passes, 1.2.5 fails.
					if (Util.contCaracteres((String) pp.get("peso-bruto"), '.') <= 1) {
						item.setText(3, (String) pp.get("peso-bruto"));
					} else {
						MessageBox msg = new MessageBox(
								parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						msg.setText("Items");
						msg
								.setMessage("El formato del tag <peso-bruto> del item [ "
										+ pp.get("numero-item")
										+ " ] es inv\u00c3\u00a1lido. Debe editar Items.");
						msg.open();
						Util.cleanGrilla(grilla);
						nItem.setText("1");
						error++;
						break;
					}

					item.setText(4, (String) pp.get("unidad-peso"));

					// Volume is optional. An absent or empty volume leaves columns 5 and 6 empty,
					// and the volume unit is shown only when a volume is present.
					if (pp.containsKey("volumen")) {
						if (!pp.get("volumen").equals("")) {
							if (Util.contCaracteres((String) pp.get("volumen"), '.') <= 1) {
								item.setText(5, (String) pp.get("volumen"));
							} else {
								MessageBox msg = new MessageBox(parent.getShell(),
										SWT.ICON_ERROR | SWT.YES);
								msg.setText("Items");
								msg
										.setMessage("El formato del tag <volumen> del item [ "
												+ pp.get("numero-item")
												+ " ] es inv\u00c3\u00a1lido. Debe editar Items.");
								msg.open();
								Util.cleanGrilla(grilla);
								nItem.setText("1");
								error++;
								break;
							}

							if (pp.containsKey("unidad-volumen")) {
								if (!pp.get("unidad-volumen").equals("")) {
									item.setText(6, (String) pp
											.get("unidad-volumen"));
								}
							}
						}
					}

					// Product columns 7 to 9 are filled only when description, quantity and unit
					// are all present and non-empty; otherwise they stay empty, in line with the
					// both-or-neither rule validaProdItem applies to description and quantity.
					AttrContainer acProd = ci.getContainer("ProdItem");

					if (acProd != null) {
						// solo se considera el primer ProdItem
						ContainerItem ciProd = (ContainerItem) acProd.getItems()
								.nextElement();
						Properties ppProd = ciProd.getAttributes();

						if ((ppProd.get("descripcion") != null)
								&& (!ppProd.get("descripcion").equals(""))
								&& (ppProd.get("cantidad") != null)
								&& (!ppProd.get("cantidad").equals(""))
								&& (ppProd.get("unidad-medida") != null)
								&& (!ppProd.get("unidad-medida").equals(
										""))) {
							item.setText(7, (String) ppProd
									.get("descripcion"));
							// The product quantity must also contain no '.'.
							if (Util.contCaracteres((String) ppProd.get("cantidad"), '.') < 1) {
								item.setText(8, (String) ppProd
										.get("cantidad"));
							} else {
								MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
								msg.setText("Items");
								msg
										.setMessage("El formato del tag <cantidad> (proditem) del item [ "
												+ pp.get("numero-item")
												+ " ] es inv\u00c3\u00a1lido. Debe editar Items.");
								msg.open();
								Util.cleanGrilla(grilla);
								nItem.setText("1");
								error++;
								break;
							}

							item.setText(9, (String) ppProd
									.get("unidad-medida"));
						}
					}

					// Narrows the last column once a third row exists.
					if (grilla.getItemCount() > 2) {
						tcCantidad.setWidth(53);
					}

				}
			}

			// Totals are read only when every item loaded. A malformed total clears the grid and
			// resets all three totals and the item number, even when the items themselves were
			// valid.
			if (error == 0) {
				do {
					if (docW.existAttribute("total-bultos")) {
						// Same dot rules as for items: total-bultos allows none, while total-peso
						// and total-volumen allow one.
						if (Util.contCaracteres(docW
								.getAttribute("total-bultos"), '.') < 1) {
							tBultos.setText(docW.getAttribute("total-bultos"));
						} else {
							MessageBox msg = new MessageBox(parent.getShell(),
									SWT.ICON_ERROR | SWT.YES);
							msg.setText("Items");
							msg
									.setMessage("El formato del tag <total-bultos> es inv\u00c3\u00a1lido. No se cargar\u00c3\u00a1n Items");
							msg.open();
							Util.cleanGrilla(grilla);
							tBultos.setText("0");
							tPesoCmp.setText("0.0");
							tVolumenCmp.setText("0.0");
							nItem.setText("1");
							break;
						}
					}

					if (docW.existAttribute("total-peso")) {
						if (Util.contCaracteres(docW
								.getAttribute("total-peso"), '.') <= 1) {
							tPesoCmp.setText(docW.getAttribute("total-peso"));
						} else {
							MessageBox msg = new MessageBox(parent.getShell(),
									SWT.ICON_ERROR | SWT.YES);
							msg.setText("Items");
							msg
									.setMessage("El formato del tag <total-peso> es inv\u00c3\u00a1lido. No se cargar\u00c3\u00a1n Items");
							msg.open();
							Util.cleanGrilla(grilla);
							tBultos.setText("0");
							tPesoCmp.setText("0.0");
							tVolumenCmp.setText("0.0");
							nItem.setText("1");
							break;
						}
					}

					if (docW.existAttribute("total-volumen")) {
						if (Util.contCaracteres(docW
								.getAttribute("total-volumen"), '.') <= 1) {
							tVolumenCmp.setText(docW
									.getAttribute("total-volumen"));
						} else {
							MessageBox msg = new MessageBox(parent.getShell(),
									SWT.ICON_ERROR | SWT.YES);
							msg.setText("Items");
							msg
									.setMessage("El formato del tag <total-volumen> es inv\u00c3\u00a1lido. No se cargar\u00c3\u00a1n Items");
							msg.open();
							Util.cleanGrilla(grilla);
							tBultos.setText("0");
							tPesoCmp.setText("0.0");
							tVolumenCmp.setText("0.0");
							nItem.setText("1");
							break;
						}
					}

					// Units and the partial flag are turned into list positions by
					// Util.getSelected, using the same properties files the lists were filled
					// from.
					if (docW.existAttribute("unidad-peso")) {
						tPesoLst.setSeleccion(Util.getSelected(docW
								.getAttribute("unidad-peso"),
								"unidad-peso.properties"));
					}

					if (docW.existAttribute("unidad-volumen")) {
						tVolumenLst.setSeleccion(Util.getSelected(docW
								.getAttribute("unidad-volumen"),
								"unidad-volumen.properties"));
					}

					if (docW.existAttribute("parcial")) {
						parcial.setSeleccion(Util.getSelected(docW
								.getAttribute("parcial"), "s-n.properties"));
						// Only S makes the totals editable; otherwise they keep the read-only
						// state set in getItems.
						if (docW.getAttribute("parcial").equals("S")) {
							enableTotales();
						}
					}

					// A missing correlativo-parcial attribute hides the field instead of filling
					// it.
					if (id == 4 || id == 5 || id == 7) {
						if (docW.existAttribute("correlativo-parcial")) {
							corrParcial.setText(docW
									.getAttribute("correlativo-parcial"));
						} else {
							corrParcial.setVisible(false);
						}
					}
				} while (tipoDoc.equals("in"));
			}
		} catch (Exception ex) {
			// Any exception is only printed, and rows added before it stay in the grid.
			ex.printStackTrace();
		}
	}

	/**
	 * Deshabilita o habilita un determinado elemento
	 * del panel
	 */
	private void enableTotales() {
		// Only the three total fields toggle; the unit lists stay read-only in both cases.
		if (parcial.getText().equals("S")) {
			tBultos.setEditable(true);
			tPesoCmp.setEditable(true);
			tVolumenCmp.setEditable(true);
		} else {
			tBultos.setEditable(false);
			tPesoCmp.setEditable(false);
			tVolumenCmp.setEditable(false);
		}
	}

	/**
	 * Agrega un item hacia la Grid, además
	 * Valida el contenido de los Items.
	 */
	private void agregar() {
		// Checks run in a fixed order and only the first failure is reported: required fields, the
		// description and quantity pairing, unit consistency, weight format, then volume format.
		if (!nItem.getText().equals("") && !cPeligrosa.getText().equals("")
				&& !nBultos.getText().equals("")
				&& !pBrutoCmp.getText().equals("")
				&& !pBrutoLst.getText().equals("")) {
			if (validaProdItem(1)) {
				// True si la unidad de medida de peso y
				// volumen es igual a las anteriores o ningún
				// atributo viene omitido.
				if (validaItems(1)) {
					// Weight must pass Util.esFormatoDecimal with 12 and 2, which the message
					// describes as at most 12 integer digits and 2 decimals.
					if (Util.esFormatoDecimal(pBrutoCmp
							.getText(), 12, 2)) {
						// si Volumen NO ES vacio # de digitos
						// correcto primero.
						if (!Util.esFormatoDecimal(volumenCmp
								.getText(), 12, 2)
								&& !volumenCmp.getText()
										.equals("")) {
							MessageBox msg = new MessageBox(
									parent.getShell(),
									SWT.ICON_WARNING | SWT.YES);
							msg.setText("Items");
							msg
									.setMessage("El formato del Volumen es inv\u00c3\u00a1lido. Debe tener, a lo m\u00c3\u00a1s, 12 d\u00c3\u00adgitos en la parte entera y 2 decimales");
							msg.open();
						} else {
							// Totals are computed before the new row exists. setTotales(1) sums
							// the current rows and adds the entry fields once, so creating the row
							// first would count it twice. Example: rows with 2 and 3 packages plus
							// an entry of 4 give 9.
							setTotales(1);

							TableItem item = new TableItem(
									grilla, SWT.NONE);
							item.setText(0, nItem.getText());
							item.setText(1, cPeligrosa
									.getText());
							item.setText(2, nBultos
									.getText());
							item.setText(3, pBrutoCmp
									.getText());
							item.setText(4, pBrutoLst
									.getText());
							// A volume of exactly 0 is stored as empty, and the volume unit is
							// kept only for a non-empty, non-zero volume, so later unit checks
							// skip such rows.
							if (!volumenCmp.getText().equals(
									"0")) {
								item.setText(5, volumenCmp
										.getText());
							} else
								item.setText(5, "");
							if (!volumenCmp.getText().equals(
									"")
									&& !volumenCmp.getText()
											.equals("0")) {
								item.setText(6, volumenLst
										.getText());
							} else {
								item.setText(6, "");
							}
							// Description, quantity and unit are stored together or not at all.
							if ((!marca.getText().equals(""))
									&& (!cantCmp.getText()
											.equals(""))) {
								item.setText(7, marca
										.getText());
								item.setText(8, cantCmp
										.getText());
								item.setText(9, cantLst
										.getText());
							} else {
								item.setText(7, "");
								item.setText(8, "");
								item.setText(9, "");
							}

							if (grilla.getItemCount() > 2) {
								tcCantidad.setWidth(53);
							}

							// The next number is row count plus one, for example 4 after the third
							// row.
							nItem
									.setText(String
											.valueOf((grilla
													.getItemCount() + 1)));
							// Only text fields are cleared and the list selections remain. These
							// setText calls get past the verify listeners because soloNumeros is
							// true here.
							nBultos.setText("");
							pBrutoCmp.setText("");
							volumenCmp.setText("");
							marca.setText("");
							cantCmp.setText("");
						}
					} else {
						MessageBox msg = new MessageBox(
								parent.getShell(),
								SWT.ICON_WARNING | SWT.YES);
						msg.setText("Items");
						msg
								.setMessage("El formato del Peso es inv\u00c3\u00a1lido. Debe tener, a lo m\u00c3\u00a1s, 12 d\u00c3\u00adgitos en la parte entera y 2 decimales");
						msg.open();
					}
				} else {
					MessageBox msg = new MessageBox(parent
							.getShell(), SWT.ICON_WARNING
							| SWT.YES);
					msg.setText("Items");
					msg
							.setMessage("Los items deben tener la misma Unidad de Medida para Peso y Volumen");
					msg.open();
				}
			} else {
				MessageBox msg = new MessageBox(parent.getShell(),
						SWT.ICON_WARNING | SWT.YES);
				msg.setText("Items");
				msg
						.setMessage("Debe ingresar Descripci\u00c3\u00b3n y Cantidad. De lo contrario, ninguno de ellos");
				msg.open();
			}
		} else {
			MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_WARNING
					| SWT.YES);

			msg.setText("Items");
			msg.setMessage("Debe ingresar los datos del Item");
			msg.open();
		}
	}

	/**
	 * Modifica un item.
	 */
	private void modificar() {
		// si hay al menos un item
		if (grilla.getItemCount() > 0) {
			// valido q solo este seleccionado un item
			int cont = 0;

			// Counts checked rows; the window opens only when exactly one is checked.
			for (int i = 0; i < grilla.getItemCount(); i++) {
				TableItem itemtemp = grilla.getItem(i);
				if (itemtemp.getChecked()) {
					cont++;
				}
			}
			if (cont == 1) {
				// Visits every row but opens the window only for the single checked one. tbi is
				// final so the button listener can write back into that row.
				for (int i = 0; i < grilla.getItemCount(); i++) {
					final TableItem tbi = grilla.getItem(i);

					if (tbi.getChecked()) {
						// APPLICATION_MODAL keeps the user out of the grid while the window is
						// open, so the checked row that setTotales(2) relies on cannot change.
						shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL
								| SWT.CLOSE);
						shell.setSize(800, 155);
						shell.setText("Modificar Item");
						Util.centraVentana(shell);
						shell.setImage(Util.liberarCon(shell, new Image(parent.getDisplay(),
								"src/img/logo_ventana_smdt_16px.gif")));

						// The dot counters of this window restart with each opening.
						contPuntosP2 = 0;
						contPuntosV2 = 0;

						nItem2 = new Campo(shell);
						nItem2.setPropiedades(5, 20, 45, 50);
						nItem2.setEditable(false);
						nItem2.setEtiqueta("N\u00c2\u00ba Item");
						// Each field is filled from its grid column before any verify listener is
						// attached, so the initial text is not filtered.
						nItem2.setText(tbi.getText(0));

						cPeligrosa2 = new Lista(shell, Util
								.getListado("s-n.properties"));
						cPeligrosa2.setPropiedades(120, 20, 83, 40);
						cPeligrosa2.setEtiqueta("Carga Peligrosa");
						cPeligrosa2.setSeleccion(Util.getSelected(tbi
								.getText(1), "s-n.properties"));

						nBultos2 = new Campo(shell);
						nBultos2.setPropiedades(263, 20, 52, 50);
						nBultos2.setEtiqueta("N\u00c2\u00ba Bultos");
						nBultos2.setText(tbi.getText(2));
						nBultos2.getCaja().addVerifyListener(
								new VerifyListener() {
									public void verifyText(VerifyEvent e) {
										e.doit = false;
										if (soloNumeros
												|| e.character == SWT.BS) {
											e.doit = true;
										} else {
											if (Character.isDigit(e.character)) {
												e.doit = true;
											}
										}
									}
								});

						pBrutoCmp2 = new Campo(shell);
						pBrutoCmp2.setPropiedades(385, 20, 60, 70);
						pBrutoCmp2.setEtiqueta("Peso Bruto");
						pBrutoCmp2.setText(tbi.getText(3));
						pBrutoCmp2.getCaja().setTextLimit(15);
						pBrutoCmp2.getCaja().addVerifyListener(
								new VerifyListener() {
									public void verifyText(VerifyEvent e) {
										e.doit = false;
										// Besides the contPuntosP2 counter, the current text is
										// inspected. With one '.' already present another '.' is
										// refused, and with none present the character goes on to
										// the digit-or-dot test. With two or more dots in the text
										// every change is refused.
										if (((Util
												.contCaracteres(pBrutoCmp2
														.getText(), '.') == 1 && e.character != '.'))
												|| ((Util
														.contCaracteres(
																pBrutoCmp2
																		.getText(),
																'.') < 1 && e.character == '.'))
												|| ((Util
														.contCaracteres(
																pBrutoCmp2
																		.getText(),
																'.') < 1 && e.character != '.'))) {
											if (soloNumeros
													|| e.character == SWT.BS) {
												e.doit = true;
												contPuntosP2 = 0;
											} else {
												if (Character
														.isDigit(e.character)) {
													e.doit = true;
												} else {
													if (e.character == '.') {
														if (contPuntosP2 == 0) {
															e.doit = true;
															contPuntosP2++;
														}
													}
												}
											}
										}
									}
								});

						pBrutoLst2 = new Lista(shell, Util
								.getListado("unidad-peso.properties"));
						pBrutoLst2.setPropiedades(515, 20, 0, 60);
						pBrutoLst2.setSeleccion(Util.getSelected(tbi
								.getText(4), "unidad-peso.properties"));

						volumenCmp2 = new Campo(shell);
						volumenCmp2.setPropiedades(595, 20, 60, 70);
						volumenCmp2.setEtiqueta("Volumen");
						volumenCmp2.setText(tbi.getText(5));
						volumenCmp2.getCaja().setTextLimit(15);
						volumenCmp2.getCaja().addVerifyListener(
								new VerifyListener() {
									public void verifyText(VerifyEvent e) {
										e.doit = false;
										// Same filter as the weight field of this window, using
										// contPuntosV2.
										if (((Util
												.contCaracteres(volumenCmp2
														.getText(), '.') == 1 && e.character != '.'))
												|| ((Util
														.contCaracteres(
																volumenCmp2
																		.getText(),
																'.') < 1 && e.character == '.'))
												|| ((Util
														.contCaracteres(
																volumenCmp2
																		.getText(),
																'.') < 1 && e.character != '.'))) {
											if (soloNumeros
													|| e.character == SWT.BS) {
												e.doit = true;
												contPuntosV2 = 0;
											} else {
												if (Character
														.isDigit(e.character)) {
													e.doit = true;
												} else {
													if (e.character == '.') {
														if (contPuntosV2 == 0) {
															e.doit = true;
															contPuntosV2++;
														}
													}
												}
											}
										}
									}
								});

						volumenLst2 = new Lista(shell, Util
								.getListado("unidad-volumen.properties"));
						volumenLst2.setPropiedades(725, 20, 0, 60);

						// Lists are positioned with Util.getSelected on the row's text, using the
						// same properties files as the main panel.
						volumenLst2.setSeleccion(Util.getSelected(tbi
								.getText(6), "unidad-volumen.properties"));

						marca2 = new Campo(shell);
						marca2.setPropiedades(120, 47, 83, 375);
						marca2.setEtiqueta("Descripci\u00c3\u00b3n");
						marca2.setText(tbi.getText(7));

						cantCmp2 = new Campo(shell);
						cantCmp2.setPropiedades(595, 47, 60, 70);
						cantCmp2.setEtiqueta("Cantidad");
						cantCmp2.setText(tbi.getText(8));
						cantCmp2.getCaja().addVerifyListener(
								new VerifyListener() {
									public void verifyText(VerifyEvent e) {
										e.doit = false;
										if (soloNumeros
												|| e.character == SWT.BS) {
											e.doit = true;
											contPuntosP2 = 0;
										} else {
											if (Character.isDigit(e.character)) {
												e.doit = true;
											}
										}
									}
								});

						cantLst2 = new Lista(shell, Util
								.getListado("unidad-medida.properties"));
						cantLst2.setSeleccion(Util.getSelected(
								tbi.getText(9), "unidad-medida.properties"));

						cantLst2.setPropiedades(725, 47, 0, 60);

						Button modificar = new Button(shell, SWT.NONE);
						modificar.setSize(80, 25);
						modificar.setLocation(317, 90);
						modificar.setText("Modificar");
						modificar.setFont(tpFuente);

						modificar.addListener(SWT.Selection, new Listener() {
							public void handleEvent(Event e) {
								// Same checks in the same order as agregar, but against the
								// window's fields, and with a confirmation before anything is
								// written.
								if ((!nBultos2.getText().equals(""))
										&& (!pBrutoCmp2.getText().equals(""))) {
									if (validaProdItem(2)) {
										if (validaItems(2)) {
											if (Util.esFormatoDecimal(
													pBrutoCmp2.getText(), 12, 2)) {
												if (!Util
														.esFormatoDecimal(
																volumenCmp2
																		.getText(),
																12, 2)
														&& !volumenCmp2
																.getText()
																.equals("")) {
													MessageBox msg = new MessageBox(
															shell,
															SWT.ICON_WARNING
																	| SWT.YES);
													msg.setText("Items");
													msg
															.setMessage("El formato del Volumen es inv\u00c3\u00a1lido. Debe tener, a lo m\u00c3\u00a1s, 12 d\u00c3\u00adgitos en la parte entera y 2 decimales");
													msg.open();
												} else {
													MessageBox msg = new MessageBox(
															shell,
															SWT.ICON_QUESTION
																	| SWT.NO
																	| SWT.YES);
													msg.setText("Modificar");
													msg
															.setMessage("\u00c2\u00bfEst\u00c3\u00a1 seguro de Modificar el Item?");
													int mod = msg.open();

													// setTotales(2) sums the unchecked rows from the
													// grid and takes the checked row's values from the
													// window fields, so it needs that row to still be
													// checked.
													if (mod == SWT.YES) {
														setTotales(2);

														tbi.setText(0,
																nItem2.getText());
														tbi.setText(1,
																cPeligrosa2
																		.getText());
														tbi.setText(2, nBultos2
																.getText());
														tbi.setText(3,
																pBrutoCmp2
																		.getText());
														tbi.setText(4,
																pBrutoLst2
																		.getText());
														// Same zero-volume and paired-description rules as
														// agregar, applied to the existing row.
														if (!volumenCmp2
																.getText()
																.equals("0")) {
															tbi
																	.setText(5,
																			volumenCmp2
																					.getText());
														} else
															tbi.setText(5, "");
														if (!volumenCmp2
																.getText()
																.equals("")
																&& !volumenCmp2
																		.getText()
																		.equals(
																				"0")) {
															tbi
																	.setText(6,
																			volumenLst2
																					.getText());
														} else {
															tbi.setText(6, "");
														}
														if ((!marca2.getText()
																.equals(""))
																&& (!cantCmp2
																		.getText()
																		.equals(""))) {
															tbi.setText(7,
																	marca2
																			.getText());
															tbi.setText(8,
																	cantCmp2
																			.getText());
															tbi.setText(9,
																	cantLst2
																			.getText());
														} else {
															tbi.setText(7, "");
															tbi.setText(8, "");
															tbi.setText(9, "");
														}

														// The window closes only after a confirmed save; a
														// failed check leaves it open for correction.
														shell.close();
													}
												}
											} else {
												MessageBox msg = new MessageBox(shell,
														SWT.ICON_WARNING | SWT.YES);
												msg.setText("Items");
												msg
														.setMessage("El formato del Peso es inv\u00c3\u00a1lido. Debe tener, a lo m\u00c3\u00a1s, 12 d\u00c3\u00adgitos en la parte entera y 2 decimales");
												msg.open();
											}
										} else {
											MessageBox msg = new MessageBox(
													shell, SWT.ICON_WARNING
															| SWT.YES);
											msg.setText("Items");
											msg
													.setMessage("Los items deben tener la misma Unidad de Medida para Peso y Volumen");
											msg.open();
										}
									} else {
										MessageBox msg = new MessageBox(shell,
												SWT.ICON_WARNING | SWT.YES);
										msg.setText("Items");
										msg
												.setMessage("Debe ingresar Descripci\u00c3\u00b3n y Cantidad. De lo contrario, ninguno de ellos");
										msg.open();
									}
								} else {
									MessageBox msg = new MessageBox(shell,
											SWT.ICON_WARNING | SWT.YES);
									msg.setText("Items");
									msg
											.setMessage("Debe ingresar datos del Item");
									msg.open();
								}
							}
						});

						Button cancelar = new Button(shell, SWT.NONE);
						cancelar.setSize(80, 25);
						cancelar.setLocation(403, 90);
						cancelar.setText("Cancelar");
						cancelar.setFont(tpFuente);

						cancelar.addListener(SWT.Selection, new Listener() {
							public void handleEvent(Event e) {
								shell.close();
							}
						});

						// open returns at once, and modificar finishes while the window stays up.
						shell.open();
					}
				}

			} else if (cont > 1) {
				MessageBox msg = new MessageBox(parent.getShell(),
						SWT.ICON_WARNING | SWT.YES);
				msg.setText("Items");
				msg.setMessage("Debe seleccionar s\u00c3\u00b3lo un Item");
				msg.open();
			} else if (cont < 1) {
				MessageBox msg = new MessageBox(parent.getShell(),
						SWT.ICON_WARNING | SWT.YES);
				msg.setText("Items");
				msg.setMessage("Debe seleccionar un Item");
				msg.open();
			}
		} else {
			MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_WARNING
					| SWT.YES);

			msg.setText("Items");
			msg.setMessage("Debe ingresar Items");
			msg.open();
		}
	}

	/**
	 * Elimina un Item
	 */
	private void eliminar() {

		try {
			// Counts checked rows, including any the user then declines to delete.
			int checked = 0;

			if (grilla.getItemCount() > 0) {
				// Walks from the last row down, so disposing a row never shifts rows not yet
				// visited.
				for (int i = grilla.getItemCount() - 1; i >= 0; i--) {
					TableItem item = grilla.getItem(i);
					if (item.getChecked() == true) {
						checked++;
						MessageBox msg = new MessageBox(parent.getShell(),
								SWT.ICON_QUESTION | SWT.NO | SWT.YES);
						msg.setText("Items");
						msg
								.setMessage("\u00c2\u00bfEst\u00c3\u00a1 seguro de Eliminar el Item "
										+ item.getText(0) + "?");
						if (msg.open() == SWT.YES) {
							double peso, volumen;
							int bultos;
							// With Parcial N the row's values are subtracted from the totals; with
							// S the user's totals stay. Example: a total volume of 0.3 minus a row
							// of 0.1 gives 0.19999999999999998, which total turns into 0.2.
							if (parcial.getText().equals("N")) {
								bultos = Integer.parseInt(item.getText(2));
								peso = Double.parseDouble(item.getText(3));
								tBultos.setText(String
										.valueOf(Integer.parseInt(tBultos
												.getText())
												- bultos));
								tPesoCmp.setText(total(Double
										.parseDouble(tPesoCmp.getText()) - peso));
								// A row without volume subtracts nothing, just as setTotales skips
								// empty volume cells.
								if (!item.getText(5).equals("")) {
									volumen = Double.parseDouble(item
											.getText(5));
									tVolumenCmp
											.setText(total(Double
													.parseDouble(tVolumenCmp.getText()) - volumen));
								}
							}

							item.dispose();

							// Widens the last column back to 71 once fewer than three rows remain.
							if (grilla.getItemCount() < 3) {
								tcCantidad.setWidth(71);
							}
						}
					}
				}
			}

			if (checked == 0) {
				MessageBox msg = new MessageBox(parent.getShell(),
						SWT.ICON_WARNING | SWT.YES);
				msg.setText("Items");
				msg.setMessage("Debe seleccionar un Item");
				msg.open();
			} else {
				// After any checked row, the rows are renumbered 1 to n and the next number
				// follows. Deleting row 2 of 3 turns row 3 into 2, and 3 is shown for the next
				// item.
				nItem.setText(String.valueOf(grilla.getItemCount() + 1));

				for (int i = 0; i < grilla.getItemCount(); i++) {
					grilla.getItem(i).setText(0, String.valueOf(i + 1));
				}
			}
		} catch (Exception ex) {
			// A non-numeric cell or total makes parseInt or parseDouble throw. Rows disposed
			// before that point stay deleted.
			ex.printStackTrace();
			MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msg.setText("Items");
			msg.setMessage("Error en el ingreso de datos");
			msg.open();
		}
	}

	/**
	 * Valida que la unidad de peso del último Item y la
	 * última unidad de volumen informada coincidan con las ingresadas
	 * @param modo Indica el modo en que se ejecuta la rutina
	 * @return Retorna true si es todo OK, y false en caso contrario
	 */
	private boolean validaItems(int modo) {
		// There is nothing to compare against when adding to an empty grid, or when editing with
		// only one row, which is the row being edited.
		if (!((grilla.getItemCount() > 0 && modo == 1) || (grilla.getItemCount() > 1 && modo == 2))) {
			return true;
		} else {
			// In both modes the reference is the last row of the grid.
			TableItem item = grilla.getItem(grilla.getItemCount() - 1);
			String um = item.getText(4);
			String uv = item.getText(6);

			// Busco un Item anterior que tenga la UV
			if (uv.equals("")) {
				// When the last row has no volume unit, the nearest earlier row with one supplies
				// it. If no row has one, uv stays empty and any volume unit passes.
				for (int i = grilla.getItemCount() - 2; i > -1; i--) {
					uv = grilla.getItem(i).getText(6);

					if (!uv.equals("")) {
						break;
					}
				}
			}

			// Passes when the weight unit matches or the reference has none, and the volume unit
			// matches, the reference has none, or the new volume is empty or 0. Example: the last
			// row has weight unit A and no volume, and an earlier row has volume unit B; adding
			// unit A with volume unit C fails at volume 5 and passes at volume 0.
			if (modo == 1) {
				if ((um.equals("") || um.equals(pBrutoLst.getText()))
						&& (uv.equals("") || uv.equals(volumenLst.getText())
								|| volumenCmp.getText().equals("") || volumenCmp
								.getText().equals("0"))) {
					return true;
				}
			} else {
				if ((um.equals("") || um.equals(pBrutoLst2.getText()))
						&& (uv.equals("") || uv.equals(volumenLst2.getText())
								|| volumenCmp2.getText().equals("") || volumenCmp2
								.getText().equals("0"))) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Verifica si existen los datos suficientes
	 * para crear un item en particular
	 * @param modo Indica el modo en que se ejecuta la rutina
	 * @return Retorna true si es todo OK, y false en caso contrario
	 */
	private boolean validaProdItem(int modo) {
		// True when description and quantity are both filled or both empty, false when only one
		// is. For example, a description with an empty quantity gives false, and two empty fields
		// give true.
		if (modo == 1) {
			if (!cantCmp.getText().equals("")) {
				if (!marca.getText().equals("")) {
					return true;
				} else {
					return false;
				}
			} else {
				if (!marca.getText().equals("")) {
					if (!cantCmp.getText().equals("")) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}

		} else if (modo == 2) {
			if (!cantCmp2.getText().equals("")) {
				if (!marca2.getText().equals("")) {
					return true;
				} else {
					return false;
				}
			} else {
				if (!marca2.getText().equals("")) {
					if (!cantCmp2.getText().equals("")) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}
		}
		// Any modo other than 1 or 2 fails.
		return false;
	}

	/**
	 * Calcula los totales del Documento de todos
	 * aquellos ítemes que fueron insertados en el documento
	 * @param modo Indica el modo en que se ejecuta la rutina
	 */
	private void setTotales(int modo) {
		// With Parcial S nothing is changed, because the user types the totals.
		if (parcial.getText().equals("N")) {
			double peso = 0.0, volumen = 0.0;
			int bultos = 0;

			if (grilla.getItemCount() > 0) {
				// Mode 1 adds the entry fields to the sum of the existing rows. Example: rows
				// weighing 1.5 and 2.25 plus an entry of 0.3 give 4.05.
				if (modo == 1) {
					for (int i = 0; i < grilla.getItemCount(); i++) {
						TableItem item = grilla.getItem(i);
						bultos += Integer.parseInt(item.getText(2));
						peso += Double.parseDouble(item.getText(3));
						if (!item.getText(5).equals("")) {
							volumen += Double.parseDouble(item.getText(5));
						}
					}
					tBultos
							.setText(String.valueOf(bultos
									+ Integer.parseInt(nBultos.getText())));
					tPesoCmp.setText(total(peso
							+ Double.parseDouble(pBrutoCmp.getText())));
					// The total units follow the entry being added, not the existing rows.
					tPesoLst.setSeleccion(Util.getSelected(pBrutoLst.getText(),
							"unidad-peso.properties"));
					// When the new volume is empty, the total volume text is left as it was.
					if (!volumenCmp.getText().equals("")) {
						tVolumenCmp.setText(total(volumen
								+ Double.parseDouble(volumenCmp.getText())));
					}
					tVolumenLst.setSeleccion(Util.getSelected(volumenLst
							.getText(), "unidad-volumen.properties"));
				} else {
					// Mode 2 recomputes from scratch and takes the checked row's values from the
					// modify window instead of the grid; a volume of 0 there adds nothing.
					for (int i = 0; i < grilla.getItemCount(); i++) {
						TableItem item = grilla.getItem(i);
						if (!item.getChecked()) {
							bultos += Integer.parseInt(item.getText(2));
							peso += Double.parseDouble(item.getText(3));
							if (!item.getText(5).equals("")) {
								volumen += Double.parseDouble(item.getText(5));
							}
						} else {
							bultos += Integer.parseInt(nBultos2.getText());
							peso += Double.parseDouble(pBrutoCmp2.getText());

							if (!volumenCmp2.getText().equals("")
									&& !volumenCmp2.getText().equals("0")) {
								volumen += Double.parseDouble(volumenCmp2
										.getText());
							}
						}
					}
					tBultos.setText(String.valueOf(bultos));
					tPesoCmp.setText(total(peso));
					tPesoLst.setSeleccion(Util.getSelected(pBrutoLst2
							.getText(), "unidad-peso.properties"));
					tVolumenCmp.setText(total(volumen));
					tVolumenLst.setSeleccion(Util.getSelected(volumenLst2
							.getText(), "unidad-volumen.properties"));
				}
			} else {
				// For the first row the totals copy the entry text unrounded, so 5.10 stays 5.10
				// until a later sum through total prints it as 5.1.
				tBultos.setText(nBultos.getText());
				tPesoCmp.setText(pBrutoCmp.getText());
				tPesoLst.setSeleccion(Util.getSelected(pBrutoLst.getText(),
						"unidad-peso.properties"));
				tVolumenCmp.setText(volumenCmp.getText());
				tVolumenLst.setSeleccion(Util.getSelected(volumenLst.getText(),
						"unidad-volumen.properties"));
			}
		}
	}

	/**
	 * Text of a weight or volume total. Items carry at most 2 decimals, so the sum is rounded to 2
	 * and loses the binary tails of the double arithmetic.
	 */
	private static String total(double valor) {
		// Example: 0.1 + 0.2 is 0.30000000000000004, times 100 rounds to 30, which prints as 0.3.
		// Whole values print with .0, so 5 becomes 5.0.
		return String.valueOf(Math.round(valor * 100) / 100.0);
	}

	/**
	 * Addiciona un ItemType en el XML resultante del documento
	 * @return un valor entero que indica si la operación fue
	 * 		   exitosa o no
	 */
	public int setItems() {
		// Returns 1 only when every row is valid, the totals are filled and, for a partial
		// document, the totals exceed the row sums. Otherwise it shows a message and returns 0.
		ObjectFactory factory = new ObjectFactory();
		int retorno = 0, contItems = 0, error = 0;
		try {
			DocumentoType.ItemsType itemsType = factory
					.createDocumentoTypeItemsType();

			DocumentoType.ItemsType.ItemType itemType;
			DocumentoType.ItemsType.ItemType.ProdItemType prodItemType;
			DocumentoType.ItemsType.ItemType.ProdItemType.ProditemType prodItemType2;

			// Row sums used only by the partial-document check below; package counts are summed as
			// doubles to compare with the typed total.
			double numBult = 0, pesoItems = 0;

			// Si significa que hay al menos un Item en la grilla
			if (grilla.getItemCount() > 0) {

				for (int i = 0; i < grilla.getItemCount(); i++) {

					TableItem item = grilla.getItem(i);

					itemType = factory.createDocumentoTypeItemsTypeItemType();
					// Text is trimmed on the way out, and column 2, the package count, becomes the
					// item's cantidad.
					itemType.setNumeroItem(item.getText(0).trim());
					itemType.setCargaPeligrosa(item.getText(1).trim());
					itemType.setCantidad(item.getText(2).trim());
					numBult += Double.parseDouble(item.getText(2).trim());

					// Weight and volume are checked again with Util.esFormatoDecimal because rows
					// loaded by cargaDocumentWrapper were only checked for their dot count.
					if (Util.esFormatoDecimal(item.getText(3), 12, 2)) {

						itemType.setPesoBruto(item.getText(3).trim());
						pesoItems += Double.parseDouble(item.getText(3).trim());
						itemType.setUnidadPeso(item.getText(4).trim());

						if (!item.getText(5).equals("")) {
							if (Util.esFormatoDecimal(item.getText(5), 12, 2)) {
								itemType.setVolumen(item.getText(5).trim());
								itemType.setUnidadVolumen(item.getText(6)
										.trim());
							} else {
								MessageBox msg = new MessageBox(parent.getShell(),
										SWT.ICON_ERROR | SWT.YES);
								msg.setText("Items");
								msg
										.setMessage("El formato del Volumen del Item ["
												+ item.getText(0)
												+ "] es inv\u00c3\u00a1lido ");
								msg.open();
								error++;
								// The first bad row stops the loop, and since error is then
								// nonzero the document is left unchanged.
								break;
							}

						}

						// A product entry is built only when description and quantity exist, and
						// it is wrapped as the single element of a ProdItem.
						if (!item.getText(7).equals("")
								&& !item.getText(8).equals("")) {

							prodItemType2 = factory
									.createDocumentoTypeItemsTypeItemTypeProdItemTypeProditemType();
							prodItemType2.setDescripcion(item.getText(7)
									.trim());
							prodItemType2.setCantidad(item.getText(8).trim());
							prodItemType2.setUnidadMedida(item.getText(9)
									.trim());

							prodItemType = factory
									.createDocumentoTypeItemsTypeItemTypeProdItemType();
							prodItemType.getProditem().add(prodItemType2);

							// Agrego el Grupo de Productos[] al Item
							itemType.setProdItem(prodItemType);
						}

						itemsType.getItem().add(itemType);
					} else {
						MessageBox msg = new MessageBox(parent.getShell(),
								SWT.ICON_ERROR | SWT.YES);
						msg.setText("Items");
						msg.setMessage("El formato del Peso del Item ["
								+ item.getText(0) + "] es inv\u00c3\u00a1lido ");
						msg.open();
						error++;
						break;
					}
					contItems++;
				}
			}

			if (error == 0) {
				if (contItems != 0) {
					if ((!tBultos.getText().equals(""))
							&& (!tPesoCmp.getText().equals(""))
							&& (!tPesoLst.getText().equals(""))
							&& (!parcial.getText().equals(""))) {
						// The document is filled before the partial check, so a 0 return from that
						// check still leaves these values set.
						documento.setItems(itemsType);
						documento.setTotalBultos(tBultos.getText().trim());
						documento.setTotalPeso(tPesoCmp.getText().trim());
						documento.setUnidadPeso(tPesoLst.getText().trim());
						// A total volume of empty or 0.0 leaves out both the volume and its unit.
						if (!tVolumenCmp.getText().equals("")
								&& !tVolumenCmp.getText().equals("0.0")) {
							documento.setTotalVolumen(tVolumenCmp.getText()
									.trim());
							documento.setUnidadVolumen(tVolumenLst.getText()
									.trim());
						}
						documento.setParcial(parcial.getText().trim());
						if (id == 4 || id == 5 || id == 7) {
							if (!corrParcial.getText().equals("")) {
								documento.setCorrelativoParcial(corrParcial
										.getText());
							}
						}
						// Equals contItems here, since any failed row sets error and skips this
						// block.
						documento.setTotalItem(String.valueOf(grilla
								.getItemCount()));

						if (parcial.getText().equals("S")) {
							// Both totals must be strictly greater. Rows summing to 5 packages and
							// 100.0 weight accept totals of 6 and 120, but reject a total of 5
							// packages.
							if ((Double.parseDouble(tBultos.getText()) > numBult)
									&& (Double.parseDouble(tPesoCmp.getText()) > pesoItems)) {
								retorno = 1;
							} else {
								MessageBox msg = new MessageBox(parent
										.getShell(), SWT.ICON_ERROR | SWT.YES);
								msg.setText("Items");
								msg
										.setMessage("En una Gu\u00c3\u00ada Parcial, el Total de Bultos y el Total del Peso debe ser MAYOR que la suma de los Items respectivos");
								msg.open();
							}
						} else {
							retorno = 1;
						}
					} else {
						MessageBox msg = new MessageBox(parent.getShell(),
								SWT.ICON_ERROR | SWT.YES);
						msg.setText("Items");
						msg
								.setMessage("Debe ingresar todos los Totales de los Items");
						msg.open();
					}
				} else {
					MessageBox msg = new MessageBox(
							parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					msg.setText("Items");
					msg.setMessage("Debe ingresar Items");
					msg.open();
				}
			}
		} catch (Exception ex) {
			// Covers parse failures and exceptions from the factory or the document; retorno stays
			// 0.
			ex.printStackTrace();
			MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msg.setText("Items");
			msg.setMessage("Error en el ingreso de datos");
			msg.open();
		}
		return retorno;
	}
}
