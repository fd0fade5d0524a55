/*
 * Manages an SWT group where the user builds an ordered list of transfer places (three-letter
 * codes), then copies that list into a Documento. Call setUbicacion first, then getTransbordos,
 * which builds the widgets and, for some id values, preloads rows from the documentWrapper; the
 * other methods need the table it creates. The add, modify and delete buttons edit rows in a
 * checkbox table whose first column holds sequence numbers kept in step with siguienteSecuencia.
 * The search button opens two modal shells in turn, a country picker and then a place picker, and
 * the field named by campo receives the chosen code. setTransbordos then writes every row into the
 * document.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Util;

import ga.schema.Documento;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class Transbordos {

     private Composite parent;
     /**
      * Top-left corner of the group inside parent; getTransbordos reads it, so it stays 0,0 unless
      * setUbicacion runs first.
      */
     private int x, y;
     /**
      * Entry field for a new place; getTransbordos creates it, and setLocacion fills it when campo
      * is 1.
      */
     private Campo lugar;
     /**
      * Rows of sequence number and place code; its row order is the order setTransbordos writes
      * out.
      */
     private Table grilla ;
     /**
      * Next sequence number to show. It starts at 1, and after each added row the table's item
      * count equals siguienteSecuencia - 1.
      */
     private int siguienteSecuencia=1;
     private int posicion;
     private Shell shellModificar;
     /**
      * Entry field of the edit dialog, recreated on each modificar call; setLocacion fills it when
      * campo is 2.
      */
     private Campo lugar2;
     private int secuencia;
     private Documento documento;
     private int id;
     private Group comp;
     private Pais pais;
     private Shell shellBusqueda, shellLugar;
     private Locacion loc;
     private int campo;//Sirve para saber que campo de lugar va a cargar 1 = campo de transbordo (agregar) y 2 = campo para modificar 
     private documentWrapper docW;
     /**
      * Kept as a field so row counts can change its width: 276 for two rows or fewer, 258 once a
      * third row is added.
      */
     private TableColumn tcLugar;
     
     private Font tpFuente ;
	
    /**
     * Only stores its arguments; no widget exists until getTransbordos runs.
     */
    public Transbordos(Composite parent,Documento documento,int id, documentWrapper docW, Font tpFuente) {
      
     this.parent=parent;
     this.documento=documento;
     this.id=id;
     this.docW=docW;
     this.tpFuente = tpFuente;
    }
     
     public void setUbicacion(int x, int y) {
    	 
    	 this.x=x;
    	 this.y=y;
     }
     
	/**
	 * Builds the whole group on each call and wires every button, so calling it twice would add a
	 * second group to parent.
	 */
	public void getTransbordos(){
		
		

		comp = new Group(parent, SWT.NONE);
		comp.setBounds(new Rectangle(x,y,400,145));
		comp.setText("Transbordos");
		comp.setFont(Util.liberarCon(comp, new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD)));
		
		lugar= new Campo(comp);
		lugar.setPropiedades(5, 20, 100, 50);
		lugar.setEtiqueta("Lugar (cod. IATA)");
		// Limits the field to three characters, the length of a place code.
		lugar.getCaja().setTextLimit(3);
		
		
		Button btnBuscar = new Button(comp,SWT.NONE);
		btnBuscar.setSize(40, 20);
		btnBuscar.setLocation(160, 17);
		btnBuscar.setText("Buscar");
		btnBuscar.setFont(tpFuente);
		btnBuscar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Passes 1 so the picked place goes into lugar, not into the edit dialog's field.
				getPais(1);
			}
		});
		
		 
		Button agregar= new Button(comp,SWT.NONE);
		agregar.setSize(100,20);
		agregar.setLocation(25,43);
		agregar.setText("Agregar Trans");
		agregar.setFont(tpFuente );
		agregar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent (Event event){
				
				agregar();
				
			}
		});
		
		Button modificar= new Button(comp,SWT.NONE);
		modificar.setSize(100,20);
		modificar.setLocation(150,43);
		modificar.setText("Modificar Trans");
		modificar.setFont(tpFuente );
		modificar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent (Event event){
				
				modificar();
				
			}
		});	
		
		Button eliminar= new Button(comp,SWT.NONE);
		eliminar.setSize(100,20);
		eliminar.setLocation(275,43);
		eliminar.setText("Eliminar Trans");
		eliminar.setFont(tpFuente );
		eliminar.addListener(SWT.Selection, new Listener(){
			
			public void handleEvent (Event event){
				
				eliminar();
				
			}
		});
	
		
		// SWT.CHECK gives each row a checkbox; modificar and eliminar act on checked rows.
		grilla = new Table(comp, SWT.BORDER | SWT.CHECK );
		
		
		grilla.setBounds(10, 66, 380, 65);
        grilla.setHeaderVisible(true);
        grilla.setLinesVisible(true);
        grilla.setFont(tpFuente);
	        
	        
        TableColumn tcSecuencia = new TableColumn(grilla, SWT.LEFT);
        tcSecuencia.setText("Secuencia");
        tcSecuencia.setWidth(100);
        
        tcLugar = new TableColumn(grilla, SWT.LEFT);
        tcLugar.setText("Lugar");
        tcLugar.setWidth(276);
        
        // Existing transfers are loaded for these id values only; for any other id the table
        // starts empty.
        if(id==2 || id==4 || id==5 || id==7) cargaDocumentWrapper();
		
		
	}
	
	/**
	 * Adds one row per "Transbordos" container item, numbered from the current siguienteSecuencia.
	 * If an exception occurs, the rows added before it stay in the table.
	 */
	private void cargaDocumentWrapper(){
		 
	 	try{
	 		
	 		// With no "Transbordos" container the table stays empty and siguienteSecuencia stays
	 		// at 1.
	 		if(docW.existContainer("Transbordos")){
	 			 for (Enumeration e2 = docW.getContainer("Transbordos").getItems() ; e2.hasMoreElements() ;) {
                 	ContainerItem tran = (ContainerItem)e2.nextElement(); 
	   				 Properties propTrans = tran.getAttributes();
	  					 
	  				TableItem elementoGrilla1 = new TableItem(grilla,SWT.NONE);
			   		elementoGrilla1.setText(0,String.valueOf(siguienteSecuencia));//Secuencia
			   		elementoGrilla1.setText(1, (String)propTrans.get("cod-lugar"));//Lugar
			   		// Keeps the item count equal to the sequence just written, so the count and
			   		// siguienteSecuencia stay in step.
			   		grilla.setItemCount(siguienteSecuencia);
			   		// Narrows the place column as agregar does, so loaded and added rows get the
			   		// same layout.
			   		if(grilla.getItemCount()>2){
			   			
			   			tcLugar.setWidth(258);
			   		}
			   		siguienteSecuencia++;
	   		 	}//for
	 	   }
	 	}
	 	catch(Exception e){
	 		
	 		e.printStackTrace();
	 	}
	 
	 }
	
