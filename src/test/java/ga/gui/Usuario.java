package ga.gui;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GDK;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * A user at the program: the program runs on the test's thread, the user's steps on another,
 * which click, type and answer each message box (Enter; Tab and Enter, that is "Yes", while
 * confirmar is set).
 */
public abstract class Usuario {

	protected interface Paso {
		void run() throws Exception;
	}

	protected Display display;
	/** Message boxes shown so far. */
	protected volatile int mensajes;
	protected volatile boolean confirmar;

	/**
	 * Runs programa, which opens its windows and returns when they close, and the steps beside it;
	 * then every window still open is closed.
	 */
	protected void usar(Runnable programa, Paso pasos) throws Throwable {
		// SWT lets only the thread that made the Display touch its widgets, so the program keeps
		// the test's thread and the steps poll until that thread has a Display.
		Thread hilo = Thread.currentThread();
		Throwable[] falla = { null };
		Listener respuesta = e -> responder();
		Thread usuario = new Thread(() -> {
			try {
				while ((display = Display.findDisplay(hilo)) == null)
					Thread.sleep(50);
				// The listener is added on the UI thread, through syncExec.
				ui(() -> display.addListener(SWT.PreExternalEventDispatch, respuesta));
				pasos.run();
			} catch (Throwable e) {
				falla[0] = e;
			}
			// This runs whether the steps passed or failed. Closing every shell ends the program's
			// loop so programa.run returns; the program may already have disposed the display.
			if (!display.isDisposed())
				display.asyncExec(() -> {
					display.removeListener(SWT.PreExternalEventDispatch, respuesta);
					for (Shell s : display.getShells())
						s.dispose();
				});
		});
		usuario.start();
		programa.run();
		// The thread is joined before the failure is rethrown, so an error in the steps fails the
		// test on its own thread.
		usuario.join();
		if (falla[0] != null)
			throw falla[0];
	}

