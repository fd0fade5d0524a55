package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Choice field: a label and a read-only combo of the items, the first one selected on creation.
 */
public class Lista {

	private Label etiqueta;
	private Combo lista;

	public Lista(Composite parent, String[] items) {
		etiqueta = new Label(parent, SWT.NONE);
		lista = new Combo(parent, SWT.READ_ONLY);
		lista.setItems(items);
		// On an empty array this selects nothing and getText stays empty, so callers that add
		// items later select again.
		lista.select(0);
	}

	/**
	 * As Campo.setPropiedades; a label width of 0 leaves the combo alone.
	 */
	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoLista) {
		etiqueta.setBounds(x, y + 3, anchoEtiqueta, 17);
		lista.setBounds(x + anchoEtiqueta, y, anchoLista, 21);
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	public Label getEtiqueta() {
		return etiqueta;
	}

	public Combo getLista() {
		return lista;
	}

	public String getText() {
		return lista.getText();
	}

	public void setSeleccion(int index) {
		lista.select(index);
	}

	/**
	 * Locks (false) or frees (true) the choice.
	 */
	public void setEditable(boolean editable) {
		// The combo is always READ_ONLY, so locking it means disabling it.
		lista.setEnabled(editable);
	}
}
