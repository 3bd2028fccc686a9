/*
 * Builds and shows an About window with one tab per entry listed in a text resource that
 * ResourceManager supplies. open() calls createContents to build the shell and widgets, then runs
 * the SWT event loop until the user closes the shell. The resource's first line holds the entry
 * count. Each later line is split on tabs into a tab title, a target string shown on a button, and
 * an image name used as the canvas background. Pressing the button passes the target to a Windows
 * start command.
 */
package ui.customize;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.wb.swt.SWTResourceManager;

import service.util.ResourceManager;

public class AboutDialog extends Dialog {

	/**
	 * Returned by open(); no code here assigns it, so open() returns null.
	 */
	protected Object result;
	/**
	 * Created only in createContents, so open() must build the contents before touching this
	 * shell.
	 */
	protected Shell shlAbout;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public AboutDialog(Shell parent, int style) {
		super(parent, style);
		setText("About");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 * @throws IOException 
	 */
	public Object open() throws IOException {
		// An IOException from reading the resource propagates out of open(); if the count line
		// fails to parse, the shell still opens with an empty tab folder.
		createContents();
		shlAbout.open();
		shlAbout.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until the window is closed; sleeping when readAndDispatch finds no
		// event keeps the loop from spinning.
		while (!shlAbout.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 * @throws IOException 
	 */
	private void createContents() throws IOException {
		ResourceManager resourceManager = new ResourceManager();
		
		shlAbout = new Shell(getParent(), getStyle());
		shlAbout.setSize(569, 544);
		shlAbout.setText("Products of The Sample Workgroup");
		shlAbout.setLayout(new FillLayout(SWT.HORIZONTAL));
		shlAbout.setImage(resourceManager.getLogoIcon());
		// Centers the shell with integer division, e.g. on a 1920x1080 screen x = (1920-569)/2 =
		// 675 and y = (1080-544)/2 = 268.
		shlAbout.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width-shlAbout.getSize().x)/2, (Toolkit.getDefaultToolkit().getScreenSize().height-shlAbout.getSize().y)/2);
		
		TabFolder tabFolder = new TabFolder(shlAbout, SWT.NONE);
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resourceManager.getAbout()));
		/**
		 * .about file format
		 * <totalNum>
		 * <name>\t<path>\t<image path>\n
		 */
		int totalNum = 0;
		try {
			// Any failure here, including a null line from an empty resource, leaves the loop
			// unrun.
			totalNum = Integer.parseInt(bufferedReader.readLine());
		} catch (Exception ex) {
			bufferedReader.close();
			return;
		}
		
		for (int i=0; i<totalNum; i++) {
			// If the resource has fewer lines than the count, readLine returns null and split
			// throws; a line with fewer than three tab fields throws at info[2].
			String[] info = bufferedReader.readLine().split("\t");
			
			TabItem tbtmNewItem = new TabItem(tabFolder, SWT.NONE);
			tbtmNewItem.setText(info[0]);
			
			Composite composite = new Composite(tabFolder, SWT.NONE);
			tbtmNewItem.setControl(composite);
			
			Canvas canvas = new Canvas(composite, SWT.NONE);
			// The canvas fills the top 414 pixels and the group starts at y 420, so each tab
			// stacks image above button by absolute bounds.
			canvas.setBounds(0, 0, 555, 414);
			canvas.setBackgroundImage(resourceManager.getImageByName(info[2]));
			
			Group grpFreelybAvialableAt = new Group(composite, SWT.NONE);
			grpFreelybAvialableAt.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
			grpFreelybAvialableAt.setText("Freely avialable at:");
			grpFreelybAvialableAt.setBounds(0, 420, 555, 68);
			
			Button btnNewButton = new Button(grpFreelybAvialableAt, SWT.NONE);
			btnNewButton.setBounds(10, 23, 535, 30);
			btnNewButton.setText(info[1]);

			// The listener captures this iteration's info array, so each button opens its own
			// line's target.
			btnNewButton.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					try {
						Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", info[1]});
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					// A default selection is handled exactly like a normal click.
					widgetSelected(e);
				}
				
			});
		}
		bufferedReader.close();
	}
}
