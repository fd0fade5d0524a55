package locacion.inicio;

import aereo.util.Lista;
import aereo.util.Util;

import org.eclipse.swt.widgets.Shell;

/**
 * A labelled list of countries inside the caller's dialog, from the listado paises.properties,
 * each entry code;name.
 */
public class Pais {

	private String[] paises;
	private Lista lista;

	public Pais(Shell shell, String sufijo) {
		paises = Util.getListado("paises.properties");
		lista = new Lista(shell, new String[0]);
		for (int i = 0; i < paises.length; i++)
			lista.getLista().add(paises[i].split(";")[1]);
		lista.setSeleccion(0);
		lista.setPropiedades(10, 30, 130, 140);
		lista.setEtiqueta("Pa\u00c3\u00ads " + sufijo);
	}

	public String getCDPais() {
		// The combo index is the index in paises, so both must keep the listado order.
		return paises[lista.getLista().getSelectionIndex()].split(";")[0];
	}
}
