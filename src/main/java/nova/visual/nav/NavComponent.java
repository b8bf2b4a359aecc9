/*
 * Swing component that carries a Model, returns it from getView and uses its text as toString.
 */
package nova.visual.nav;

import javax.swing.JComponent;

import nova.visual.Model;

@SuppressWarnings({"serial"})
public class NavComponent extends JComponent {

	private Model view;

	public NavComponent(Model aView) {
		view = aView;
	}

	@Override
	public String toString() {
		return view.toString();
	}

	public Model getView() {
		return view;
	}
}
