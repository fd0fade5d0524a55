/*
 * Menu action labelled "GA" that closes the shell of the composite given to setParent, then
 * relaunches Principal in "ga" mode with the tramitados flag on and arguments "3", "0", "0".
 */
package ga.gui.action;

import aereo.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

public class GATramitadosAction extends Action {

  ApplicationWindow window = null;
  private Composite parent;
  
  public GATramitadosAction(ApplicationWindow window) {
    this.window = window;
    setText("GA");
  }
  
  public void setParent(Composite parent) {
  	this.parent = parent;
  }
  
  public void run() {
    Principal.setTramitados(true);
    // setParent must be called before run, or parent is null here.
    parent.getShell().close();
	String[] sm =  { "3" ,"0", "0" };
	Principal.setModo("ga");
	Principal.main(sm);
  }
}
