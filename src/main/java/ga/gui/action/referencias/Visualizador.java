/*
 * Shows a window where the user looks up documents, either one by reference number or all of one
 * type in a date range, lists them in a table, and copies a chosen one into the form components
 * passed to the constructor. The constructor stores the components and calls init to build the
 * table and buttons. Buscar opens the search dialog, whose Aceptar calls Start.getReferencia or
 * getReferencias, resizes the columns and calls load to fill the table. Selecting a row enables
 * Agregar, which after confirmation runs getDocumento: it fetches the XML by the row's Id column,
 * hands it to ref and, for MFTOA or GA, to opt, par, fec and loc, then closes the parent shell.
 * Each result Vector carries a marker at index 0 that is compared with "error", and rows as
 * Hashtables from index 1 on.
 */
package ga.gui.action.referencias;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.BarraEstado;
import aereo.util.Campo;
import aereo.util.Lista;
import aereo.util.SWTCalendarDialog;
import aereo.util.Util;

import ga.gui.componentes.Fechas;
import ga.gui.componentes.Locaciones;
import ga.gui.componentes.OpTransporte;
import ga.gui.componentes.Participantes;
import ga.gui.componentes.Referencias;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sms.soap.Start;

public class Visualizador {
	
	private Composite parent;					// Contenedor
	private Composite composite;		
	private ScrolledComposite sComposite;		// Scroll
	/**
	 * Columns by index: 0 row number, 1 reference number, 2 type, 3 state, 4 date, 5 usuario, 6
	 * docRef, 7 idServ; getDocumento reads columns 1, 2 and 7 back from the selected row.
	 */
	private Table grilla;						// Grilla
	private String[] sms;
	/**
	 * A new search dialog is built on each buscar call, so this and the tipoDoc, fcDesde and
	 * fcHasta fields always point at the latest one, which getCalendario writes into.
	 */
	private Shell shellBuscar;
	private Campo fcDesde;
	private Campo fcHasta;
	private Button agregar;
	private Lista tipoDoc;
	private Lista version;
	private String selection;					// Indica el tipo de busqueda a realizar
	private String tpDoc;						// Indica el tipo de Docuento para realizar la busqueda
	private TableColumn tc_idDoc;
	private Label titulo;
	
	private OpTransporte opt;
	private Participantes par;
	public Fechas fec;
	private Locaciones loc;
	private Referencias ref;
	
	/**
	 * Holds docRef; load always fills it, and its width is set to 0 for MFTOA results to hide it
	 * and to 72 for other types.
	 */
	private TableColumn tcPadre;
	private TableColumn tcEmisor;
	
	private Font tpFuente;
	
	public Visualizador(Composite parent, String[] sms, 
						OpTransporte opt, Participantes par, Fechas fec, Locaciones loc, 
						Referencias ref){
		this.parent = parent;
		this.sms = sms;
		this.opt = opt;
		this.par = par;
		this.fec = fec;
		this.loc = loc;
		this.ref = ref;
		
		/* Fuente general */
		this.tpFuente = Util.liberarCon(parent, new Font(parent.getDisplay(), "Tahoma", 8, SWT.NONE));

		// Start.main receives sms here and again before every request made below.
		Start start = new Start();
		start.main(sms);

		init();
	}

	private void init(){
		sComposite = new ScrolledComposite(parent, SWT.H_SCROLL|SWT.V_SCROLL);

		composite = new Composite(sComposite, SWT.NONE);
		// The content keeps a fixed 770x550 size, so the ScrolledComposite shows scroll bars when
		// the parent is smaller.
		composite.setSize(770, 550);

		titulo = new Label(composite, SWT.NONE);
		titulo.setSize(320, 15);
		titulo.setLocation(20, 20);
		titulo.setFont(Util.liberarCon(titulo, new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		titulo.setText("Documento(s):");
	
		grilla = new Table(composite, SWT.SINGLE|SWT.FULL_SELECTION|SWT.BORDER);
		grilla.setBounds(20, 40, 740, 480);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(false);
		grilla.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		grilla.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Agregar stays disabled until a row is selected in a non-empty grid; each new
				// search disables it again.
				if(grilla.getItemCount() > 0)
					agregar.setEnabled(true);
			}
		});
		grilla.setFont(tpFuente);
			
		TableColumn col = new TableColumn(grilla, SWT.CENTER);
		col.setText("NÂº");
		col.setWidth(30);
		
