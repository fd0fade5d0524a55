/*
 * Builds a "Locaciones" group holding two three-character airport code fields, Desembarque and
 * Embarque, and moves those codes between the screen, a documentWrapper and the schema Documento.
 * Each field has a Buscar button that opens a two-step modal search: a country dialog (Pais), then
 * an airport dialog (Locacion) filtered by that country's code, whose result goes into the field
 * recorded in campo. Call setUbicacion before getLocaciones, because the group's bounds use x and
 * y. Call getLocaciones before load or setLocaciones, because it creates the two fields they read
 * and write. setLocaciones checks both fields and stores them in the Documento as PD and PE
 * entries.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Util;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import locacion.inicio.Locacion;
import locacion.inicio.Pais;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Locaciones {
	
	private Composite parent;
	
	/**
	 * Top-left corner of the group inside parent; only getLocaciones reads these.
	 */
	private int x;
	private int y;
	private Campo ptoDes;
	private Campo ptoEmb;
	
	private Documento documento;
	
	private int id;
	
	private Group comp;
	private Pais pais;
	private Shell shellPais;
	private Shell shellLocacion;
	private Locacion loc;
	
	/**
	 * Which field the running airport search will fill: 1 means Desembarque, any other value means
	 * Embarque. getPais sets it and setLocacion reads it once both dialogs are accepted.
	 */
	private int campo;

	private documentWrapper docW;
	
	private Button buscarPD;
	private Button buscarPE;
	
	private Font tpFuente;
	
	public Locaciones(Composite parent, Documento documento, int id, documentWrapper docW, Font tpFuente){
		
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.tpFuente = tpFuente;
	}

	/**
	 * Leaves every field at its default; the other constructor supplies the parent, Documento, id,
	 * wrapper and font that the rest of the class uses.
	 */
	public Locaciones() {
		
	}

	public void setUbicacion(int x, int y){
		this.x = x;
		this.y = y;
	}

	/**
	 * Creates the group and its widgets. Each text box is limited to 3 characters, the length of
	 * the codes this component handles.
	 */
	public void getLocaciones() {

		comp = new Group(parent, SWT.NONE);
		comp.setBounds(new Rectangle(x, y, 200, 75));
		comp.setText("Locaciones");
		comp.setFont(Util.liberarCon(comp, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));

		ptoDes = new Campo(comp);
		ptoDes.setPropiedades(10, 20, 80, 50);
		ptoDes.setEtiqueta("Desembarque");
		ptoDes.getCaja().setTextLimit(3);
		
		buscarPD = new Button(comp, SWT.NONE);
		buscarPD.setSize(40, 20);
		buscarPD.setLocation(145, 17);
		buscarPD.setText("Buscar");
		buscarPD.setFont(tpFuente);

		buscarPD.addListener (SWT.Selection, new Listener (){

			public void handleEvent(Event e) {
				getPais(1);
			}

		});

		ptoEmb = new Campo(comp);
		ptoEmb.setPropiedades(10, 45, 80, 50);
		ptoEmb.setEtiqueta("Embarque");
		ptoEmb.getCaja().setTextLimit(3);
		
		buscarPE = new Button(comp, SWT.NONE);
		buscarPE.setSize(40, 20);
		buscarPE.setLocation(145, 42);
		buscarPE.setText("Buscar");
		buscarPE.setFont(tpFuente);

		buscarPE.addListener (SWT.Selection, new Listener (){

			public void handleEvent(Event e) {
				getPais(2);
			}

		});
		
		// Only ids 2, 4, 5 and 7 pre-fill the fields from the wrapper given to the constructor;
		// for any other id the fields start empty.
		if (id == 2 || id == 4 || id == 5 || id == 7)
			cargaDocumentWrapper();

	}
	
	/**
	 * First step of a search. It records the target field, then opens the country dialog; the
	 * airport dialog is opened from this dialog's Aceptar button.
	 */
	private void getPais(int campo){

		this.campo = campo;
		
		Display display = comp.getDisplay();

		shellPais = new Shell(display, SWT.CLOSE | SWT.APPLICATION_MODAL);
		shellPais.setSize(300, 155);
		shellPais.setText("B\u00c3\u00basqueda de Aeropuerto");
		
		Util.centraVentana(shellPais);
		
		shellPais.setImage(Util.liberarCon(shellPais, new Image(display, "src/img/logo_ventana_smdt_16px.gif")));

		// The country chosen here is read by getLocacion when Aceptar is pressed, not when this
		// dialog closes.
		pais = new Pais(shellPais, "de la Locaci\u00c3\u00b3n");

		Button btnAceptar = new Button(shellPais, SWT.NONE);
		btnAceptar.setSize(80, 25);
		btnAceptar.setLocation(65, 90);
		btnAceptar.setText("Aceptar");

		btnAceptar.addListener (SWT.Selection, new Listener (){

			public void handleEvent(Event e) {
				// The country dialog stays open underneath, so Cancelar on the airport dialog
				// returns the user to the country choice.
				getLocacion();
			}

		});

		Button btnCancelar = new Button(shellPais, SWT.NONE);
		btnCancelar.setSize(80, 25);
		btnCancelar.setLocation(150, 90);
		btnCancelar.setText("Cancelar");

		btnCancelar.addListener (SWT.Selection, new Listener (){

			public void handleEvent(Event e) {
				shellPais.close();
			}

		});

		shellPais.open();
	}

	private void getLocacion() {
		
		shellLocacion = new Shell(comp.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		shellLocacion.setSize(250, 155);
		shellLocacion.setText("Aeropuerto");
		
		Util.centraVentana(shellLocacion);
		
		shellLocacion.setImage(Util.liberarCon(shellLocacion, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
		
		// The airport list is built for the country selected at the moment Aceptar was pressed in
		// the country dialog.
		loc = new Locacion(shellLocacion, pais.getCDPais(), "el Aeropuerto");

		Button btnAceptar = new Button(shellLocacion, SWT.NONE);
		btnAceptar.setSize(80, 25);
		btnAceptar.setLocation(40, 90);
		btnAceptar.setText("Aceptar");

		btnAceptar.addListener (SWT.Selection, new Listener (){

			public void handleEvent(Event e) {
				
				// The code is copied into the field before either shell is closed, while loc still
				// holds the selection; then both dialogs are closed, so accepting an airport ends
				// the whole search.
				setLocacion();
				shellLocacion.close();
				shellPais.close();
			}
		});

		Button btnCancelar = new Button(shellLocacion, SWT.NONE);
		btnCancelar.setSize(80, 25);
		btnCancelar.setLocation(125, 90);
		btnCancelar.setText("Cancelar");

		btnCancelar.addListener (SWT.Selection, new Listener (){

			public void handleEvent(Event e) {
				shellLocacion.close();
			}
		});
		
		shellLocacion.open();
	}
	
	/**
	 * Copies the chosen airport code into Desembarque when campo is 1, and into Embarque
	 * otherwise.
	 */
	private void setLocacion(){
		if (campo == 1)
			ptoDes.setText(loc.getCDLocacion());
		else
			ptoEmb.setText(loc.getCDLocacion());
	}
	
	/**
	 * Reads the "Locaciones" container: an item named PD fills Desembarque, one named PE fills
	 * Embarque, and other names are ignored. If two items have the same name, the later one wins.
	 * Any exception is printed and leaves whatever was already filled.
	 */
	private void cargaDocumentWrapper() {
		
		try {
			if (docW.existContainer("Locaciones")) {
				
				AttrContainer ac = docW.getContainer("Locaciones");
				Enumeration items = ac.getItems();
				
				while (items.hasMoreElements()) {
					
					ContainerItem ci =(ContainerItem) items.nextElement();
					Properties p = ci.getAttributes();
					
					if (p.get("nombre").equals("PD"))
						ptoDes.setText((String)p.get("codigo"));
					else if (p.get("nombre").equals("PE"))
						ptoEmb.setText((String)p.get("codigo"));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Carga
	public void load(documentWrapper docW) {
		
		// Fills the fields from a wrapper according to its document type. For GA, both codes come
		// from the "Locaciones" container. For MFTOA, one code comes from "Locaciones" and the
		// other from the itinerary, depending on tipo-manifiesto. Other types change nothing.
		try {
			
			if (docW.getDocType().equals("GA")) {
				
				if (docW.existContainer("Locaciones")) {
					
					AttrContainer ac = docW.getContainer("Locaciones");
					Enumeration items = ac.getItems();
					
					while (items.hasMoreElements()) {

						ContainerItem ci =(ContainerItem) items.nextElement();
						Properties p = ci.getAttributes();
						
						if (p.get("nombre").equals("PD")) 
							ptoDes.setText(p.getProperty("codigo"));
						if (p.get("nombre").equals("PE")) 
							ptoEmb.setText(p.getProperty("codigo"));
						}
					}
				}
			
			else if (docW.getDocType().equals("MFTOA")) {
				
				if (docW.getAttribute("tipo-manifiesto").equals("I")) {
					
					if (docW.existContainer("Locaciones")) {

						AttrContainer ac = docW.getContainer("Locaciones");
						Enumeration items = ac.getItems();
						
						while (items.hasMoreElements()) {
							
							ContainerItem ci =(ContainerItem) items.nextElement();
							Properties p = ci.getAttributes();
							
							if (p.get("nombre").equals("PD"))
								ptoDes.setText(p.getProperty("codigo"));
						}
					}

					if (docW.existContainer("OpTransporte")) {
						
						AttrContainer ac = docW.getContainer("OpTransporte");
						// Only the first OpTransporte item is read, and its nested "Itinerario"
						// container supplies the legs.
						AttrContainer ac2 = ((ContainerItem) ac.getItems().nextElement()).getContainer("Itinerario");
						
						Enumeration items = ac2.getItems();
						
						while (items.hasMoreElements()) {

							ContainerItem ci =(ContainerItem) items.nextElement();
							Properties p = ci.getAttributes();
							
							// The leg whose secuencia is "1" supplies the place. The return ends
							// load at once, so no other leg is examined.
							if (p.get("secuencia").equals("1")) {
								ptoEmb.setText((String)p.get("lugar"));
								return;
							}
						}
					}
				}
				
				else if (docW.getAttribute("tipo-manifiesto").equals("S")) {
				
					if (docW.existContainer("Locaciones")) {

						AttrContainer ac = docW.getContainer("Locaciones");
						Enumeration items = ac.getItems();
						
						while (items.hasMoreElements()) {
							
							ContainerItem ci =(ContainerItem) items.nextElement();
							Properties p = ci.getAttributes();
							
							if (p.get("nombre").equals("PE"))
								ptoEmb.setText(p.getProperty("codigo"));
						}
					}

					if (docW.existContainer("OpTransporte")) {
						
						AttrContainer ac = docW.getContainer("OpTransporte");
						AttrContainer ac2 = ((ContainerItem) ac.getItems().nextElement()).getContainer("Itinerario");
						
						Enumeration items = ac2.getItems();
						
						while (items.hasMoreElements()) {

							ContainerItem ci =(ContainerItem) items.nextElement();
							Properties p = ci.getAttributes();
							
							// Type S takes Desembarque from the last leg: with 3 itinerary items,
							// the match is the item whose secuencia is "3".
							if (p.get("secuencia").equals(String.valueOf(ac2.size()))) {
								ptoDes.setText((String)p.get("lugar"));
								return;
							}
						}
					}
				}			
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Control
	public int setLocaciones() {
		
		// Validates both fields and, only when both are filled, stores them in documento as a
		// LocacionesType. Returns 1 on success and 0 after showing an error message.
		ObjectFactory of = new ObjectFactory();
		DocumentoType.LocacionesType lt; 	// Lista que contendrÃ¡ las locaciones
		DocumentoType.LocacionesType.LocacionType locD; 	// Desembarque
		DocumentoType.LocacionesType.LocacionType locE; 	// Embarque
		
		int seguir = 0;
		int error = 0;
		
		try {
			
			lt = of.createDocumentoTypeLocacionesType();
			
			// The body runs once; break skips straight to the error check. Desembarque is tested
			// first, so when both fields are empty only its message is shown.
			do {
				
				if (ptoDes.getText().trim().equals("")) {
					error = 1;
					break;
				}
				
				locD = of.createDocumentoTypeLocacionesTypeLocacionType();
				locD.setNombre("PD");
				// Codes are stored trimmed and upper-cased: " mia" becomes "MIA".
				locD.setCodigo(ptoDes.getText().trim().toUpperCase());
				lt.getLocacion().add(locD);
				
				if (ptoEmb.getText().trim().equals("")) {
					error = 2;
					break;
				}
				
				locE = of.createDocumentoTypeLocacionesTypeLocacionType();
				locE.setNombre("PE");
				locE.setCodigo(ptoEmb.getText().trim().toUpperCase());
				lt.getLocacion().add(locE);

				seguir = 1;
				
			} while (seguir < 1);
			
			// The partly built list is discarded on error; documento is changed only when both
			// fields passed.
			if (error == 0) {
				documento.setLocaciones(lt);
				return 1;
			}
			
			else {
				MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				msge.setText("Locaciones");
				
				// Chooses the message from the first field that failed: 1 for Desembarque, 2 for
				// Embarque.
				switch (error) {
				case 1:
					msge.setMessage("Debe ingresar Aeropuerto de Desembarque");
					break;
				case 2:
					msge.setMessage("Debe ingresar Aeropuerto de Embarque");
				default:				
				}
				
				msge.open();
				return 0;
			}
		}
		
		catch (Exception e) {
			// Any exception while building the list is printed and reported with a generic
			// message, and the method returns 0.
			e.printStackTrace();
			MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msge.setText("Locaciones");
			msge.setMessage("Error en el ingreso de datos");
			msge.open();
		}
		
		return 0;		
	}
}
