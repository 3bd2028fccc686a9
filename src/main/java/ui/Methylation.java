/*
 * Builds and runs the SWT window for predicting methylation sites in protein sequences. The user
 * picks one organism, ticks methylation types in a check tree, sets a score threshold and pastes
 * FASTA text, and Submit passes these to Predict on a background thread. presentResult brings the
 * results back to the UI thread, where it fills the table and a static string array, and copy and
 * export read that array by table row index. The selected organism sets osIndex, which chooses the
 * DataLoader.countMap row used to grey out and uncheck types that have no data. main calls
 * DataLoader.load before the window opens, because the tree and organism listeners read countMap.
 */
package ui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

import predict.Predict;

import service.pub.DataLoader;
import service.pub.KeyManager;
import service.pub.RGBConverter;

import struts.MethylatedSite;
import struts.ScoreMatrix;

import ui.customize.AboutDialog;
import ui.customize.Acknowledgement;
import ui.customize.CitationDialog;
import ui.customize.ContactUsDialog;

public class Methylation {

	/**
	 * Static so that the static helpers presentResult and upDateProgress can use the shell as the
	 * parent for message boxes and as the source of its display.
	 */
	protected static Shell shlMethylation;
	private Text text;
	private static Table table;
	/**
	 * This starting value is never used for prediction, because Submit always overwrites it with
	 * the scale position divided by 100.
	 */
	private double threshold = 0.8;
	/**
	 * Index of the selected organism check box, where 0 is "All". It selects the
	 * DataLoader.countMap row that the tree listeners read, and it is passed to Predict.predict.
	 */
	private int osIndex = 0;
	private TreeItem trtmMethylation;
	private TreeItem trtmArginine;
	private TreeItem trtmMono;
	private TreeItem trtmDi;
	private TreeItem trtmSymDi;
	private TreeItem trtmAsymDi;
	private TreeItem trtmLysineMono;
	private TreeItem trtmTri;
	private TreeItem trtmLysine;
	private TreeItem trtmLysineDi;
	private Tree tree;
	/**
	 * Eight organism check boxes, index 0 being "All". Their listeners keep exactly one of them
	 * selected, so together they act like radio buttons.
	 */
	private Button[] osBoxes;
	/**
	 * Kept so the Example button can run the "All" listener directly, because setting a selection
	 * from code sends no selection event.
	 */
	private SelectionListener[] osBoxesListeners;
	/**
	 * Written by the prediction thread and handed to presentResult, which reads it on the UI
	 * thread.
	 */
	private static MethylatedSite[] sites;
	private String metType;
	private String fastaSeq;
	private static Label lblProgressing;
	private static ProgressBar progressBar;
	/**
	 * Public static flag that is true only while the batch predictor dialog's open() call is
	 * running.
	 */
	public static boolean isBatchPredict = false;
	private SelectionListener typeTreeListener;
	/**
	 * Holds one row per table row, in the same order: protein, position, code, type, plain peptide
	 * text, score and cutoff. Copy and export index it with table selection indices.
	 */
	private static String[][] results;

