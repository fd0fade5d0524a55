/*
 * Runs the static helpers in Util against fixed inputs and checks each result: id formatting and
 * check digits, date strings against patterns and day ranges, decimal width limits, waybill
 * numbers, and lists read from property files.
 */
package aereo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

	@Test
	public void rut() {
		// Formatting strips the dots, adds the hyphen and upper-cases a trailing k; validation
		// accepts only the formatted form, as the refused dotted id at the end shows.
		assertEquals("12345678-5", Util.formateaRut("12.345.678-5"));
		assertEquals("16543210-K", Util.formateaRut("16543210k"));
		assertTrue(Util.isRutValido("12345678-5"));
		assertTrue(Util.isRutValido("16543210-K"));
		assertFalse(Util.isRutValido("12345678-4"));
		assertFalse(Util.isRutValido("16543210-0"));
		assertFalse(Util.isRutValido("12.345.678-5"));
	}

	@Test
	public void fechas() {
		assertTrue(Util.isFechaValida("29-02-2024", "dd-MM-yyyy"));
		assertFalse(Util.isFechaValida("31-02-2020", "dd-MM-yyyy"));
		// The pattern must match the whole string, so a trailing time fails a date-only pattern.
		assertFalse(Util.isFechaValida("05-03-2020 10:30", "dd-MM-yyyy"));
		assertTrue(Util.isFechaValida("05-03-2020 10:30", "dd-MM-yyyy HH:mm"));
		assertEquals("05-03-2020", Util.validaFormFecha(Util.transformaFecha("05/03/2020")));

		assertTrue(Util.isRangoFcValid(7, "01-12-2026", "08-12-2026"));
		// The day limit is inclusive: 7 days apart passes and 8 fails; a reversed range or an
		// unpadded day also fails.
		assertFalse(Util.isRangoFcValid(7, "01-12-2026", "09-12-2026"));
		assertFalse(Util.isRangoFcValid(7, "08-12-2026", "01-12-2026"));
		assertFalse(Util.isRangoFcValid(7, "01-12-2026", "1-12-2026"));
	}

	@Test
	public void formatoDecimal() {
		assertTrue(Util.esFormatoDecimal("123456789012.25", 12, 2));
		assertTrue(Util.esFormatoDecimal("7", 12, 2));
		assertFalse(Util.esFormatoDecimal("1234567890123", 12, 2));
		assertFalse(Util.esFormatoDecimal("12.345", 12, 2));
		assertFalse(Util.esFormatoDecimal("1.2.3", 12, 2));
	}

	@Test
	public void guiasMadreEHijas() {
		assertTrue(Util.esGuiaMadre("045-12345675"));
		assertTrue(Util.esGuiaMadre("04512345675"));
		// One digit off fails as a master number but is still taken as a child, as a HAWB-style
		// number is.
		assertFalse(Util.esGuiaMadre("045-12345674"));
		assertTrue(Util.isGAHija("045-12345674"));
		assertTrue(Util.isGAHija("HAWB-0001"));
	}

	@Test
	public void listadosEnOrden() {
		// Entries keep file order after a leading empty one; a null value selects -1.
		assertArrayEquals(new String[] { "", "RUT", "PAS", "otro" }, Util.getListado("tipo-id.properties"));
		assertEquals(1, Util.getSelected("S", "sentido-operacion.properties"));
		assertEquals(-1, Util.getSelected(null, "moneda.properties"));
	}
}