		col = new TableColumn(grilla, SWT.CENTER);
		col.setText("NÂ° Referencia/AceptaciÃ³n");
		col.setWidth(140);

		col = new TableColumn(grilla, SWT.CENTER);
		col.setText("Tipo");
		col.setWidth(100);
		
		col = new TableColumn(grilla, SWT.CENTER);
		col.setText("Estado");
		col.setWidth(110);
		
		col = new TableColumn(grilla, SWT.CENTER);
		col.setText("Fecha");
		col.setWidth(90);

		// Emisor and MFTOA are relabelled and resized after each search according to the document
		// type searched.
		tcEmisor = new TableColumn(grilla, SWT.CENTER);
		tcEmisor.setText("Emisor");
		tcEmisor.setWidth(127);

		tcPadre = new TableColumn(grilla, SWT.CENTER);
		tcPadre.setText("MFTOA");
		// Starts hidden at width 0, matching the MFTOA layout: 30+140+100+110+90+127+0+139 = 736
		// px inside the 740 px table.
		tcPadre.setWidth(0);

		tc_idDoc = new TableColumn(grilla, SWT.CENTER);
		tc_idDoc.setText("Id");
		tc_idDoc.setWidth(139);
		
		Button buttonBuscar = new Button(composite, SWT.PUSH|SWT.CENTER);
		buttonBuscar.setText("Buscar");
		buttonBuscar.setFont(Util.liberarCon(buttonBuscar, new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		buttonBuscar.setSize(80, 25);
		buttonBuscar.setLocation(530, 7);
		buttonBuscar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				buscar();
			}
		});

		agregar = new Button(composite, SWT.PUSH|SWT.CENTER);
		agregar.setText("Agregar Ref");
		agregar.setFont(Util.liberarCon(agregar, new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		agregar.setSize(80, 25);
		agregar.setLocation(620, 7);
		agregar.setEnabled(false);
		agregar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				MessageBox msg = new MessageBox(composite.getShell(), SWT.ICON_QUESTION|SWT.YES|SWT.NO);
				msg.setText("Agregar Referencia");
				msg.setMessage("Â¿EstÃ¡ seguro de Agregar la Referencia a la GuÃ­a?");	
				// Only a YES answer loads the document; NO leaves the grid and selection as they
				// are.
				if(msg.open() == SWT.YES)
					getDocumento();
			}
		});
		
		Button buttonCerrar = new Button(composite, SWT.PUSH|SWT.CENTER);
		buttonCerrar.setText("Cerrar");
		buttonCerrar.setFont(tpFuente);
		buttonCerrar.setSize(50, 25);
		buttonCerrar.setLocation(710, 7);
		buttonCerrar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Closes the whole parent shell, not just this composite.
				parent.getShell().close();
			}
		});

		sComposite.setContent(composite);
	}

	private void buscar(){	
		// A modal dialog rebuilt from scratch on each call, so earlier inputs are not kept between
		// searches.
		shellBuscar = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL|SWT.CLOSE);
		shellBuscar.setSize(265, 370);
		Util.centraVentana(shellBuscar);
		shellBuscar.setText("Buscar");
		Image imagen = Util.liberarCon(shellBuscar, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
	    shellBuscar.setImage(imagen);
	    
		Label seccion = new Label(shellBuscar, SWT.NONE);
		seccion.setSize(200, 20);
		seccion.setLocation(10, 10);
		seccion.setFont(Util.liberarCon(seccion, new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		seccion.setText("Documento:");
	    
	    tipoDoc = new Lista(shellBuscar, Util.getListado("tipo-documento.properties"));
	    tipoDoc.setPropiedades(20, 35, 50, 163);
	    tipoDoc.setEtiqueta("Tipo:");
	    tipoDoc.getLista().setBackground(Util.liberarCon(tipoDoc.getLista(), new Color(shellBuscar.getDisplay(),255, 255, 215)));

		Button unitario = new Button(shellBuscar, SWT.RADIO);
		unitario.setSize(120, 20);
		unitario.setLocation(10, 70);
		unitario.setFont(Util.liberarCon(unitario, new Font(shellBuscar.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		unitario.setText("BÃºsqueda especÃ­fica");
		
		Group gruUnitario = new Group(shellBuscar, SWT.NONE);
		gruUnitario.setSize(240, 65);
		gruUnitario.setLocation(10, 95);
		
		Label refe = new Label(gruUnitario, SWT.NONE);
		refe.setSize(200, 20);
		refe.setLocation(10, 10);
		refe.setText("Ingrese NÂ° Referencia/AceptaciÃ³n:");
		refe.setFont(tpFuente);
		
		final Campo nroRef = new Campo(gruUnitario);
		nroRef.setPropiedades(10, 35, 0, 220);
		// Starts read-only; the Búsqueda específica radio makes it editable and the global radio
		// locks it again.
		nroRef.setEditable(false);
	    
		final Button masivo = new Button(shellBuscar, SWT.RADIO);
		masivo.setSize(120, 20);
		masivo.setLocation(10, 175);
		masivo.setFont(Util.liberarCon(masivo, new Font(shellBuscar.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		masivo.setText("BÃºsqueda global");
		
		Group gruMasivo = new Group(shellBuscar, SWT.NONE);
		gruMasivo.setSize(240, 90);
		gruMasivo.setLocation(10, 200);
		
		Label rangoFc = new Label(gruMasivo, SWT.NONE);
		rangoFc.setSize(200, 20);
		rangoFc.setLocation(10, 10);
		rangoFc.setText("Ingrese Fechas (mÃ¡x. 7 dÃ­as):");
		rangoFc.setFont(tpFuente);

		fcDesde = new Campo(gruMasivo);
		fcDesde.setPropiedades(30, 35, 40, 137);
		fcDesde.setEditable(false);
		fcDesde.getCaja().setTextLimit(16);
		// Both dates are preset to Util.getDate(3, now), so a global search for the current day
		// works without touching the calendar.
		fcDesde.setText(Util.getDate(3, Calendar.getInstance()));
		fcDesde.setEtiqueta("Desde:");
		
		final Button calDesde = new Button(gruMasivo, SWT.NONE);
		calDesde.setSize(20, 20);
		calDesde.setLocation(210, 32);
		calDesde.setImage(Util.liberarCon(calDesde, new Image(parent.getDisplay(), "src/img/calendar3.jpg")));
		// Calendar buttons stay disabled until the global search radio is chosen.
		calDesde.setEnabled(false);
		calDesde.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				getCalendario(1);
			}
		});

		fcHasta = new Campo(gruMasivo);
		fcHasta.setPropiedades(30, 60, 40, 137);
		fcHasta.setEditable(false);
		fcHasta.setEtiqueta("Hasta:");
		fcHasta.setText(Util.getDate(3, Calendar.getInstance()));
		fcHasta.getCaja().setTextLimit(16);

		final Button calHasta = new Button(gruMasivo, SWT.NONE);
		calHasta.setSize(20, 20);
		calHasta.setLocation(210, 57);
		calHasta.setImage(Util.liberarCon(calHasta, new Image(parent.getDisplay(), "src/img/calendar3.jpg")));
		calHasta.setEnabled(false);
		calHasta.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				getCalendario(2);
			}
		});

		final Button aceptar = new Button(shellBuscar, SWT.NONE);
		aceptar.setSize(80, 25);
		aceptar.setLocation(49, 305);
		aceptar.setText("Aceptar");
		aceptar.setFont(tpFuente);	
		// Disabled until one of the two radio buttons is picked, since the listener below needs a
		// search mode.
		aceptar.setEnabled(false);
		aceptar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				if(unitario.getSelection()){
					if(nroRef.getText().equals("")){
						MessageBox msg = new MessageBox(shellBuscar, SWT.ICON_WARNING|SWT.YES);
						msg.setText("Buscar");
						msg.setMessage("Debe ingresar NÂ° Referencia");
						msg.open();	
					}else{
						String nroDoc = nroRef.getText();
						// Kept in the field because tpDoc is read after the dialog has closed.
						tpDoc = tipoDoc.getText();
						String version = "2.0";
						
						/* Barra de estado */
						Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL|SWT.CLOSE);
						barraEstado(shell);
						shell.open();
						
						Start start = new Start();
						start.main(sms);
						Vector resultado = start.getReferencia(nroDoc, tpDoc, version);

						// Size 1 means only the index 0 marker came back, so the title notes that
						// nothing was found.
						if(resultado.size() > 1)
							titulo.setText(tpDoc + " ::: " + nroDoc);
						else
							titulo.setText(tpDoc + " ::: " + nroDoc + " (No encontrado)");
							
						// New results have no selected row, so Agregar is disabled until the user
						// picks one.
						agregar.setEnabled(false);
						shell.close();
						
						// Column widths add up to the same total for both layouts. MFTOA:
						// 30+140+100+110+90+127+0+139 = 736 px. Other types:
						// 30+140+100+110+90+91+72+103 = 736 px. With more than 32 entries the Id
						// column loses 18 px in either case, giving 718 px.
						if(tipoDoc.getText().equals("MFTOA")){
							tcEmisor.setText("Emisor");
							tcEmisor.setWidth(127);

							tcPadre.setWidth(0);
							
							if(resultado.size() > 32) tc_idDoc.setWidth(121);
							else tc_idDoc.setWidth(139);
							
						}else{
							tcEmisor.setText("Almacenista");
							tcEmisor.setWidth(91);

							tcPadre.setWidth(72);
							
							if(resultado.size() > 32) tc_idDoc.setWidth(85);
							else tc_idDoc.setWidth(103);
						}
						
						// The dialog closes before load, so load's message boxes open over the
						// main shell.
						shellBuscar.close();	
						load(resultado);			
					}
				}else{
					if(masivo.getSelection()){
						if(fcDesde.getText().trim().equals("") || fcHasta.getText().trim().equals("")){
							MessageBox msg = new MessageBox(shellBuscar, SWT.ICON_WARNING|SWT.YES);
							msg.setText("Buscar");
							msg.setMessage("Debe ingresar un rango de Fechas");
							msg.open();	
						}else{
							// Util.isRangoFcValid checks the two texts against the 7-day limit; a
							// range that fails gets its own warning rather than the empty-field
							// one.
							if(Util.isRangoFcValid(7, fcDesde.getText(), fcHasta.getText())){

								String desde = fcDesde.getText();
								String hasta = fcHasta.getText();
								tpDoc = tipoDoc.getText();
								String version = "2.0";
								
								/* Barra de estado */
								Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL|SWT.CLOSE);
								barraEstado(shell);
								shell.open();
								
								Start start = new Start();
								start.main(sms);
								// Same flow as the specific search, but getReferencias takes the
								// date range instead of a reference number.
								Vector conjuntoDatos = start.getReferencias(desde, hasta, tpDoc, version);

								if(conjuntoDatos.size() > 1)
									titulo.setText("Listado ::: " + tpDoc);
								else
									titulo.setText("Listado ::: " + tpDoc + " (Sin registros)");
								
								agregar.setEnabled(false);
								shell.close();
																																
								if(tipoDoc.getText().equals("MFTOA")){
									tcEmisor.setText("Emisor");
									tcEmisor.setWidth(127);

									tcPadre.setWidth(0);
									
									if(conjuntoDatos.size() > 32) tc_idDoc.setWidth(121);
									else tc_idDoc.setWidth(139);
									
								}else{
									tcEmisor.setText("Almacenista");
									tcEmisor.setWidth(91);

									tcPadre.setWidth(72);
									
									if(conjuntoDatos.size() > 32) tc_idDoc.setWidth(85);
									else tc_idDoc.setWidth(103);
								}
								
								shellBuscar.close();
								load(conjuntoDatos);

							}else{
								MessageBox msg = new MessageBox(shellBuscar, SWT.ICON_WARNING|SWT.YES);
								msg.setText("Buscar");
								msg.setMessage("Debe ingresar un rango de Fechas vÃ¡lido (mÃ¡x. 7 dÃ­as)");
								msg.open();
							}
						}
					}else{
						// Reached when neither radio is selected.
						MessageBox msg = new MessageBox(shellBuscar, SWT.ICON_WARNING|SWT.YES);
						msg.setText("Buscar");
						msg.setMessage("Debe seleccionar un tipo de bÃºsqueda");
						msg.open();
					}
				}
			}
		});

		Button cancelar = new Button(shellBuscar, SWT.NONE);
		cancelar.setSize(80, 25);
		cancelar.setLocation(135, 305);
		cancelar.setText("Cancelar");
		cancelar.setFont(tpFuente);
		cancelar.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				shellBuscar.close();
			}
		});
		
		// The radio listeners toggle which inputs are editable; selection records "U" or "M".
		unitario.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				aceptar.setEnabled(true);
				nroRef.setEditable(true);
				fcDesde.setEditable(false);
				calDesde.setEnabled(false);
				fcHasta.setEditable(false);
				calHasta.setEnabled(false);
				selection = "U"; // Indica que la bÃºsqueda es unitaria
			}
		});
	
		masivo.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				aceptar.setEnabled(true);
				nroRef.setEditable(false);
				fcDesde.setEditable(true);
				calDesde.setEnabled(true);
				fcHasta.setEditable(true);
				calHasta.setEnabled(true);
				selection = "M"; // Indica que la bÃºsqueda es masiva
			}
		});

		shellBuscar.open();

	}

	private void load(Vector conjuntoDatos){				
		// Rows are cleared before checking the result, so an empty or failed search leaves the
		// grid empty.
		Util.cleanGrilla(grilla);

		try{
			// Index 0 is the marker, not a row, so at least two elements are needed to show
			// anything.
			if(conjuntoDatos.size() > 1){
				// A marker equal to "error" means the request failed; any other marker means the
				// rows from index 1 are valid.
				if(!conjuntoDatos.get(0).toString().equals("error")){
					Util.cleanGrilla(grilla);
					grilla.setLinesVisible(true);
					grilla.setBackground(Util.liberarCon(grilla, new Color(composite.getDisplay(), 255, 255, 215)));
					
					TableItem tabla = null;
					Hashtable datos = null;
					String estado;		// Este estado indica si el doc esta aceptado, conformado o rechazado
					String value;
		
					// Starts at 1 to skip the marker; i also serves as the visible row number, so
					// the first row shows 1.
					for(int i = 1;i < conjuntoDatos.size();i++){
						datos = (Hashtable)conjuntoDatos.get(i);
						
						tabla = new TableItem(grilla, SWT.CENTER);
						
						estado = (String)datos.get("codEstado");
						
						tabla.setText(0, String.valueOf(i));
						tabla.setText(1, (String)datos.get("nroRef"));

						// GA rows with a real idImagen get it embedded in the type text, e.g. "GA
						// (Parcial:12)". getDocumento later reads the id back from between ':' and
						// ')', so that format must stay in step with the parsing there.
						if(datos.get("tpDoc").equals("GA") && !datos.get("idImagen").equals("---"))
							tabla.setText(2, datos.get("tpDoc") + " (Parcial:" + datos.get("idImagen") + ")");
						else
							tabla.setText(2, (String)datos.get("tpDoc"));						
						
						// Estado de documento
						if(estado != null && (estado.toLowerCase().equals("acp") || estado.toLowerCase().equals("mod"))){
							tabla.setForeground(Util.liberarCon(tabla, new Color(parent.getDisplay(), 0, 0, 180)));
							tabla.setText(3, "ACEPTADO" + " " + "(" + datos.get("tipoAccion") + ")");
						}else if(estado != null && (estado.toLowerCase().equals("rec"))){
							tabla.setForeground(Util.liberarCon(tabla, new Color(parent.getDisplay(), 250, 120, 0)));
							tabla.setText(3, estado.toUpperCase() + " " + "(" + datos.get("tipoAccion") + ")");
						}else if(estado != null && (estado.toLowerCase().equals("cmp") || estado.toLowerCase().equals("acl") || estado.toLowerCase().equals("cmpfp"))){
							tabla.setForeground(Util.liberarCon(tabla, new Color(parent.getDisplay(), 0, 130, 0)));
							
							// acl, or a tipoAccion of "A", adds the "(A)" suffix; other conformed
							// rows show the plain word.
							if(estado.toLowerCase().equals("acl") || datos.get("tipoAccion").equals("A"))
								tabla.setText(3, "CONFORMADO" + " " + "(A)");
							else
								tabla.setText(3, "CONFORMADO");
						}else if(estado != null && (estado.toLowerCase().equals("anu"))){
							tabla.setForeground(Util.liberarCon(tabla, new Color(parent.getDisplay(), 200, 0, 200)));
							tabla.setText(3, estado.toUpperCase());
						}else				
							tabla.setText(3, "---");

						tabla.setText(4, (String)datos.get("fecha"));
						tabla.setText(5, (String)datos.get("usuario"));
						tabla.setText(6, (String)datos.get("docRef"));

						value = (String)datos.get("idServ");
						
						// An idServ of "0" is shown as "---"; column 7 is the Id that getDocumento
						// sends in its request.
						if(!value.equals("0"))
							tabla.setText(7, value);
						else
							tabla.setText(7, "---");
					}	
				}else{
					MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
					msg.setText("Buscar");
					msg.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento");
					msg.open();
				}
			}else{
				MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
				msg.setText("Buscar");
				msg.setMessage("No existen registros para los parÃ¡metros ingresados");
				msg.open();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void getCalendario(int campo){
		SWTCalendarDialog cal = new SWTCalendarDialog(shellBuscar);
		cal.open();
		
		// A null calendar leaves the field unchanged. Otherwise only the first 10 characters are
		// kept, and the campo argument chooses the field: 1 for Desde, 2 for Hasta, and any other
		// value is ignored.
		if(cal.getCalendar() != null){
			if(campo == 1)
				fcDesde.setText(cal.getCalendar().substring(0, 10));
			else if (campo == 2)
				fcHasta.setText(cal.getCalendar().substring(0, 10));
		}
	}
	
	private void barraEstado(Shell shell){
		shell.setSize(340, 70);
		
		Rectangle primeraPantalla = shell.getDisplay().getPrimaryMonitor().getBounds();		
		Rectangle shellRect = shell.getBounds();
		
		// Centres the window on the primary monitor. For a 1920x1080 screen at 0,0 and the 340x70
		// shell, x = (1920-340)/2 = 790 and y = (1080-70)/2 = 505.
		int x = primeraPantalla.x + (primeraPantalla.width - shellRect.width) / 2;
		int y = primeraPantalla.y + (primeraPantalla.height - shellRect.height) / 2;
		shell.setLocation(x, y);
		shell.setText("Buscando...");
		Image imagen = Util.liberarCon(shell, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
		shell.setImage(imagen);
		
		BarraEstado bEstado = new BarraEstado(shell, 100);
		bEstado.getPb().setSelection(1400);

	}
	
	private void getDocumento(){
	try{
		// The grid is SWT.SINGLE, so this array holds at most one item.
		TableItem[] selec = grilla.getSelection();
		
		if(selec.length > 0){
			for(int i=0;i<selec.length;i++){
				String xml;

				/* Barra de estado */
				Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL|SWT.CLOSE);
				barraEstado(shell);
				shell.open();
	
				Start start = new Start();
				start.main(sms);				
	
				// The row is treated as GA when its type text is longer than 2 characters and
				// starts with GA in any case. A plain "GA" has length 2, so it takes the
				// getXMLDocAprobado branch without an image id.
				if(selec[i].getText(2).trim().length() > 2 && selec[i].getText(2).trim().substring(0, 2).toUpperCase().equals("GA")){

					// Takes the text between the first ':' and the following ')', e.g. "GA
					// (Parcial:12)" gives "12"; the request then uses both the Id column and this
					// value.
					String idImagen = selec[i].getText(2).trim().substring(selec[i].getText(2).indexOf(":") + 1, selec[i].getText(2).indexOf(")"));
					xml = start.getXMLDocAprobadoxId(selec[i].getText(7), idImagen);

				}else
					xml = start.getXMLDocAprobado(selec[i].getText(7));
					
				shell.close();
	
				// "error" means the request failed. A null or blank reply means the request worked
				// but no document was found, and each case gets its own message.
				if(!"error".equals(xml)){			
					if (xml != null && !xml.trim().equals("")){
						documentWrapper doc = new documentWrapper(xml);
						// The reference number from column 1 is stored on the document before the
						// components read it.
						doc.setAttribute("nro-aceptacion", selec[i].getText(1));
							
						// ref always receives the document; the other four components load it only
						// when its type is MFTOA or GA.
						ref.load(doc);
						
						if(doc.getDocType().equals("MFTOA")){
							opt.load(doc);
							par.load(doc);
							fec.load(doc);
							loc.load(doc);
						}else if(doc.getDocType().equals("GA")) {
							opt.load(doc);
							par.load(doc);
							fec.load(doc);
							loc.load(doc);
						}

						// The parent shell closes only after a successful load, so on any message
						// below the user can choose another row.
						parent.getShell().close();	
					}else{
						MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
						msg.setText("Agregar Referencia");
						msg.setMessage("No existe registro para el Documento seleccionado");
						msg.open();	
					}
				}else{
					MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
					msg.setText("Agregar Referencia");
					msg.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. IntÃ©ntelo mÃ¡s tarde");
					msg.open();	
				}
			}
		}else{
			MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
			msg.setText("Agregar Referencia");
			msg.setMessage("Debe seleccionar un item");
			msg.open();	
		}
		
		}catch(Exception e){
			// Any exception from the request, the XML wrapper or a component load ends here with
			// an error box, and the parent shell stays open.
			e.printStackTrace();
			MessageBox msg = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
			msg.setText("Agregar Referencia");
			msg.setMessage("Error al cargar el Documento seleccionado");
			msg.open();
		}
	}
	
} // end class Visualizador
