/*
 * Opens a modal, resizable application window with a menu bar for reference search, building its
 * content through Visualizador. Components are handed in through static setters and kept in static
 * fields shared by every instance. main stores its arguments in sms only when there are some, and
 * disposes the current display after the window closes only when it got none. The setters for opt,
 * par, fec, loc and ref must run before the window is built for their values to reach
 * Visualizador.
 */
package ga.gui.action.referencias;

import aereo.util.Util;

import ga.gui.componentes.Cargos;
import ga.gui.componentes.Fechas;
import ga.gui.componentes.Items;
import ga.gui.componentes.Locaciones;
import ga.gui.componentes.Observaciones;
import ga.gui.componentes.OpTransporte;
import ga.gui.componentes.Participantes;
import ga.gui.componentes.Referencias;
import ga.gui.componentes.Transbordos;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;

public class Init extends ApplicationWindow 
{

	private static String[] sms = null;
	private static OpTransporte opt;
	private static Participantes par;
	private static Fechas fec;
	private static Locaciones loc;
	private static Referencias ref;
	private static Observaciones obs;
	private static Transbordos transb;
	private static Cargos car;
	private static Items its;

  public Init() 
  {
    super(null);
    setShellStyle(SWT.APPLICATION_MODAL | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
  }

  public static void main(String[] sms) 
  {
	  // An empty array leaves sms as it was, so arguments from an earlier call, or null, carry
	  // over.
	  if ( sms.length > 0 )
			Init.sms = sms;
		Init p = new Init();
		// open blocks until the window is closed, so the disposal check below runs only after the
		// window is gone.
		p.setBlockOnOpen(true);
		p.addMenuBar();
		p.open();

		if (sms.length == 0)
			Display.getCurrent().dispose();
  }

  public Control createContents(Composite parent) 
  {
	  	ventanaAp(parent);
	  	visualizador(parent);
	  	  	
	    return parent;
  }
  
  private void ventanaAp(Composite c) 
  {
	  // The size must be set first, because the centring below reads the shell bounds.
	  c.getShell().setSize(795 ,600);
	  c.getShell().setText("BÃºsqueda de Referencia");
	  
	  String directorioICONO = "src/img";
	  String NAME_VEN_PRINCIPAL_IMG = "logo_ventana_smdt_16px";
	  String extensionICONO = ".gif";
	  // The icon path is resolved relative to the process working directory.
	  Image png = Util.liberarCon(c.getShell(), new Image(c.getDisplay(), directorioICONO + "/" + NAME_VEN_PRINCIPAL_IMG + extensionICONO));
	  c.getShell().setImage(png);
		 // Busco el monitor primario.
		Monitor primaryMonitor = c.getShell().getDisplay().getPrimaryMonitor();
		Rectangle rect = primaryMonitor.getBounds();
		Rectangle rectShell = c.getShell().getBounds();
		// Worked example: a 1920x1080 primary monitor at the origin and the 795x600 shell give x =
		// (1920-795)/2 = 562 and y = (1080-600)/2 = 240.
		int x = rect.x + (rect.width - rectShell.width) / 2;
	    int y = rect.y + (rect.height - rectShell.height) / 2;
	    c.getShell().setLocation(x, y);
  }

  private void visualizador(Composite c) {
	  // The static fields are read at this moment, so a later setter call replaces the field but
	  // not the object already passed.
	  new Visualizador(c, sms, opt, par, fec, loc, ref);
  }  
  
  public boolean close() {
    return super.close();
  }
  
  public static void setFec(Fechas f) {
  	Init.fec = f;
  }
  
  public static void setLoc(Locaciones l) {
  	Init.loc = l;
  }
  
  public static void setOpt(OpTransporte opt) {
  	Init.opt = opt;
  }
  
  public static void setPar(Participantes par) {
  	Init.par = par;
  }
  
  public static void setRef(Referencias ref) {
  	Init.ref = ref;
  }  
  
  public static void setObs(Observaciones obs) {
  	Init.obs = obs;
  }

  public static void setCargos(Cargos car) {
  	Init.car = car;
  }
  
  public static void setTrans(Transbordos transb) {
  	Init.transb = transb;
  }
  
  public static void setIts(Items its) {
  	Init.its = its;
  }
}
