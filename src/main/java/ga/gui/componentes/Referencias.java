/*
 * Builds an SWT group with two reference rows, a manifest number with its issue date and a parent
 * guide number with its issue date, each with a calendar button, then fills them from a
 * documentWrapper and turns them into a ReferenciasType on a Documento. setUbicacion must precede
 * getReferencias, which creates the widgets that load, the calendar handler and setReferencias
 * use. The constructor's id controls whether the date fields start editable and whether the
 * wrapper is read during the build. setReferencias reads the reference number already stored on
 * the shared Documento, so whatever sets that number has to run before it.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.SWTCalendarDialog;
import aereo.util.Util;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class Referencias {
	
	private Composite parent;
	private Group comp;
	
	private int x;
	private int y;
	
	private Campo manifiesto;
	private Campo guiaMadre;
	private Campo fcEmisionMFTO;
	private Campo fcEmisionGM;
	private Documento documento;
	private int id;
	private documentWrapper docW;
	private String[] sms;
	
	private Button c1;
	private Button c2;

	public Referencias(Composite parent, Documento documento, int id, documentWrapper docW, String[] sms) {
		super();
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.sms = sms;
	}
	
	public void setUbicacion (int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public void getReferencias() {
		
		comp = new Group(parent, SWT.None);
		comp.setBounds(new Rectangle(x, y, 400, 75));
		comp.setText("Referencias");
		comp.setFont(Util.liberarCon(comp, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		
		manifiesto = new Campo(comp);
		manifiesto.setPropiedades(10, 20, 60, 100);
		manifiesto.setEtiqueta("Manifiesto");
		
		guiaMadre = new Campo(comp);
		guiaMadre.setPropiedades(10, 45, 60, 100);
		guiaMadre.setEtiqueta("Gu\u00c3\u00ada Madre");
		
		fcEmisionMFTO = new Campo(comp);
		fcEmisionMFTO.setPropiedades(190, 20, 60, 110);
		// Outside ids 2, 4, 5 and 7 the date can only be entered through the calendar button.
		if (id != 2 && id != 4 && id != 5 && id != 7){
			fcEmisionMFTO.setEditable(false);
		}
		fcEmisionMFTO.setEtiqueta("Fc. EmisiÃ³n");
		fcEmisionMFTO.getCaja().setTextLimit(10);
		
		c1 = new Button(comp, SWT.NONE);
		c1.setSize(20, 20);
		c1.setLocation(363, 17);
		// The icon is loaded from a file path resolved against the process working directory, so
		// running from elsewhere makes the Image constructor fail.
		c1.setImage(Util.liberarCon(c1, new Image(parent.getDisplay(), "src/img/calendar3.jpg")));
		c1.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				getCalendario(1);
			}
		});
		
		fcEmisionGM = new Campo(comp);
		fcEmisionGM.setPropiedades(190, 45, 60, 110);
		if (id != 2 && id != 4 && id != 5 && id != 7){
			fcEmisionGM.setEditable(false);
		}
		fcEmisionGM.setEtiqueta("Fc. EmisiÃ³n");
		fcEmisionGM.getCaja().setTextLimit(10);
		
		c2 = new Button(comp, SWT.NONE);
		c2.setSize(20, 20);
		c2.setLocation(363, 42);
		c2.setImage(Util.liberarCon(c2, new Image(parent.getDisplay(), "src/img/calendar3.jpg")));
		c2.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				getCalendario(2);
			}
		});
		
		if (id == 2 || id == 4 || id == 5 || id == 7){
			this.cargaDocumentWrapper();
		}
		
	}
	
	/**
	 * boton 1 targets the manifest date and 2 the parent guide date; a null result from the dialog
	 * leaves both fields untouched.
	 */
	private void getCalendario(int boton){
		SWTCalendarDialog cal = new SWTCalendarDialog(comp);
		cal.open();
		
		if(cal.getCalendar() != null){
			switch (boton) {
				case 1:
					// Choosing a date makes the field editable even when the id locked it; only
					// the first ten characters of the dialog's string are kept.
					fcEmisionMFTO.setEditable(true);
					fcEmisionMFTO.setText(cal.getCalendar().substring(0, 10));
					break;
				case 2:
					fcEmisionGM.setEditable(true);
					fcEmisionGM.setText(cal.getCalendar().substring(0, 10));
					break;
			}
		}
	}
	
	/**
	 * Routes each Referencias item by its tipo-documento: MFTOA fills the manifest row, GA the
	 * parent guide row, and other values are ignored. An item without tipo-documento throws a
	 * NullPointerException, which is printed and ends the loop.
	 */
	private void cargaDocumentWrapper(){
		try{
			if (docW.existContainer("Referencias")){
				Enumeration e = docW.getContainer("Referencias").getItems();
				while(e.hasMoreElements()){
					ContainerItem ci = (ContainerItem) e.nextElement();
					Properties atr = ci.getAttributes();
					
					if (atr.get("tipo-documento").equals("MFTOA")){
						manifiesto.setText(atr.getProperty("numero"));
						fcEmisionMFTO.setText(atr.getProperty("fecha"));
					}else if (atr.get("tipo-documento").equals("GA")) {
						guiaMadre.setText(atr.getProperty("numero"));
						fcEmisionGM.setText(atr.getProperty("fecha"));
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Fills and locks rows from another document. An FEM item in Fechas puts the wrapper's
	 * nro-aceptacion and the item's valor into the manifest row for an MFTOA wrapper or the parent
	 * guide row for a GA wrapper, and disables that row's calendar button.
	 */
	public void load(documentWrapper docW){
		
		try{
			if (docW.existContainer("Fechas")){
				Enumeration e = docW.getContainer("Fechas").getItems();
				while(e.hasMoreElements()){
					ContainerItem ci = (ContainerItem) e.nextElement();
					Properties atr = ci.getAttributes();
					if (atr.get("nombre").equals("FEM")){
						if (docW.getDocType().equals("MFTOA")){
							manifiesto.setText(docW.getAttribute("nro-aceptacion"));
							fcEmisionMFTO.setText(atr.getProperty("valor"));
							manifiesto.setEditable(false);
							fcEmisionMFTO.setEditable(false);
							c1.setEnabled(false);
						}else if (docW.getDocType().equals("GA")){
							guiaMadre.setText(docW.getAttribute("nro-aceptacion"));
							fcEmisionGM.setText(atr.getProperty("valor"));
							guiaMadre.setEditable(false);
							fcEmisionGM.setEditable(false);
							c2.setEnabled(false);
						}
					}
				}
			}
			
			// For a GA wrapper a REF reference to an MFTOA document also fills and locks the
			// manifest row, so both rows can end up read-only.
			if (docW.getDocType().equals("GA") && docW.existContainer("Referencias")){
				Enumeration e = docW.getContainer("Referencias").getItems();
				while(e.hasMoreElements()){
					ContainerItem ci = (ContainerItem) e.nextElement();
					Properties atr = ci.getAttributes();
					if (atr.get("tipo-referencia").equals("REF")) {
						if ( atr.get("tipo-documento").equals("MFTOA")){
							manifiesto.setText((String)atr.get("numero"));
							fcEmisionMFTO.setText((String)atr.get("fecha"));
							manifiesto.setEditable(false);
							fcEmisionMFTO.setEditable(false);
							c1.setEnabled(false);
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns 1 and attaches the references to documento only when every check passes; on any
	 * failure an error dialog is shown, documento keeps its previous references and 0 is returned.
	 */
	public int setReferencias(){
		ObjectFactory factory = new ObjectFactory();
		int control = 0;
		
		try{
			DocumentoType.ReferenciasType ref = factory.createDocumentoTypeReferenciasType();
			
			// single pass; a validation error leaves the loop with control still 0
			while(true){
				// The manifest row is mandatory: both its number and its date must be non-empty.
				if (!fcEmisionMFTO.getText().equals("") && !manifiesto.getText().equals("")){
					
					// The date must match dd-MM-yyyy before it is converted and added as a REF
					// reference of type MFTOA.
					if (Util.isFechaValida(fcEmisionMFTO.getText(), "dd-MM-yyyy")){
						DocumentoType.ReferenciasType.ReferenciaType r = factory.createDocumentoTypeReferenciasTypeReferenciaType();
						
						r.setFecha(Util.validaFormFecha(Util.transformaFecha(fcEmisionMFTO.getText().trim())));
						r.setNumero(manifiesto.getText().trim());
						r.setTipoDocumento("MFTOA");
						r.setTipoReferencia("REF");
						ref.getReferencia().add(r);
					}else {
						MessageBox errorRegMsg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						errorRegMsg.setText("Referencias");
						errorRegMsg.setMessage("En Referencias, el formato de la Fecha de EmisiÃ³n del Manifiesto es invÃ¡lido. Debe ser [dd-MM-aaaa]");
						errorRegMsg.open();
						break;
					}
					
					// A parent guide row with only one of its two fields filled counts as empty
					// and falls through to the isGAHija check.
					if (!fcEmisionGM.getText().equals("") && !guiaMadre.getText().equals("")){
						if (Util.isFechaValida(fcEmisionGM.getText(), "dd-MM-yyyy")){
							DocumentoType.ReferenciasType.ReferenciaType r = factory.createDocumentoTypeReferenciasTypeReferenciaType();
							
							r.setFecha(Util.validaFormFecha(Util.transformaFecha(fcEmisionGM.getText().trim())));
							r.setNumero(guiaMadre.getText().trim());
							r.setTipoDocumento("GA");
							r.setTipoReferencia("MADRE");
							ref.getReferencia().add(r);
						}else {
							MessageBox errorRegMsg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
							errorRegMsg.setText("Referencias");
							errorRegMsg.setMessage("En Referencias, el formato de la Fecha de EmisiÃ³n de la Gu\u00c3\u00ada Madre es invÃ¡lido. Debe ser [dd-MM-aaaa]");
							errorRegMsg.open();
							break;
						}
					}else if (Util.isGAHija(documento.getNumeroReferencia())){
						MessageBox errorRegMsg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						errorRegMsg.setText("Referencias");
						errorRegMsg.setMessage("Si la Gu\u00c3\u00ada es Hija, debe ingresar Gu\u00c3\u00ada Madre y Fecha de EmisiÃ³n");
						errorRegMsg.open();
						break;
					}
					
					documento.setReferencias(ref);
					control = 1;
				}else{
					MessageBox errorRegMsg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					errorRegMsg.setText("Referencias");
					errorRegMsg.setMessage("Debe ingresar Manifiesto y Fecha de EmisiÃ³n");
					errorRegMsg.open();
					break;
				}
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			MessageBox errorRegMsg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			errorRegMsg.setText("Referencias");
			errorRegMsg.setMessage("Error en el ingreso de datos");
			errorRegMsg.open();
		}
		return control;
	};
}
