/*
 * Shows a modal date and time picker centred on the screen. The constructor builds the shell, and
 * open runs its event loop until the shell is gone. Aceptar formats the choice into calendar and
 * closes the shell, so getCalendar gives a value only after open has returned.
 */
package aereo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal date and time picker. getCalendar returns the choice as dd-MM-yyyy HH:mm, or null when
 * the dialog was closed without one.
 */
public class SWTCalendarDialog {

	private static final String FORMATO = "dd-MM-yyyy HH:mm";

	private Shell shell;
	private String calendar;

	public SWTCalendarDialog(Composite parent) {
		shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Calendario");
		shell.setLayout(new GridLayout(2, false));

		final DateTime fecha = new DateTime(shell, SWT.CALENDAR);
		fecha.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		final DateTime hora = new DateTime(shell, SWT.TIME | SWT.SHORT);

		Button aceptar = new Button(shell, SWT.PUSH);
		aceptar.setText("Aceptar");
		aceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				Calendar c = Calendar.getInstance();
				// DateTime months start at 0, as Calendar's do, so the month goes in unchanged;
				// seconds keep the current value, but FORMATO drops them.
				c.set(fecha.getYear(), fecha.getMonth(), fecha.getDay(), hora.getHours(), hora.getMinutes());
				// For 2 December 2026 at 08:30 this gives "02-12-2026 08:30".
				calendar = new SimpleDateFormat(FORMATO).format(c.getTime());
				shell.close();
			}
		});
		shell.pack();
		Util.centraVentana(shell);
	}

	/**
	 * Opens the dialog and blocks until a date is chosen or the dialog is closed.
	 */
	public void open() {
		shell.open();
		Display display = shell.getDisplay();
		// Both Aceptar and the window's close box dispose the shell and end this loop; in the
		// second case calendar stays null.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public String getCalendar() {
		return calendar;
	}

	/**
	 * The current moment, in the same form the dialog returns.
	 */
	public static String getActualDate() {
		return new SimpleDateFormat(FORMATO).format(new Date());
	}
}
