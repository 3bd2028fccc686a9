/*
 * Shows contact names and email addresses in a small centered window, as read-only multi-line text
 * inside a group. open() calls createContents, then runs the SWT event loop until the shell is
 * closed and returns the result field, which nothing here assigns.
 */
package ui.customize;

import java.awt.Toolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import service.util.ResourceManager;

public class ContactUsDialog extends Dialog {

	protected Object result;
	protected Shell shlContactUs;
	/**
	 * A read-only text widget filled only in createContents.
	 */
	private Text txtAuthorWankunDeng;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public ContactUsDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		shlContactUs.open();
		shlContactUs.layout();
		Display display = getParent().getDisplay();
		while (!shlContactUs.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlContactUs = new Shell(getParent(), getStyle());
		shlContactUs.setSize(452, 133);
		shlContactUs.setText("Contact");
		shlContactUs.setLayout(new FillLayout(SWT.HORIZONTAL));
		// A ResourceManager is created here just to supply the window icon.
		shlContactUs.setImage(new ResourceManager().getLogoIcon());
		// Centers the window with integer division, e.g. on a 1920x1080 screen (1920-452)/2 = 734
		// and (1080-133)/2 = 473.
		shlContactUs.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width-shlContactUs.getSize().x)/2, (Toolkit.getDefaultToolkit().getScreenSize().height-shlContactUs.getSize().y)/2);
		
		Group grpContactUs = new Group(shlContactUs, SWT.NONE);
		grpContactUs.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		grpContactUs.setText("Contact Us");
		
		// SWT.MULTI lets the "\n" in the content break into two lines, and a Text rather than a
		// Label lets the user select and copy the addresses.
		txtAuthorWankunDeng = new Text(grpContactUs, SWT.MULTI);
		txtAuthorWankunDeng.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NORMAL));
		// Setting it non-editable keeps the text selectable but stops the user from changing it.
		txtAuthorWankunDeng.setEditable(false);
		txtAuthorWankunDeng.setText("Author: Alex Morgan & Prof. Sam Carter"+"\n"+"Email: alex.morgan@mail.example; sam.carter@mail.example");
		txtAuthorWankunDeng.setBounds(22, 32, 414, 52);

	}
}
