/*
 * Starts the GA program and builds each of its screens. main stores the arguments in the static
 * sms, adds the menu bar and opens a Principal, whose createContents picks the screen from sms and
 * modo. formulario builds nine components over one Documento, and its Grabar button asks each of
 * them to write its part before grabar marshals the Documento to tramitados/NUMERO-REFERENCIA.xml.
 * tramitados lists the GA files found there; Modificar stores the chosen documentWrapper in docW
 * and reopens main with "4", which formulario hands to every component. Every window opened from
 * main reads the same statics, so modo must be "ga" before main is called with an argument, or
 * createContents builds no content at all.
 */
package aereo.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Util;

import ga.gui.action.GACrearAction;
import ga.gui.action.GATramitadosAction;
import ga.gui.action.referencias.Init;
import ga.gui.componentes.Cargos;
import ga.gui.componentes.Fechas;
import ga.gui.componentes.Items;
import ga.gui.componentes.Locaciones;
import ga.gui.componentes.Observaciones;
import ga.gui.componentes.OpTransporte;
import ga.gui.componentes.Participantes;
import ga.gui.componentes.Referencias;
import ga.gui.componentes.Transbordos;
import ga.schema.Documento;
import ga.schema.ObjectFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * The program's start. With no arguments it is the main window, whose menus run GACrearAction
 * and GATramitadosAction. In modo "ga", args[0] picks the screen: "1" the form for a new GA, "3"
 * the tramitados list, "4" the form editing the document chosen in that list.
 */
public class Principal extends ApplicationWindow
{

	/**
	 * Replaced on every call to main, so the last window opened decides what createMenuManager and
	 * createContents see and what the Referencia button passes on.
	 */
	private static String[] sms = null;
	private static String modo;
	private static boolean tramitados;
	// Documento elegido en Tramitados; la pantalla 4 lo edita
	private static documentWrapper docW;
	/**
	 * Created only when there are no arguments; createContents uses it only in that same case.
	 */
	private GATramitadosAction tramitadosAction;

