/*
 * Declares a Swing applet subclass whose constructor does no setup.
 */
package ui;

import javax.swing.JApplet;

public class AppletUI extends JApplet {
	private static final long serialVersionUID = 1985465492876517039L;

	/**
	 * Create the applet.
	 */
	public AppletUI() {

	}

}
