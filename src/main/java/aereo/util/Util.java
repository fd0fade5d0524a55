package aereo.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

/**
 * Helpers shared by the GA components: windows, listados, dates, numbers, RUTs and waybill
 * numbers.
 */
public class Util {

	private static final String FECHA = "dd-MM-yyyy";

	public static void centraVentana(Shell shell) {
		// Centred on the primary monitor wherever the parent is; e.g. 1920 wide and a 870 window
		// give x 525.
		Rectangle pantalla = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle ventana = shell.getBounds();
		shell.setLocation(pantalla.x + (pantalla.width - ventana.width) / 2,
				pantalla.y + (pantalla.height - ventana.height) / 2);
	}

	/**
	 * Gives recurso back, to be disposed together with w: for the fonts, colours and images that
	 * a window or group makes for itself.
	 */
	public static <T extends Resource> T liberarCon(Widget w, T recurso) {
		// The listener holds recurso until w is disposed, so the caller need not dispose it
		// itself.
		w.addListener(SWT.Dispose, e -> recurso.dispose());
		return recurso;
	}

	public static void cleanGrilla(Table grilla) {
		grilla.removeAll();
	}

	/**
	 * The entries of a listado: a properties file on the classpath whose keys 0, 1, 2... give
	 * the entries in order.
	 */
	public static String[] getListado(String archivo) {
		Properties p = new Properties();
		try (InputStream in = Util.class.getResourceAsStream("/" + archivo)) {
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Keys must run 0 to size-1 without gaps; with keys 0, 1 and 3 the entries are those of 0,
		// 1 and a null for 2.
		String[] listado = new String[p.size()];
		for (int i = 0; i < listado.length; i++)
			listado[i] = p.getProperty(String.valueOf(i));
		return listado;
	}

	/**
	 * The index of valor in the listado, -1 when it is not there.
	 */
	public static int getSelected(String valor, String archivo) {
		return Arrays.asList(getListado(archivo)).indexOf(valor);
	}

	/**
	 * The program's folder: the one it was started from.
	 */
	public static String getPATH() {
		return System.getProperty("user.dir");
	}

	/**
	 * The day of c in form 3, dd-MM-yyyy, the only form in use.
	 */
	public static String getDate(int formato, Calendar c) {
		return new SimpleDateFormat(FECHA).format(c.getTime());
	}

	/**
	 * True when texto is a real date written exactly in formato.
	 */
	public static boolean isFechaValida(String texto, String formato) {
		SimpleDateFormat f = new SimpleDateFormat(formato);
		// Strict, so 31-02-2026 is rejected instead of rolling into March.
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// The length check demands zero padding: 1-2-2026 is 8 characters against 10 and fails.
		return texto.length() == formato.length() && f.parse(texto, pos) != null
				&& pos.getIndex() == texto.length();
	}

	/**
	 * True when both dates are valid dd-MM-yyyy, desde is not after hasta, and they are at most
	 * dias days apart.
	 */
	public static boolean isRangoFcValid(int dias, String desde, String hasta) {
		if (!isFechaValida(desde, FECHA) || !isFechaValida(hasta, FECHA))
			return false;
		DateTimeFormatter f = DateTimeFormatter.ofPattern(FECHA);
		// E.g. 30-11-2026 to 02-12-2026 is 2; a hasta before desde gives a negative count.
		long distancia = ChronoUnit.DAYS.between(LocalDate.parse(desde, f), LocalDate.parse(hasta, f));
		return distancia >= 0 && distancia <= dias;
	}

	/**
	 * Writes the separators of a typed date (/ or .) as dashes.
	 */
	public static String transformaFecha(String fecha) {
		return fecha.replace('/', '-').replace('.', '-');
	}

	/**
	 * Puts a d-M-yyyy date in the stored form dd-MM-yyyy; any other text is returned as it is.
	 */
	public static String validaFormFecha(String fecha) {
		SimpleDateFormat f = new SimpleDateFormat(FECHA);
		f.setLenient(false);
		// Strict parsing reads 1-2-2026 and formats it as 01-02-2026; parse reads a valid date at
		// the start and ignores text after it.
		try {
			return f.format(f.parse(fecha));
		} catch (java.text.ParseException e) {
			return fecha;
		}
	}

	public static int contCaracteres(String texto, char c) {
		int n = 0;
		for (int i = 0; i < texto.length(); i++)
			if (texto.charAt(i) == c)
				n++;
		return n;
	}

	/**
	 * Digits with at most enteros before the point and at most decimales after it.
	 */
	public static boolean esFormatoDecimal(String texto, int enteros, int decimales) {
		// E.g. enteros 5 and decimales 2 accept 150.5, but not .5, 150. or 150.555.
		return texto.matches("\\d{1," + enteros + "}(\\.\\d{1," + decimales + "})?");
	}

	/**
	 * A RUT as number, dash and check digit, without dots and with K upper-case.
	 */
	public static String formateaRut(String rut) {
		// E.g. "12.345.678-5" becomes "12345678-5"; a trailing k becomes K.
		String r = rut.replace(".", "").replace("-", "").toUpperCase();
		// Fewer than two characters leave nothing to split off, so no dash is added.
		if (r.length() < 2)
			return r;
		return r.substring(0, r.length() - 1) + "-" + r.charAt(r.length() - 1);
	}

	/**
	 * True when a formatted RUT carries its modulo-11 check digit.
	 */
	public static boolean isRutValido(String rut) {
		if (!rut.matches("\\d{1,8}-[0-9K]"))
			return false;
		int suma = 0, factor = 2;
		// From the digit before the dash, right to left, factors 2 to 7 repeating; 12345678 sums
		// 138.
		for (int i = rut.length() - 3; i >= 0; i--) {
			suma += (rut.charAt(i) - '0') * factor;
			factor = factor == 7 ? 2 : factor + 1;
		}
		// 138 % 11 is 6, so dv 5; remainder 0 gives 11 written '0', remainder 1 gives 10 written
		// 'K'.
		int dv = 11 - suma % 11;
		char digito = dv == 11 ? '0' : dv == 10 ? 'K' : (char) ('0' + dv);
		return rut.charAt(rut.length() - 1) == digito;
	}

	/**
	 * A master air waybill: a 3-digit airline prefix and an 8-digit serial (dash optional) whose
	 * last digit is the remainder by 7 of its first seven digits.
	 */
	public static boolean esGuiaMadre(String nro) {
		if (!nro.matches("\\d{3}-?\\d{8}"))
			return false;
		// The last eight digits, with or without the dash.
		String serie = nro.substring(nro.length() - 8);
		// E.g. 045-12345675: 1234567 % 7 is 5, equal to the last digit.
		return Integer.parseInt(serie.substring(0, 7)) % 7 == serie.charAt(7) - '0';
	}

	/**
	 * A house (child) waybill: any number that is not a master one.
	 */
	public static boolean isGAHija(String nro) {
		// True for any text that fails esGuiaMadre, even one that is no number at all.
		return !esGuiaMadre(nro);
	}
}
