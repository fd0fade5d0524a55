/*
 * Manages an "Observaciones" group: a type list and a text box add rows to a two-column checkbox
 * table, and checked rows can be edited one at a time or deleted after confirmation. Rows can be
 * pre-filled from a documentWrapper's "Observaciones" container. setObservaciones turns the rows
 * into the Documento's ObservacionesType and enforces content rules first: a MOT row for action M
 * or A, and a GRAL row when Participantes reports other identification types. The static OBS_METND
 * flag records whether a METND row exists and is read by other classes through isOBS_METND. Call
 * setUbicacion and then getObservaciones before any other use.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Lista;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class Observaciones {

	/**
	 * parent, x, y and tpObs are static, so all instances share them: the most recent constructor,
	 * setUbicacion or getObservaciones call sets them for every instance.
	 */
	private static Composite parent;

	private static int x;
	private static int y;

	private static Lista tpObs;
	private Text obs;

	private Table grilla = null;
	/**
	 * Row count the table should have after the next addition. It starts at 1, goes up with each
	 * added row, and eliminar resets it to the row count plus one so it stays in step with the
	 * table.
	 */
	private int siguienteFila = 1;

	private Lista nombre;
	private Text contenido;

	private int posicion;

	private Shell shell;

	private Documento documento;
	
	private int id;

	private documentWrapper docW;
	
	private TableColumn tcContenido;
	
	private Font tpFuente;
	
	/**
	 * Set when a METND row is loaded, added, modified to METND or saved. It is cleared only when the
	 * last METND row is deleted. Other classes read it through isOBS_METND.
	 */
	private static boolean OBS_METND = false;
	
	private OpTransporte opTransporte;
	
	public Observaciones(Composite parent, Documento documento, int id, documentWrapper docW, Font tpFuente){

		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.tpFuente = tpFuente;
	}

	/**
	 * Writes the shared static position that getObservaciones uses for the group's bounds.
	 */
	public void setUbicacion(int x, int y){

		this.x = x;
		this.y = y;
	}

	/**
	 * Builds the group, the type list, the text box, the three buttons and the table. It must run
	 * before the other methods, because they use grilla, obs and tcContenido.
	 */
	public void getObservaciones() {

		Group comp = new Group(parent, SWT.NONE);
		comp.setBounds(new Rectangle(x, y, 400, 145));
		comp.setText("Observaciones");
		comp.setFont(Util.liberarCon(comp, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));

		tpObs = new Lista(comp, Util.getListado("tipo-obs-ga.properties"));
		tpObs.setPropiedades(5, 19, 50, 80);
		tpObs.setEtiqueta("Tipo Obs");

		obs = new Text(comp, SWT.BORDER);
		obs.setBounds(new Rectangle(135, 16, 245, 21));

		Button btnAgregar = new Button(comp, SWT.NONE);
		btnAgregar.setSize(100, 20);
		btnAgregar.setLocation(25, 43);
		btnAgregar.setText("Agregar Obs");
		btnAgregar.setFont(tpFuente);

		btnAgregar.addListener (SWT.Selection, new Listener (){

			public void handleEvent(Event e) {
				agregar();
			}

		});

		Button btnModificar = new Button(comp, SWT.NONE);
		btnModificar.setSize(100, 20);
		btnModificar.setLocation(150, 43);
		btnModificar.setText("Modificar Obs");
		btnModificar.setFont(tpFuente);

		btnModificar.addListener (SWT.Selection, new Listener (){

			public void handleEvent(Event e) {
				modificar();
			}

		});

		Button btnEliminar = new Button(comp, SWT.NONE);
		btnEliminar.setSize(100, 20);
		btnEliminar.setLocation(275, 43);
		btnEliminar.setText("Eliminar Obs");
		btnEliminar.setFont(tpFuente);

		btnEliminar.addListener (SWT.Selection, new Listener (){

			public void handleEvent(Event e) {
				eliminar();
			}

		});

		// SWT.CHECK gives each row a checkbox; modificar and eliminar act on the checked rows, not
		// on the highlighted row.
		grilla = new Table(comp, SWT.BORDER | SWT.CHECK);
		grilla.setBounds(10, 66, 380, 65);
		grilla.setHeaderVisible (true);
		grilla.setLinesVisible (true);
		grilla.setFont(tpFuente);
		
		TableColumn tc = new TableColumn(grilla, SWT.LEFT);
		tc.setText("Nombre");
		tc.setWidth(60);
		
		tcContenido = new TableColumn(grilla, SWT.LEFT);
		tcContenido.setText("Contenido");
		tcContenido.setWidth(316);
		
		// Only ids 2, 4, 5 and 7 pre-fill the table from the wrapper given to the constructor.
		if (id == 2 || id == 4 || id == 5|| id == 7)
			cargaDocumentWrapper();
	}

	/**
	 * Adds one table row for each item in the "Observaciones" container, using its nombre and
	 * contenido attributes, and sets OBS_METND when a row is named METND. Any exception is
	 * printed, and the rows added before it stay in the table.
	 */
	private void cargaDocumentWrapper() {
		
		try {
			if (docW.existContainer("Observaciones")) {
				
				AttrContainer ac = docW.getContainer("Observaciones");
				Enumeration items = ac.getItems();
				
				while (items.hasMoreElements()) {
					
					ContainerItem ci =(ContainerItem) items.nextElement();
					Properties p = ci.getAttributes();
					
					TableItem ti = new TableItem(grilla, SWT.NONE);
					
					ti.setText(0, (String)p.get("nombre"));
					ti.setText(1, (String)p.get("contenido"));
					
					if (p.get("nombre").equals("METND"))
						OBS_METND = true;
					
					// new TableItem has already added the row, so while siguienteFila is in step
					// this call leaves the count unchanged.
					grilla.setItemCount(siguienteFila);
					
					// The content column is narrowed from 316 to 298 once the table holds more
					// than two rows; eliminar restores 316 when fewer than three remain.
					if (grilla.getItemCount() > 2) {
						tcContenido.setWidth(298);
					}
					
					siguienteFila++;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void agregar() {

		// Only an exactly empty box is refused. Text made only of spaces is added here and trimmed
		// to empty when setObservaciones builds the document.
		if (!obs.getText().equals("")) {
			
			TableItem ti = new TableItem(grilla, SWT.NONE);
			
			if (tpObs.getText().equals("METND"))
				OBS_METND = true;
			
			ti.setText(0, tpObs.getText());
			ti.setText(1, obs.getText());
			
			grilla.setItemCount(siguienteFila);
			obs.setText("");
			
			if (grilla.getItemCount() > 2) {
				tcContenido.setWidth(298);
			}

			siguienteFila++;
		}

		else {
			MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			msge.setText("Observaciones");
			msge.setMessage("Debe ingresar el contenido de la observaci\u00c3\u00b3n");
			msge.open();
		}
	}

	/**
	 * Editing needs exactly one checked row. Zero checked rows, several checked rows, or an empty
	 * table each show a different warning.
	 */
	private void modificar() {

		if (grilla.getItemCount() > 0) {

			int seleccionados = 0;

			for (int i=0; i<grilla.getItemCount(); i++) {
				TableItem item = grilla.getItem(i);

				if (item.getChecked())
					seleccionados++;
			}

			if (seleccionados == 1) {

				// Because exactly one row is checked, this loop opens a single modal editor, bound
				// to that row through the final variable ti.
				for (int i=0; i<grilla.getItemCount(); i++) {

					final TableItem ti = grilla.getItem(i);

					if (ti.getChecked()) {

						shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);
						shell.setSize(400, 120);
						shell.setText("Modificar Observaci\u00c3\u00b3n");

						Util.centraVentana(shell);

						shell.setImage(Util.liberarCon(shell, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));

						nombre = new Lista(shell, Util.getListado("tipo-obs-ga.properties"));
						nombre.setPropiedades(10, 20, 50, 80);
						nombre.setEtiqueta("Tipo Obs");
						// The editor's type list starts on the row's current name, looked up in
						// the same properties list that the main type list uses.
						nombre.setSeleccion(Util.getSelected(ti.getText(0), "tipo-obs-ga.properties"));

						contenido = new Text(shell, SWT.BORDER);
						contenido.setBounds(new Rectangle(140, 17, 245, 21));
						contenido.setText(ti.getText(1));

						Button btnModificar = new Button(shell, SWT.NONE);
						btnModificar.setSize(80, 25);
						btnModificar.setLocation(117, 55);
						btnModificar.setText("Modificar");
                        btnModificar.setFont(tpFuente);

						btnModificar.addListener (SWT.Selection, new Listener (){

							public void handleEvent(Event e) {

								MessageBox msge = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
								msge.setText("Modificar");
								msge.setMessage("\u00c2\u00bfEst\u00c3\u00a1 seguro de Modificar la Observaci\u00c3\u00b3n?");
								int resp = msge.open();

								// On YES both columns of the row are overwritten. Renaming a row
								// to anything other than METND leaves OBS_METND unchanged.
								if (resp == SWT.YES) {
									
									if (nombre.getText().equals("METND"))
										OBS_METND = true;
									
									ti.setText(0, nombre.getText());
									ti.setText(1, contenido.getText());

									shell.close();
								}
							}
						});

						Button btnCancelar = new Button(shell, SWT.NONE);
						btnCancelar.setSize(80, 25);
						btnCancelar.setLocation(203, 55);
						btnCancelar.setText("Cancelar");
                        btnCancelar.setFont(tpFuente);

						btnCancelar.addListener (SWT.Selection, new Listener (){

							public void handleEvent(Event e) {
								shell.close();
							}
						});

						shell.open();

					}
				}
			}
			else if (seleccionados > 1) {
				MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
				msge.setText("Observaciones");
				msge.setMessage("Debe seleccionar s\u00c3\u00b3lo una Observaci\u00c3\u00b3n");
				msge.open();
			}
			else if (seleccionados < 1) {
				MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
				msge.setText("Observaciones");
				msge.setMessage("Debe seleccionar una Observaci\u00c3\u00b3n");
				msge.open();
			}
		}
		else {
			MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			msge.setText("Observaciones");
			msge.setMessage("Debe ingresar Observaciones");
			msge.open();
		}
	}

	/**
	 * Asks for confirmation once per checked row and deletes the rows the user confirms. The
	 * warning appears only when no row was checked.
	 */
	private void eliminar() {
		
		int seleccionados = 0;

		if (grilla.getItemCount() != 0) {

			// Walking from the last row to the first means disposing a row never shifts the index
			// of a row that has not been visited yet.
			for (int i=grilla.getItemCount()-1; i>=0; i--){

				TableItem item = grilla.getItem(i);

				if (item.getChecked()) {
					
					seleccionados++;

					MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					msge.setText("Observaciones");
					msge.setMessage("\u00c2\u00bfEst\u00c3\u00a1 seguro de Eliminar la Observaci\u00c3\u00b3n?");
					int resp = msge.open();

					// Answering NO keeps the row, but it still counted as selected, so no "select
					// a row" warning follows.
					if (resp == SWT.YES) {

						// Deleting a METND row clears the flag, then sets it again if any other
						// row is still named METND.
						if (item.getText(0).equals("METND")) {
							OBS_METND = false;
							for (TableItem otro : grilla.getItems())
								if (otro != item && otro.getText(0).equals("METND"))
									OBS_METND = true;
						}
						
						item.dispose();
						
						if (grilla.getItemCount() < 3)
							tcContenido.setWidth(316);
							
						// Keeps siguienteFila one above the real row count: deleting 1 of 3 rows
						// leaves 2 rows and sets it to 3.
						siguienteFila = grilla.getItemCount() + 1;
					}
				}
			}
		}
		
		if (seleccionados == 0) {
			MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			msge.setText("Observaciones");
			msge.setMessage("Debe seleccionar una Observaci\u00c3\u00b3n");
			msge.open();
		}
	}

	/**
	 * Builds an ObservacionesType from every row, with both columns trimmed, then applies the
	 * content checks in this order: MOT, consignante GRAL, consignatario GRAL. Only the first
	 * failing check is shown. Returns 1 when the result was stored or no observations are needed,
	 * and 0 after an error message.
	 */
	public int setObservaciones() {

		ObjectFactory of = new ObjectFactory();
		DocumentoType.ObservacionesType ot;
		DocumentoType.ObservacionesType.ObservacionType ota;

		int seguir = 0;
		int existeObservacion = 0;
		int mot = 0;
		int cntObs = 0;
		int consObs = 0;
		
		try {

			do{

				ot = of.createDocumentoTypeObservacionesType();

				if (grilla.getItemCount() > 0) {

					for (int i=0; i<grilla.getItemCount(); i++) {

						TableItem ti = grilla.getItem(i);
						
						ota = of.createDocumentoTypeObservacionesTypeObservacionType();
						
						// mot counts the rows that are not MOT, only for action M or A. If it
						// equals the row count, no MOT row exists.
						if ((documento.getTipoAccion().equals("M") || documento.getTipoAccion().equals("A")) && !ti.getText(0).equals("MOT"))
							mot++;
						
						// cntObs and consObs count the non-GRAL rows, only when the matching
						// Participantes flag is on. If a count equals the row count, the required
						// GRAL row is missing.
						if (Participantes.isTPID_CNTE_OTRO()){
							if (!ti.getText(0).equals("GRAL"))
								cntObs++;
						}

						if (Participantes.isTPID_CONS_OTRO()){
							if (!ti.getText(0).equals("GRAL"))
								consObs++;
						}

						if (ti.getText(0).equals("METND"))
							OBS_METND = true;
						
						ota.setNombre(ti.getText(0).trim());
						ota.setContenido(ti.getText(1).trim());

						ot.getObservacion().add(ota);
					}

					existeObservacion++;
				}
				
				else
					documento.setObservaciones(null);

				// With action M and rows GRAL and METND, mot is 2, equal to the 2 rows, so the MOT
				// error is shown. An empty table gives 0 == 0 and fails the same way, after
				// documento's observations have been set to null. This is also why the loop never
				// repeats: every path either breaks or sets seguir to 1.
				if (mot == grilla.getItemCount() && (documento.getTipoAccion().equals("M") || documento.getTipoAccion().equals("A"))) {

					MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					msge.setText("Observaciones");
					msge.setMessage("Debe ingresar el motivo de la Modificaci\u00c3\u00b3n o Aclaraci\u00c3\u00b3n (Observaciones, Tipo Obs = MOT)");
					msge.open();
					break;
				}
			
				else if (cntObs == grilla.getItemCount() && Participantes.isTPID_CNTE_OTRO()) {
					// The same counting rule applies to the consignante, which needs at least one
					// GRAL row when its identification type is "other". An empty table also fails
					// this check when that flag is on.
					MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					msge.setText("Observaciones");
					msge.setMessage("Debe ingresar el tipo de Identificaci\u00c3\u00b3n del Consignante a trav\u00c3\u00a9s de una observaci\u00c3\u00b3n (Observaciones, Tipo Obs = GRAL)");
					msge.open();
					break;
				}
							
				else if (consObs == grilla.getItemCount() && Participantes.isTPID_CONS_OTRO()) {
					MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					msge.setText("Observaciones");
					msge.setMessage("Debe ingresar el tipo de Identificaci\u00c3\u00b3n del Consignatario a trav\u00c3\u00a9s de una observaci\u00c3\u00b3n (Observaciones, Tipo Obs = GRAL)");
					msge.open();
					break;
				}
				
				else if (existeObservacion != 0) {
					// The list is stored only after all checks have passed; an earlier break
					// leaves documento's observations as they were.
					documento.setObservaciones(ot);
					seguir = 1;
				}
				
				else {
					// This branch is reached only with an empty table. Since M or A with an empty
					// table has already failed the MOT check, in practice it sets seguir to 1 and
					// accepts having no observations.
					if ((documento.getTipoAccion().equals("M") || documento.getTipoAccion().equals("A")))
						seguir = 0;
					else
						seguir = 1;
				}
				
			} while (seguir < 1);

		}

		catch (Exception e) {
			e.printStackTrace();
			MessageBox msge = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msge.setText("Observaciones");
			msge.setMessage("Error en el ingreso de datos");
			msge.open();
		}

		// seguir is still 0 after an error message or an exception, because it is set to 1 only
		// after the document has been updated.
		return seguir;
	}
	
	
	/**
	 * Shared flag for every instance; it reflects the most recent change, including rows loaded,
	 * added, edited, deleted or saved.
	 */
	public static boolean isOBS_METND() {
	
		return OBS_METND;
	}
	
}
