/*
 * Shows a fixed citation notice in a small centered window: a title label, an author list, a
 * journal label and a row of four links, all placed by absolute bounds inside one group. open()
 * calls createContents and then runs the SWT event loop until the shell is closed, returning the
 * result field. All four links share one selection listener. It passes the clicked anchor's target
 * to a Windows start command, so the system opens it in the default handler. Unlike the other
 * dialogs, nothing here reads a text resource, so open() declares no IOException; ResourceManager
 * is used only for the window icon.
 */
package ui.customize;

import java.awt.Toolkit;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

import service.util.ResourceManager;

public class CitationDialog extends Dialog {

	/**
	 * Returned by open(); no code here assigns it, so open() returns null.
	 */
	protected Object result;
	protected Shell shlCitation;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public CitationDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// Builds the shell before it is opened; open() fails if this step is skipped.
		createContents();
		shlCitation.open();
		shlCitation.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until the window is closed, sleeping whenever no event is waiting.
		while (!shlCitation.isDisposed()) {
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
		ResourceManager resourceManager = new ResourceManager();
		
		shlCitation = new Shell(getParent(), getStyle());
		shlCitation.setSize(451, 157);
		shlCitation.setText("Citation");
		shlCitation.setImage(resourceManager.getLogoIcon());
		shlCitation.setLayout(new FillLayout(SWT.HORIZONTAL));
		// Centers the window with integer division, e.g. on a 1920x1080 screen (1920-451)/2 = 734
		// and (1080-157)/2 = 461.
		shlCitation.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width-shlCitation.getSize().x)/2, (Toolkit.getDefaultToolkit().getScreenSize().height-shlCitation.getSize().y)/2);
		
		Group grpForPublicationResult = new Group(shlCitation, SWT.NONE);
		grpForPublicationResult.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		grpForPublicationResult.setText("For publication results, please cite the following article");
		// With no layout, each child's setBounds below sets its final place and size; a layout
		// manager would override those bounds.
		grpForPublicationResult.setLayout(null);
		
		Label lblHemiHeatmap = new Label(grpForPublicationResult, SWT.NONE);
		lblHemiHeatmap.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		lblHemiHeatmap.setBounds(25, 30, 302, 15);
		lblHemiHeatmap.setText("HemI 1.0: Heatmap Illustrator.");
		
		Label lblAuthorsHere = new Label(grpForPublicationResult, SWT.NONE);
		lblAuthorsHere.setText("Alex Morgan, Jordan Lee, Casey Brooks, Riley Quinn, Sam Carter");
		lblAuthorsHere.setFont(SWTResourceManager.getFont("Arial", 9, SWT.NORMAL));
		lblAuthorsHere.setBounds(25, 53, 339, 15);
		
		Label lblPublishedOn = new Label(grpForPublicationResult, SWT.NONE);
		lblPublishedOn.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		lblPublishedOn.setBounds(25, 74, 147, 15);
		lblPublishedOn.setText("Published on PLoS One");
		
		// For a Link, SWT puts the clicked anchor's href into e.text, so this single listener
		// works for every link below.
		SelectionListener listener = new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// The address goes as one argument to the Windows URL handler, with no shell
					// between, so it only works on Windows; an IOException is only printed.
					Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", e.text});
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// A default selection is handled exactly like a normal click.
				widgetSelected(e);
			}
			
		};
		
		Link link = new Link(grpForPublicationResult, SWT.NONE);
		link.setFont(SWTResourceManager.getFont("Arial", 9, SWT.NORMAL));
		// The links share y 95 and run left to right with a 6-pixel gap, a 2-pixel separator and
		// another 6-pixel gap, e.g. Abstract spans 25 to 74, the separator sits at 80 and Full
		// Text starts at 88. Widening one link means shifting every item after it.
		link.setBounds(25, 95, 49, 15);
		link.setText("<a href=\"http://www.ncbi.nlm.nih.gov/pubmed/25372567\">Abstract</a>");
		link.addSelectionListener(listener);
		
		Label label = new Label(grpForPublicationResult, SWT.SEPARATOR | SWT.VERTICAL);
		label.setBounds(80, 95, 2, 18);
		
		Link link_1 = new Link(grpForPublicationResult, SWT.NONE);
		link_1.setFont(SWTResourceManager.getFont("Arial", 9, SWT.NORMAL));
		link_1.setBounds(88, 95, 49, 15);
		link_1.setText("<a href=\"http://www.plosone.org/article/info%3Adoi%2F10.1371%2Fjournal.pone.0111988\">Full Text</a>");
		link_1.addSelectionListener(listener);
		
		Label label_1 = new Label(grpForPublicationResult, SWT.SEPARATOR);
		label_1.setBounds(143, 95, 2, 18);
		
		Link link_2 = new Link(grpForPublicationResult, SWT.NONE);
		// No font is set on this link, so it keeps the default font while its neighbors use Arial
		// 9.
		link_2.setBounds(151, 95, 21, 15);
		link_2.setText("<a href=\"http://www.plosone.org/article/fetchObject.action?uri=info%3Adoi%2F10.1371%2Fjournal.pone.0111988&representation=PDF\">PDF</a>");
		link_2.addSelectionListener(listener);
		
		Label label_2 = new Label(grpForPublicationResult, SWT.SEPARATOR);
		label_2.setBounds(178, 95, 2, 18);
		
		Link link_3 = new Link(grpForPublicationResult, SWT.NONE);
		link_3.setBounds(186, 95, 152, 15);
		link_3.setText("<a href=\"http://www.plosone.org/article/info%3Adoi%2F10.1371%2Fjournal.pone.0111988\">Supplementary Information</a>");
		link_3.addSelectionListener(listener);
	}
}
