package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Form field: a label followed by a text box.
 */
public class Campo {

	private Label etiqueta;
	private Text caja;

	public Campo(Composite parent) {
		etiqueta = new Label(parent, SWT.NONE);
		caja = new Text(parent, SWT.BORDER);
	}

	/**
	 * Puts the label at (x, y), labelWidth wide, and the text box right after it.
	 */
	public void setPropiedades(int x, int y, int labelWidth, int textWidth) {
		// Label 3 px lower and 17 px high, level with the 21 px box; the box starts where the
		// label ends, e.g. x 10 and labelWidth 60 put it at 70.
		etiqueta.setBounds(x, y + 3, labelWidth, 17);
		caja.setBounds(x + labelWidth, y, textWidth, 21);
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	public Label getEtiqueta() {
		return etiqueta;
	}

	public Text getCaja() {
		return caja;
	}

	public void setText(String texto) {
		caja.setText(texto);
	}

	public String getText() {
		return caja.getText();
	}

	public void setEditable(boolean editable) {
		caja.setEditable(editable);
	}

	public void setVisible(boolean visible) {
		etiqueta.setVisible(visible);
		caja.setVisible(visible);
	}
}