/**
 * Records the target field in campo, since setLocacion runs later from another shell's handler and
 * needs to know which field to fill.
 */
private void getPais(int campo){
		
		
		this.campo=campo;
		
		Display display = comp.getDisplay();
		shellBusqueda = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);
		shellBusqueda.setSize(300,155);
		shellBusqueda.setText("B\u00c3\u00basqueda de Lugar");
		Util.centraVentana(shellBusqueda);
		shellBusqueda.setImage(Util.liberarCon(shellBusqueda, new Image(display,"src/img/logo_ventana_smdt_16px.gif")));
		
		pais = new Pais(shellBusqueda, "del Transbordo");
		Button aceptar = new Button(shellBusqueda, SWT.NONE);
		aceptar.setSize(80, 25);
		aceptar.setLocation(65, 90);
		aceptar.setText("Aceptar");
		aceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Opens the second picker with the country now selected; shellBusqueda stays open
				// under it.
				getLocacion();
			}
		});
		Button cancelar = new Button(shellBusqueda, SWT.NONE);
		cancelar.setSize(80, 25);
		cancelar.setLocation(150, 90);
		cancelar.setText("Cancelar");
		cancelar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shellBusqueda.close();
			}
		});
		
		shellBusqueda.open();
		
				
		
	}
	
	private void getLocacion(){
		
		shellLugar = new Shell(comp.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shellLugar.setSize(250,155);
		shellLugar.setText("Lugar");
		Util.centraVentana(shellLugar);
		shellLugar.setImage(Util.liberarCon(shellLugar, new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif")));
		
		// The place list is built from the country code chosen in the first picker.
		loc = new Locacion(shellLugar,pais.getCDPais(),"el Lugar");
		Button aceptar1 = new Button(shellLugar, SWT.NONE);
		aceptar1.setSize(80, 25);
		aceptar1.setLocation(40, 90);
		aceptar1.setText("Aceptar");
		aceptar1.addListener(SWT.Selection, new Listener() {
        	public void handleEvent(Event event) {
        		// Copies the code first, then closes both pickers, so the whole search ends with
        		// one click.
        		setLocacion();
        		
        		shellLugar.close();
        		shellBusqueda.close();
        	}
       }); 
		Button cancelar1 = new Button(shellLugar, SWT.NONE);
		cancelar1.setSize(80, 25);
		cancelar1.setLocation(125, 90);
		cancelar1.setText("Cancelar");
		cancelar1.addListener(SWT.Selection, new Listener() {
	       	public void handleEvent(Event event) {
	       		// Closes only the place picker, leaving the country picker open for another
	       		// choice.
	       		shellLugar.close();
	       	}
	   	});
		
		shellLugar.open();
	}
	
	private void setLocacion(){
		
		// Any value other than 1 goes to lugar2, which exists only after modificar has opened its
		// dialog.
		if(campo==1) lugar.setText(loc.getCDLocacion());
		else lugar2.setText(loc.getCDLocacion());
	}
    
    private void agregar(){
		
		
		
		// Only an exactly empty text is refused; spaces pass here and are trimmed later in
		// setTransbordos.
		if(!lugar.getText().equals("")){
	    
    	    
	        TableItem elementoGrilla1 = new TableItem(grilla,SWT.NONE);
	        elementoGrilla1.setText(0,String.valueOf(siguienteSecuencia));//Secuencia
	        // Stored in upper case, so "eze" is shown as "EZE".
	        elementoGrilla1.setText(1,lugar.getText().toUpperCase());
	        // With rows and counter in step the count already equals siguienteSecuencia; e.g. two
	        // rows and counter 3 give three items after the add, so this call changes nothing.
	        grilla.setItemCount(siguienteSecuencia);
	        
	        
	
	        // Clears the field so the same code is not added twice by a second click.
	        lugar.setText("");
	        
	        if(grilla.getItemCount()>2){
	        	
	        	tcLugar.setWidth(258);
	        }
	        
	        siguienteSecuencia++;
		}
		else{
			
			MessageBox mb=new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
   	        mb.setText("Transbordos");
   	     	String msje="Debe ingresar un Transbordo";
	    	mb.setMessage(msje);
	    	mb.open();
		    
		}
	    
	}
    
    
    
    /**
     * Counts checked rows first and opens the edit dialog only when exactly one is checked;
     * otherwise it warns with a message matching the count.
     */
    private void modificar(){
		
		if(grilla.getItemCount()>0){
			
			int n=0;
			
			
			for (int  x = 0;  x < grilla.getItemCount(); x++){
        	   
				
		    	 TableItem tbi = grilla.getItem(x);
		    	 
		    	 if(tbi.getChecked()){
		    		 
		    		 n++;
		    	 }
		    	 
		       }
			
			if(n==1){
		
			// A second pass finds the one checked row; since n is 1, exactly one dialog opens.
			for (int  x = 0;  x < grilla.getItemCount(); x++){
	        	   
			    TableItem tbi = grilla.getItem(x);
			    if(tbi.getChecked()){
			        
			    	 shellModificar= new Shell(parent.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
			    	 shellModificar.setSize(230,120);
			    	 shellModificar.setText("Modificar Transbordo");
					  Util.centraVentana(shellModificar);
					  shellModificar.setImage(Util.liberarCon(shellModificar, new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif")));  
					  
					  
					 
					  lugar2= new Campo(shellModificar);
					  lugar2.setPropiedades(10, 20, 100, 50);
					  lugar2.setEtiqueta("Lugar (cod. IATA)");
					  lugar2.getCaja().setTextLimit(3);
					  
					  // Prefills the dialog with the row's current code so the user edits it
					  // rather than retyping it.
					  lugar2.setText(tbi.getText(1));
					  
					  
					  Button btnBuscar = new Button(shellModificar,SWT.NONE);
					  btnBuscar.setSize(40, 20);
					  btnBuscar.setLocation(165, 18);
					  btnBuscar.setText("Buscar");
					  btnBuscar.setFont(tpFuente);
					  btnBuscar.addListener(SWT.Selection, new Listener() {
						  public void handleEvent(Event event) {
							  // Passes 2 so the picked place fills this dialog's field instead of
							  // the main one.
							  getPais(2);
						  }
					  });
					  
					  
					  Button btnModificar= new Button(shellModificar,SWT.NONE);
					  btnModificar.setSize(80,25);
					  btnModificar.setLocation(32,55);
					  btnModificar.setText("Modificar");
					  btnModificar.setFont(tpFuente );
					  btnModificar.addListener(SWT.Selection, new Listener(){
	        			
							public void handleEvent (Event event){
								
								// An empty place is refused, as agregar refuses it.
								if(lugar2.getText().equals("")){
									MessageBox aviso=new MessageBox(shellModificar, SWT.ICON_WARNING | SWT.YES);
									aviso.setText("Transbordos");
									aviso.setMessage("Debe ingresar un Transbordo");
									aviso.open();
									return;
								}
								MessageBox mb=new MessageBox(shellModificar,SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			   	        	    mb.setText("Modificar");
			   	        	 	String msje="\u00c2\u00bfEst\u00c3\u00a1 seguro de Modificar el Transbordo?";
						    	mb.setMessage(msje);
				                int ok=mb.open();
				                
				                
				                
				                
				               // Only the place column changes, so the row keeps its sequence
				               // number and position.
				               if (ok==SWT.YES) {
				            	   
				            	   
				            	  
				            	   tbi.setText(0,tbi.getText(0));
				            	   
				                   tbi.setText(1,lugar2.getText().toUpperCase());
				                   
			   	        	       
				                   shellModificar.close();
			   	        	   }
								
							
							}
					});
	                      
					  Button btnCancelar= new Button(shellModificar,SWT.NONE);
					  btnCancelar.setSize(80,25);
					  btnCancelar.setLocation(118,55);
					  btnCancelar.setText("Cancelar");
					  btnCancelar.setFont(tpFuente );
					  btnCancelar.addListener(SWT.Selection, new Listener(){
		        			
								public void handleEvent (Event event){
						        	   
				                      shellModificar.close();
				                      
							}
					  });
					  
					  
					  
					  shellModificar.open();
			        
						
				}// if
			 }//for
				
		}
		else if(n>1){
			
			MessageBox mb=new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
   	        mb.setText("Transbordos");
   	     	String msje="Debe seleccionar s\u00c3\u00b3lo un Transbordo";
	    	mb.setMessage(msje);
	    	mb.open();
	    	
		}
		else if(n<1){
			
			MessageBox mb=new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
   	        mb.setText("Transbordos");
   	     	String msje="Debe seleccionar un Transbordo";
	    	mb.setMessage(msje);
	    	mb.open();
	    	
		}
			
	 }
		else{
			
			MessageBox mb=new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
   	        mb.setText("Transbordos");
   	     	String msje="Debe ingresar Transbordos";
	    	mb.setMessage(msje);
	    	mb.open();
		}

	
	}
    
    
	/**
	 * Deletes each checked row after its own yes/no question, then renumbers all remaining rows so
	 * sequences run 1, 2, 3 with no gaps.
	 */
	private void eliminar(){
		

		

		int n=0;
			
			if(grilla.getItemCount()!=0){
				
				// Walks from last to first so disposing a row does not shift the indices of rows
				// not yet visited.
				for (int  x = grilla.getItemCount()-1;  x >=0 ; x--){
				
			      TableItem tbi = grilla.getItem(x);
			      if(tbi.getChecked()){
				    	  
				    	// Counts checked rows whether or not the deletion is confirmed, so
				    	// declining every question still leads to the renumbering pass, not the
				    	// warning.
				    	n++;
				    	   
					    MessageBox mb=new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		   	        	mb.setText("Transbordo");
		   	     		String msje="\u00c2\u00bfEst\u00c3\u00a1 seguro de Eliminar el Transbordo?";
		   	     		
				    	mb.setMessage(msje);
				    	
				    	
		                 int  ok = mb.open();
		                 
		                 
		                 if (ok==SWT.YES){
		                 
		                	  tbi.dispose();
		                	  
		                	  // Goes back to the wider column once two or fewer rows remain.
		                	  if(grilla.getItemCount()<3) tcLugar.setWidth(276);
		                	  
		                      
		                	   // Resets the next sequence to follow the remaining rows. For
		                	   // example, 4 rows minus 1 deleted gives siguienteSecuencia = 4.
		                	   siguienteSecuencia=grilla.getItemCount()+1;
		                	   
		                 }
		                 
			        
					}// if
		         }//for
		
			}
			
         // No checked row at all, including an empty table, only shows a warning.
         if(n == 0){  
			MessageBox mb=new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
   	        mb.setText("Transbordo");
   	     	String msje="Debe seleccionar un Transbordo";
	    	mb.setMessage(msje);
	    	mb.open();
         }else{
        	 // Rewrites column 0 from position; e.g. deleting row 2 of rows 1, 2, 3 leaves 1, 3,
        	 // which becomes 1, 2.
        	 for(int x=0; x< grilla.getItemCount(); x++){
        		 TableItem tb = grilla.getItem(x);
        		 tb.setText(0,String.valueOf(x+1));
        	 }
         }
		
	 }
    
    
    /**
     * Returns 1 when at least one row was written into documento, and 0 when the table is empty or
     * an exception occurs.
     */
    public int setTransbordos(){
    	
    	ObjectFactory f = new ObjectFactory();
    	int vuelta=0 ;
    	int transRealiz = 0;
    	try{
    		ga.schema.DocumentoType.TransbordosType transbordosType = f.createDocumentoTypeTransbordosType();
    		if(grilla.getItemCount()>0){
    			for (int  x = 0;  x < grilla.getItemCount(); x++){
  	        	   
  				  TableItem tbi = grilla.getItem(x);
  				  ga.schema.DocumentoType.TransbordosType.TransbordoType transbordoType = f.createDocumentoTypeTransbordosTypeTransbordoType();
  				  // Each code is trimmed and upper-cased, so " eze" is written as "EZE".
  				  transbordoType.setCodLugar(tbi.getText(1).trim().toUpperCase());
  				  transbordosType.getTransbordo().add(transbordoType);
  				 
  			      
  	       }
    			// Runs once after the loop, so vuelta is 1 when rows exist and 0 otherwise.
    			vuelta++;
    		}
    		else documento.setTransbordos(null);
    		
    		// The filled list is attached only after all rows are built, so an exception in the
    		// loop leaves the document's transfers unchanged.
    		if(vuelta !=0){
    			documento.setTransbordos(transbordosType);
    			transRealiz = 1;
    		}
	    	}
	    	 catch(Exception e){ 
	    		 
	    		 e.printStackTrace();
	    		 MessageBox error = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES);
	    		 error.setText("Transbordos");
	    		 error.setMessage("Error en el ingreso de datos");
	    		 error.open();
	    	 }
    	 return transRealiz;
    }

}
