/*
 * Shows a three-column table (Name, From, Tool) filled from an acknowledgement text resource that
 * ResourceManager supplies. open() calls createContents to build the shell and table, then runs
 * the SWT event loop until the shell is closed. The resource's first line gives a row count. Up to
 * that many later lines are each split on '|' into the row's cell texts.
 */
package ui.customize;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import service.util.ResourceManager;

public class Acknowledgement extends Dialog {

	/**
	 * Returned by open(); no code here assigns it, so open() returns null.
	 */
	protected Object result;
	protected Shell shlAcknowledgement;
	/**
	 * Built in createContents; the rows are added to it straight from the resource.
	 */
	private Table table;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public Acknowledgement(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 * @throws IOException 
	 */
	public Object open() throws IOException {
		createContents();
		// createContents must have run first, since it creates this shell.
		shlAcknowledgement.open();
		shlAcknowledgement.layout();
		Display display = getParent().getDisplay();
		while (!shlAcknowledgement.isDisposed()) {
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
		
		shlAcknowledgement = new Shell(getParent(), getStyle());
		shlAcknowledgement.setSize(592, 556);
		shlAcknowledgement.setText("Acknowledgement");
		shlAcknowledgement.setLayout(new FillLayout(SWT.HORIZONTAL));
		shlAcknowledgement.setImage(resourceManager.getLogoIcon());
		// Centers the window with integer division, e.g. on a 1920x1080 screen (1920-592)/2 = 664
		// and (1080-556)/2 = 262.
		shlAcknowledgement.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width-shlAcknowledgement.getSize().x)/2, (Toolkit.getDefaultToolkit().getScreenSize().height-shlAcknowledgement.getSize().y)/2);
		
		Composite composite = new Composite(shlAcknowledgement, SWT.NONE);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		TableColumn tblclmnName = new TableColumn(table, SWT.CENTER);
		tblclmnName.setWidth(158);
		tblclmnName.setText("Name");
		
		TableColumn tblclmnFrom = new TableColumn(table, SWT.NONE);
		tblclmnFrom.setWidth(252);
		tblclmnFrom.setText("From");
		
		TableColumn tblclmnTool = new TableColumn(table, SWT.NONE);
		tblclmnTool.setWidth(145);
		tblclmnTool.setText("Tool");
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(resourceManager.getAcknowledgement()));
		String nextline = bufferedReader.readLine();
		/**
		 * .ack file format
		 * <totalNum>
		 * <'|'-separated info>
		 */
		int totalNum = 0;
		try {
			// Non-numeric text, or a null line from an empty resource, returns early and leaves
			// only the column headers.
			totalNum = Integer.parseInt(nextline);
		} catch (Exception ex) {
			bufferedReader.close();
			return;
		}
		// Sized from the count, so a negative count throws NegativeArraySizeException here.
		TableItem[] tableItems = new TableItem[totalNum];
		
		for (int i=0; i<tableItems.length; i++) {
			nextline = bufferedReader.readLine();
			// Fewer lines than the count just ends the loop early.
			if (nextline==null) break;
			// A blank line still uses up one slot, e.g. with a count of 3 and lines "a|b|c", "",
			// "d|e|f" two rows appear and tableItems[1] stays null.
			if (nextline.equals("")) continue;
			
			tableItems[i] = new TableItem(table, SWT.FULL_SELECTION);
			// The pipe is escaped because split takes a regular expression; the pieces fill the
			// columns from left to right.
			tableItems[i].setText(nextline.split("\\|"));
		}
		bufferedReader.close();
	}

}
