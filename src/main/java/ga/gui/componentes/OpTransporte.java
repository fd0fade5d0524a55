/*
 * Builds a one-row SWT group for the transport operation (reference number, flight number,
 * operation direction list and a transit checkbox), fills it from a documentWrapper, and writes it
 * back into a Documento. setUbicacion must run before getOpTransporte, which creates every widget;
 * load and setOpTransporte use those widgets and so need getOpTransporte to have run first. The
 * selected direction is also kept in a static field shared by every instance and readable through
 * getSentido. The constructor's id decides which fields are read-only, whether the wrapper is
 * loaded on build, and which action code setOpTransporte writes.
 */
package ga.gui.componentes;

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
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class OpTransporte {

	private Composite parent;
	
	private int x;
	private int y;
	
	private Campo nroRef;
	private Lista sentOp;
	private Campo nroVuelo;
	private Documento documento;
	private int id;
	private documentWrapper docW;
	private Button transito;
	
	/**
	 * Static, so the last instance to build, load or change its selection sets the value every
	 * getSentido caller sees.
	 */
	private static String SentidoOp;

	public OpTransporte(Composite parent, Documento documento, int id, documentWrapper docW) {
		super();
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
	}
	
	public void setUbicacion(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public void getOpTransporte() {
		
		Group comp = new Group(parent, SWT.None);
		comp.setBounds(new Rectangle(x, y, 810, 40));
		
		nroRef = new Campo(comp);
		nroRef.setPropiedades(10, 15, 75, 200);
		nroRef.setEtiqueta("NÂ° Referencia");
		nroRef.getEtiqueta().setFont(Util.liberarCon(nroRef.getEtiqueta(), new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		nroRef.getCaja().setTextLimit(30);
		// Ids 4 and 5 lock the reference number, so only the wrapper can supply it.
		if (id == 4 || id == 5){
			nroRef.setEditable(false);
		}
		
		nroVuelo = new Campo(comp);
		nroVuelo.setPropiedades(340, 15, 50, 80);
		nroVuelo.setEtiqueta("NÂ° Vuelo");
		nroVuelo.getEtiqueta().setFont(Util.liberarCon(nroVuelo.getEtiqueta(), new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		
		sentOp = new Lista(comp, Util.getListado("sentido-operacion.properties"));
		sentOp.setPropiedades(530, 15, 96, 50);
		sentOp.setEtiqueta("Sentido OperaciÃ³n");
		sentOp.getEtiqueta().setFont(Util.liberarCon(sentOp.getEtiqueta(), new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		
		// Keeps only the first character of the shown option; an empty list text would throw
		// StringIndexOutOfBoundsException here. The listener below keeps the value in step with
		// user selections.
		SentidoOp = String.valueOf(sentOp.getText().charAt(0));
		sentOp.getLista().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				SentidoOp = String.valueOf(sentOp.getText().charAt(0));
			}
		});
		
		Label etiquetaTransito = new Label(comp, SWT.LEFT);
		etiquetaTransito.setBounds(740, 15, 45, 15);
		etiquetaTransito.setFont(Util.liberarCon(etiquetaTransito, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		etiquetaTransito.setText("TrÃ¡nsito");
		
		transito = new Button(comp, SWT.CHECK);
		transito.setBounds(788, 12, 20, 20);
		
		// Ids 2, 4, 5 and 7 prefill the widgets from the wrapper given to the constructor.
		if (id == 2 || id == 4 || id == 5 || id == 7){
			this.cargaDocumentWrapper();
		}
		
	}
	
	public static String getSentido(){
		return SentidoOp;
	}
	
	public Button getTransito(){
		return transito;
	}
	
	/**
	 * Reads the numero-referencia attribute and the OpTransporte container; with several items
	 * each overwrites the previous one, so the last item wins. Any exception is printed and the
	 * remaining items are skipped.
	 */
	private void cargaDocumentWrapper(){
		try{
			if (docW.existAttribute("numero-referencia")){
				nroRef.setText(docW.getAttribute("numero-referencia"));
			}
			if (docW.existContainer("OpTransporte")){
				Enumeration e = docW.getContainer("OpTransporte").getItems();
				while(e.hasMoreElements()){
					ContainerItem ci = (ContainerItem) e.nextElement();
					Properties atr = ci.getAttributes();
					sentOp.setSeleccion(Util.getSelected((String)atr.get("sentido-operacion"), "sentido-operacion.properties"));
					// Here the whole displayed text is stored, not just its first character.
					SentidoOp = sentOp.getText();
					nroVuelo.setText((String) atr.get("viaje"));
					// The comparison is trimmed and case-insensitive, so " tr" ticks the box; a
					// missing attribute leaves the checkbox as it was.
					if (atr.get("tipo-operacion") != null){
						if(((String) atr.get("tipo-operacion")).trim().toUpperCase().equals("TR")){
							transito.setSelection(true);
						}else transito.setSelection(false);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fills and locks fields from another document: for an MFTOA wrapper the direction comes from
	 * its tipo-manifiesto attribute, for a GA wrapper from the container item, and any non-empty
	 * viaje fills and locks the flight number whatever the type.
	 */
	public void load(documentWrapper docW){
		try{
			if(docW.existAttribute("tipo-manifiesto") && docW.getDocType().equals("MFTOA")){
				sentOp.setSeleccion(Util.getSelected(docW.getAttribute("tipo-manifiesto"), "sentido-operacion.properties"));
				sentOp.setEditable(false);
				SentidoOp = sentOp.getText();
			}
			if (docW.existContainer("OpTransporte")){
				Enumeration e = docW.getContainer("OpTransporte").getItems();
				while(e.hasMoreElements()){
					ContainerItem ci = (ContainerItem) e.nextElement();
					Properties atr = ci.getAttributes();
					if (atr.containsKey("viaje") && !atr.get("viaje").equals("")){
						nroVuelo.setText((String) atr.get("viaje"));
						nroVuelo.setEditable(false);
					}
					if (atr.containsKey("sentido-operacion") && !atr.get("sentido-operacion").equals("") && docW.getDocType().equals("GA")){
						sentOp.setSeleccion(Util.getSelected((String)atr.get("sentido-operacion"), "sentido-operacion.properties"));
						sentOp.setEditable(false);
						SentidoOp = sentOp.getText();
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns 1 after writing the operation, reference number and action code into documento, or 0
	 * after an error dialog when any of the three text fields is empty or a call throws.
	 */
	public int setOpTransporte(){
		ObjectFactory factory = new ObjectFactory();
		int ret = 0;
		 
		try{
			if (!nroRef.getText().equals("") && !sentOp.getText().equals("") && !nroVuelo.getText().equals("")){
				
				DocumentoType.OpTransporteType opt = factory.createDocumentoTypeOpTransporteType();
				DocumentoType.OpTransporteType.OptransporteType ot = factory.createDocumentoTypeOpTransporteTypeOptransporteType();
				
				ot.setSentidoOperacion(sentOp.getText().trim());
				ot.setViaje(nroVuelo.getText().trim());
				// An unticked box leaves tipoOperacion unset.
				if (transito.getSelection()){
					ot.setTipoOperacion("TR");
				}
				
				opt.setOptransporte(ot);
				
				// If a later step throws, this and any earlier setter on documento stay applied
				// although 0 is returned.
				documento.setNumeroReferencia(nroRef.getText().trim());
				
				// Example: id 4 writes M, id 5 writes A, id 7 copies the wrapper's tipo-accion
				// attribute, and any other id, such as 2, writes I.
				switch (id) {
					case 4:
						documento.setTipoAccion("M");
						break;
					case 5:
						documento.setTipoAccion("A");
						break;
					case 7:
						documento.setTipoAccion(docW.getAttribute("tipo-accion"));
						break;
					default:
						documento.setTipoAccion("I");
						break;
				}
				
				documento.setOpTransporte(opt);
				
				ret = 1;
			}else {
				
				MessageBox errorRegMsg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				errorRegMsg.setText("OperaciÃ³n de Transporte");
				errorRegMsg.setMessage("Debe ingresar OperaciÃ³n de Transporte");
				errorRegMsg.open();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			MessageBox errorRegMsg = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			errorRegMsg.setText("OperaciÃ³n de Transporte");
			errorRegMsg.setMessage("Error en el ingreso de datos");
			errorRegMsg.open();
		}
		return ret;
	}
}