	/**
	 * Launch the application.
	 * 
	 * @wbp.parser.entryPoint
	 */
	public static void main(String[] args) {
		try {
			// An optional first command-line argument is passed to KeyManager as the key before
			// any data is loaded.
			if (args.length > 0)
				KeyManager.setKey(args[0]);
			// Loads the data before the window is built, so countMap is ready for the listeners.
			// Any failure is only printed, and the window still opens.
			new DataLoader().load(true, false);
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			Methylation window = new Methylation();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		Display display = Display.getDefault();
		createContents();
		shlMethylation.open();
		shlMethylation.layout();
		// Standard SWT event loop: it dispatches pending events and sleeps when there are none,
		// until the shell is closed.
		while (!shlMethylation.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		// No SWT.RESIZE style is given, so the fixed size and the layout hints below decide the
		// final layout.
		shlMethylation = new Shell(SWT.MIN | SWT.CLOSE);
		shlMethylation.setSize(947, 598);
		shlMethylation.setText("GPS-MSP");
		shlMethylation.setLayout(new FillLayout(SWT.HORIZONTAL));
		shlMethylation.setImage(SWTResourceManager.getImage(
				Methylation.class, "/resource/icon.png"));
		// INHERIT_FORCE makes every child widget draw with the parent's background.
		shlMethylation.setBackgroundMode(SWT.INHERIT_FORCE);
		
		Composite composite = new Composite(shlMethylation, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		
		Group grpMethylationtypes = new Group(composite, SWT.NONE);
		grpMethylationtypes.setFont(SWTResourceManager.getFont(
				"Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
		GridData gd_grpMethylationtypes = new GridData(SWT.FILL, SWT.FILL, false,
				false, 1, 2);
		gd_grpMethylationtypes.heightHint = 453;
		gd_grpMethylationtypes.grabExcessVerticalSpace = true;
		grpMethylationtypes.setLayoutData(gd_grpMethylationtypes);
		grpMethylationtypes.setText("Predictors");
		grpMethylationtypes.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite composite_3 = new Composite(grpMethylationtypes, SWT.NONE);
		composite_3.setLayout(new GridLayout(1, false));
		
		Group grpOrganism = new Group(composite_3, SWT.NONE);
		grpOrganism.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		grpOrganism.setText("Organism");
		grpOrganism.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		grpOrganism.setLayout(new GridLayout(1, false));
		
		Composite composite_1 = new Composite(grpOrganism, SWT.BORDER);
		GridData gd_composite_1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_composite_1.widthHint = 219;
		composite_1.setLayoutData(gd_composite_1);
		composite_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
		osBoxes = new Button[8];
		osBoxes[0] = new Button(composite_1, SWT.CHECK);
		osBoxes[0].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		// "All" starts selected, matching the initial osIndex of 0.
		osBoxes[0].setSelection(true);
		osBoxes[0].setBounds(10, 0, 35, 16);
		osBoxes[0].setText("All");
		
		osBoxes[1] = new Button(composite_1, SWT.CHECK);
		osBoxes[1].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[1].setBounds(10, 22, 103, 16);
		osBoxes[1].setText("Homo sapiens");
		
		osBoxes[2] = new Button(composite_1, SWT.CHECK);
		osBoxes[2].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[2].setBounds(10, 44, 103, 16);
		osBoxes[2].setText("Mus musculus");
		
		osBoxes[3] = new Button(composite_1, SWT.CHECK);
		osBoxes[3].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[3].setBounds(10, 66, 175, 16);
		osBoxes[3].setText("Saccharomyces cerevisiae");
		
		osBoxes[4] = new Button(composite_1, SWT.CHECK);
		osBoxes[4].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[4].setBounds(10, 88, 125, 16);
		osBoxes[4].setText("Rattus norvegicus");
		
		osBoxes[5] = new Button(composite_1, SWT.CHECK);
		osBoxes[5].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[5].setBounds(10, 110, 146, 16);
		osBoxes[5].setText("Leptospira interrogans");
		
		osBoxes[6] = new Button(composite_1, SWT.CHECK);
		osBoxes[6].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[6].setBounds(10, 132, 150, 16);
		osBoxes[6].setText("Sulfolobus solfataricus");
		
		osBoxes[7] = new Button(composite_1, SWT.CHECK);
		osBoxes[7].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[7].setBounds(10, 154, 140, 16);
		osBoxes[7].setText("Desulfovibrio vulgaris");
		
	Group grpMethylationTypes = new Group(composite_3, SWT.NONE);
	grpMethylationTypes.setText("Methylation types");
	grpMethylationTypes.setFont(SWTResourceManager.getFont("Arial", 9,
			SWT.BOLD));
		GridData gd_grpMethylationTypes = new GridData(SWT.FILL, SWT.FILL, false,
				false, 1, 1);
		gd_grpMethylationTypes.heightHint = 220;
		gd_grpMethylationTypes.widthHint = 217;
		grpMethylationTypes.setLayoutData(gd_grpMethylationTypes);
	grpMethylationTypes.setLayout(new GridLayout(1, false));
		
		Composite composite_4 = new Composite(grpMethylationTypes,
		SWT.NONE);
	// SWT.CHECK gives each tree item a check box, and getMetType reads those check states.
	tree = new Tree(composite_4, SWT.BORDER | SWT.CHECK | SWT.MULTI
				| SWT.FULL_SELECTION | SWT.VIRTUAL);
	tree.setBounds(0, 0, 218, 192);
		
		tree.setFont(SWTResourceManager.getFont("Arial", 9, SWT.NORMAL));
		
	// The hierarchy is a root, then R.all holding R.mono and R.di (with R.s.di and R.a.di), then
	// K.all holding K.mono, K.di and K.tri. Nothing in this class copies a parent's check state to
	// its children.
	trtmMethylation = new TreeItem(tree, SWT.NONE);
	trtmMethylation.setFont(SWTResourceManager.getFont("Arial", 9,
			SWT.BOLD));
	trtmMethylation.setText("Methylation");
		
	trtmArginine = new TreeItem(trtmMethylation, SWT.NONE);
	trtmArginine.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
	trtmArginine.setText("R.all");
		
	trtmMono = new TreeItem(trtmArginine, SWT.NONE);
	trtmMono.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
	trtmMono.setText("R.mono");
		
	trtmDi = new TreeItem(trtmArginine, SWT.NONE);
	trtmDi.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
	trtmDi.setText("R.di");
		
	trtmSymDi = new TreeItem(trtmDi, SWT.NONE);
	trtmSymDi.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
	trtmSymDi.setText("R.s.di");
		
	trtmAsymDi = new TreeItem(trtmDi, SWT.NONE);
	trtmAsymDi.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
	trtmAsymDi.setText("R.a.di");
		trtmDi.setExpanded(true);
		trtmArginine.setExpanded(true);
		
	trtmLysine = new TreeItem(trtmMethylation, SWT.NONE);
	trtmLysine.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
	trtmLysine.setText("K.all");
		
	trtmLysineMono = new TreeItem(trtmLysine, SWT.NONE);
	trtmLysineMono.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
	trtmLysineMono.setText("K.mono");
		
	trtmLysineDi = new TreeItem(trtmLysine, SWT.NONE);
	trtmLysineDi.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
	trtmLysineDi.setText("K.di");
		
	trtmTri = new TreeItem(trtmLysine, SWT.NONE);
	trtmTri.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
	trtmTri.setText("K.tri");
		
		trtmLysine.setExpanded(true);
		trtmMethylation.setExpanded(true);
		
	Group grpPredictResult = new Group(composite, SWT.NONE);
	grpPredictResult.setFont(SWTResourceManager.getFont(
			"Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
	grpPredictResult.setLayout(new FillLayout(SWT.HORIZONTAL));
		GridData gd_grpPredictResult = new GridData(SWT.FILL, SWT.FILL, false,
				false, 2, 1);
		gd_grpPredictResult.grabExcessHorizontalSpace = true;
		gd_grpPredictResult.grabExcessVerticalSpace = true;
		gd_grpPredictResult.heightHint = 223;
		gd_grpPredictResult.widthHint = 541;
		grpPredictResult.setLayoutData(gd_grpPredictResult);
	grpPredictResult.setText("Predicted sites");
		
	table = new Table(grpPredictResult, SWT.BORDER | SWT.FULL_SELECTION
				| SWT.MULTI);
	table.setFont(SWTResourceManager.getFont("Arial", 9, SWT.NORMAL));
	table.setHeaderVisible(true);
	table.setLinesVisible(true);
	ScrollBar hBar = table.getHorizontalBar();

	hBar.setEnabled(false);
		
	// Spacer column one pixel wide. presentResult puts an empty string in it, so the visible data
	// starts at column 1.
	TableColumn empty = new TableColumn(table, SWT.NONE);
	empty.setWidth(1);
	empty.setText("");
		
	TableColumn tblclmnProtein = new TableColumn(table, SWT.NONE);
	tblclmnProtein.setWidth(100);
	tblclmnProtein.setText("Protein");
		
	TableColumn tblclmnPosition = new TableColumn(table, SWT.CENTER);
	tblclmnPosition.setWidth(63);
	tblclmnPosition.setText("Position");
		
	TableColumn tblclmnCode = new TableColumn(table, SWT.CENTER);
	tblclmnCode.setWidth(78);
	tblclmnCode.setText("Code");
		
	TableColumn tblclmnType = new TableColumn(table, SWT.CENTER);
	tblclmnType.setWidth(81);
	tblclmnType.setText("Type");
		
	// The Peptide column is 188 pixels wide, the same width as the image getImageText draws. It
	// shows that image instead of text.
	TableColumn tblclmnPeptide = new TableColumn(table, SWT.CENTER);
	tblclmnPeptide.setWidth(188);
	tblclmnPeptide.setText("Peptide");
		
	TableColumn tblclmnScore = new TableColumn(table, SWT.CENTER);
	tblclmnScore.setWidth(99);
	tblclmnScore.setText("Score");
	
	TableColumn tblclmnCuttoff = new TableColumn(table, SWT.CENTER);
	tblclmnCuttoff.setWidth(105);
	tblclmnCuttoff.setText("Cutoff");
		
	Menu menu_4 = new Menu(table);
	table.setMenu(menu_4);
		
	MenuItem mntmExportSelected = new MenuItem(menu_4, SWT.NONE);
	mntmExportSelected.setText("Export Selected");
		
	MenuItem mntmCopySelected = new MenuItem(menu_4, SWT.NONE);
	mntmCopySelected.setText("Copy Selected");
		
	MenuItem mntmSelectAll = new MenuItem(menu_4, SWT.NONE);
	mntmSelectAll.setText("Select All");
		
	Group grpEnterSequencesIn = new Group(composite, SWT.NONE);
	grpEnterSequencesIn.setFont(SWTResourceManager.getFont(
			"Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
		GridData gd_grpEnterSequencesIn = new GridData(SWT.FILL, SWT.FILL, false,
				false, 2, 1);
		gd_grpEnterSequencesIn.grabExcessHorizontalSpace = true;
		gd_grpEnterSequencesIn.grabExcessVerticalSpace = true;
		gd_grpEnterSequencesIn.heightHint = 164;
		gd_grpEnterSequencesIn.widthHint = 544;
		grpEnterSequencesIn.setLayoutData(gd_grpEnterSequencesIn);
	grpEnterSequencesIn.setLayout(new FillLayout(SWT.HORIZONTAL));
	grpEnterSequencesIn.setText("Enter sequence(s) in FASTA format");
		
	text = new Text(grpEnterSequencesIn, SWT.BORDER | SWT.MULTI
				| SWT.V_SCROLL | SWT.H_SCROLL);
		
	Group grpRunningStatus = new Group(composite, SWT.NONE);
	grpRunningStatus.setFont(SWTResourceManager.getFont(
			"Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
	grpRunningStatus.setLayout(new FillLayout(SWT.VERTICAL));
		GridData gd_grpRunningStatus = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_grpRunningStatus.heightHint = 59;
		gd_grpRunningStatus.widthHint = 237;
		grpRunningStatus.setLayoutData(gd_grpRunningStatus);
	grpRunningStatus.setText("Running status");
		
	lblProgressing = new Label(grpRunningStatus, SWT.NONE);
	lblProgressing.setFont(SWTResourceManager.getFont("Arial", 9,
			SWT.NORMAL));
	lblProgressing.setText("No running job");
		
	progressBar = new ProgressBar(grpRunningStatus, SWT.NONE);
	// With a maximum of 10000, the progress passed to upDateProgress is on a 0 to 10000 scale, so
	// 2500 fills a quarter of the bar.
	progressBar.setMaximum(10000);
	
	Group grpThreshold = new Group(composite, SWT.NONE);
	grpThreshold.setFont(SWTResourceManager.getFont("Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
	grpThreshold.setLayout(new GridLayout(3, false));
	GridData gd_grpThreshold = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
	gd_grpThreshold.widthHint = 305;
	gd_grpThreshold.grabExcessHorizontalSpace = true;
	grpThreshold.setLayoutData(gd_grpThreshold);
	grpThreshold.setText("Threshold");
	
	final Scale scale = new Scale(grpThreshold, SWT.NONE);
	GridData gd_scale = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
	gd_scale.widthHint = 280;
	scale.setLayoutData(gd_scale);
	// The scale keeps SWT's default range of 0 to 100. Its selection divided by 100 gives the
	// threshold, so 95 means 0.95, which matches the label and the "Medium" entry set below.
	scale.setIncrement(5);
	scale.setToolTipText("");
	scale.setPageIncrement(5);
	scale.setSelection(95);
	
	final Label lblValue = new Label(grpThreshold, SWT.NONE);
	lblValue.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
	lblValue.setFont(SWTResourceManager.getFont("Arial", 9, SWT.NORMAL));
	lblValue.setAlignment(SWT.CENTER);
	lblValue.setText("0.95");
	
	final Combo combo = new Combo(grpThreshold, SWT.NONE);
	combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	combo.add("High");
	combo.add("Medium");
	combo.add("Low");
	// Index 1 is "Medium", which corresponds to the starting scale value of 95.
	combo.select(1);
	
	Group grpConsole = new Group(composite, SWT.NONE);
	grpConsole.setFont(SWTResourceManager.getFont(
			"Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
	FillLayout fl_grpConsole = new FillLayout(SWT.HORIZONTAL);
	fl_grpConsole.marginWidth = 5;
	fl_grpConsole.marginHeight = 5;
	fl_grpConsole.spacing = 20;
	grpConsole.setLayout(fl_grpConsole);
	GridData gd_grpConsole = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
	gd_grpConsole.widthHint = 259;
	grpConsole.setLayoutData(gd_grpConsole);
	grpConsole.setText("Console");
	
	Button btnExample = new Button(grpConsole, SWT.NONE);
	btnExample.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));
	btnExample.setText("Example");
	
	Button btnClear = new Button(grpConsole, SWT.NONE);
	btnClear.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));
	btnClear.setText("Clear");
	
	Button btnSubmit = new Button(grpConsole, SWT.NONE);
	btnSubmit.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));
	btnSubmit.setText("Submit");
	
	Menu menu = new Menu(shlMethylation, SWT.BAR);
	shlMethylation.setMenuBar(menu);
	
	MenuItem mntmFile = new MenuItem(menu, SWT.CASCADE);
	mntmFile.setSelection(true);
	mntmFile.setText("File");
	
	Menu menu_1 = new Menu(mntmFile);
	mntmFile.setMenu(menu_1);
	
	MenuItem mntmSaveResultAs = new MenuItem(menu_1, SWT.NONE);
	mntmSaveResultAs.setText("Export result     Ctrl-E");
	mntmSaveResultAs.setAccelerator(SWT.CTRL | 'E');
	
	MenuItem mntmExit = new MenuItem(menu_1, SWT.NONE);
	mntmExit.setText("Exit");
	mntmExit.setAccelerator(SWT.ALT | SWT.F4);
	
	MenuItem mntmTools = new MenuItem(menu, SWT.CASCADE);
	mntmTools.setText("Tools");
	
	Menu menu_2 = new Menu(mntmTools);
	mntmTools.setMenu(menu_2);
	
	MenuItem mntmBatchPredict = new MenuItem(menu_2, SWT.NONE);
	mntmBatchPredict.setText("Batch predictor        Ctrl-B");
	mntmBatchPredict.setAccelerator(SWT.CTRL | 'B');
	
	MenuItem mntmHelp = new MenuItem(menu, SWT.CASCADE);
	mntmHelp.setText("Help");
	
	Menu menu_3 = new Menu(mntmHelp);
	mntmHelp.setMenu(menu_3);
	
	MenuItem mntmAcko = new MenuItem(menu_3, SWT.NONE);
	mntmAcko.setText("Acknowlegement");
	
	mntmAcko.addSelectionListener(new SelectionListener() {
		
		@Override
		public void widgetSelected(SelectionEvent arg0) {
			Acknowledgement acknowledgement = new Acknowledgement(shlMethylation, SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
			try {
				acknowledgement.open();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent arg0) {
			widgetSelected(arg0);
		}
	});
	
	MenuItem mntmCitation = new MenuItem(menu_3, SWT.NONE);
	mntmCitation.setText("Citation");
	// The item is disabled, so the listener below fires only if something enables the item.
	mntmCitation.setEnabled(false);
	mntmCitation.addSelectionListener(new SelectionListener() {
		
		@Override
		public void widgetSelected(SelectionEvent arg0) {
			CitationDialog citationDialog = new CitationDialog(shlMethylation, SWT.CLOSE | SWT.APPLICATION_MODAL);
			citationDialog.open();
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent arg0) {
			widgetSelected(arg0);
		}
	});
	
	MenuItem mntmContactUs = new MenuItem(menu_3, SWT.NONE);
	mntmContactUs.setText("Contact Us");
	mntmContactUs.addSelectionListener(new SelectionListener() {
		
		@Override
		public void widgetSelected(SelectionEvent arg0) {
			ContactUsDialog contactUsDialog = new ContactUsDialog(shlMethylation, SWT.CLOSE | SWT.APPLICATION_MODAL);
			contactUsDialog.open();
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent arg0) {
			widgetSelected(arg0);
		}
	});
	
	MenuItem mntmAbout = new MenuItem(menu_3, SWT.NONE);
	mntmAbout.setText("About");
	mntmAbout.addSelectionListener(new SelectionListener() {

		@Override
		public void widgetSelected(SelectionEvent arg0) {
			AboutDialog aboutDialog = new AboutDialog(shlMethylation, SWT.CLOSE | SWT.APPLICATION_MODAL);
			try {
				aboutDialog.open();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent arg0) {
			widgetSelected(arg0);
		}
	});
		
		//add listeners.
		mntmCopySelected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// With no rows selected, nothing is copied and the clipboard is left unchanged.
				if(table.getSelectionCount() == 0){
					return;
				}
				copySelected(table.getSelectionIndices());
			}
		});
		
		mntmSelectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				table.setSelection(0, table.getItemCount() - 1);
			}
		});
		
		mntmExportSelected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// This checks only that the table has rows, not that any are selected. With rows
				// present but none selected, the exported file holds only the header line.
				if (table.getItems().length == 0) {
					MessageBox messageBox = new MessageBox(shlMethylation,
							SWT.ICON_ERROR | SWT.YES);
					messageBox.setMessage("Nothing is selected!");
					messageBox.setText("Error");
					messageBox.open();
					return;
				}
				try {
					int[] range = table.getSelectionIndices();
					exportResults(range);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		btnClear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears the type checks, the table rows and the input text. The organism choice,
				// the threshold and the results array are left as they are.
				clearTreeItem();
				table.removeAll();
				text.setText("");
			}
		});
		
		mntmBatchPredict.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				BatchPredictor batchPredictor = new BatchPredictor(shlMethylation, SWT.MIN | SWT.CLOSE | SWT.APPLICATION_MODAL);
				// The flag is set only around open(), so it is true exactly while that call is
				// running.
				isBatchPredict = true;
				batchPredictor.open();
				isBatchPredict = false;
			}
		});
		
		mntmExit.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Only YES ends the program. NO and CANCEL close the box and leave the window
				// open.
				MessageBox messageBox = new MessageBox(shlMethylation, SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_WARNING);
				messageBox.setMessage("Are you sure you want to quit? Make sure you have save data you want before it!");
				messageBox.setText("WARNING");
				int decision = messageBox.open();
				if(decision == SWT.YES){
					System.exit(0);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				widgetSelected(arg0);
			}
		});
		
