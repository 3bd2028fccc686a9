/*
 * Reads tab-separated known-site files into MethylatedSite peptides, using the columns protein,
 * sequence, 1-based site, residue code, reference and type. The four-argument constructor runs
 * parse. parse first collects the positive sites, then lists as negatives every residue equal to
 * code that is not a positive site of that protein. parse2 needs no constructor state: it builds a
 * per-protein map of site descriptions and merges in predicted types read from files whose names
 * end in "gps". Windows come from getPeptide, which falls back to 8/8 when motifLength is unset.
 */
package service.lysine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import struts.MethylatedSite;
import struts.MotifLength;

public class ParseSites {
	private ArrayList<MethylatedSite> peptide = new ArrayList<MethylatedSite>();
	private MotifLength motifLength;
	/**
	 * Keyed by protein name, and filled only by findNegativeSites.
	 */
	private HashMap<String, ArrayList<MethylatedSite>> negativeSites = new HashMap<String, ArrayList<MethylatedSite>>();
	/**
	 * Records which proteins were already scanned, so a protein listed on many lines is scanned
	 * only once.
	 */
	private HashSet<String> addedNegativeSites = new HashSet<String>();
	private String code;
	private int methylateType;

	public ParseSites(MotifLength motifLength, int methylateType,
			String siteFilePath, String code) throws FileNotFoundException,
			IOException {
		this.motifLength = motifLength;
		this.methylateType = methylateType;
		this.code = code;
		this.parse(siteFilePath);
	}

	public ParseSites() {
	}

	private void parse(String siteFilepath) throws FileNotFoundException,
			IOException {
		BufferedReader bufferedReader = new BufferedReader(new FileReader(
				new File(siteFilepath)));
		String nextline = bufferedReader.readLine();

		while (nextline != null) {
			String[] aSite = nextline.split("\t");

			String protein = aSite[0];
			if (protein.equals("")) {
				nextline = bufferedReader.readLine();
				continue;
			} else if (!aSite[3].trim().equals(code)) {
				nextline = bufferedReader.readLine();
				continue;
			}

			String type = aSite[5];
			// This is a substring test on column 5, so type 2 also matches a value such as "1;2".
			if (!type.contains(methylateType + "")) {
				nextline = bufferedReader.readLine();
				continue;
			}

			int site = Integer.parseInt(aSite[2]);

			String peptideString = getPeptide(site, aSite[1]);
			String pmid = aSite[4];

			this.peptide.add(new MethylatedSite(code, site, protein,
					peptideString, type, this.motifLength.getUpStream()
							+ 1, pmid, -1));

			nextline = bufferedReader.readLine();
		}
		bufferedReader.close();

		bufferedReader = new BufferedReader(new FileReader(
				new File(siteFilepath)));
		nextline = bufferedReader.readLine();

		while (nextline != null) {
			String[] aSite = nextline.split("\t");

			String protein = aSite[0];
			if (protein.equals("")) {
				nextline = bufferedReader.readLine();
				continue;
			} else if (!aSite[3].trim().equals(this.code)) {
				nextline = bufferedReader.readLine();
				continue;
			}

			String type = aSite[5];
			// In the negative pass, methylateType 4 accepts every type of the matching residue.
			// The first pass applies no such exception.
			if (methylateType != 4 && !type.contains(methylateType + "")) {
				nextline = bufferedReader.readLine();
				continue;
			}

			findNegativeSites(aSite[1], aSite[0]);

			nextline = bufferedReader.readLine();
		}
		bufferedReader.close();
	}

