/*
 * Puts a smooth progress bar from 0 to maximo across the shell, 10 px from each side; the width is
 * taken once here, so the bar does not follow later resizes.
 */
package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress bar across the width of the shell.
 */
public class BarraEstado {

	private ProgressBar pb;

	public BarraEstado(Shell shell, int maximo) {
		pb = new ProgressBar(shell, SWT.SMOOTH);
		pb.setMaximum(maximo);
		pb.setBounds(10, 10, shell.getClientArea().width - 20, 20);
	}

	public ProgressBar getPb() {
		return pb;
	}
}
