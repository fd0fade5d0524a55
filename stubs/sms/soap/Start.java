package sms.soap;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * STAND-IN for the customs web service client, which can't be had here. It answers from a local
 * store folder, set by the system property sms.store (default stubs/store): one XML file a
 * document, IDSERV.xml (a partial GA: IDSERV-IDIMAGEN.xml), and index.txt, one line a document
 * with the listing fields idServ;nroRef;tpDoc;idImagen;codEstado;tipoAccion;fecha;usuario;docRef.
 */
public class Start {

	private static final String[] CAMPOS = { "idServ", "nroRef", "tpDoc", "idImagen", "codEstado",
			"tipoAccion", "fecha", "usuario", "docRef" };
	private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	private static File store;

	/**
	 * Called with the program's arguments before each query; the store is read from the setting.
	 */
	public static void main(String[] sms) {
		store = new File(System.getProperty("sms.store", "stubs/store"));
	}

	/**
	 * The documents of that number and type: element 0 the status, then one Hashtable a document.
	 */
	public Vector getReferencia(String nroDoc, String tpDoc, String version) {
		return buscar(nroDoc, tpDoc, null, null);
	}

	/**
	 * The documents of that type dated from desde to hasta (dd-MM-yyyy, both included).
	 */
	public Vector getReferencias(String desde, String hasta, String tpDoc, String version) {
		return buscar(null, tpDoc, LocalDate.parse(desde, FECHA), LocalDate.parse(hasta, FECHA));
	}

	public String getXMLDocAprobado(String idServ) {
		return leer(idServ + ".xml");
	}

	public String getXMLDocAprobadoxId(String idServ, String idImagen) {
		return leer(idServ + "-" + idImagen + ".xml");
	}

	private Vector buscar(String nroDoc, String tpDoc, LocalDate desde, LocalDate hasta) {
		Vector resultado = new Vector();
		try {
			resultado.add("ok");
			for (String linea : Files.readAllLines(new File(store, "index.txt").toPath(), StandardCharsets.UTF_8)) {
				String[] valores = linea.split(";");
				if (valores.length < CAMPOS.length || !valores[2].equals(tpDoc))
					continue;
				if (nroDoc != null && !valores[1].equals(nroDoc))
					continue;
				if (desde != null) {
					LocalDate fecha = LocalDate.parse(valores[6], FECHA);
					if (fecha.isBefore(desde) || fecha.isAfter(hasta))
						continue;
				}
				Hashtable datos = new Hashtable();
				for (int i = 0; i < CAMPOS.length; i++)
					datos.put(CAMPOS[i], valores[i]);
				resultado.add(datos);
			}
		} catch (IOException e) {
			resultado.clear();
			resultado.add("error");
		}
		return resultado;
	}

	/**
	 * The file's XML, "" when there is none, "error" when the store can't be read.
	 */
	private String leer(String nombre) {
		if (!store.isDirectory())
			return "error";
		File archivo = new File(store, nombre);
		try {
			return archivo.exists() ? new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			return "error";
		}
	}
}