	/**
	 * Returns protein to site string to "type[;predicted]:reference:peptide:residue". A repeated
	 * protein and site keeps the last row.
	 */
	public HashMap<String, HashMap<String, String>> parse2(
			String siteFilepath, String typeDir) throws FileNotFoundException,
			IOException {
		File[] files = new File(typeDir).listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.getName().endsWith("gps")) {
					return true;
				}
				return false;
			}
		});

		HashMap<String, String> preType = new HashMap<String, String>();

		for (File file : files) {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(
					file));
			// The name part before the first '.' is split on '_'. A file "P1_15.gps" gives the key
			// "P1:15", and its lines whose first field is "15" contribute their third field.
			String[] name = file.getName().split("\\.")[0].split("_");
			String type = "";
			while (bufferedReader.ready()) {
				String[] temp = bufferedReader.readLine().split("\t");
				if (temp[0].equals(name[1])) {
					type += temp[2] + "(Predicted)" + ";";
				}
			}

			if (type.endsWith(";")) {
				type = type.substring(0, type.length() - 1);
			}

			preType.put(name[0] + ":" + name[1], type);

			bufferedReader.close();
		}

		BufferedReader bufferedReader = new BufferedReader(new FileReader(
				new File(siteFilepath)));
		String nextline = bufferedReader.readLine();

		// The first line is a header and is skipped.
		nextline = bufferedReader.readLine();

		HashMap<String, HashMap<String, String>> allSite = new HashMap<String, HashMap<String, String>>();
		while (nextline != null) {
			String[] aSite = nextline.split("\t");

			String protein = aSite[0];
			if (protein.equals("")) {
				nextline = bufferedReader.readLine();
				continue;
			}

			HashMap<String, String> siteMap;
			if (allSite.get(aSite[0]) == null) {
				siteMap = new HashMap<String, String>();
			} else {
				siteMap = allSite.get(aSite[0]);
			}

			// The keys match only when the site file's column 0 and column 2 equal the two parts
			// of a file name.
			if (preType.containsKey(aSite[0] + ":" + aSite[2])) {
				siteMap.put(aSite[2], aSite[5]
						+ ";"
						+ preType.get(aSite[0] + ":" + aSite[2])
						+ ":"
						+ aSite[4]
						+ ":"
						+ getPeptide(Integer.parseInt(aSite[2]), aSite[1])
						+ ":"
						+ aSite[1].charAt(Integer.parseInt(aSite[2]) - 1));
			} else {
				siteMap.put(aSite[2], aSite[5]
						+ ":"
						+ aSite[4]
						+ ":"
						+ getPeptide(Integer.parseInt(aSite[2]), aSite[1])
						+ ":"
						+ aSite[1].charAt(Integer.parseInt(aSite[2]) - 1));
			}

			allSite.put(aSite[0], siteMap);

			nextline = bufferedReader.readLine();
		}

		bufferedReader.close();

		return allSite;
	}

	// Pads the sequence with 'X' so the motif window around the site always fits.
	private String getPeptide(int site, String sequence) throws IOException {
		String ret = "";

		// The fallback is written to the field, so later calls keep using 8/8.
		if (this.motifLength == null) {
			this.motifLength = new MotifLength(8, 8);
		}

		// Works like the windowing in Predict but pads with 'X'. With 8/8 and site 3, 6 'X' are
		// prepended and site becomes 9, which yields a 17-character window.
		int addX = this.motifLength.getUpStream() - site + 1;
		for (int i = 0; i < addX; i++) {
			site = site + 1;
			sequence = "X" + sequence;
		}

		addX = site + this.motifLength.getDownSream() - sequence.length() + 3;
		for (int i = 0; i < addX; i++) {
			sequence = sequence + "X";
		}
		ret = sequence.substring(
				site - this.motifLength.getUpStream() - 1,
				site + this.motifLength.getDownSream());

		return ret;
	}

	private void findNegativeSites(String seq, String protein)
			throws IOException {
		// Later rows for the same protein return here, even if their sequence differs.
		if (this.addedNegativeSites.contains(protein)) {
			return;
		}
		this.negativeSites.put(protein, new ArrayList<MethylatedSite>());
		this.addedNegativeSites.add(protein);
		HashSet<Integer> positiveSites = new HashSet<Integer>();
		for (MethylatedSite e : this.peptide) {
			if (e.getProtein().equals(protein)) {
				positiveSites.add(e.getSite());
			}
		}
		for (int i = 0; i < seq.length(); i++) {
			// Positions are compared 1-based with the positive sites' getSite values. Reference
			// "NO_REF" and -1 mark a negative.
			if (this.code.equals(seq.charAt(i) + "")
					&& !positiveSites.contains(i + 1)) {
				ArrayList<MethylatedSite> last = this.negativeSites
						.get(protein);
				if (last == null) {
					last = new ArrayList<MethylatedSite>();
				}
				String peptideString = getPeptide(i + 1, seq);
				last.add(new MethylatedSite(this.code, i + 1, protein,
						peptideString, this.methylateType + "",
						this.motifLength.getUpStream() + 1, "NO_REF", -1));
				this.negativeSites.put(protein, last);
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<MethylatedSite> getPeptide() throws FileNotFoundException,
			IOException {
		return this.peptide;
	}

	public void setPeptide(ArrayList<MethylatedSite> peptide) {
		this.peptide = peptide;
	}

	public HashMap<String, ArrayList<MethylatedSite>> getNegativeSites() {
		return this.negativeSites;
	}

	public void setNegativeSites(
			HashMap<String, ArrayList<MethylatedSite>> negativeSites) {
		this.negativeSites = negativeSites;
	}
}
