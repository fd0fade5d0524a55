/*
 * Menu action labelled "GA" that, when run, switches Principal into "ga" mode and starts it with
 * the single argument "1".
 */
package ga.gui.action;

import aereo.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

public class GACrearAction extends Action {

  ApplicationWindow window = null;
  private Composite parent;
  
  public GACrearAction(ApplicationWindow window) {
    this.window = window;
    setText("GA");
  }
  
  public void setParent(Composite parent) {
  	this.parent = parent;
  }
  
  public void run() {
    String[] sm =  { "1" };
    // The mode is set before main is called, so it is already in place when main runs.
    Principal.setModo("ga");
    Principal.main(sm);
  }
}
