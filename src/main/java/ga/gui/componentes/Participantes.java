/*
 * Builds an SWT group of seven participant rows and moves their data between the screen and the
 * JAXB Documento; each row has an identification field, an id-type list read from
 * tipo-id.properties and a name field. getParticipantes creates the widgets, then fills them
 * either from the "Participaciones" container of the documentWrapper or from conf/emisor.xml. load
 * later applies and locks the CAER row and, for "GA" documents, the ALM row; setParticipantes
 * validates the rows against the operation's sentido and writes a new ParticipacionesType into
 * documento. setUbicacion must precede getParticipantes, and getParticipantes must run before load
 * or setParticipantes, because the widget fields stay null until it does.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Lista;
import aereo.util.Operador;
import aereo.util.Util;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Participantes {
	
	/**
	 * Composite that receives the group built in getParticipantes; its shell also parents every
	 * error MessageBox.
	 */
	private Composite parent;
	/**
	 * Top-left corner of the group inside parent, set by setUbicacion and read only when
	 * getParticipantes builds the group; both default to 0.
	 */
	private int x;
	private int y;
	/**
	 * Rows are kept as numbered triples: suffix 1 is CNTE, 2 CONS, 3 NOTI, 4 EMI, 5 EMIDO, 6 ALM
	 * and 7 CAER, matching the participation codes used by cargaDocumentWrapper and
	 * setParticipantes. All 21 fields stay null until getParticipantes runs.
	 */
	private Campo valorId1;
	private Lista tpId1;
	private Campo nombre1;
	private Campo valorId2;
	private Lista tpId2;
	private Campo nombre2;
	private Campo valorId3;
	private Lista tpId3;
	private Campo nombre3;
	private Campo valorId4;
	private Lista tpId4;
	private Campo nombre4;
	private Campo valorId5;
	private Lista tpId5;
	private Campo nombre5;
	private Campo valorId6;
	private Lista tpId6;
	private Campo nombre6;
	private Campo valorId7;
	private Lista tpId7;
	private Campo nombre7;
	/**
	 * JAXB document whose transport operation supplies the sentido and tipo de operación checked
	 * in setParticipantes, and which receives the validated participations.
	 */
	private Documento documento;
	/**
	 * Selects how getParticipantes fills the rows: 2, 4, 5 or 7 read the wrapper, and every other
	 * value reads the configured emisor.
	 */
	private int id;
	/**
	 * Wrapper read by cargaDocumentWrapper; load takes its own wrapper argument instead of this
	 * one.
	 */
	private documentWrapper docW;
	/**
	 * Static, so shared by all instances: the getters return whatever the most recent
	 * setParticipantes call on any instance left. TPID_CNTE_OTRO becomes true only when an
	 * accepted CNTE row is typed "otro"; TPID_CONS_OTRO only when the "I" branch with
	 * Util.esGuiaMadre false accepts a CONS row typed "otro".
	 */
	private static boolean TPID_CONS_OTRO = false;
	private static boolean TPID_CNTE_OTRO = false;
	private OpTransporte opt;
	/**
	 * Font applied to the row captions and to the buttons of the search window.
	 */
	private Font tpFuente;
	
	/**
	 * Only stores references; no widget is created here, so the row fields are still null after
	 * construction.
	 */
	public Participantes(Composite parent,Documento documento,int id,
			documentWrapper docW,OpTransporte opt,Font tpFuente) {
		this.parent=parent;
		this.documento=documento;
		this.id=id;
		this.docW=docW;
		this.opt=opt;
		this.tpFuente=tpFuente;
	}
	
	public void setUbicacion(int x,int y){
		this.x=x;
		this.y=y;
	}
	
	/**
	 * Lays rows out 25 pixels apart, from y=20 to y=170, in the 810x200 group, with the id field
	 * at x=132, the type list at x=305 and the name at x=383. Filling the rows is the last step,
	 * so every widget exists before data is written into it.
	 */
	public void getParticipantes(){
		Group gComponente = new Group(parent, SWT.NONE);
		gComponente.setBounds(new Rectangle(x, y, 810,200));
		gComponente.setText("Participantes");
		gComponente.setFont(Util.liberarCon(gComponente, new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD)));
		
		
		Label emisor = new Label(gComponente,SWT.NONE);
		emisor.setSize(100, 20);
		emisor.setLocation(10, 20);
		emisor.setText("Emisor:");
		emisor.setFont(tpFuente);
		
		valorId4=new Campo(gComponente);
		valorId4.setPropiedades(132, 20, 73, 100);
		valorId4.setEtiqueta("Identificaci\u00c3\u00b3n");
		
		// Each row builds its own Lista from a separate Util.getListado call on the same file, so
		// no two rows share one list object.
		tpId4=new Lista(gComponente,Util.getListado("tipo-id.properties"));
		tpId4.setPropiedades(305, 20, 0, 70);
		
		nombre4=new Campo(gComponente);
		nombre4.setPropiedades(383, 20, 45, 373);
		nombre4.setEtiqueta("Nombre");
		
		
		Label edocu = new Label(gComponente, SWT.NONE);
		edocu.setSize(100,20);
		edocu.setLocation(10,45);
		edocu.setText("Emisor Documento:");
		edocu.setFont(tpFuente);
		
		valorId5=new Campo(gComponente);
		valorId5.setPropiedades(132, 45, 73, 100);
		valorId5.setEtiqueta("Identificaci\u00c3\u00b3n");
		
		tpId5=new Lista(gComponente,Util.getListado("tipo-id.properties"));
		tpId5.setPropiedades(305, 45, 0, 70);
	
		nombre5=new Campo(gComponente);		
		nombre5.setPropiedades(383, 45, 45, 373);
		nombre5.setEtiqueta("Nombre");
		
		
		// Consignante, Consignatario, Almacenista and the CAER row use Link captions so that a
		// click opens the search window of getOperadores; Emisor, Emisor Documento and Notify have
		// plain labels and can only be typed in.
		Link consignante = new Link(gComponente, SWT.NONE);
		consignante.setSize(120,20);
		consignante.setLocation(10,70);
		consignante.setText("<a>Forwarder/Consignante:</a>");
		consignante.setFont(tpFuente);

		// The listener is added before valorId1, tpId1 and nombre1 are assigned; this works
		// because the anonymous class reads those instance fields when the link is clicked, not
		// when it is registered.
		consignante.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				getOperadores(valorId1,tpId1,nombre1,"Consignante","ff");
			}
		});
		
		
		valorId1=new Campo(gComponente);		
		valorId1.setPropiedades(132, 70, 73, 100);
		valorId1.setEtiqueta("Identificaci\u00c3\u00b3n");
		
		tpId1=new Lista(gComponente,Util.getListado("tipo-id.properties"));
		tpId1.setPropiedades(305, 70, 0, 70);
		
		nombre1=new Campo(gComponente);		
		nombre1.setPropiedades(383, 70, 45, 373);
		nombre1.setEtiqueta("Nombre");
		
		
		Link consignatario = new Link(gComponente, SWT.NONE);
		consignatario.setSize(100,20);
		consignatario.setLocation(10,95);
		consignatario.setText("<a>Consignatario:</a>");
		consignatario.setFont(tpFuente);
		
		consignatario.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Consignante and Consignatario pass the same code "ff" to Operador; only the
				// target row and the window title differ.
				getOperadores(valorId2,tpId2,nombre2,"Consignatario","ff");				
			}
		});
		
		valorId2=new Campo(gComponente);		
		valorId2.setPropiedades(132, 95, 73, 100);
		valorId2.setEtiqueta("Identificaci\u00c3\u00b3n");
		
		tpId2=new Lista(gComponente,Util.getListado("tipo-id.properties"));
		tpId2.setPropiedades(305, 95, 0, 70);
	
		nombre2=new Campo(gComponente);		
		nombre2.setPropiedades(383, 95, 45, 373);
		nombre2.setEtiqueta("Nombre");
		
		Label notify = new Label(gComponente, SWT.NONE);
		notify.setSize(100,20);
		notify.setLocation(10,120);
		notify.setText("Notify:");
		notify.setFont(tpFuente);
		
		valorId3=new Campo(gComponente);		
		valorId3.setPropiedades(132, 120, 73, 100);
		valorId3.setEtiqueta("Identificaci\u00c3\u00b3n");
		
		tpId3=new Lista(gComponente,Util.getListado("tipo-id.properties"));
		tpId3.setPropiedades(305, 120, 0, 70);
		
		nombre3=new Campo(gComponente);		
		nombre3.setPropiedades(383, 120, 45, 373);
		nombre3.setEtiqueta("Nombre");
		
		
		
		Link almacenista = new Link(gComponente, SWT.NONE);
		almacenista.setSize(100,20);
		almacenista.setLocation(10,145);
		almacenista.setText("<a>Almacenista:</a>");
		almacenista.setFont(tpFuente);
		
		almacenista.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				getOperadores(valorId6,tpId6,nombre6,"Almacenista","alm");
			}
		});
		
		valorId6=new Campo(gComponente);
		valorId6.setPropiedades(132, 145, 73,100);
		valorId6.setEtiqueta("Identificaci\u00c3\u00b3n");
		
		tpId6=new Lista(gComponente,Util.getListado("tipo-id.properties"));
		tpId6.setPropiedades(305, 145, 0, 70);

		nombre6=new Campo(gComponente);
		nombre6.setPropiedades(383, 145, 45, 373);
		nombre6.setEtiqueta("Nombre");
		
		

		Link compania = new Link(gComponente, SWT.NONE);
		compania.setSize(100,20);
		compania.setLocation(10,170);
		compania.setText("<a>Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea:</a>");
		compania.setFont(tpFuente);
		
		compania.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				getOperadores(valorId7,tpId7,nombre7,"Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea","caer");
			}
		});
		
		valorId7=new Campo(gComponente);
		valorId7.setPropiedades(132, 170, 73,100);
		valorId7.setEtiqueta("Identificaci\u00c3\u00b3n");
		
		tpId7=new Lista(gComponente,Util.getListado("tipo-id.properties"));
		tpId7.setPropiedades(305, 170, 0, 70);

		nombre7=new Campo(gComponente);
		nombre7.setPropiedades(383, 170, 45, 373);
		nombre7.setEtiqueta("Nombre");
		
		// Con id 2, 4, 5 o 7 se cargan los participantes del documento;
		// en otro caso se completan los datos del Emisor configurado
		if(id==2 || id==4 || id==5 || id==7){
			cargaDocumentWrapper();
		}else{
			setEmisorData();
		}

	}
	
	/**
	 * Reports the flag left by the last setParticipantes run on any instance; it is false until a
	 * run accepts a CNTE row typed "otro".
	 */
	public static boolean isTPID_CNTE_OTRO() {
		return TPID_CNTE_OTRO;
	}

	/**
	 * Same for CONS; a CONS row accepted under sentido "S", or under "I" when Util.esGuiaMadre is
	 * true, resets it to false.
	 */
	public static boolean isTPID_CONS_OTRO() {
		return TPID_CONS_OTRO;
	}

	//Para rellenar los campos con los datos del Emisor
	private void setEmisorData(){
		try{
			JAXBContext jc=JAXBContext.newInstance("aereo.emisor.schema");
			
			Unmarshaller u=jc.createUnmarshaller();
			
			File regDir=new File(Util.getPATH()+"/conf/emisor.xml");
			if(!regDir.exists()){
				regDir=new File(Util.getPATH()+"/conf/emisor.xml");
			}
			aereo.emisor.schema.Documento emisor = (aereo.emisor.schema.Documento)u.unmarshal(regDir);
			// The row is filled only when the file's observacion is null; otherwise it stays
			// empty, and setParticipantes then stops with error 4 until the user types the Emisor
			// data.
			if(emisor.getObservacion()==null){
				valorId4.setText(emisor.getValorId());
				tpId4.setSeleccion(Util.getSelected(emisor.getTipoId(),"tipo-id.properties"));
				nombre4.setText(emisor.getNombre());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	
	//Para la obtencion de datos desde Ventana
	private void getOperadores(final Campo id,final Lista tpId,final Campo nm,
			final String rol,String codigo){
		
		// The window is application modal, so the main form cannot be used while it is open; the
		// Operador built inside it with the given codigo supplies the chosen id and name.
		final Shell shell = new Shell(parent.getDisplay(), 
				SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(400,155);
		Util.centraVentana(shell);
		shell.setText("B\u00c3\u00basqueda de "+rol);
		shell.setImage(Util.liberarCon(shell, new Image(parent.getDisplay(),
				"src/img/logo_ventana_smdt_16px.gif")));

		final Operador operador=new Operador(shell,codigo);
		
		final Button aceptar =new Button(shell,SWT.NONE);
		aceptar.setSize(80, 25);
		aceptar.setLocation(117, 90);
		aceptar.setText("Aceptar");
		aceptar.setFont(tpFuente);
		// Aceptar copies Operador's id and name into the row that was passed in and always selects
		// "RUT" as the id type, whatever type the row had; Cancelar closes without touching the
		// row.
		aceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				
				id.setText(operador.getIDOp());
				tpId.setSeleccion(Util.getSelected("RUT",
						"tipo-id.properties"));
				nm.setText(operador.getNMOp());
				shell.close();			
			}
		});
		
		Button cancelar =new Button(shell,SWT.NONE);
		cancelar.setSize(80, 25);
		cancelar.setLocation(203, 90);
		cancelar.setText("Cancelar");
		cancelar.setFont(tpFuente);
		cancelar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				shell.close();			
			}
		});
		
		// open does not block: getOperadores returns at once, and the row changes only later, when
		// Aceptar is pressed.
		shell.open();		

	}
	//Para la carga de los participantes desde el documento
	private void cargaDocumentWrapper(){
		
		// Each item of the "Participaciones" container is dispatched by its "nombre" attribute to
		// the matching row; unknown codes are skipped, and a repeated code overwrites the earlier
		// one. Type and id are written only when the item has a "valor-id" key, while the name is
		// always written, so an item without "nombres" passes null to setText.
		try{
			
			Properties p2;
			// Without this container the rows are left empty, as built, and no message is shown.
			if(docW.existContainer("Participaciones")){
	            Enumeration lItems = docW.getContainer("Participaciones").getItems(); 
	            
	            while (lItems.hasMoreElements()) {
	                ContainerItem lACItem = (ContainerItem) lItems.nextElement();
	                p2=lACItem.getAttributes();
	                
	                // An item lacking "nombre" makes get return null and equals throw; that lands
	                // in the catch below, which shows "Error en el contenido de Participantes",
	                // and rows filled from earlier items keep their values.
	                if(p2.get("nombre").equals("EMI")){
	                	if(p2.containsKey("valor-id")){
		                	tpId4.setSeleccion(Util.getSelected(
		                			(String)p2.get("tipo-id"), "tipo-id.properties"));
		                	valorId4.setText((String)p2.get("valor-id"));
		                }
		                nombre4.setText((String)p2.get("nombres"));
	                }else if(p2.get("nombre").equals("EMIDO")){
	                	if(p2.containsKey("valor-id")){
		                	tpId5.setSeleccion(Util.getSelected(
		                			(String)p2.get("tipo-id"), "tipo-id.properties"));
		                	valorId5.setText((String)p2.get("valor-id"));
		                }
		                nombre5.setText((String)p2.get("nombres"));
	                }else if(p2.get("nombre").equals("CNTE")){
	                	if(p2.containsKey("valor-id")){
		                	tpId1.setSeleccion(Util.getSelected(
		                			(String)p2.get("tipo-id"), "tipo-id.properties"));
		                	valorId1.setText((String)p2.get("valor-id"));
		                }
		                nombre1.setText((String)p2.get("nombres"));
	                }else if(p2.get("nombre").equals("CONS")){
	                	if(p2.containsKey("valor-id")){
		                	tpId2.setSeleccion(Util.getSelected(
		                			(String)p2.get("tipo-id"), "tipo-id.properties"));
		                	valorId2.setText((String)p2.get("valor-id"));
		                }
		                nombre2.setText((String)p2.get("nombres"));
	                }else if(p2.get("nombre").equals("NOTI")){
	                	if(p2.containsKey("valor-id")){
		                	tpId3.setSeleccion(Util.getSelected(
		                			(String)p2.get("tipo-id"), "tipo-id.properties"));
		                	valorId3.setText((String)p2.get("valor-id"));
		                }
		                nombre3.setText((String)p2.get("nombres"));
	                }else if(p2.get("nombre").equals("ALM")){
	                	if(p2.containsKey("valor-id")){
		                	tpId6.setSeleccion(Util.getSelected(
		                			(String)p2.get("tipo-id"), "tipo-id.properties"));
		                	valorId6.setText((String)p2.get("valor-id"));
		                }
		                nombre6.setText((String)p2.get("nombres"));
	                }else if(p2.get("nombre").equals("CAER")){
	                	if(p2.containsKey("valor-id")){
		                	tpId7.setSeleccion(Util.getSelected(
		                			(String)p2.get("tipo-id"), "tipo-id.properties"));
		                	valorId7.setText((String)p2.get("valor-id"));
		                }
		                nombre7.setText((String)p2.get("nombres"));
	                }
	            }
			}

		}catch(Exception e){
			e.printStackTrace();
			MessageBox msg=new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
			msg.setText("Participantes");
			msg.setMessage("Error en el contenido de Participantes");
			msg.open();
		}

}
	
	/**
	 * Unlike cargaDocumentWrapper, reads the wrapper passed in and touches only the CAER row and,
	 * for "GA" documents, the ALM row. Each non-empty attribute is written and its widget made
	 * read-only, so values supplied this way cannot be edited, while empty attributes leave the
	 * widget editable. getParticipantes must have run first.
	 */
	public void load(documentWrapper docW) {
		
		try{
			ContainerItem lACItem;
			Properties p2;
			if(docW.existContainer("Participaciones")){			
	            Enumeration lItems = docW.getContainer("Participaciones").getItems();	            
	            while (lItems.hasMoreElements()) {
	                lACItem = (ContainerItem) lItems.nextElement(); 
	                p2=lACItem.getAttributes();
	                // containsKey is checked before equals, so items without "nombre" are skipped
	                // here instead of throwing.
	                if(p2.containsKey("nombre")&&p2.get("nombre").equals("CAER")){
	                	if(p2.containsKey("tipo-id") && !p2.get("tipo-id").equals("")){
		                	tpId7.setSeleccion(Util.getSelected(
		                			(String)p2.get("tipo-id"), "tipo-id.properties"));
		                	tpId7.setEditable(false);
		                	
		                }
		                if(p2.containsKey("valor-id") && !p2.get("valor-id").equals("")){
		                	valorId7.setText((String)p2.get("valor-id"));
		                	valorId7.setEditable(false);
		                	// The CAER name comes from Operador.getNMOpxId with code "caer", not
		                	// from the item's "nombres". The name field is locked only when that
		                	// lookup returns a non-empty string; an empty result leaves it blank
		                	// and editable.
		                	Operador op=new Operador();
		                	String nm=op.getNMOpxId((String)p2.get("valor-id"),"caer");
		                	nombre7.setText(nm);
		                	if(!nm.equals("")){
		                		nombre7.setEditable(false);
		                	}
		                }
	                	
	                }

	                // getDocType is evaluated for every item, including the CAER item handled just
	                // above; for any other type the ALM row is left untouched.
	                if(docW.getDocType().equals("GA")){
	                	if(p2.containsKey("nombre") && p2.get("nombre").equals("ALM")){
			                
		                	if(p2.containsKey("tipo-id") && !p2.get("tipo-id").equals("")){
			                	tpId6.setSeleccion(Util.getSelected(
			                			(String)p2.get("tipo-id"), "tipo-id.properties"));
			                	tpId6.setEditable(false);
			                }
			                if(p2.containsKey("valor-id") && !p2.get("valor-id").equals("")){
			                	valorId6.setText((String)p2.get("valor-id"));
			                	valorId6.setEditable(false);
			                }
			                if(p2.containsKey("nombres") && !p2.get("nombres").equals("")){
			                	nombre6.setText((String)p2.get("nombres"));
			                	nombre6.setEditable(false);
			                }
		                }
		            }
	            }
	        }
		}catch(Exception e){
			// Errors are only printed; widgets already set and locked stay that way.
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns 1, after storing the new ParticipacionesType in documento, when all rows pass and
	 * every RUT checked is valid; otherwise returns 0. The while(true) runs once and serves as a
	 * breakable block: the first missing-data rule sets an error code and breaks out, and the
	 * switch after the loop turns that single code into a message. Invalid RUTs do not break; they
	 * are collected in errores so that all of them are reported together.
	 */
	public int setParticipantes(){
		int ret=0,partic=0,error=0;
		ObjectFactory of=new ObjectFactory();
		Vector errores=new Vector();
		while(true){
			try{
				//Obtencion de datos desde Graficos
				DocumentoType.ParticipacionesType part=of.createDocumentoTypeParticipacionesType();
				
				// A null sentido makes the equals calls below throw; the catch reports that as
				// "Error en el ingreso de datos" and ret stays 0. Sentido values other than "S"
				// and "I" skip the EMIDO, CONS and ALM rules entirely.
				String sentido=documento.getOpTransporte().getOptransporte().getSentidoOperacion();
				String tpOperacion=documento.getOpTransporte().getOptransporte().getTipoOperacion();
				
				//El emisor es siempre obligatorio
				if(nombre4.getText().equals("") || valorId4.getText().equals("")){
					error=4;
					break;
				}else {
					DocumentoType.ParticipacionesType.ParticipacionType p1=
						of.createDocumentoTypeParticipacionesTypeParticipacionType();
					p1.setNombre("EMI");
					p1.setNombres(nombre4.getText().trim());
					// When the type is "RUT", the id is reformatted by Util.formateaRut and
					// written back into the widget before validation. The user therefore sees the
					// formatted value even if the save later fails, and the formatted text, not
					// the raw input, is what gets stored.
					if(!valorId4.getText().equals("") && tpId4.getText().equals("RUT")){
						valorId4.setText(Util.formateaRut(valorId4.getText().trim()));
						if(!Util.isRutValido(valorId4.getText()))
							errores.add("Emisor");
					}
					p1.setTipoId(tpId4.getText().trim());
					p1.setValorId(valorId4.getText().trim());
					part.getParticipacion().add(p1);
					partic+=1;
				}
				
				//El emisor del documento es obligatorio para el Sentido "S"
				if(sentido.equals("S")){
					// Under "S" a complete EMIDO row is always accepted, but an incomplete one
					// passes only for tpOperacion "TR" with a name. For example, "TR" with the
					// name filled and the id empty gives an EMIDO with only nombres; "TR" with an
					// empty name gives error 8; any other or a null tpOperacion gives error 5.
					if(nombre5.getText().equals("") || tpId5.getText().equals("") || valorId5.getText().equals("")){
						if(tpOperacion!=null){
							if(tpOperacion.equals("TR")){
								if(!nombre5.getText().equals("")){
									DocumentoType.ParticipacionesType.ParticipacionType p1
										=of.createDocumentoTypeParticipacionesTypeParticipacionType();
									p1.setNombre("EMIDO");
									p1.setNombres(nombre5.getText().trim());
									// Type and id are stored only when the id is filled; a filled
									// id with an empty type stores an empty tipo-id.
									if(!valorId5.getText().equals("")){
										if(tpId5.getText().equals("RUT")){
											valorId5.setText(Util.formateaRut(valorId5.getText().trim()));
											if(!Util.isRutValido(valorId5.getText()))
												errores.add("Emisor Documento");
										}
										p1.setValorId(valorId5.getText().trim());
										p1.setTipoId(tpId5.getText().trim());
									}
									part.getParticipacion().add(p1);
									partic+=1;
								}else{
									error=8;
									break;
								}
							}else{
								error=5;
								break;
							}
						}else{
							error=5;
							break;
						}
					}else{
						DocumentoType.ParticipacionesType.ParticipacionType p1
							=of.createDocumentoTypeParticipacionesTypeParticipacionType();
						p1.setNombre("EMIDO");
						p1.setNombres(nombre5.getText().trim());
						if(tpId5.getText().equals("RUT")){
							valorId5.setText(Util.formateaRut(valorId5.getText().trim()));
							if(!Util.isRutValido(valorId5.getText()))
								errores.add("Emisor Documento");
						}
						p1.setValorId(valorId5.getText().trim());
						p1.setTipoId(tpId5.getText().trim());
						part.getParticipacion().add(p1);
						partic+=1;
					}
				//El emisor del documento es obligatorio para el Sentido "I"
				}else if(sentido.equals("I")){
					// Under "I" only the name is required; type and id are added when the id is
					// filled.
					if(nombre5.getText().equals("")){
						error=5;
						break;
					}else{
						DocumentoType.ParticipacionesType.ParticipacionType p1
							=of.createDocumentoTypeParticipacionesTypeParticipacionType();
						p1.setNombre("EMIDO");
						p1.setNombres(nombre5.getText().trim());
						if(!valorId5.getText().equals("")){
							if(tpId5.getText().equals("RUT")){
								valorId5.setText(Util.formateaRut(valorId5.getText().trim()));
								if(!Util.isRutValido(valorId5.getText()))
									errores.add("Emisor Documento");
							}
							p1.setValorId(valorId5.getText().trim());
							p1.setTipoId(tpId5.getText().trim());
						}
						part.getParticipacion().add(p1);
						partic+=1;
					}
				}
				
				// CNTE is optional but all-or-nothing: all three fields filled adds the row, and a
				// name with a missing type or id, or a type and id without a name, gives error 1.
				// With an empty name and only one of type or id filled, no error is raised and no
				// row is added; whenever the row is not added, TPID_CNTE_OTRO keeps its earlier
				// value.
				if(!nombre1.getText().equals("") && !tpId1.getText().equals("") 
						&& !valorId1.getText().equals("")){
					DocumentoType.ParticipacionesType.ParticipacionType p1
						=of.createDocumentoTypeParticipacionesTypeParticipacionType();
					p1.setNombre("CNTE");
					p1.setNombres(nombre1.getText().trim());
					if(tpId1.getText().equals("RUT")){
						valorId1.setText(Util.formateaRut(valorId1.getText().trim()));
						if(!Util.isRutValido(valorId1.getText()))
							errores.add("Consignante");
					}
					p1.setValorId(valorId1.getText().trim());
					p1.setTipoId(tpId1.getText().trim());
					if(tpId1.getText().equals("otro")){
						TPID_CNTE_OTRO=true;				
					}else{
						TPID_CNTE_OTRO=false;
					}
					part.getParticipacion().add(p1);
					partic+=1;
				}else if(!nombre1.getText().equals("") && (tpId1.getText().equals("") 
						&& valorId1.getText().equals(""))){
					error=1;
					break;
				}else if(!nombre1.getText().equals("") && (!tpId1.getText().equals("")
						&& valorId1.getText().equals(""))){
					error=1;
					break;
				}else if(!nombre1.getText().equals("") && (tpId1.getText().equals("")
						&& !valorId1.getText().equals(""))){
					error=1;
					break;
				}else if(nombre1.getText().equals("") && (!tpId1.getText().equals("")
						&& !valorId1.getText().equals(""))){	
					error=1;
					break;
				}
				
				//El consignatario es obligatorio para el sentido "S"
				if(sentido.equals("S")){
					if(nombre2.getText().equals("")){
						error=2;
						break;
					}else{
						DocumentoType.ParticipacionesType.ParticipacionType p2 
							=of.createDocumentoTypeParticipacionesTypeParticipacionType();
						p2.setNombre("CONS");
						p2.setNombres(nombre2.getText().trim());
						if(!valorId2.getText().equals("")){
							if(tpId2.getText().equals("RUT")){
								valorId2.setText(Util.formateaRut(valorId2.getText().trim()));
								if(!Util.isRutValido(valorId2.getText()))
									errores.add("Consignatario");
							}
							p2.setValorId(valorId2.getText().trim());
							p2.setTipoId(tpId2.getText().trim());
						}
						part.getParticipacion().add(p2);
						partic+=1;
						TPID_CONS_OTRO=false;
					}
				}else if(sentido.equals("I")){
					// Under "I" the rule depends on Util.esGuiaMadre for the document's
					// numeroReferencia. When it is true only a name is required and the flag is
					// reset; when it is false both name and id are required and the flag follows
					// whether the type is "otro".
					if(Util.esGuiaMadre(documento.getNumeroReferencia())){
						if(nombre2.getText().equals("")){
							error=2;
							break;
						}else{
							DocumentoType.ParticipacionesType.ParticipacionType p2
								=of.createDocumentoTypeParticipacionesTypeParticipacionType();
							p2.setNombre("CONS");
							p2.setNombres(nombre2.getText().trim());
							if(!valorId2.getText().equals("")){
								if(tpId2.getText().equals("RUT")){
									valorId2.setText(Util.formateaRut(valorId2.getText().trim()));
									if(!Util.isRutValido(valorId2.getText()))
										errores.add("Consignatario");
								}
								p2.setValorId(valorId2.getText().trim());
								p2.setTipoId(tpId2.getText().trim());
							}
							part.getParticipacion().add(p2);
							partic+=1;
							TPID_CONS_OTRO=false;
						}
					}else{
						if(nombre2.getText().equals("") || valorId2.getText().equals("")){
							error=2;
							break;
						}else{
							DocumentoType.ParticipacionesType.ParticipacionType p2 
								=of.createDocumentoTypeParticipacionesTypeParticipacionType();
							p2.setNombre("CONS");
							p2.setNombres(nombre2.getText().trim());
							if(!valorId2.getText().equals("")){
								if(tpId2.getText().equals("RUT")){
									valorId2.setText(Util.formateaRut(valorId2.getText().trim()));
									if(!Util.isRutValido(valorId2.getText()))
										errores.add("Consignatario");
								}
								p2.setValorId(valorId2.getText().trim());
								p2.setTipoId(tpId2.getText().trim());
							}
							if(tpId2.getText().equals("otro")){
								TPID_CONS_OTRO=true;				
							}else{
								TPID_CONS_OTRO=false;
							}
							part.getParticipacion().add(p2);
							partic+=1;
						}
					}
				}
				
				// NOTI is optional, but once a name or id is typed the name becomes mandatory
				// (error 3). Type and id are stored only when the id is filled, so a type selected
				// on its own is dropped.
				if(!nombre3.getText().equals("") || !valorId3.getText().equals("")){
					DocumentoType.ParticipacionesType.ParticipacionType p3
						=of.createDocumentoTypeParticipacionesTypeParticipacionType();
					p3.setNombre("NOTI");
					if(nombre3.getText().equals("")){
						error=3;
						break;
					}
					p3.setNombres(nombre3.getText().trim());
					if(!valorId3.getText().equals("")){
						if(tpId3.getText().equals("RUT")){
							valorId3.setText(Util.formateaRut(valorId3.getText().trim()));
							if(!Util.isRutValido(valorId3.getText()))
								errores.add("Notify");
						}
					}
					if(!valorId3.getText().equals("")){
						p3.setTipoId(tpId3.getText().trim());
						p3.setValorId(valorId3.getText().trim());
					}
					part.getParticipacion().add(p3);
					partic+=1;
				}
				// Under "I" ALM is required (error 6) unless Observaciones.isOBS_METND() returns
				// true. In that case a row with both name and id filled is rejected with error 9,
				// and a partly filled row is silently left out.
				if(sentido.equals("I")){
					if(nombre6.getText().equals("")|| valorId6.getText().equals("")){
						if(!Observaciones.isOBS_METND()){
							error=6;
							break;
						}
					}else{
						if(Observaciones.isOBS_METND()){
							error=9;
							break;
						}else{
							DocumentoType.ParticipacionesType.ParticipacionType p6
								=of.createDocumentoTypeParticipacionesTypeParticipacionType();
							p6.setNombre("ALM");
							p6.setNombres(nombre6.getText().trim());
							if(tpId6.getText().equals("RUT")){
								valorId6.setText(Util.formateaRut(valorId6.getText().trim()));
								if(!Util.isRutValido(valorId6.getText()))
									errores.add("Almacenista");
							}
							p6.setValorId(valorId6.getText().trim());
							p6.setTipoId(tpId6.getText().trim());
							part.getParticipacion().add(p6);
							partic+=1;
						}
					}
				}else if (sentido.equals("S")){
					if(!nombre6.getText().equals("")||!valorId6.getText().equals("")){
						DocumentoType.ParticipacionesType.ParticipacionType p6
							=of.createDocumentoTypeParticipacionesTypeParticipacionType();
						p6.setNombre("ALM");
						if(!nombre6.getText().equals("")){
							p6.setNombres(nombre6.getText().trim());
						}else{
							p6.setNombres("");
						}
						if(!valorId6.getText().equals("") && tpId6.getText().equals("RUT")){
							valorId6.setText(Util.formateaRut(valorId6.getText().trim()));
							if(!Util.isRutValido(valorId6.getText()))
								errores.add("Almacenista");
						}
						if(!valorId6.getText().equals("")){
							p6.setValorId(valorId6.getText().trim());
							p6.setTipoId(tpId6.getText().trim());
						}
						part.getParticipacion().add(p6);
						partic+=1;
					}
				}
				
				//La compañía aerea es obligatoria
				if(nombre7.getText().equals("") || valorId7.getText().equals("")){
					error=7;
					break;
				}else{
					DocumentoType.ParticipacionesType.ParticipacionType p7
						=of.createDocumentoTypeParticipacionesTypeParticipacionType();
					p7.setNombre("CAER");
					p7.setNombres(nombre7.getText().trim());
					if(!valorId7.getText().equals("") && tpId7.getText().equals("RUT")){
						valorId7.setText(Util.formateaRut(valorId7.getText().trim()));
						if(!Util.isRutValido(valorId7.getText()))
							errores.add("Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea");
					}
					p7.setTipoId(tpId7.getText().trim());
					p7.setValorId(valorId7.getText().trim());
					part.getParticipacion().add(p7);
					partic+=1;
				}
				
				if(partic==0){
					MessageBox msg=new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
					msg.setText("Participantes");
					msg.setMessage("Debe ingresar Participantes");
					msg.open();
				}else{
					// documento is changed only when no RUT failed. Otherwise one MessageBox opens
					// per invalid RUT, in the order found, ret stays 0 and documento keeps its
					// previous participations.
					if(errores.isEmpty()){
						documento.setParticipaciones(part);
						ret=1;
					}else if(!errores.isEmpty()){
						for(int i=0;i<errores.size();i++){
							MessageBox msg=new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
							msg.setText("Participantes");
							msg.setMessage("El Rut de "+errores.get(i)+" es Inv\u00c3\u00a1lido");
							msg.open();
						}
					}
				}
				// Normal exit of the single pass; reaching this point means error is still 0.
				break;
			}catch(Exception e){
				// Any exception during validation, including a null sentido or operation, shows a
				// generic message and leaves documento and ret untouched. error is still 0 here,
				// so no second message follows.
				e.printStackTrace();
				MessageBox msg=new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
				msg.setText("Participantes");
				msg.setMessage("Error en el ingreso de datos");
				msg.open();
				break;
			}
		}
		// Only the first failed rule is reported, since each rule sets error and breaks at once;
		// for example, a missing Emisor (4) hides a missing CAER row (7).
		if(error!=0){
			MessageBox msg=new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
			msg.setText("Participantes");
			switch(error){
			case 1:
				msg.setMessage("Debe ingresar datos del Consignante/Forwarder");
				break;
			case 2:
				msg.setMessage("Debe ingresar datos del Consignatario");
				break;
			case 3:
				msg.setMessage("Debe ingresar Nombre del Notify");
				break;
			case 4:
				msg.setMessage("Debe ingresar datos del Emisor");
				break;
			case 5:
				msg.setMessage("Debe ingresar datos del Emisor Documento");
				break;
			case 6:
				msg.setMessage("Debe ingresar datos del Almacenista");
				break;
			case 7:
				msg.setMessage("Debe ingresar datos de la Compa\u00c3\u00b1\u00c3\u00ada A\u00c3\u00a9rea");
				break;
			case 8:
				msg.setMessage("Debe ingresar, al menos, Nombre de Emisor Documento");
				break;
			case 9:
				msg.setMessage("Esta Gu\u00c3\u00ada A\u00c3\u00a9rea ampara carga que no ser\u00c3\u00a1 entregada a un Almacenista");
				break;
			}
			msg.open();
		}
		return ret;
	}

}