  public Principal()
  {
    super(null);
    // APPLICATION_MODAL keeps the user in the newest window until it closes.
    setShellStyle(SWT.APPLICATION_MODAL | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
  }

  public static void main(String[] sms)
  {
		// Set before the window is built, since createMenuManager and createContents both read it.
		Principal.sms = sms;
		Principal p = new Principal();
		// With blocking on, open runs the event loop until this window closes, so a main called
		// from a listener returns only when the window it opened is shut.
		p.setBlockOnOpen(true);
		// JFace builds the menu bar when the shell is created, so this must come before open.
		p.addMenuBar();
		p.open();

		// Started with no arguments this is the main window, so the display ends with it.
		if (sms.length == 0)
			Display.getCurrent().dispose();
  }

  public static void setModo(String modo)
  {
	  Principal.modo = modo;
  }

  public static void setTramitados(boolean tramitados)
  {
	  Principal.tramitados = tramitados;
  }

  protected MenuManager createMenuManager()
  {
	  MenuManager barra = new MenuManager();
	  // Only the main window has menus; the form and the list windows get an empty bar.
	  if (sms.length == 0) {
		  MenuManager crear = new MenuManager("Crear");
		  crear.add(new GACrearAction(this));
		  barra.add(crear);
		  MenuManager lista = new MenuManager("Tramitados");
		  tramitadosAction = new GATramitadosAction(this);
		  lista.add(tramitadosAction);
		  barra.add(lista);
	  }
	  return barra;
  }

  public Control createContents(Composite parent)
  {
	  Shell shell = parent.getShell();
	  // PrincipalTest finds the main window by this title.
	  shell.setText("Gu\u00c3\u00ada A\u00c3\u00a9rea");
	  // The image is disposed together with the shell.
	  shell.setImage(Util.liberarCon(shell, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
	  if (sms.length == 0) {
		  shell.setSize(400, 200);
		  // Hands the Tramitados action the main window's composite.
		  tramitadosAction.setParent(parent);
	  } else if ("ga".equals(modo) && sms[0].equals("3")) {
		  shell.setSize(460, 420);
		  tramitados(parent);
	  } else if ("ga".equals(modo)) {
		  shell.setSize(870, 700);
		  formulario(parent, sms[0].equals("4") ? 4 : 1);
	  }
	  // Centred after the size is set, so the final size is the one used.
	  Util.centraVentana(shell);
	  return parent;
  }

  /**
   * The GA form: the nine components over one Documento, with the buttons that open the
   * reference search and record the document.
   */
  private void formulario(final Composite parent, int id)
  {
	  // ScrolledComposite does not size its content, so comp is sized by hand; at 780 px it is
	  // taller than the 700 px shell and the form scrolls vertically.
	  ScrolledComposite sComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
	  Composite comp = new Composite(sComposite, SWT.NONE);
	  comp.setSize(830, 780);
	  sComposite.setContent(comp);

	  try {
		  // Even when editing, a fresh Documento is made; the recorded one reaches the components
		  // only as doc.
		  final Documento documento = new ObjectFactory().createDocumento();
		  documento.setTipo("GA");
		  documento.setVersion("2.0");
		  // doc stays null for a new GA, so the components start empty.
		  documentWrapper doc = (id == 4) ? docW : null;
		  Font tpFuente = parent.getFont();

		  // Each component is built, placed at a fixed point of the page and then loaded by its
		  // get method; Participantes takes opt, so OpTransporte has to exist first.
		  final OpTransporte opt = new OpTransporte(comp, documento, id, doc);
		  opt.setUbicacion(10, 10);
		  opt.getOpTransporte();
		  final Participantes par = new Participantes(comp, documento, id, doc, opt, tpFuente);
		  par.setUbicacion(10, 55);
		  par.getParticipantes();
		  final Referencias ref = new Referencias(comp, documento, id, doc, sms);
		  ref.setUbicacion(10, 260);
		  ref.getReferencias();
		  final Fechas fec = new Fechas(comp, documento, id, doc, "---");
		  fec.setUbicacion(415, 260);
		  fec.getFechas();
		  final Locaciones loc = new Locaciones(comp, documento, id, doc, tpFuente);
		  loc.setUbicacion(10, 340);
		  loc.getLocaciones();
		  final Cargos car = new Cargos(comp, documento, id, doc);
		  car.setUbicacion(215, 340);
		  car.getCargos();
		  final Transbordos trans = new Transbordos(comp, documento, id, doc, tpFuente);
		  trans.setUbicacion(10, 420);
		  trans.getTransbordos();
		  final Observaciones obs = new Observaciones(comp, documento, id, doc, tpFuente);
		  obs.setUbicacion(415, 420);
		  obs.getObservaciones();
		  final Items its = new Items(comp, documento, id, doc, tpFuente);
		  its.setUbicacion(10, 570);
		  its.getItems();

		  Button referencia = new Button(comp, SWT.PUSH);
		  referencia.setText("Referencia");
		  referencia.setBounds(600, 365, 100, 25);
		  // The nine components go into Init's statics before Init.main runs, so the search can
		  // write its result into this form; a later click replaces them.
		  referencia.addListener(SWT.Selection, new Listener() {
			  public void handleEvent(Event e) {
				  Init.setOpt(opt);
				  Init.setPar(par);
				  Init.setFec(fec);
				  Init.setLoc(loc);
				  Init.setRef(ref);
				  Init.setObs(obs);
				  Init.setCargos(car);
				  Init.setTrans(trans);
				  Init.setIts(its);
				  Init.main(sms);
			  }
		  });

		  Button grabar = new Button(comp, SWT.PUSH);
		  grabar.setText("Grabar");
		  grabar.setBounds(710, 365, 100, 25);
		  grabar.addListener(SWT.Selection, new Listener() {
			  public void handleEvent(Event e) {
				  // OpTransporte goes first, since the others read what it writes. Each check shows
				  // its own message; Transbordos' 0 only means that there are no transfers.
				  if (opt.setOpTransporte() == 0 || par.setParticipantes() == 0 || ref.setReferencias() == 0
						  || fec.setFechas() == 0 || loc.setLocaciones() == 0)
					  return;
				  trans.setTransbordos();
				  if (obs.setObservaciones() == 0 || car.setCargos() == 0 || its.setItems() == 0)
					  return;
				  // Reached only when every check other than Transbordos returned a value other
				  // than 0.
				  grabar(documento, parent.getShell());
			  }
		  });
	  } catch (Exception e) {
		  // A failure while building is only printed, so the window may open with part of the form
		  // missing.
		  e.printStackTrace();
	  }
  }

  /**
   * Marshals the Documento to tramitados/NUMERO-REFERENCIA.xml and tells the user where.
   */
  private void grabar(Documento documento, Shell shell)
  {
	  MessageBox msg = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.YES);
	  msg.setText("Grabar");
	  try {
		  File archivo = new File(Util.getPATH() + "/tramitados", documento.getNumeroReferencia() + ".xml");
		  // Creates tramitados on the first save.
		  archivo.getParentFile().mkdirs();
		  // The stream is closed before the message says where the file is.
		  try (FileOutputStream out = new FileOutputStream(archivo)) {
			  new ObjectFactory().createMarshaller().marshal(documento, out);
		  }
		  msg.setMessage("Documento grabado en " + archivo.getPath());
	  } catch (Exception e) {
		  // Any failure, the marshalling included, ends in the error message and not in the path.
		  e.printStackTrace();
		  msg.setMessage("Error al grabar el Documento");
	  }
	  // Shown in both cases, and it blocks until the user answers.
	  msg.open();
  }

  /**
   * The GA documents recorded in tramitados, with a button that opens the chosen one in the form.
   */
  private void tramitados(Composite parent)
  {
	  Composite comp = new Composite(parent, SWT.NONE);
	  // SINGLE selection is what lets Modificar read only the first selected row.
	  final Table grilla = new Table(comp, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
	  grilla.setBounds(10, 10, 420, 300);
	  grilla.setHeaderVisible(true);
	  TableColumn col = new TableColumn(grilla, SWT.LEFT);
	  col.setText("N\u00c2\u00b0 Referencia");
	  col.setWidth(250);
	  col = new TableColumn(grilla, SWT.LEFT);
	  col.setText("Tipo Acci\u00c3\u00b3n");
	  col.setWidth(150);

	  // listFiles gives null when the folder does not exist yet; the table then stays empty.
	  File[] archivos = new File(Util.getPATH(), "tramitados").listFiles();
	  if (archivos != null) {
		  // File sorts by path name, so rows come in file-name order.
		  Arrays.sort(archivos);
		  for (File archivo : archivos) {
			  try {
				  // A file that cannot be read or parsed is printed and skipped, so it does not
				  // stop the rest of the list; files whose tipo is not GA, such as MFTOA, are left
				  // out.
				  documentWrapper doc = new documentWrapper(new String(Files.readAllBytes(archivo.toPath()), "UTF-8"));
				  if (doc.getDocType().equals("GA")) {
					  TableItem fila = new TableItem(grilla, SWT.NONE);
					  fila.setText(new String[] { doc.getAttribute("numero-referencia"), doc.getAttribute("tipo-accion") });
					  // The row keeps its parsed wrapper, so Modificar does not read the file
					  // again.
					  fila.setData(doc);
				  }
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
		  }
	  }

	  Button modificar = new Button(comp, SWT.PUSH);
	  modificar.setText("Modificar");
	  modificar.setBounds(10, 320, 80, 25);
	  modificar.addListener(SWT.Selection, new Listener() {
		  public void handleEvent(Event e) {
			  if (grilla.getSelectionCount() > 0) {
				  // docW has to be set before main, because the form reads it while it is built;
				  // modo is still "ga" from when this list was opened.
				  docW = (documentWrapper) grilla.getSelection()[0].getData();
				  // This call blocks until the form closes, and with an argument it leaves the
				  // display alive for this list.
				  Principal.main(new String[] { "4" });
			  }
		  }
	  });
  }
}
