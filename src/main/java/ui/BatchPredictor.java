/*
 * An SWT dialog that predicts methylation sites for every protein record in a batch of FASTA files
 * and writes one tab-separated ".gps" file per record into a chosen folder. The user picks one
 * organism, which sets osIndex and greys out types with no data in DataLoader.countMap. The user
 * also checks methylation types in a tree, which getMetType turns into a code string, sets a
 * threshold on a scale, and lists input files. Submit reads every record into fastaSeq on the
 * display thread, then queues one prediction task per record on a single-thread pool, followed by
 * a summary task. The tasks share the fields osIndex, metType, threshold, fastaSeq, sites and
 * failedList, and post every widget change back through asyncExec.
 */
package ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

import predict.Predict;

import service.pub.DataLoader;

import struts.MethylatedSite;

/**
 * A Dialog subclass whose open() builds the widgets and then runs its own event loop, so the call
 * blocks until the shell is disposed.
 */
public class BatchPredictor extends Dialog {

	protected Object result;
	protected Shell shell;
	/**
	 * Default cutoff matching the scale's initial 90; submit overwrites it with the scale value
	 * divided by 100.
	 */
	private double threshold=0.9;
	/**
	 * Index of the selected organism checkbox and the first index into DataLoader.countMap; 0 is
	 * the "All" box, which starts selected.
	 */
	private int osIndex = 0;
	/**
	 * Each type item's check state feeds getMetType; the root item only mirrors whether any type
	 * below it is checked.
	 */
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
	 * Eight checkboxes made to behave as a single-choice group by the listeners built in
	 * addCheckboxesListeners.
	 */
	private Button[] osBoxes;
	private SelectionListener[] osBoxesListeners;
	/**
	 * Result of the latest Predict call, assigned on the pool thread and passed straight to
	 * outPutResult.
	 */
	private MethylatedSite[] sites;
	/**
	 * Semicolon-separated type codes built by getMetType at submit time, for example "R:1;K:3".
	 */
	private String metType;
	/**
	 * One entry per FASTA record, holding the header and sequence lines joined by "\n", gathered
	 * from all listed files.
	 */
	private ArrayList<String> fastaSeq;
	private Text text;
	private String outDir;
	private List list;
	private String[] fileList;
	/**
	 * Names of records whose prediction threw; replaced with a new list on each submit and
	 * reported by the summary task.
	 */
	private ArrayList<String> failedList;
	/**
	 * Static so the static updateTotal and upDateProgress can reach them; each call to
	 * createContents reassigns them to that dialog's widgets.
	 */
	private static ProgressBar progressBar;
	private static Label lblProgressing;
	private static ProgressBar totalProgressBar;
	private SelectionListener typeTreeListener;


	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public BatchPredictor(Shell parent, int style) {
		super(parent, style);
		setText("Batch Predictor");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// Widgets must exist before the shell opens; the loop then dispatches events until the
		// user closes the dialog.
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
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
		// The shell is a child of the parent passed to the constructor and uses the style given
		// there.
		shell = new Shell(getParent(), getStyle());
		shell.setImage(SWTResourceManager.getImage(BatchPredictor.class, "/resource/icon.png"));
		shell.setSize(828, 564);
		shell.setText(getText());
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));

		Group grpMethylationtypes = new Group(composite, SWT.NONE);
		grpMethylationtypes.setFont(SWTResourceManager.getFont("Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
		// A null layout means the two inner groups are placed by their absolute setBounds values.
		grpMethylationtypes.setLayout(null);
		// In the three-column grid this group fills one column and spans four rows down the left
		// side.
		GridData gd_grpMethylationtypes = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 4);
		gd_grpMethylationtypes.heightHint = 421;
		gd_grpMethylationtypes.grabExcessVerticalSpace = true;
		grpMethylationtypes.setLayoutData(gd_grpMethylationtypes);
		grpMethylationtypes.setText("Predictors");

		Group grpMethylationTypeList = new Group(grpMethylationtypes, SWT.NONE);
		grpMethylationTypeList.setBounds(0, 224, 200, 202);
		grpMethylationTypeList.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		grpMethylationTypeList.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		grpMethylationTypeList.setText("Methylation types");

		// SWT.CHECK gives each tree item its own checkbox; checks are read per item and never
		// propagate automatically to children.
		tree = new Tree(grpMethylationTypeList, SWT.BORDER|SWT.CHECK|SWT.MULTI|SWT.FULL_SELECTION|SWT.VIRTUAL);
		tree.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		tree.setLocation(5, 15);
		tree.setSize(195, 184);


		// Hierarchy: Methylation, then R.all with R.mono and R.di (R.s.di, R.a.di), and K.all with
		// K.mono, K.di and K.tri.
		trtmMethylation = new TreeItem(tree, SWT.NONE);
		trtmMethylation.setText("Methylation");

		trtmArginine = new TreeItem(trtmMethylation, SWT.NONE);
		trtmArginine.setText("R.all");

		trtmMono = new TreeItem(trtmArginine, SWT.NONE);
		trtmMono.setText("R.mono");

		trtmDi = new TreeItem(trtmArginine, SWT.NONE);
		trtmDi.setText("R.di");

		trtmSymDi = new TreeItem(trtmDi, SWT.NONE);
		trtmSymDi.setText("R.s.di");

		trtmAsymDi = new TreeItem(trtmDi, SWT.NONE);
		trtmAsymDi.setText("R.a.di");
		trtmDi.setExpanded(true);
		trtmArginine.setExpanded(true);

		trtmLysine = new TreeItem(trtmMethylation, SWT.NONE);
		trtmLysine.setText("K.all");

		trtmLysineMono = new TreeItem(trtmLysine, SWT.NONE);
		trtmLysineMono.setText("K.mono");

		trtmLysineDi = new TreeItem(trtmLysine, SWT.NONE);
		trtmLysineDi.setText("K.di");

		trtmTri = new TreeItem(trtmLysine, SWT.NONE);
		trtmTri.setText("K.tri");
		trtmLysine.setExpanded(true);

		trtmMethylation.setExpanded(true);

		Group grpOrganism = new Group(grpMethylationtypes, SWT.NONE);
		grpOrganism.setBounds(0, 21, 200, 202);
		grpOrganism.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		grpOrganism.setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		grpOrganism.setText("Organism");

		// Array position equals the organism index stored in osIndex, so the order of these boxes
		// must match the first index of DataLoader.countMap.
		osBoxes=new Button[8];
		osBoxes[0] = new Button(grpOrganism, SWT.CHECK);
		osBoxes[1] = new Button(grpOrganism, SWT.CHECK);
		osBoxes[2] = new Button(grpOrganism, SWT.CHECK);
		osBoxes[3] = new Button(grpOrganism, SWT.CHECK);
		osBoxes[4] = new Button(grpOrganism, SWT.CHECK);
		osBoxes[5] = new Button(grpOrganism, SWT.CHECK);
		osBoxes[6] = new Button(grpOrganism, SWT.CHECK);
		osBoxes[7] = new Button(grpOrganism, SWT.CHECK);

		osBoxes[0].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[0].setSelection(true);
		osBoxes[0].setBounds(10, 20, 35, 16);
		osBoxes[0].setText("All");

		osBoxes[1].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[1].setBounds(10, 42, 103, 16);
		osBoxes[1].setText("Homo sapiens");

		osBoxes[2].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[2].setBounds(10, 64, 103, 16);
		osBoxes[2].setText("Mus musculus");

		osBoxes[3].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[3].setBounds(10, 86, 175, 16);
		osBoxes[3].setText("Saccharomyces cerevisiae");

		osBoxes[4].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[4].setBounds(10, 108, 125, 16);
		osBoxes[4].setText("Rattus norvegicus");

		osBoxes[5].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[5].setBounds(10, 130, 146, 16);
		osBoxes[5].setText("Leptospira interrogans");

		osBoxes[6].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[6].setBounds(10, 152, 150, 16);
		osBoxes[6].setText("Sulfolobus solfataricus");

		osBoxes[7].setFont(SWTResourceManager.getFont("Arial", 9, SWT.BOLD));
		osBoxes[7].setBounds(10, 174, 140, 16);
		osBoxes[7].setText("Desulfovibrio vulgaris");

		// First of two selection listeners on the tree; this one only syncs the root check, and
		// typeTreeListener added later also clears unavailable types.
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				checkAndCorrectTreeItemStatus(arg0);
			}
		});

		Group grpPredictResult = new Group(composite, SWT.NONE);
		grpPredictResult.setFont(SWTResourceManager.getFont("Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
		grpPredictResult.setLayout(new FillLayout(SWT.HORIZONTAL));
		GridData gd_grpPredictResult = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		gd_grpPredictResult.grabExcessHorizontalSpace = true;
		gd_grpPredictResult.grabExcessVerticalSpace = true;
		gd_grpPredictResult.heightHint = 223;
		gd_grpPredictResult.widthHint = 541;
		grpPredictResult.setLayoutData(gd_grpPredictResult);
		grpPredictResult.setText("Sequence File List");
		// Holds the full paths of input files; its items become fileList when submit runs.
		list = new List(grpPredictResult, SWT.BORDER | SWT.H_SCROLL|SWT.V_SCROLL);

		Composite fileButtonComposite = new Composite(composite, SWT.NONE);
		fileButtonComposite.setLayout(null);
		GridData gd_fileButtonComposite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_fileButtonComposite.widthHint = 604;
		gd_fileButtonComposite.heightHint = 29;
		fileButtonComposite.setLayoutData(gd_fileButtonComposite);

		Button btnRemoveAll = new Button(fileButtonComposite, SWT.NONE);
		btnRemoveAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				list.removeAll();
				list.redraw();
			}
		});
		btnRemoveAll.setBounds(175, 0, 75, 25);
		btnRemoveAll.setText("Remove All");

		Button btnRemove = new Button(fileButtonComposite, SWT.NONE);
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// getSelectionIndex gives -1 when nothing is selected, and SWT's List.remove
					// rejects an out-of-range index; the empty catch turns that into a no-op.
					list.remove(list.getSelectionIndex());
					list.redraw();
				} catch (Exception e2) {
				}
			}
		});
		btnRemove.setBounds(256, 0, 75, 25);
		btnRemove.setText("Remove");

		Button btnAddFile = new Button(fileButtonComposite, SWT.NONE);
		btnAddFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Multi-select open dialog; the selected names come back without a directory, so
				// the filter path is prepended below.
				FileDialog dialog=new FileDialog(shell,SWT.OPEN|SWT.MULTI);
				dialog.setText("Choose file(s)");
				dialog.setFilterExtensions(new String[]{"*.*","*.txt","*.fasta"});
				dialog.setFilterNames(new String[]{"All files","Plain text file","Fasta file"});
				dialog.open();
				// Each added entry is the folder, the platform separator and the name, for example
				// "/data" + "/" + "a.fasta" gives "/data/a.fasta". The local fileList shadows the
				// field.
				String path=dialog.getFilterPath()+System.getProperty("file.separator");
				String[] fileList=dialog.getFileNames();
				for (int i = 0; i < fileList.length; i++) {
					fileList[i]=path+fileList[i];
					list.add(fileList[i]);
				}
			}
		});
		btnAddFile.setBounds(337, 0, 75, 25);
		btnAddFile.setText("Add File");

		Group grpEnterSequencesIn = new Group(composite, SWT.NONE);
		grpEnterSequencesIn.setFont(SWTResourceManager.getFont("Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
		GridData gd_grpEnterSequencesIn = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		gd_grpEnterSequencesIn.grabExcessHorizontalSpace = true;
		gd_grpEnterSequencesIn.grabExcessVerticalSpace = true;
		gd_grpEnterSequencesIn.heightHint = 164;
		gd_grpEnterSequencesIn.widthHint = 544;
		grpEnterSequencesIn.setLayoutData(gd_grpEnterSequencesIn);
		grpEnterSequencesIn.setLayout(new FillLayout(SWT.HORIZONTAL));
		grpEnterSequencesIn.setText("Result File List");

		// Shows "<protein>.gps" for each record whose prediction finished; declared final so the
		// submit tasks can update it.
		final List resultList = new List(grpEnterSequencesIn, SWT.BORDER | SWT.H_SCROLL|SWT.V_SCROLL);

		Composite resultFolderComposite = new Composite(composite, SWT.NONE);
		resultFolderComposite.setLayout(null);
		GridData gd_resultFolderComposite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_resultFolderComposite.widthHint = 603;
		gd_resultFolderComposite.heightHint = 40;
		resultFolderComposite.setLayoutData(gd_resultFolderComposite);

		// Output folder path; submit refuses to run while this is empty, and outPutResult reads it
		// at write time.
		text = new Text(resultFolderComposite, SWT.BORDER);
		text.setBounds(0, 10, 440, 21);

		Button btnResultFileFolder = new Button(resultFolderComposite, SWT.NONE);
		btnResultFileFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog=new DirectoryDialog(shell);
				dialog.setMessage("Choose a directory to put result file");
				dialog.setText("Choose Directory");
				String returnOfDia=dialog.open();
				// The directory dialog returns null on cancel, which leaves the previous folder in
				// place.
				if (returnOfDia != null) {
					text.setText(returnOfDia);
				}
			}
		});
		btnResultFileFolder.setBounds(446, 8, 137, 25);
		btnResultFileFolder.setText("Result File Folder");

		Group grpRunningStatus = new Group(composite, SWT.NONE);
		grpRunningStatus.setFont(SWTResourceManager.getFont("Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
		grpRunningStatus.setLayout(new FillLayout(SWT.VERTICAL));
		GridData gd_grpRunningStatus = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_grpRunningStatus.heightHint = 59;
		gd_grpRunningStatus.widthHint = 194;
		grpRunningStatus.setLayoutData(gd_grpRunningStatus);
		grpRunningStatus.setText("Running status");

		lblProgressing = new Label(grpRunningStatus, SWT.NONE);
		lblProgressing.setText("No job running");

		progressBar = new ProgressBar(grpRunningStatus, SWT.NONE);
		// A maximum of 10000 lets progress be counted in hundredths of a percent.
		progressBar.setMaximum(10000);

		Label lblTotalProgress = new Label(grpRunningStatus, SWT.NONE);
		lblTotalProgress.setText("Total progress");

		totalProgressBar = new ProgressBar(grpRunningStatus, SWT.NONE);
		// Same 0 to 10000 scale; submit divides it into equal steps, one per record.
		totalProgressBar.setMaximum(10000);

		Group grpThreshold = new Group(composite, SWT.NONE);
		grpThreshold.setFont(SWTResourceManager.getFont("Tw Cen MT Condensed Extra Bold", 14, SWT.NORMAL));
		grpThreshold.setLayout(new GridLayout(2, false));
		GridData gd_grpThreshold = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_grpThreshold.widthHint = 305;
		gd_grpThreshold.grabExcessHorizontalSpace = true;
		grpThreshold.setLayoutData(gd_grpThreshold);
		grpThreshold.setText("Threshold");

		// With the Scale's default 0 to 100 range, the selection divided by 100 gives the cutoff,
		// so 90 means 0.90.
		final Scale scale = new Scale(grpThreshold, SWT.NONE);
		GridData gd_scale = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_scale.widthHint = 281;
		scale.setLayoutData(gd_scale);
		scale.setIncrement(5);
		scale.setToolTipText("");
		scale.setPageIncrement(5);
		scale.setSelection(90);

		final Label lblValue = new Label(grpThreshold, SWT.NONE);
		lblValue.setAlignment(SWT.CENTER);
		lblValue.setText("0.90");

		Group grpConsole = new Group(composite, SWT.NONE);
		grpConsole.setFont(SWTResourceManager.getFont("Tw Cen MT Condensed Extra Bold", 12, SWT.NORMAL));

		FillLayout fl_grpConsole = new FillLayout(SWT.HORIZONTAL);
		fl_grpConsole.marginWidth = 5;
		fl_grpConsole.marginHeight = 5;
		fl_grpConsole.spacing = 20;
		grpConsole.setLayout(fl_grpConsole);
		GridData gd_grpConsole = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_grpConsole.widthHint = 259;
		grpConsole.setLayoutData(gd_grpConsole);
		grpConsole.setText("Console");

		final Button btnClear = new Button(grpConsole, SWT.NONE);
		// Resets type checks, both file lists, the folder field and outDir; the organism choice
		// stays as it was.
		btnClear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				clearTreeItem();
				list.removeAll();
				resultList.removeAll();
				text.setText("");
				outDir="";
			}
		});
		btnClear.setText("Clear");

		final Button btnSubmit = new Button(grpConsole, SWT.NONE);
		btnSubmit.setText("submit");
		btnSubmit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				try {
					// Both buttons stay disabled until the summary task or a rejected input
					// enables them again, so one batch runs at a time.
					btnSubmit.setEnabled(false);
					btnClear.setEnabled(false);
					failedList=new ArrayList<String>();
					// The work is posted to the display thread, so validation, file reading and
					// task queueing all run there after this handler returns.
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							resultList.removeAll();
							resultList.redraw();
							// Both an input file and an output folder are required before anything
							// runs.
							if (list.getItems().length==0||text.getText().equals("")) {
								MessageBox messageBox=new MessageBox(shell,SWT.ICON_ERROR|SWT.YES);
								messageBox.setMessage("Please select files and select a folder first!");
								messageBox.setText("Error");
								messageBox.open();
								btnSubmit.setEnabled(true);
								btnClear.setEnabled(true);
								return;
							}
							// An empty string means no type item is checked, since the root item
							// adds no code.
							metType=getMetType();
							if (metType.equals("")) {
								MessageBox messageBox=new MessageBox(shell,SWT.ICON_ERROR|SWT.YES);
								messageBox.setMessage("You have to choose at least one kind of methylation type to predict!");
								messageBox.setText("Error");
								messageBox.open();
								btnSubmit.setEnabled(true);
								btnClear.setEnabled(true);
								return;
							}
							fileList=list.getItems();
							// For example a scale value of 75 gives a threshold of 0.75.
							threshold = (double) scale.getSelection()/100;
							fastaSeq = new ArrayList<String>();
							// A file may hold several records. A file that fails to read is only
							// logged and adds no sequences.
							for (String file : fileList) {
								try {
									fastaSeq.addAll(getFastaSeq(file));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// One thread runs the tasks in queue order, so the summary task queued
							// last starts only after every record's task has finished.
							ExecutorService pool=Executors.newFixedThreadPool(1);
							// round the per-sequence step up so the total bar reaches its maximum
							int step=(int) (10000.0/fastaSeq.size());
							// Worked example with 3 records: 10000.0/3 truncates to 3333, and
							// 3333*3 = 9999 is below 10000, so step becomes 3334 and the three
							// steps add up to 10002. With no records only the summary task runs.
							while (fastaSeq.size()>0&&step*fastaSeq.size()<10000) {
								step++;
							}
							// Final copies are needed because the anonymous Runnables capture
							// these values.
							final int stepWidth = step;
							for (int i = 0; i < fastaSeq.size(); i++) {
								final int k = i;
								pool.execute(new Runnable() {

									@Override
									public void run() {
										// A new Predict instance is created for each record.
										Predict predict=new Predict();
										final String proteinName=getProteinName(fastaSeq.get(k));
										try {
											// Predicts with the record text, the type codes, the
											// cutoff and the organism index captured on the shared
											// fields at submit time.
											sites = predict.predict(fastaSeq.get(k),metType,threshold,osIndex);
											try {
												// outPutResult posts its write to the display
												// thread, so the file is written after this task has
												// moved on.
												outPutResult(sites,proteinName);
											} catch (IOException e) {
												e.printStackTrace();
											}
											// Widget updates must run on the display thread;
											// updateTotal posts again, so the bar advances after
											// the list entry appears.
											shell.getDisplay().asyncExec(new Runnable() {

												@Override
												public void run() {
													resultList.add(proteinName+".gps");
													resultList.setSelection(resultList.getItemCount()-1);
													resultList.redraw();
													updateTotal(stepWidth,true);
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
											failedList.add(proteinName);
											upDateProgress(0, "", true);
											updateTotal(stepWidth,true);
										}
									}
								});
							}
							// Summary task that reports failures, then re-enables the buttons and
							// resets the total bar to zero.
							pool.execute(new Runnable() {

								@Override
								public void run() {
									if (failedList.size()>0) {
										String failed = "";
										// Joins the failed names one per line for the message box.
										for (String e : failedList) {
											failed+=e+"\n";
										}
										final String temp = failed;
										shell.getDisplay().asyncExec(new Runnable() {

											@Override
											public void run() {
												MessageBox messageBox=new MessageBox(shell,SWT.ICON_INFORMATION|SWT.YES);
												messageBox.setMessage("files which failed to predict:\n"+temp+"This is usually caused by you put more than one protein sequence in one protein file");
												messageBox.setText("Infomation");
												messageBox.open();
											}
										});
									}
									shell.getDisplay().asyncExec(new Runnable() {

										@Override
										public void run() {
											btnSubmit.setEnabled(true);
											btnClear.setEnabled(true);
											updateTotal(0, false);
										}
									});
								}
							});
							// shutdown stops new submissions but lets every queued task, the
							// summary task included, run to completion.
							pool.shutdown();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					btnSubmit.setEnabled(true);
					btnClear.setEnabled(true);
					updateTotal(0, false);
				}
			}
		});

		scale.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				int currentValue=scale.getSelection();
				// Shows the cutoff as a decimal: 85 gives "0.85" and 90 gives "0.9".
				lblValue.setText(currentValue/100.0+"");
			}
		});

		// On any tree click, unchecks each type whose count for the current organism is 0, then
		// recomputes the root. Columns 0 to 8 map to K.mono, K.di, K.tri, K.all, R.mono, R.s.di,
		// R.a.di, R.all and R.di.
		typeTreeListener = new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (DataLoader.countMap[osIndex][0]==0) {
					trtmLysineMono.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][1]==0) {
					trtmLysineDi.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][2]==0) {
					trtmTri.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][3]==0) {
					trtmLysine.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][4]==0) {
					trtmMono.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][5]==0) {
					trtmSymDi.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][6]==0) {
					trtmAsymDi.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][7]==0) {
					trtmArginine.setChecked(false);
				}
				if (DataLoader.countMap[osIndex][8]==0) {
					trtmDi.setChecked(false);
				}
				checkAndCorrectTreeItemStatus();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// A default selection, such as Enter or a double click, gets the same correction
				// as a single click.
				widgetSelected(e);
			}
		};
		tree.addSelectionListener(typeTreeListener);
		addCheckboxesListeners();
	}

	/**
	 * Makes the organism checkboxes act like radio buttons. A click on the checked box re-checks
	 * it, and any click unchecks the others, stores the index in osIndex and resets the type tree
	 * for that organism.
	 */
	private void addCheckboxesListeners() {
		osBoxesListeners = new SelectionListener[osBoxes.length];
		for (int i = 0; i < osBoxes.length; i++) {
			final int k=i;
			osBoxesListeners[i] = new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Clicking the already checked box would uncheck it; selecting it again keeps
					// exactly one organism chosen.
					if (!osBoxes[k].getSelection()) {
						osBoxes[k].setSelection(true);
					}
					osIndex=k;
					for (int j = 0; j < osBoxes.length; j++) {
						if (j!=k) {
							osBoxes[j].setSelection(false);
						}
					}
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
	 * Unchecks all nine type items and colours each black when DataLoader.countMap[osIndex] has a
	 * positive count for it, or grey (120,120,120) when the count is zero. The column mapping is
	 * the one typeTreeListener uses, and greying is only visual, since typeTreeListener does the
	 * actual unchecking.
	 */
	private void setMethylationTypes() {
		trtmLysineMono.setChecked(false);
		if (DataLoader.countMap[osIndex][0]>0) {
			trtmLysineMono.setForeground(new Color(null, 0, 0, 0));
		}else{
			trtmLysineMono.setForeground(new Color(null, 120, 120, 120));
		}

		trtmLysineDi.setChecked(false);
		if (DataLoader.countMap[osIndex][1]>0) {
			trtmLysineDi.setForeground(new Color(null, 0, 0, 0));
		}else{
			trtmLysineDi.setForeground(new Color(null, 120, 120, 120));
		}
		trtmTri.setChecked(false);
		if (DataLoader.countMap[osIndex][2]>0) {
			trtmTri.setForeground(new Color(null, 0, 0, 0));
		}else{
			trtmTri.setForeground(new Color(null, 120, 120, 120));
		}
		trtmLysine.setChecked(false);
		if (DataLoader.countMap[osIndex][3]>0) {
			trtmLysine.setForeground(new Color(null, 0, 0, 0));
		}else{
			trtmLysine.setForeground(new Color(null, 120, 120, 120));
		}
		trtmMono.setChecked(false);
		if (DataLoader.countMap[osIndex][4]>0) {
			trtmMono.setForeground(new Color(null, 0, 0, 0));
		}else{
			trtmMono.setForeground(new Color(null, 120, 120, 120));
		}
		trtmSymDi.setChecked(false);
		if (DataLoader.countMap[osIndex][5]>0) {
			trtmSymDi.setForeground(new Color(null, 0, 0, 0));
		}else{
			trtmSymDi.setForeground(new Color(null, 120, 120, 120));
		}
		trtmAsymDi.setChecked(false);
		if (DataLoader.countMap[osIndex][6]>0) {
			trtmAsymDi.setForeground(new Color(null, 0, 0, 0));
		}else{
			trtmAsymDi.setForeground(new Color(null, 120, 120, 120));
		}
		trtmArginine.setChecked(false);
		if (DataLoader.countMap[osIndex][7]>0) {
			trtmArginine.setForeground(new Color(null, 0, 0, 0));
		}else{
			trtmArginine.setForeground(new Color(null, 120, 120, 120));
		}
		trtmDi.setChecked(false);
		if (DataLoader.countMap[osIndex][8]>0) {
			trtmDi.setForeground(new Color(null, 0, 0, 0));
		}else{
			trtmDi.setForeground(new Color(null, 120, 120, 120));
		}
	}
	/**
	 * The root is checked exactly when at least one of the nine type items is checked.
	 */
	private void checkAndCorrectTreeItemStatus() {
		if (!trtmArginine.getChecked()&&!trtmMono.getChecked()&&!trtmDi.getChecked()&&!trtmSymDi.getChecked()&&!trtmAsymDi.getChecked()&&!trtmLysineMono.getChecked()&&!trtmTri.getChecked()&&!trtmLysine.getChecked()&&!trtmLysineDi.getChecked()) {
			trtmMethylation.setChecked(false);
		}else {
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
	 * Derives the output file name from the record's first line. If the record contains "|" and
	 * the first line splits into two or more fields, the second field is used, for example
	 * ">db|ABC1|X desc" gives "ABC1". Otherwise the first whitespace token with non-word
	 * characters removed is used, for example ">MyProt test" gives "MyProt".
	 */
	private static String getProteinName(String fa){
		// The check covers the whole record, so a "|" only in sequence lines leads to the
		// one-field split, which gives the same result as the else branch.
		if (fa.contains("|")) {
			if (fa.split("\n")[0].split("\\|").length>=2) {
				// Only the last path part is kept, so the file stays in the chosen folder.
				return new File(fa.split("\n")[0].split("\\|")[1]).getName();
			}else{
				return fa.split("\n")[0].split("\\|")[0].split("\\s")[0].replaceAll("\\W", "");
			}
		}else{
			return fa.split("\n")[0].split("\\|")[0].split("\\s")[0].replaceAll("\\W", "");
		}
	}
	/**
	 * With add true the step is added to the current bar value, and with add false the value is
	 * set outright. The change is posted to the default display, so callers on any thread may use
	 * it.
	 */
	public static synchronized void updateTotal(final int progress, final boolean add){
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (add) {
					totalProgressBar.setSelection(totalProgressBar.getSelection()+progress);
				}else {
					totalProgressBar.setSelection(progress);
				}
			}
		});
	}
	/**
	 * With isDone true the bar is cleared and the label reads "Done"; otherwise the bar shows
	 * progress and the label names the protein.
	 */
	public static synchronized void upDateProgress(final int progress, final String currentProtein, final boolean isDone){
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (isDone) {
					progressBar.setSelection(0);
					lblProgressing.setText("Done");
				}else{
					progressBar.setSelection(progress);
					lblProgressing.setText("Processing "+currentProtein);
				}
			}
		});
	}
	/**
	 * Splits a FASTA file into records at lines starting with ">" and skips blank lines; each
	 * record keeps its header and lines joined by "\n" with no trailing newline. For example ">a",
	 * "MK", "LR", "", ">b", "GG" gives ">a\nMK\nLR" and ">b\nGG". Lines before the first header
	 * form a record of their own.
	 */
	private ArrayList<String> getFastaSeq(String fileDir) throws IOException {
		ArrayList<String> ret=new ArrayList<String>();
		BufferedReader bufferedReader=new BufferedReader(new FileReader(new File(fileDir)));
		String nextline=bufferedReader.readLine();
		String seq="";
		while (nextline!=null) {
			if (nextline.equals("")) {
				nextline=bufferedReader.readLine();
				continue;
			}
			if (nextline.startsWith(">")) {
				// A record is stored only when the next header arrives, and only if some text has
				// built up since the previous one.
				if (!seq.equals("")) {
					if (seq.endsWith("\n")) {
						seq=seq.substring(0, seq.length()-1);
					}
					ret.add(seq);
				}
				seq=nextline+"\n";
			}else{
				seq+=nextline+"\n";
			}
			nextline=bufferedReader.readLine();
		}
		// The last record is stored after the loop. This runs even when seq is empty, so an empty
		// file yields one "" entry.
		if (seq.endsWith("\n")) {
			seq=seq.substring(0, seq.length()-1);
		}
		ret.add(seq);
		bufferedReader.close();
		return ret;
	}
	/**
	 * Runs on the display thread because it reads the folder from the text widget. Null or empty
	 * results write no file, and any write error is dropped silently. The file is
	 * "<folder><separator><name>.gps", and FileWriter replaces any existing file with that name.
	 */
	private void outPutResult(final MethylatedSite[] sites, final String filename) throws IOException{
		shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				try {
					if (sites==null||sites.length==0) {
						return;
					}
					outDir=text.getText();
					try (FileWriter fw=new FileWriter(new File(outDir+System.getProperty("file.separator")
							+filename+".gps"))) {
						// The header row lists the eight tab-separated columns written for each
						// site below.
						fw.append("Position\tCode\tType\tPeptide\tScore\tCutoff\tCluster\tSp\n");
						for (MethylatedSite e:sites)
						{
							fw.append(e.getSite()+"\t"+e.getAminoAcid()+"\t"+getPresentingType(e.getMethylateType(),e.getAminoAcid())+"\t"+e.getPeptide()+"\t"+e.getScore()+"\t"+e.getCutoff()+"\t"+e.getCluster()+"\t"+e.getSp()+"\n");
						}
						fw.flush();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Turns a predictor type name into the tree's label, for example ("Di-methylation", "K") gives
	 * "K.di". An unrecognised name gives "".
	 */
	private static String getPresentingType(String mettype,String aa) {
		String ret="";
		if (mettype.equals("Mono-methylation")) {
			ret=aa+".mono";
		}else if (mettype.equals("Di-methylation")) {
			ret=aa+".di";
		}else if (mettype.equals("Tri-methylation")) {
			ret=aa+".tri";
		}else if (mettype.equals("Methylated lysine")) {
			ret="K.all";
		}else if (mettype.equals("Symmetry-di-methylation")) {
			ret="R.s.di";
		}else if (mettype.equals("Asymmetry-di-methylation")) {
			ret="R.a.di";
		}else if (mettype.equals("Methylated arginine")) {
			ret="R.all";
		}
		return ret;
	}
	/**
	 * Same test as the no-argument overload; the tree's first listener calls this version.
	 */
	private void checkAndCorrectTreeItemStatus(SelectionEvent event) {
		if (!trtmArginine.getChecked()&&!trtmMono.getChecked()&&!trtmDi.getChecked()&&!trtmSymDi.getChecked()&&!trtmAsymDi.getChecked()&&!trtmLysineMono.getChecked()&&!trtmTri.getChecked()&&!trtmLysine.getChecked()&&!trtmLysineDi.getChecked()) {
			trtmMethylation.setChecked(false);
		}else {
			trtmMethylation.setChecked(true);
		}
	}
	/**
	 * Builds the type codes from the checked items: R:1 mono, R:2 symmetric di, R:3 asymmetric di,
	 * R:4 all, R:5 di, then K:1 mono, K:3 tri, K:4 all and K:2 di in that order. For example,
	 * R.mono and K.tri checked gives "R:1;K:3".
	 */
	private String getMetType() {
		String ret="";
		if (trtmMono.getChecked()) {
			ret+="R:1;";
		}
		if (trtmSymDi.getChecked()) {
			ret+="R:2;";
		}
		if (trtmAsymDi.getChecked()) {
			ret+="R:3;";
		}
		if (trtmArginine.getChecked()) {
			ret+="R:4;";
		}
		if (trtmDi.getChecked()) {
			ret+="R:5;";
		}
		//K
		if (trtmLysineMono.getChecked()) {
			ret+="K:1;";
		}
		if (trtmTri.getChecked()) {
			ret+="K:3;";
		}
		if (trtmLysine.getChecked()) {
			ret+="K:4;";
		}
		if (trtmLysineDi.getChecked()) {
			ret+="K:2;";
		}
		// Drops the trailing separator, so a single checked item gives "R:1" rather than "R:1;".
		if (ret.endsWith(";")) {
			ret=ret.substring(0, ret.length()-1);
		}
		return ret;
	}
}