		btnSubmit.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// The old rows are removed before any validation, so a rejected submit also leaves
				// the table empty.
				table.removeAll();
				table.redraw();
				
				// For example, a scale position of 97 gives a threshold of 0.97.
				threshold = (double) scale.getSelection() / 100;
				fastaSeq = getValidateFastaSeq();
				// Rejects input that is empty or that holds only header lines starting with '>'.
				if (!checkDataValidate(fastaSeq)) {
					MessageBox messageBox = new MessageBox(shlMethylation,
							SWT.ICON_ERROR | SWT.YES);
					messageBox.setMessage("You have to input at least one sequence which is not empty!");
					messageBox.setText("Error");
					messageBox.open();
					return;
				}
				metType = getMetType();
				// getMetType returns an empty string when no type below the root is checked.
				if (metType.equals("")) {
					MessageBox messageBox = new MessageBox(shlMethylation,
							SWT.ICON_ERROR | SWT.YES);
					messageBox.setMessage("You have to choose at least one kind of methylation type!");
					messageBox.setText("Error");
					messageBox.open();
					return;
				}
				/*
				 * Execute the predictor to generate results. Submit stays disabled until the job
				 * ends, so only one job fills the table and the results array.
				 */
				btnSubmit.setEnabled(false);
				new Thread(new Runnable() {

					public void run() {
						// Runs off the UI thread so the event loop keeps running during
						// prediction. Widget updates come back through presentResult's asyncExec
						// and through upDateProgress.
						Predict predict = new Predict();
						try {
							sites = predict.predict(fastaSeq, metType,
									threshold, osIndex);
							presentResult(sites);
						} catch (final Exception e) {
							// A failure is printed and shown in an error box, and the table stays
							// empty.
							e.printStackTrace();
							shlMethylation.getDisplay().asyncExec(new Runnable() {
								public void run() {
									lblProgressing.setText("Failed");
									MessageBox messageBox = new MessageBox(shlMethylation,
											SWT.ICON_ERROR | SWT.YES);
									messageBox.setMessage("The prediction failed: " + e);
									messageBox.setText("Error");
									messageBox.open();
								}
							});
						} finally {
							shlMethylation.getDisplay().asyncExec(new Runnable() {
								public void run() {
									btnSubmit.setEnabled(true);
								}
							});
						}
					}
				}).start();
			}
		});
		
		scale.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Keeps the label and the preset in step with the scale. For example, 97 shows
				// "0.97" and selects Medium, while 90 shows "0.9" because of how a double converts
				// to a string. Values of 99 or more select High, and values below 95 select Low.
				int currentValue = scale.getSelection();
				lblValue.setText(currentValue / 100.0+"");
				if(currentValue >= 99){
					combo.select(0);
				}else if(currentValue >= 95){
					combo.select(1);
				}else{
					combo.select(2);
				}
			}
		});
		
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				int currentValue = combo.getSelectionIndex();
				// The combo indexes are 0 High, 1 Medium and 2 Low. Setting the scale from code
				// sends no scale event, so the label is also set here.
				switch (currentValue) {
				case 2:
					lblValue.setText("0.90");
					scale.setSelection(90);
					break;
				case 1:
					lblValue.setText("0.95");
					scale.setSelection(95);
					break;
				case 0:
					lblValue.setText("0.99");
					scale.setSelection(99);
					break;
				}
			}
		});
		
		//File menu
		mntmSaveResultAs.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Only the selected rows are exported, just as with the table's "Export Selected"
				// item.
				if (table.getItems().length == 0) {
					MessageBox messageBox = new MessageBox(shlMethylation,
							SWT.ICON_ERROR | SWT.YES);
					messageBox.setMessage("Nothing to export, predict first!");
					messageBox.setText("Error");
					messageBox.open();
					return;
				}
				try {
					int[] range = table.getSelectionIndices();
					exportResults(range);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		// add listener to the tree.
		typeTreeListener = new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The countMap columns map to types as 0 K.mono, 1 K.di, 2 K.tri, 3 K.all, 4
				// R.mono, 5 R.s.di, 6 R.a.di, 7 R.all and 8 R.di. Any type whose count for the
				// current organism is zero is unchecked again, so a greyed item cannot stay
				// ticked.
				if (DataLoader.countMap[osIndex][0] == 0) {
					trtmLysineMono.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][1] == 0) {
					trtmLysineDi.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][2] == 0) {
					trtmTri.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][3] == 0) {
					trtmLysine.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][4] == 0) {
					trtmMono.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][5] == 0) {
					trtmSymDi.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][6] == 0) {
					trtmAsymDi.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][7] == 0) {
					trtmArginine.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][8] == 0) {
					trtmDi.setChecked(false);
				}

				// Runs after the unchecking, so the root reflects the final state of the items
				// under it.
				checkAndCorrectTreeItemStatus();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		};
		tree.addSelectionListener(typeTreeListener);

		// add items listeners to the check boxes
		addCheckboxesListeners();

		btnExample.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// setSelection sends no event, so the "All" listener is called by hand with a null
				// event, which it never reads. That listener unchecks every type, so the checks
				// below must come after it.
				osBoxes[0].setSelection(true);
				osIndex = 0;
				osBoxesListeners[0].widgetSelected(null);
				trtmArginine.setChecked(false);
				trtmAsymDi.setChecked(false);
				trtmDi.setChecked(false);
				trtmLysine.setChecked(false);
				trtmMethylation.setChecked(true);
				trtmMono.setChecked(false);
				trtmSymDi.setChecked(false);
				trtmLysineMono.setChecked(true);
				trtmLysineDi.setChecked(true);
				trtmTri.setChecked(true);
				// Setting the scale from code does not trigger its listener, so the label and the
				// combo are updated here directly.
				scale.setSelection(99);
				lblValue.setText("0.99");
				combo.select(0);
				setExample();
			}
		});
	}
	
	/**
	 * Creates one listener per organism box. Each listener captures its own index in the final
	 * variable k.
	 */
	private void addCheckboxesListeners() {
		osBoxesListeners = new SelectionListener[osBoxes.length];
		for (int i = 0; i < osBoxes.length; i++) {
			final int k = i;
			osBoxesListeners[i] = new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Clicking an already ticked check box would untick it, so it is ticked again.
					// This keeps exactly one box selected.
					if (!osBoxes[k].getSelection()) {
						osBoxes[k].setSelection(true);
					}
					osIndex = k;
					for (int j = 0; j < osBoxes.length; j++) {
						if (j != k) {
							osBoxes[j].setSelection(false);
						}
					}
					// Changing the organism clears all type checks and recolours the types for the
					// new countMap row.
					setMethylationTypes();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			};
			osBoxes[i].addSelectionListener(osBoxesListeners[i]);
		}
	}

	/**
	 * For each type, this clears its check and colours it black if the organism's countMap count
	 * is above zero, or grey (120, 120, 120) if it is zero. The grey is only a colour: the item
	 * can still be ticked, and the tree listener then unticks it. The root item is left unchanged.
	 */
	private void setMethylationTypes() {
		trtmLysineMono.setChecked(false);
		if (DataLoader.countMap[osIndex][0] > 0) {
			trtmLysineMono.setForeground(new Color(null, 0, 0, 0));
		} else {
			trtmLysineMono.setForeground(new Color(null, 120, 120, 120));
		}
		trtmLysineDi.setChecked(false);
		if (DataLoader.countMap[osIndex][1] > 0) {
			trtmLysineDi.setForeground(new Color(null, 0, 0, 0));
		} else {
			trtmLysineDi.setForeground(new Color(null, 120, 120, 120));
		}
		trtmTri.setChecked(false);
		if (DataLoader.countMap[osIndex][2] > 0) {
			trtmTri.setForeground(new Color(null, 0, 0, 0));
		} else {
			trtmTri.setForeground(new Color(null, 120, 120, 120));
		}
		trtmLysine.setChecked(false);
		if (DataLoader.countMap[osIndex][3] > 0) {
			trtmLysine.setForeground(new Color(null, 0, 0, 0));
		} else {
			trtmLysine.setForeground(new Color(null, 120, 120, 120));
		}
		trtmMono.setChecked(false);
		if (DataLoader.countMap[osIndex][4] > 0) {
			trtmMono.setForeground(new Color(null, 0, 0, 0));
		} else {
			trtmMono.setForeground(new Color(null, 120, 120, 120));
		}
		trtmSymDi.setChecked(false);
		if (DataLoader.countMap[osIndex][5] > 0) {
			trtmSymDi.setForeground(new Color(null, 0, 0, 0));
		} else {
			trtmSymDi.setForeground(new Color(null, 120, 120, 120));
		}
		trtmAsymDi.setChecked(false);
		if (DataLoader.countMap[osIndex][6] > 0) {
			trtmAsymDi.setForeground(new Color(null, 0, 0, 0));
		} else {
			trtmAsymDi.setForeground(new Color(null, 120, 120, 120));
		}
		trtmArginine.setChecked(false);
		if (DataLoader.countMap[osIndex][7] > 0) {
			trtmArginine.setForeground(new Color(null, 0, 0, 0));
		} else {
			trtmArginine.setForeground(new Color(null, 120, 120, 120));
		}
		trtmDi.setChecked(false);
		if (DataLoader.countMap[osIndex][8] > 0) {
			trtmDi.setForeground(new Color(null, 0, 0, 0));
		} else {
			trtmDi.setForeground(new Color(null, 120, 120, 120));
		}
	}
	
	/**
	 * Updates the progress bar and the status label. When the job is done the
	 * progress bar is reset and the label shows "Done".
	 * <p>
	 * This method can be invoked from any thread because its internal runnable
	 * object is executed synchronously on the display thread.
	 * 
	 * @param progress
	 *            Progress
	 * @param currentProtein
	 *            Protein that is currently processing
	 * @param isDone
	 *            The job is done or not
	 */
	public static synchronized void upDateProgress(final int progress,
			final String currentProtein, final boolean isDone) {
		// syncExec blocks the caller until the UI thread has run the update, and the static
		// synchronized modifier makes concurrent callers go through one at a time.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				if (isDone) {
					progressBar.setSelection(0);
					lblProgressing.setText("Done");
				} else {
					progressBar.setSelection(progress);
					lblProgressing.setText("Processing " + currentProtein);
				}
			}
		});
	}
	
		/**
		 * Builds one tab-separated line per selected index from results. The order matches the
		 * export header, for example "P1\t4\tR\tR.mono\t...\t0.97\t0.95".
		 */
		private void copySelected(int[] range) {
			Clipboard clipboard = new Clipboard(Display.getCurrent());
			clipboard.clearContents();
			String text = "";
			for (int i = 0; i < range.length; i++) {
				text += results[range[i]][0] + "\t" + results[range[i]][1]
						+ "\t" + results[range[i]][2] + "\t"
						+ results[range[i]][3] + "\t" + results[range[i]][4]
						+ "\t" + results[range[i]][5] + "\t"
						+ results[range[i]][6] + "\n";
			}
			// Drops the final line break, so the clipboard text does not end with an empty line.
			if (text.endsWith("\n")) {
				text = text.substring(0, text.length() - 1);
			}
			TextTransfer transfer = TextTransfer.getInstance();
			clipboard.setContents(new Object[] { text },
					new Transfer[] { transfer });
			// The text stays on the system clipboard after this handle is released.
			clipboard.dispose();
		}
		
		private void exportResults(int[] range) throws IOException {
			FileDialog dialog = new FileDialog(shlMethylation, SWT.SAVE);
			dialog.setFilterExtensions(new String[] { "*.txt" });
			dialog.setFilterNames(new String[] { "Plain Text File(*.txt)" });
			String resultFile = dialog.open();
			// A null path means the dialog was cancelled, and no file is written.
			if (resultFile == null) {
				return;
			}
			// FileWriter replaces any existing file at the chosen path.
			FileWriter fw = new FileWriter(new File(resultFile));
			fw.append("Protein\tPosition\tCode\tType\tPeptide\tScore\tCutoff\n");
			for(int i = 0; i < range.length; i++){
				fw.append(results[range[i]][0] + "\t" + results[range[i]][1] + "\t" + results[range[i]][2]
						 + "\t" + results[range[i]][3] + "\t" + results[range[i]][4] + "\t" + results[range[i]][5] 
						 + "\t" + results[range[i]][6]+"\n");
			}
			fw.flush();
			fw.close();
		}
		
		/**
		 * The root is checked if and only if at least one item below it is checked.
		 */
		private void checkAndCorrectTreeItemStatus() {
			if (!trtmArginine.getChecked() && !trtmMono.getChecked()
					&& !trtmDi.getChecked() && !trtmSymDi.getChecked()
					&& !trtmAsymDi.getChecked() && !trtmLysineMono.getChecked()
					&& !trtmTri.getChecked() && !trtmLysine.getChecked()
					&& !trtmLysineDi.getChecked()) {
				trtmMethylation.setChecked(false);
			} else {
				trtmMethylation.setChecked(true);
			}
		}
		
		private void clearTreeItem() {
			trtmMethylation.setChecked(false);
			trtmArginine.setChecked(false);
			trtmMono.setChecked(false);
			trtmDi.setChecked(false);
			trtmSymDi.setChecked(false);
			trtmAsymDi.setChecked(false);
			trtmLysineMono.setChecked(false);
			trtmTri.setChecked(false);
			trtmLysine.setChecked(false);
			trtmLysineDi.setChecked(false);
		}
		
		/**
		 * Returns true if at least one line is non-empty and does not start with '>'. For example,
		 * ">p1\nMKR" gives true, while ">p1" and "" give false.
		 */
		private boolean checkDataValidate(String fastaSeq) {
			boolean	hasSequence = false;
			for (String e : fastaSeq.split("\\n")) {
				if(!e.startsWith(">")&&!e.equals("")&&!e.equals("\n")){
					hasSequence = true;
					break;
				}
			}
			return hasSequence;
		}
		
		/**
		 * Reads the sequences from the text box and returns its lines joined
		 * by line breaks. Header lines starting with '>' are kept as they are;
		 * other lines are upper-cased and lose every character that is not in
		 * the score matrix's amino-acid index.
		 * 
		 * @return Sequence text to be predicted.
		 */
		private String getValidateFastaSeq() {
			String ret = "";
			String[] splittedSeq = text.getText().split("\\n");
			HashMap<String, Integer> valideAA = new ScoreMatrix(true).getAminoAcidIndex();
			for (int j = 0; j < splittedSeq.length; j++) {
				String e = splittedSeq[j];
				if (!e.startsWith(">")) {
					e = e.toUpperCase();
					for (int i = 0; i < e.length(); i++) {
						if (!valideAA.containsKey(e.charAt(i) + "")) {
							e = e.replace(e.charAt(i) + "", "");
							i--;
						}
					}
					splittedSeq[j] = e;
				}
			}
			// Lines are joined with a line break after each one, and the last break is then cut
			// off. Because split drops trailing empty strings, ">a\nMK\n\n" becomes ">a\nMK", and
			// a box of line breaks alone gives "".
			for (String e : splittedSeq) {
				ret += e + "\n";
			}
			if (!ret.isEmpty()) {
				ret = ret.substring(0, ret.length() - 1);
			}
			return ret;
		}
		
		private static void presentResult(final MethylatedSite[] sites) {
			// asyncExec lets the prediction thread call this method without waiting. The runnable
			// runs later on the UI thread, where widgets may be changed.
			shlMethylation.getDisplay().asyncExec(new Runnable() {
				public void run() {
					// When there are no sites, only an information box is shown, and the previous
					// results array is kept.
					if(sites.length == 0){
						MessageBox messageBox = new MessageBox(shlMethylation, SWT.ICON_INFORMATION | SWT.YES);
						messageBox.setMessage("Oops! There seems no result, try to lower down your threshold!");
						messageBox.setText("INFO");
						messageBox.open();
						return;
					}
					results = new String[sites.length][];
					for (int i = 0; i < sites.length; i++) {
						MethylatedSite currentSite = sites[i];	
						TableItem tableItem = new TableItem(table, SWT.NONE);
						// The cells are, in order: spacer, protein, position, amino-acid code,
						// short type, an empty peptide cell, score and cutoff. The "####.00"
						// pattern requires no integer digit and rounds to two places, so 0.5 shows
						// ".50" and 1.234 shows "1.23".
						tableItem.setText(new String[]{"",
								currentSite.getProtein(), currentSite.getSite()+"",
								currentSite.getAminoAcid(), getPresentingType(currentSite.getMethylateType(), currentSite.getAminoAcid()),
								"", new DecimalFormat("####.00").format(currentSite.getScore()),
								new DecimalFormat("####.00").format(currentSite.getCutoff())});
						// Column 5 shows the drawn peptide image, while results keeps the plain
						// peptide text for copy and export. Row i of results matches table row i
						// because Submit empties the table before predicting.
						final Image peptideImage = getImageText(currentSite.getPeptide());
						tableItem.setImage(5, peptideImage);
						// The image is released with its row, when the table is cleared.
						tableItem.addDisposeListener(new DisposeListener() {
							public void widgetDisposed(DisposeEvent e) {
								peptideImage.dispose();
							}
						});
						//add to result array.
						results[i] = new String[]{currentSite.getProtein(), currentSite.getSite()+"",
								currentSite.getAminoAcid(), getPresentingType(currentSite.getMethylateType(), currentSite.getAminoAcid()),
								currentSite.getPeptide(), new DecimalFormat("####.00").format(currentSite.getScore()),
								new DecimalFormat("####.00").format(currentSite.getCutoff())};
					}
				}
			});
		}
		
		/**
		 * This method is to draw a peptide sequence into an image of 188*12 pixels.
		 * The text is centered, with the residue at index 8 drawn in red.
		 * <p> The text font is Courier New, plain, size 12.
		 * @param text peptide sequence to be printed
		 * @return the synthesised Eclipse.SWT image object.
		 */
		@SuppressWarnings("static-access")
		private static Image getImageText(String text) {
			// 188*12 pixel
			final BufferedImage bufferedImage = new BufferedImage(188, 12, BufferedImage.TYPE_INT_ARGB);
			// The text must have at least 9 characters, because the character at index 8 is drawn
			// separately.
			Graphics2D graphics2d = (Graphics2D) bufferedImage.getGraphics();
			Font font = new Font("Courier New", Font.PLAIN, 12);
			graphics2d.setFont(font);
			//measure the text to center the string
			Rectangle2D rectangle2d = font.getStringBounds(text, graphics2d.getFontRenderContext());
			//fill background color
			graphics2d.setColor(java.awt.Color.WHITE);
			graphics2d.fillRect(0, 0, 188, 12);
			//draw text with defined size
			graphics2d.setColor(java.awt.Color.BLACK);
			// This centres the whole string. For example, if the string measures 119 pixels, x
			// becomes (188 - 119) / 2 = 34.5, truncated to 34. The baseline at y = 11 keeps the
			// glyphs inside the 12-pixel height.
			int x = (int) ((188 - rectangle2d.getWidth()) / 2);
			graphics2d.drawString(text.substring(0, 8), x, 11);
			graphics2d.setColor(java.awt.Color.RED);
			// (width + 1) / 17 is used as the width of one character, which treats the peptide as
			// 17 monospaced characters with index 8 in the middle. Continuing the example, 34 + 8
			// * 120 / 17 = 90.47 places the red residue at 90.
			x = (int) (x + 8 * ((rectangle2d.getWidth() + 1) / 17));
			graphics2d.drawString(text.charAt(8) + "", x, 11);
			graphics2d.setColor(java.awt.Color.BLACK);
			// Moves one more character width, 90 + 7.06 = 97.06 truncated to 97 in the example,
			// and draws the rest in black.
			x = (int) (x + (rectangle2d.getWidth() + 1) / 17);
			graphics2d.drawString(text.substring(9), x, 11);
			//make up image with awt buffer
			ImageData imageData = new ImageData(188, 12, 32, new PaletteData(0xff00, 0xff0000, 0xff000000));
			//convert each awt pixel to the SWT image
			for (int i = 0; i < 188; i++) {
				for (int j = 0; j < 12; j++) {
					imageData.setPixel(i, j, RGBConverter.converFromAwt(bufferedImage.getRGB(i, j)));
				}
			}
			return new Image(null, imageData);
		}
		
		/**
		 * Maps Predict's long type names to the short labels used in the tree. Mono, di and tri
		 * take the amino acid as a prefix, so ("Di-methylation", "R") gives "R.di". The "all" and
		 * symmetric or asymmetric types are fixed labels, and an unknown name gives "".
		 */
		private static String getPresentingType(String mettype, String aa) {
			String ret = "";
			if (mettype.equals("Mono-methylation")) {
				ret = aa + ".mono";
			} else if (mettype.equals("Di-methylation")) {
				ret = aa + ".di";
			} else if (mettype.equals("Tri-methylation")) {
				ret = aa + ".tri";
			} else if (mettype.equals("Methylated lysine")) {
				ret = "K.all";
			} else if (mettype.equals("Symmetry-di-methylation")) {
				ret = "R.s.di";
			} else if (mettype.equals("Asymmetry-di-methylation")) {
				ret = "R.a.di";
			} else if (mettype.equals("Methylated arginine")) {
				ret = "R.all";
			}
			return ret;
		}
		
		/**
		 * Format methylation types into a string to be interpreted.
		 * @return Formatted methylation type string
		 */
		private String getMetType() {
			// Codes are R:1 mono, R:2 symmetric di, R:3 asymmetric di, R:4 all, R:5 di, K:1 mono,
			// K:2 di, K:3 tri and K:4 all. They are appended in this fixed order, so with R.mono,
			// K.tri and K.di ticked the string is "R:1;K:3;K:2". The root item adds no code.
			String ret = "";
			if (trtmMono.getChecked()) {
				ret += "R:1;";
			}
			if (trtmSymDi.getChecked()) {
				ret += "R:2;";
			}
			if (trtmAsymDi.getChecked()) {
				ret += "R:3;";
			}
			if (trtmArginine.getChecked()) {
				ret += "R:4;";
			}
			if (trtmDi.getChecked()) {
				ret += "R:5;";
			}
			if (trtmLysineMono.getChecked()) {
				ret += "K:1;";
			}
			if (trtmTri.getChecked()) {
				ret += "K:3;";
			}
			if (trtmLysine.getChecked()) {
				ret += "K:4;";
			}
			if (trtmLysineDi.getChecked()) {
				ret += "K:2;";
			}
			// Removes the trailing separator. When nothing is ticked, the result stays "", which
			// Submit reports as an error.
			if (ret.endsWith(";")) {
				ret = ret.substring(0, ret.length() - 1);
			}
			return ret;
		}
		
		private void setExample() {
			// One header line followed by the sequence lines, joined with line breaks and with no
			// trailing break. The Example button pairs it with the lysine types and a threshold of
			// 0.99.
			String example = ">"
					+ "|Example|"
					+ "(HUMAN Histone H3.3, P84243)\n"
					+ "MARTKQTARKSTGGKAPRKQLATKAARKSAPSTGGVKKPHRYRPGTVALREIRRYQKSTE\n"
					+ "LLIRKLPFQRLVREIAQDFKTDLRFQSAAIGALQEASEAYLVGLFEDTNLCAIHAKRVTI\n"
					+ "MPKDIQLARRIRGERA";
			text.setText(example);
		}
}