	private void responder() {
		// Also sent before each sleep; only a native dialog's loop sets externalEventLoop.
		try {
			// If this private field cannot be read, every event fails with IllegalStateException.
			Field externo = Display.class.getDeclaredField("externalEventLoop");
			externo.setAccessible(true);
			if (!externo.getBoolean(display))
				return;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Only the UI thread writes mensajes, so the ++ does not race. Being volatile, the count
		// is seen by the steps thread.
		mensajes++;
		// 50 retries at 100 ms give the box about 5 seconds to come up and take the focus.
		contestar(confirmar, 50);
	}

	/**
	 * Once the box has the keyboard focus, answers it: Enter, or Tab and Enter for "Yes".
	 */
	private void contestar(boolean si, int intentos) {
		display.timerExec(100, () -> {
			long dialogo = 0;
			long ventanas = GTK.gtk_window_list_toplevels();
			// If several message boxes are visible, the last one in the list is answered.
			for (long l = ventanas; l != 0; l = OS.g_list_next(l))
				if (GTK.gtk_widget_get_visible(OS.g_list_data(l)) && "GtkMessageDialog"
						.equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(OS.g_list_data(l)), false)))
					dialogo = OS.g_list_data(l);
			OS.g_list_free(ventanas);
			// Posted keys go to the focused window, so they are sent only once the box is active.
			if (dialogo != 0 && GTK.gtk_window_is_active(dialogo)) {
				if (si)
					tecla(SWT.TAB, '\t');
				tecla(SWT.CR, '\r');
			} else if (intentos > 0) {
				// There is no window manager here: the box is given the keyboard focus as one would.
				if (dialogo != 0)
					GDK.gdk_window_focus(GTK3.gtk_widget_get_window(dialogo), 0);
				// When intentos reaches 0 nothing more is tried.
				contestar(si, intentos - 1);
			}
		});
	}

	private void tecla(int codigo, char caracter) {
		Event e = new Event();
		e.type = SWT.KeyDown;
		e.keyCode = codigo;
		e.character = caracter;
		display.post(e);
		// The same event is posted again as the key release.
		e.type = SWT.KeyUp;
		display.post(e);
	}

	protected void ui(Paso paso) throws Exception {
		leer(() -> {
			paso.run();
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	protected <T> T leer(Callable<T> c) throws Exception {
		// r[0] holds the result and r[1] the exception, so a checked exception thrown on the UI
		// thread is rethrown here.
		Object[] r = { null, null };
		display.syncExec(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				r[1] = e;
			}
		});
		if (r[1] != null)
			throw (Exception) r[1];
		return (T) r[0];
	}

	/**
	 * Waits until c gives something other than null or false.
	 */
	protected <T> T esperar(Callable<T> c) throws Exception {
		// 150 tries 100 ms apart is about 15 seconds, plus the time each leer takes.
		for (int i = 0; i < 150; i++) {
			T r = leer(c);
			// Boolean.FALSE counts as "not yet", so c can be a plain condition.
			if (r != null && !Boolean.FALSE.equals(r))
				return r;
			Thread.sleep(100);
		}
		throw new AssertionError("no llegó a verse");
	}

	/**
	 * The open window that shows a control with that text.
	 */
	protected Shell ventana(String texto) throws Exception {
		return esperar(() -> {
			for (Shell s : display.getShells())
				if (s.isVisible() && (texto.equals(s.getText()) || buscar(s, texto) != null))
					return s;
			return null;
		});
	}

	/**
	 * Other widgets give null, so buscar never matches a Text by its contents.
	 */
	protected static String texto(Widget w) {
		if (w instanceof Label)
			return ((Label) w).getText();
		if (w instanceof Button)
			return ((Button) w).getText();
		if (w instanceof Group)
			return ((Group) w).getText();
		if (w instanceof Link)
			return ((Link) w).getText();
		return null;
	}

	/**
	 * The first control under c with that text (label, button, group or link).
	 */
	protected static Control buscar(Composite c, String texto) {
		// The search is depth first in child order, and the first match wins.
		for (Control h : c.getChildren()) {
			if (texto.equals(texto(h)))
				return h;
			if (h instanceof Composite) {
				Control r = buscar((Composite) h, texto);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	/**
	 * The control n places after the one with that text: a field's box comes 1 after its label.
	 */
	protected <T> T junto(Composite c, String texto, int n) throws Exception {
		return leer(() -> {
			Control r = buscar(c, texto);
			Control[] hermanos = r.getParent().getChildren();
			// n counts siblings in the parent's order, so the label and the control must share a
			// parent.
			for (int i = 0; i < hermanos.length; i++)
				if (hermanos[i] == r)
					return (T) hermanos[i + n];
			return null;
		});
	}

	protected Text campo(Composite c, String etiqueta) throws Exception {
		return junto(c, etiqueta, 1);
	}

	protected <T extends Widget> T control(Composite c, String texto) throws Exception {
		return leer(() -> (T) buscar(c, texto));
	}

	protected String texto(Text t) throws Exception {
		return leer(() -> t.getText());
	}

	protected void escribir(Text t, String s) throws Exception {
		ui(() -> t.setText(s));
	}

	/**
	 * Types s into t key by key, as fields that only take typed digits need.
	 */
	protected void teclear(Text t, String s) throws Exception {
		// Posted keys reach the active shell's focus control, hence forceActive and the wait
		// before focusing t.
		ui(() -> t.getShell().forceActive());
		esperar(() -> display.getActiveShell() == t.getShell());
		ui(() -> t.setFocus());
		for (char c : s.toCharArray())
			ui(() -> tecla(0, c));
		// The pause lets the posted keys be dispatched; the empty ui then returns only after the
		// UI thread has run it.
		Thread.sleep(300);
		ui(() -> {});
	}

	protected void elegir(Combo c, String item) throws Exception {
		ui(() -> {
			c.select(c.indexOf(item));
			// select sends no Selection event, so listeners are notified here.
			c.notifyListeners(SWT.Selection, new Event());
		});
	}

	private static void seleccionar(Widget w) {
		// notifyListeners does not change a radio or check box's state, so its selection is set
		// first. A push button only gets the event.
		if (w instanceof Button && (w.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0)
			((Button) w).setSelection(true);
		w.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Clicks w and waits until what it does has ended.
	 */
	protected void clic(Widget w) throws Exception {
		AtomicBoolean hecho = new AtomicBoolean();
		// asyncExec plus polling means a click that never ends fails at esperar's limit instead of
		// blocking the steps thread for good.
		display.asyncExec(() -> {
			seleccionar(w);
			hecho.set(true);
		});
		esperar(() -> hecho.get());
	}

	/**
	 * Clicks w without waiting: for what opens a window that blocks until closed.
	 */
	protected void abrir(Widget w) {
		display.asyncExec(() -> seleccionar(w));
	}

	/**
	 * Opens the window's menu and chooses the item.
	 */
	protected void menu(Shell s, String menu, String item) throws Exception {
		abrir(leer(() -> {
			for (MenuItem m : s.getMenuBar().getItems())
				if (m.getText().equals(menu)) {
					Menu sub = m.getMenu();
					// The Show event lets listeners that fill the menu when it opens add their
					// items before they are searched.
					sub.notifyListeners(SWT.Show, new Event());
					for (MenuItem i : sub.getItems())
						if (i.getText().equals(item))
							return i;
				}
			return null;
		}));
	}

	/**
	 * Picks a day at 08:30 in the calendar that the button opens.
	 */
	protected void calendario(Button b, int dia, int mes, int anio) throws Exception {
		abrir(b);
		Shell cal = ventana("Calendario");
		ui(() -> {
			Control[] h = cal.getChildren();
			((DateTime) h[0]).setDate(anio, mes - 1, dia);
			((DateTime) h[1]).setTime(8, 30, 0);
		});
		clic(control(cal, "Aceptar"));
		esperar(() -> cal.isDisposed());
	}
}
