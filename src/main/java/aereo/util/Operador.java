package aereo.util;

import org.eclipse.swt.widgets.Shell;

/**
 * Operators of one kind (ff: forwarders and consignees, alm: almacenistas, caer: airlines), read
 * from the listado operadores-KIND.properties, each entry RUT;name.
 */
public class Operador {

	private String[][] operadores;
	private Lista lista;

	/**
	 * Leaves operadores and lista unset: only getNMOpxId can be used on an instance made this way.
	 */
	public Operador() {
	}

	/**
	 * A list of the operators of that kind inside the caller's dialog.
	 */
	public Operador(Shell shell, String codigo) {
		operadores = getOperadores(codigo);
		String[] nombres = new String[operadores.length];
		for (int i = 0; i < nombres.length; i++)
			nombres[i] = operadores[i][1];
		lista = new Lista(shell, nombres);
		lista.setPropiedades(10, 30, 60, 310);
		lista.setEtiqueta("Operador");
	}

	public String getIDOp() {
		// The combo was filled in listado order, so its selection index is the row in operadores.
		return operadores[lista.getLista().getSelectionIndex()][0];
	}

	public String getNMOp() {
		return lista.getText();
	}

	/**
	 * The name of the operator of that kind with that RUT, "" when there is none.
	 */
	public String getNMOpxId(String id, String codigo) {
		// Reads the listado again on every call.
		for (String[] operador : getOperadores(codigo))
			if (operador[0].equals(id))
				return operador[1];
		return "";
	}

	private static String[][] getOperadores(String codigo) {
		String[] listado = Util.getListado("operadores-" + codigo + ".properties");
		String[][] tabla = new String[listado.length][];
		for (int i = 0; i < listado.length; i++)
			tabla[i] = listado[i].split(";");
		return tabla;
	}
}
