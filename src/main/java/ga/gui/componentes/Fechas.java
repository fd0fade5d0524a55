/*
 * Builds an SWT group for the message dates (presentation, emission, arrival/departure), fills it
 * from a document wrapper, and validates the entries into a FechasType on the schema Documento.
 * getFechas creates the widgets and, for ids 2, 4, 5 and 7, prefills them. load sets both values
 * and editability from a wrapper according to its document type. The two calendar buttons feed
 * getCalendario, and setFechas validates and returns 1 on success. The presentation label starts
 * with the current date from SWTCalendarDialog, and the id and three-character state decide
 * whether a stored date replaces it.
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

public class Fechas 
{
	private Composite parent;
	private Group comp;
	private int x;
	private int y;
	
	private Campo fcZarpe;
	private Campo fcEmision;
	private Documento documento;
	private int id;
	private documentWrapper docW;
	/**
	 * c2 opens the calendar for emission and c1 for arrival/departure; load enables or disables
	 * them together with their fields.
	 */
	private Button c1,c2;
	private String estadoDoc;
	private Label fcPresentacion;
	
	public Fechas(Composite padre,Documento doc,int idV,documentWrapper doW,String estadoDocumento)
	{
		parent = padre;
		documento = doc;
		id = idV;
		docW = doW;
		// Only the first three characters of the state are kept for the later check against "REC";
		// shorter states become "---".
		if(estadoDocumento.length() >= 3)
			estadoDoc = estadoDocumento.substring(0, 3);
		else
			estadoDoc = "---";
	}
	public void setUbicacion(int xP,int yP)
	{
		x = xP;
		y = yP;
	}
	public void getFechas()
	{
		comp = new Group(parent,SWT.NONE);
		comp.setBounds(new Rectangle(x,y,325,75));
		comp.setText("Fechas");
		comp.setFont(Util.liberarCon(comp, new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD)));
		
		Label etiqueta = new Label(comp,SWT.NONE );
		etiqueta.setBounds(10, 20, 70, 15);
		etiqueta.setText("Presen.:");
		etiqueta.setFont(Util.liberarCon(etiqueta, new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE)));
		
		fcPresentacion = new Label(comp,SWT.NONE );
		fcPresentacion.setBounds(80, 20, 100, 15);
		// Presentation is a label, so the user can't type it; it only changes through the wrapper
		// when id is 7 and the state is not REC.
		fcPresentacion.setText(SWTCalendarDialog.getActualDate());
		fcPresentacion.setForeground(Util.liberarCon(fcPresentacion, new Color(comp.getDisplay(),0,0,200)));
		fcPresentacion.setFont(Util.liberarCon(fcPresentacion, new Font(parent.getDisplay(),"Tahoma",8,SWT.NONE)));
		
		fcEmision = new Campo(comp);
		fcEmision.setPropiedades(185, 20, 39, 75);
		fcEmision.setEtiqueta("Emisi\u00c3\u00b3n");
		
		// Emission and arrival/departure are typed only for ids 0, 2, 4, 5 and 7; for other ids
		// the calendar buttons still work and make the field editable in getCalendario.
		if( !((id == 0) || (id == 2) || (id == 4) || (id == 5) || (id == 7)) )
		{	fcEmision.setEditable(false);
		}
		// A limit of 10 fits a dd-MM-yyyy value, the same length getCalendario takes from the
		// dialog.
		fcEmision.getCaja().setTextLimit(10);
		
		c2 = new Button(comp,SWT.NONE);
		c2.setSize(20,20);
		c2.setLocation(301,17);
		c2.setImage(Util.liberarCon(c2, new Image(parent.getDisplay(),"src/img/calendar3.jpg")));
		c2.addListener(SWT.Selection,new Listener()
		{	public void handleEvent(Event arg0)
			{	getCalendario(1);
			}
		});	
		
		fcZarpe = new Campo(comp);
		fcZarpe.setEtiqueta("Arribo/Zarpe");
		fcZarpe.setPropiedades(10, 45, 65, 104);
		
		if( !((id == 0) || (id == 2) || (id == 4) || (id == 5) || (id == 7)) )
		{	fcZarpe.setEditable(false);
		}
		// 16 characters fit dd-MM-yyyy HH:mm, the longest form setFechas accepts for this field.
		fcZarpe.getCaja().setTextLimit(16);
		
		c1 = new Button(comp,SWT.NONE);
		c1.setSize(20,20);
		c1.setLocation(182,42);
		c1.setImage(Util.liberarCon(c1, new Image(parent.getDisplay(),"src/img/calendar3.jpg")));
		c1.addListener(SWT.Selection,new Listener()
		{	public void handleEvent(Event arg0)
			{	getCalendario(2);
			}
		});	

		if((id == 2) || (id == 4) || (id == 5) || (id == 7))
	 		cargaDocumentWrapper();
 		
 	}
	/**
	 * valor 1 targets emission and 2 arrival/departure; when the dialog returns a null calendar
	 * value nothing changes.
	 */
	private void getCalendario(int valor)
	{
	  	SWTCalendarDialog cal = new SWTCalendarDialog(comp);
	  	cal.open();
 		if(cal.getCalendar() != null)
		{ switch(valor)
	 	  {  case 1:
	 		    fcEmision.setEditable(true);
				// Keeps only the first 10 characters, the date part; case 2 keeps 16 so the time
				// is included.
				fcEmision.setText(cal.getCalendar().substring(0,10));
	 			break;
	 		  case 2:
	 			fcZarpe.setEditable(true);
				fcZarpe.setText(cal.getCalendar().substring(0,16));
	 		  default:
	 	  }
		}
	}
	private void cargaDocumentWrapper()
	{
		try
		{
			if(docW.existContainer("Fechas"))
			{	Enumeration items = docW.getContainer("Fechas").getItems();
				Properties container;
				while(items.hasMoreElements())
        		{	container = ((ContainerItem)items.nextElement()).getAttributes();
					// FZARPE and FARRIBO both write the arrival/departure field, so whichever
					// comes later in the container wins.
					if(container.get("nombre").equals("FZARPE"))
					{	fcZarpe.setText((String) container.get("valor"));
					}
					if(container.get("nombre").equals("FPRES"))
					{	if(id == 7 && !estadoDoc.trim().equals("REC"))
				    	{	if(container.get("valor").toString().length() > 16)
							{	fcPresentacion.setText(container.get("valor").toString().substring(0,16));
							}else
							{	fcPresentacion.setText((String) container.get("valor"));
							}
				    	}
					}
					if(container.get("nombre").equals("FEM"))
					{	fcEmision.setText((String) container.get("valor"));
				     
					}
					if(container.get("nombre").equals("FARRIBO"))
					{	fcZarpe.setText(container.getProperty("valor"));
					}	 
        	}
			}
		}catch(Exception e)
		{   e.printStackTrace();
		}
	}
	public void load(documentWrapper doW)
	{
		try
		{	if (doW.getDocType().equals("GA"))
			{	if(doW.existContainer("Fechas"))
				{	Enumeration items = doW.getContainer("Fechas").getItems();
					Properties container;
					while(items.hasMoreElements())
        			{	container = ((ContainerItem)items.nextElement()).getAttributes();
        			
						if(container.get("nombre").equals("FZARPE"))
						{	fcZarpe.setText(container.getProperty("valor"));
							fcZarpe.setEditable(false);
							c1.setEnabled(false);
						}
						if(container.get("nombre").equals("FARRIBO"))
						{	fcZarpe.setText(container.getProperty("valor"));
							fcZarpe.setEditable(false);
							c1.setEnabled(false);
						}	 
						if(container.get("nombre").equals("FPRES"))
						{	if(id == 7 && !estadoDoc.trim().equals("REC"))
				    	    {	if(container.get("valor").toString().length() > 16)
				    	    	fcPresentacion.setText(container.get("valor").toString().substring(0,16));
				    	    else
				    	    	fcPresentacion.setText((String) container.get("valor"));	
				    	    }
						}
						if(container.get("nombre").equals("FEM"))
						{	fcEmision.setText(container.getProperty("valor"));
							fcEmision.setEditable(true);
							c2.setEnabled(true);
						}
        			}
				}
			}else if (doW.getDocType().equals("MFTOA"))
			{	if(doW.getAttribute("tipo-manifiesto").equals("S"))
				{	if(doW.existContainer("Fechas"))
					{	Enumeration items = doW.getContainer("Fechas").getItems();
						Properties container;
						while(items.hasMoreElements())
        				{	container = ((ContainerItem)items.nextElement()).getAttributes();
							if(container.get("nombre").equals("FZARPE"))
							{	fcZarpe.setText(container.getProperty("valor"));
								fcZarpe.setEditable(false);
								c1.setEnabled(false);
						
							}	
	 					}
					}
				}else
				{	if(doW.existContainer("Fechas"))
					{	Enumeration items = doW.getContainer("Fechas").getItems();
						Properties container;
						while(items.hasMoreElements())
						{	container = ((ContainerItem)items.nextElement()).getAttributes();
							if(container.get("nombre").equals("FARRIBO"))
							{	fcZarpe.setText(container.getProperty("valor"));
								fcZarpe.setEditable(true);
								c1.setEnabled(true);
							}	 
 						}
					}
				}
			}
			
		}catch(Exception e)
		{   
			e.printStackTrace();
		}
	}

	public int setFechas()
	{
		ObjectFactory factory = new ObjectFactory();
		int valor = 0;
		int cExiste = 0;
		int error = 0;
		try
		{
			DocumentoType.FechasType fechas = factory.createDocumentoTypeFechasType();
			// The operation direction decides below whether the arrival/departure date is named
			// FZARPE ("S") or FARRIBO (anything else, including null).
			String sentido = documento.getOpTransporte().getOptransporte().getSentidoOperacion();
			System.out.println("Sentido Operacion en fechas_2   "+sentido);
		
			// single pass; a break leaves at the first blocking error
			do
			{	
				// An empty presentation sets error 5 without breaking, so a later error can
				// replace it; e.g. empty presentation and emission with a valid arrival date ends
				// with error 3.
				if( fcPresentacion.getText().trim().equals("") )
				{
					error = 5;
				}else
				{
					
						// FPRES is only added when emission is also filled and valid, and it does
						// not count in cExiste.
						if( fcEmision.getText().trim().equals(""))
						{
						}else
						{
							if(!aereo.util.Util.isFechaValida(fcEmision.getText().trim(),"dd-MM-yyyy"))
							{
								error = 1;
								break;
							}
							else
							{
								
									DocumentoType.FechasType.FechaType fecha = factory.createDocumentoTypeFechasTypeFechaType();
									fecha.setNombre("FPRES");
									// Presentation must carry a time in dd-MM-yyyy HH:mm form; a
									// date-only value gives error 6.
									if(!aereo.util.Util.isFechaValida(fcPresentacion.getText(),"dd-MM-yyyy HH:mm"))
									{
											error=6;
											break;
									}
									fecha.setValor(fcPresentacion.getText().trim());
									fechas.getFecha().add(fecha);
							}
						}
				}
				// Emission is checked again on its own: empty sets error 3 without breaking, while
				// a valid value is stored as FEM after reformatting and counts in cExiste.
				if( fcEmision.getText().trim().equals("") )
					{
							error = 3;
					}else
					{
							if(!aereo.util.Util.isFechaValida(fcEmision.getText().trim(),"dd-MM-yyyy"))
							{
								error=1;
								break;
							}else
							{
								DocumentoType.FechasType.FechaType fecha = factory.createDocumentoTypeFechasTypeFechaType();
								fecha.setNombre("FEM");
								fecha.setValor(aereo.util.Util.validaFormFecha(aereo.util.Util.transformaFecha(fcEmision.getText().trim())).trim());
						
								fechas.getFecha().add(fecha);
								cExiste++;
							}
					}
			
				if(fcZarpe.getText().trim().equals(""))
				{
						error = 4;
						break;
				}else
				{	if(!aereo.util.Util.isFechaValida(fcZarpe.getText().trim(),"dd-MM-yyyy") &&
						!aereo.util.Util.isFechaValida(fcZarpe.getText(),"dd-MM-yyyy HH:mm"))
					{
							error=2;
							break;
					}else
					{
						DocumentoType.FechasType.FechaType fecha = factory.createDocumentoTypeFechasTypeFechaType();
						if(sentido!=null){
						   if(sentido.equals("S"))
							  fecha.setNombre("FZARPE");
						   else
							  fecha.setNombre("FARRIBO");
						}
						else
							fecha.setNombre("FARRIBO");
						// A day-only value of 10 characters gets " 00:00" appended, so the stored
						// value always has a time.
						if(fcZarpe.getText().trim().length() > 10)
							fecha.setValor(fcZarpe.getText().trim());
						else
							fecha.setValor(fcZarpe.getText().trim()+" 00:00");
						fechas.getFecha().add(fecha);
						cExiste++;
					}
				}
				break;
			}while( true );
		
	
		
			// Documento is updated and 1 returned only when no error code is set and at least one
			// FEM or arrival/departure entry was added.
			if(error == 0)
			{	if(cExiste != 0)
				{	documento.setFechas(fechas);
					valor = 1;
				}else
				{	MessageBox msg = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES );
					msg.setText("Fechas");
					msg.setMessage("Debe ingresar Fechas");
					msg.open();
				}
			}else
			{	MessageBox msg = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES );
				msg.setText("Fechas");
				// Maps each error code to its message; one dialog shows the last code that was
				// set.
				switch(error)
				{	case 1 : msg.setMessage("El formato de la Fecha de Emisi\u00c3\u00b3n es inv\u00c3\u00a1lido. Debe ser [dd-MM-aaaa]");
							 break;
					case 2 : msg.setMessage("El formato de la Fecha de Zarpe es inv\u00c3\u00a1lido. Debe ser [dd-MM-aaaa] \u00c3\u00b3 [dd-MM-aaaa HH:mm]");
							 break;
					case 3 : msg.setMessage("Debe ingresar Fecha de Emisi\u00c3\u00b3n");
							 break;
 					case 4 : msg.setMessage("Debe ingresar Fecha de Arribo/Zarpe seg\u00c3\u00ban corresponda");
							 break;
					case 5 : msg.setMessage("Debe ingresar Fecha de Presentaci\u00c3\u00b3n del Mensaje (Pres.)");
							 break;
					case 6 : msg.setMessage("El formato de la Fecha de Presentaci\u00c3\u00b3n es inv\u00c3\u00a1lido. Debe ser [dd-MM-aaaa HH:mm]");
							 break;
					case 7 : msg.setMessage("La Fecha de Emisi\u00c3\u00b3n debe ser MENOR que la Fecha de Presentaci\u00c3\u00b3n");
							 break;		 
				}
				msg.open();
			}	
		}catch(Exception e)
		{	e.printStackTrace();
			// Any exception while reading the widgets or the operation direction ends here with a
			// generic message and a return of 0.
			MessageBox msg = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES );
			msg.setText("Fechas");
			msg.setMessage("Error en el ingreso de datos");
	        msg.open();
		}
		
		return valor;
	}
}
