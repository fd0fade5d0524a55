/*
 * Builds a small SWT group for a freight charge (amount, payment condition, currency), can prefill
 * it from a loaded document wrapper, and writes the entry back into the schema Documento. Callers
 * place it with setUbicacion, build the widgets with getCargos, and later call setCargos, which
 * reads those widgets and so must run after getCargos.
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;

public class Cargos
{
	private Composite parent;
	private int x;
	private int y;
	
	private Campo valorFlete;
	private Lista moneda;
	private Lista condPago;
	
	private Documento documento;
	private int id;
	private documentWrapper docW;
	
	public Cargos(Composite padre,Documento doc,int idV,documentWrapper doW)
	{
		parent = padre;
		documento = doc;
		id = idV;
		docW = doW;
	}
	public void setUbicacion(int xP,int yP)
	{
		x = xP;
		y = yP;
	}
	public void getCargos()
	{
		Group GroupGA = new Group(parent,SWT.NONE);
		GroupGA.setBounds(new Rectangle(x,y,270,75));
		GroupGA.setText("Cargos");
		GroupGA.setFont(Util.liberarCon(GroupGA, new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD)));
		
		valorFlete = new Campo(GroupGA);
		valorFlete.setPropiedades(10,20,70,80);
		valorFlete.setEtiqueta("Valor Flete");
	    condPago = new Lista(GroupGA,Util.getListado("cond-pago.properties"));
 		condPago.setPropiedades(10, 45, 70, 50);
 		condPago.setEtiqueta("Cond. Pago");
 		
 		moneda = new Lista(GroupGA,Util.getListado("moneda.properties"));
 		moneda.setPropiedades(160, 45, 50, 50);
 		moneda.setEtiqueta("Moneda");
 		
 		// Only these ids prefill from the wrapper; for any other id the widgets start empty.
 		if((id == 2) || (id == 4) || (id == 5) || (id == 7))
	 		cargaDocumentWrapper();
	
	}
	private void cargaDocumentWrapper()
	{
		try
		{
			if(docW.existContainer("Cargos"))
			{	Enumeration items = docW.getContainer("Cargos").getItems();
        	Properties container = ((ContainerItem)items.nextElement()).getAttributes();
        
				valorFlete.setText((String) container.get("monto"));
				// Stored codes become list selections through the same properties file that filled
				// each list.
				moneda.setSeleccion(Util.getSelected((String) container.get("moneda"),"moneda.properties"));
				condPago.setSeleccion(Util.getSelected((String) container.get("cond-pago"),"cond-pago.properties"));
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public int setCargos()
	{
		ObjectFactory factory = new ObjectFactory();
		int valor = 0;
		int cExiste = 0;
		try
		{
			DocumentoType.CargosType cargos = factory.createDocumentoTypeCargosType();
				
			DocumentoType.CargosType.CargoType cargo = factory.createDocumentoTypeCargosTypeCargoType();
			
			// Currency and payment condition are both required; if either is empty no cargo is
			// added, cExiste stays 0 and the error box below is shown. A blank freight amount is
			// still accepted and stored as an empty string.
			if(moneda.getText().equals("") || condPago.getText().equals(""))
			{	
			}else
			{	if(!valorFlete.getText().equals(""))
				{	cargo.setMonto(valorFlete.getText().trim());
				}else
				{	cargo.setMonto("");
				}
				cargo.setMoneda(moneda.getText().trim());
				cargo.setCondPago(condPago.getText().trim());
				// At most one cargo is built per call, always typed "FLET".
				cargo.setTipoCargo("FLET");

				cargos.getCargo().add(cargo);
				cExiste++;
			}
			
			// Returns 1 only after the cargos are stored on documento, and 0 after the error box
			// or any exception.
			if(cExiste != 0)
			{	documento.setCargos(cargos);
				valor = 1;
			}else
			{	MessageBox msg = new MessageBox(parent.getShell(),SWT.ICON_ERROR | SWT.YES );
				msg.setText("Cargos");
				msg.setMessage("Debe ingresar Cargos");
				msg.open();
			}
		}catch(Exception e)
		{	e.printStackTrace();
		}
		return valor;
	}
}
