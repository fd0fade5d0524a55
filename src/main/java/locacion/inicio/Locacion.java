package locacion.inicio;

import aereo.util.Lista;
import aereo.util.Util;

import org.eclipse.swt.widgets.Shell;

/**
 * The places of a country as 3-letter IATA codes, inside the caller's dialog, from the listado
 * aeropuertos.properties, each entry country;code.
 */
public class Locacion {

	private Lista lista;

	public Locacion(Shell shell, String cdPais, String sufijo) {
		lista = new Lista(shell, new String[0]);
		for (String aeropuerto : Util.getListado("aeropuertos.properties"))
			if (aeropuerto.startsWith(cdPais + ";"))
				lista.getLista().add(aeropuerto.substring(cdPais.length() + 1));
		// Selected after filling, because the empty Lista's select(0) chose nothing.
		lista.setSeleccion(0);
		lista.setPropiedades(10, 30, 150, 70);
		lista.setEtiqueta("Seleccione " + sufijo);
	}

	public String getCDLocacion() {
		return lista.getText();
	}
}
