/*
 * Holds a 24 by 24 amino-acid score table together with its motif window lengths, per-position
 * weights, code, cluster number, sensitivity, specificity and three cutoff values. The table is
 * loaded from a headed text format (plain or AES-decrypted), from a bare table file, or from a
 * serialized object restricted to known classes, and can be written back out in the headed format.
 * parseCompleteMatrixString is the one parser behind both text loaders and fills every field from
 * tagged lines. The boolean constructor fills the letter-to-index map and can load a bundled
 * default table.
 */
package struts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import service.pub.KeyManager;

/**
 * The score matrix class of GPRS 1.0, can mutated and output file. Serializable to make instance an I/O Object.<br>
 */
public class ScoreMatrix implements Serializable, Cloneable {
	private static final long serialVersionUID = -2125031030207179207L;
	/**
	 * Rows and columns follow the letter order of aminoAcidIndex and of the header written by
	 * outputTextFile, so index 0 is A and 23 is *.
	 */
	private double distance[][] = new double[24][24];   // 24x24 substitution score matrix
	private HashMap<String, Integer> aminoAcidIndex = new HashMap<String, Integer>();  // map amino acid to its specific location in the amino acid index array
	/**
	 * The parser reads the up and down lengths from here to size the weight array, so they must be
	 * set before a weight line is handled.
	 */
	private MotifLength motifLength = new MotifLength();
	private Weight weight = new Weight();
	private int cluserId=1;
	
	private double sn=0.0;  // ACC Cut off sensitivity
	private double sp=0.0;  // ACC Cut off specificity
	
	private String code=""; 
	/**
	 * Three values filled only by the parser from a cutoff line, in the order given on that line.
	 */
	private double cuttoff[] = new double[3];
	

	/**
	 * get code
	 * @return code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * set code
	 * @param code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * get cluster id
	 * @return clusterId
	 */
	public int getCluserId() {
		return cluserId;
	}

	/**
	 * set cluster id
	 * @param cluserId
	 */
	public void setCluserId(int cluserId) {
		this.cluserId = cluserId;
	}

	/**
	 * get sensitivity
	 * @return sn
	 */
	public double getSn() {
		return sn;
	}

	/**
	 * set sensitivity
	 * @param sn
	 */
	public void setSn(double sn) {
		this.sn = sn;
	}

	/**
	 * get specificity 
	 * @return sp
	 */
	public double getSp() {
		return sp;
	}

	/**
	 * set specificity
	 * @param sp
	 */
	public void setSp(double sp) {
		this.sp = sp;
	}

	/**
	 * get motif Length
	 * @return motifLength
	 */
	public MotifLength getMotifLength() {
		return motifLength;
	}

	/**
	 * set motif length
	 * @param motifLength
	 */
	public void setMotifLength(MotifLength motifLength) {
		this.motifLength = motifLength;
	}

	/**
	 * get weight
	 * @return weight
	 */
	public Weight getWeight() {
		return weight;
	}

	/**
	 * set weight
	 * @param weight
	 */
	public void setWeight(Weight weight) {
		this.weight = weight;
	}

	/**
	 * Constructor with given matrix data.
	 * @param distance
	 * @param aminoAcidIndex
	 * @param motifLength
	 * @param weight
	 * @param code
	 */
	public ScoreMatrix(double[][] distance,
		HashMap<String, Integer> aminoAcidIndex, MotifLength motifLength,
		Weight weight,String code) {
		super();
		// Stores the given references as they are, so later changes to the caller's array or map
		// show up in this instance.
		this.distance = distance;
		this.aminoAcidIndex = aminoAcidIndex;
		this.motifLength = motifLength;
		this.weight=weight;
		this.code=code;
	}
	
	/**
	 * Constructor for creating instance and initialization
	 * @param initial
	 */
	public ScoreMatrix(boolean initial){
		aminoAcidIndex = new HashMap<String, Integer>();
		try {
			// Any failure while loading is printed and swallowed, so the object is still built,
			// with the distance table left all zeros.
			initiateMatrix(initial);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * get distanceMatrix
	 * @return distance
	 */
	public double[][] getDistance() {
		return distance;
	}

	/**
	 * set distanceMatrix
	 * @param distance
	 */
	public void setDistance(double[][] distance) {
		this.distance = distance;
	}

	/**
	 * get map list
	 * @return aminoAcidIndex
	 */
	public HashMap<String, Integer> getAminoAcidIndex() {
		return aminoAcidIndex;
	}

	/**
	 * set map list
	 * @param aminoAcidIndex
	 */
	public void setAminoAcidIndex(HashMap<String, Integer> aminoAcidIndex) {
		this.aminoAcidIndex = aminoAcidIndex;
	}

	/**
	 * Reads a 24*24 matrix from a text file
	 * @param file
	 * @param ciphered
	 * @throws IOException
	 */
	public void readMatrixFromMatrixTextFile(String file,boolean ciphered) throws IOException{
		if(!ciphered){
			BufferedReader bufferedReader=new BufferedReader(new FileReader(new File(file)));
			String nextline=bufferedReader.readLine();
			// Skips header lines until the first table row, whose line starts with the row letter
			// A; if no such line exists, nextline is null and the split below throws.
			while(nextline!=null && !nextline.startsWith("A"))  // Ignores the comment information at the head of the file if it has
				nextline=bufferedReader.readLine();
			for(int j=0;j<24;j++){	
				// Column 0 holds the row letter, so the 24 scores are read from elements 1 to 24,
				// and exactly 24 rows must follow.
				String elements[]=nextline.split("\\s+");
				for(int i=0;i<24;i++)
					distance[j][i]=Integer.parseInt(elements[i+1].trim());
				nextline=bufferedReader.readLine();
			}
			bufferedReader.close();
		} else {
			System.out.println("Ciphered text data not supportted yet");
			// The ciphered form ends the whole JVM with status 1 instead of throwing.
			System.exit(1);
		}
	}
	
	/**
	 * Reads a complete matrix information from a text file
	 * @param filePath
	 * @param ciphered
	 * @throws InvalidKeyException
	 * @throws Exception
	 */
	public void readMatrixFromCompleteTextFile(String filePath,boolean ciphered) throws InvalidKeyException, Exception{
		BufferedReader bufferedReader=null;
		String matrixContent="";
		if(!ciphered){
			bufferedReader=new BufferedReader(new FileReader(new File(filePath)));
		} else {
			Cipher cipher=Cipher.getInstance("AES");
			// The key comes from KeyManager; the CipherInputStream decrypts the file bytes before
			// they are decoded as text.
			cipher.init(Cipher.DECRYPT_MODE,KeyManager.getKeyObject());
			bufferedReader=new BufferedReader(new InputStreamReader(new CipherInputStream(new FileInputStream(new File(filePath)),cipher)));
		}
		String nextline=bufferedReader.readLine();
		while(nextline!=null){
			// Lines are joined back with "\n" so parseCompleteMatrixString can split them the same
			// way for both reading paths.
			matrixContent+=nextline+"\n";
			nextline=bufferedReader.readLine();
		}
		bufferedReader.close();
		parseCompleteMatrixString(matrixContent);	// call method to parse the read data.
	}
	
	/**
	 * reads a complete matrix information from an input stream
	 * @param stream
	 * @param ciphered
	 * @throws InvalidKeyException
	 * @throws Exception
	 */
	public void readMatrixFromCompleteTextFile(InputStream stream,boolean ciphered) throws InvalidKeyException, Exception{
		BufferedReader bufferedReader=null;
		String matrixContent="";
		if(!ciphered){
			bufferedReader=new BufferedReader(new InputStreamReader(stream));
		} else {
			Cipher cipher=Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE,KeyManager.getKeyObject());
			bufferedReader=new BufferedReader(new InputStreamReader(new CipherInputStream(stream,cipher)));
		}
		String nextline=bufferedReader.readLine();
		while(nextline!=null){
			matrixContent+=nextline+"\n";
			nextline=bufferedReader.readLine();
		}
		bufferedReader.close();
		parseCompleteMatrixString(matrixContent);
	}
	
	/** 
	 * Parses a complete matrix information string
	 * @param matrixContent
	 */
	private void parseCompleteMatrixString(String matrixContent){
		String lines[]=matrixContent.split("\n");
		for (int i=0; i<lines.length; i++){
			String line=lines[i];
			// Lines are handled in file order, so the @param line must come before @weight for the
			// weight count to use the file's motif lengths.
			if(!line.startsWith("#")) {    // Ignore Comment information in the matrix file
				if(line.startsWith("@param")){
					// Fields are taken by position, not by key: token 1 is the code, then up,
					// down, Sn, Sp and cluster, each read as the text after its first "=" sign;
					// any later tokens are ignored.
					String info[]=line.split("\\s+");
					code=info[1].split("=",-1)[1];
					motifLength.setUpStream(Integer.parseInt(info[2].split("=")[1]));
					motifLength.setDownSream(Integer.parseInt(info[3].split("=")[1]));
					sn=Double.parseDouble(info[4].split("=")[1]);
					sp=Double.parseDouble(info[5].split("=")[1]);
					cluserId=Integer.parseInt(info[6].split("=")[1]);	
				
				} else if (line.startsWith("@cutoff")){
					String info[]=line.split("\\s+");
					cuttoff[0]=Double.parseDouble(info[1].split("=")[1]);
					cuttoff[1]=Double.parseDouble(info[2].split("=")[1]);
					cuttoff[2]=Double.parseDouble(info[3].split("=")[1]);
			
				} else if (line.startsWith("@weight")){
					String info[]=line.split("\\s+");
					// Token 0 is the tag itself, so up+down+1 weights need up+down+2 tokens; with
					// up=7 and down=7 that is 15 weights and 16 tokens, and a shorter line gives
					// 15 weights of 1.0.
					if(info.length<motifLength.getUpStream()+motifLength.getDownSream()+2){ // too few weights given: use all 1.0
						double weightArray[]=new double[motifLength.getDownSream()+motifLength.getUpStream()+1];
						for (int k=0;k<weightArray.length;k++)
							weightArray[k]=1.0;
						weight.setWeightArray(weightArray);
					} else {
						double weightArray[]=new double[motifLength.getUpStream()+motifLength.getDownSream()+1];
		
						for(int j=0;j<weightArray.length;j++){
							// Extra tokens after the needed count are ignored.
							weightArray[j]=Double.parseDouble(info[j+1]);
						}
						weight.setWeightArray(weightArray);
					}
					
				} else if (line.startsWith("A")){
					for(int j=0;j<24;j++){
						// Reads this line and the 23 after it as the table rows, skipping each
						// row's leading letter.
						String elements[] =lines[i+j].split("\\s+");
						for (int k=0; k<24;k++) { 
							distance[j][k]=Double.parseDouble(elements[k+1].trim());
						}
					}
					// Parsing stops after the table, so any tagged line placed after it is never
					// read.
					break;
				}
			}
		}
	}
	
	/**
	 * Outputs the matrix info into a text file
	 * @param filePath
	 * @throws IOException
	 */
	public void outputTextFile(String filePath) throws IOException{
		FileWriter fw=new FileWriter(new File(filePath));
		// Maps cluster 1 to letter A, 2 to B and so on; a cluster id outside 1 to 26 makes charAt
		// throw.
		fw.append("#  Cluster"+("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(cluserId-1))+".matrix\n");
		// The date uses the default locale's format, so this header line differs between machines.
		fw.append("#  Made by Matrix Mutation 1.0 on "+DateFormat.getDateInstance().format(new Date())+"\n");
		fw.append("#  The Matrix Mutation 1.0 is a sub-tool of GPRS 1.0\n");
		fw.append("#  The GPRS 1.0 is developed for DIY software construction\n");
		fw.append("#  All copyrights reserved, Sample Lab Team, P.R.CHINA\n");
		fw.append("#  The GPRS 1.0 and related results are ONLY free for academic researches.\n");
		fw.append("@param"+"\t"+"Code="+code+"\t"+"Up="+motifLength.getUpStream()+"\t"+"Down="+motifLength.getDownSream()+"\t"+"Sn="+sn+"\t"+"Sp="+sp+"\t"+"Cluster="+cluserId+"\t"+"Minimum=4"+"\n");
		// The three cutoff values are written as 0 each, whatever is held in cuttoff.
		fw.append("@cutoff"+"\t"+"High=0"+"\t"+"Medium=0"+"\t"+"Low=0"+"\n");
		fw.append("@weight");
		// Writes every weight in the array, so its count decides what the parser later reads back.
		for (double weightValue:weight.getWeightArray()) {
			fw.append(" "+weightValue);
		}
		fw.append("\n   A   R   N   D   C   Q   E   G   H   I   L   K   M   F   P   S   T   W   Y   V   B   Z   X   *\n");
		String index="ARNDCQEGHILKMFPSTWYVBZX*";
		String spaces[]={" ","  ","   ","    "};
		
		for (int i=0;i<distance.length;i++){
			fw.append(index.charAt(i));
			for (double value:distance[i]){ 
				// Pads each value to a width of five characters: "4.0" has length 3, giving
				// spaces[1] and "  4.0", while "-1.0" has length 4, giving spaces[0] and " -1.0";
				// longer values get one space.
				int spaceSize=4-(value+"").length();
				if(spaceSize>=0)
					fw.append(spaces[spaceSize]+value);
				else
					fw.append(" "+value);
			}
			fw.append("\n");
		}
		fw.flush();
		fw.close();
	}
	
	/**
	 * Reads instance from an object stream
	 * @param file
	 * @return ScoreMatrix obj
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public ScoreMatrix readMatrixFromObject(File file) throws FileNotFoundException, IOException, ClassNotFoundException{
		ObjectInputStream oInputStream=new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!isMatrixClass(desc.getName()))
					throw new InvalidClassException(desc.getName(), "Unexpected class in matrix object file");
				return super.resolveClass(desc);
			}
		};
	
		// The cast fails if the top-level object is another allowed type, such as a HashMap.
		ScoreMatrix temp;
		try {
			temp=(ScoreMatrix) oInputStream.readObject();
		} finally {
			oInputStream.close();
		}
		return  temp;
	}
	
	/**
	 * Tells whether a class may appear in a serialized matrix object
	 * @param name
	 * @return true if the class belongs to the matrix object graph
	 */
	private static boolean isMatrixClass(String name) {
		String className=ScoreMatrix.class.getName();
		// Keeps the trailing dot, so the prefix test cannot match a longer package name that
		// merely starts with the same letters.
		String packagePrefix=className.substring(0, className.lastIndexOf('.')+1);
		if (name.startsWith(packagePrefix) && name.indexOf('.', packagePrefix.length())<0)
			return true;
		if (name.matches("\\[+[ZBCSIJFD]"))
			return true;
		return name.equals("java.util.HashMap") || name.equals("java.lang.String")
				|| name.equals("java.lang.Integer") || name.equals("java.lang.Double")
				|| name.equals("java.lang.Number");
	}
	
	/**
	 * Initiate amino acid to its location in the index array and default matrix if it has.
	 * @param initial
	 * @throws InvalidKeyException
	 * @throws Exception
	 */
	private void initiateMatrix(boolean initial) throws InvalidKeyException, Exception{
		// The letter order matches the row order of the table text and the header written by
		// outputTextFile.
		aminoAcidIndex.put("A", 0);
		aminoAcidIndex.put("R", 1); 
		aminoAcidIndex.put("N", 2); 
		aminoAcidIndex.put("D", 3); 
		aminoAcidIndex.put("C", 4); 
		aminoAcidIndex.put("Q", 5); 
		aminoAcidIndex.put("E", 6); 
		aminoAcidIndex.put("G", 7); 
		aminoAcidIndex.put("H", 8); 
		aminoAcidIndex.put("I", 9); 
		aminoAcidIndex.put("L", 10); 
		aminoAcidIndex.put("K", 11);
		aminoAcidIndex.put("M", 12);  
		aminoAcidIndex.put("F", 13);  
		aminoAcidIndex.put("P", 14);  
		aminoAcidIndex.put("S", 15);
		aminoAcidIndex.put("T", 16);
		aminoAcidIndex.put("W", 17);
		aminoAcidIndex.put("Y", 18);
		aminoAcidIndex.put("V", 19);
		aminoAcidIndex.put("B", 20);
		aminoAcidIndex.put("Z", 21);
		aminoAcidIndex.put("X", 22);
		aminoAcidIndex.put("*", 23);
		if(initial){
			// Loads the bundled resource "/resource/BLOSUM62" through the unciphered stream
			// parser, which also sets any tagged fields it contains.
			readMatrixFromCompleteTextFile(getClass().getResourceAsStream("/resource/BLOSUM62"), false);   // this behavior use a public data 
		}
	}
	
	/**
	 * Override the clone method, clone of object
	 */
	@Override
	public Object clone() {
		try {
			// Object.clone copies fields one by one, so the score table and the weights are copied
			// here; the clone still shares the map and the motif length with this instance.
			ScoreMatrix copy=(ScoreMatrix) super.clone();
			copy.distance=new double[distance.length][];
			for (int i=0; i<distance.length; i++)
				copy.distance[i]=distance[i].clone();
			copy.weight=new Weight(weight.getWeightArray().clone());
			return copy;
		} catch (CloneNotSupportedException ex) {
			throw new Error("Clone not supported!");
		}
	}
	
	/**
	 * Part of test code
	 * @param args
	 * @throws InvalidKeyException
	 * @throws Exception
	 */
	public static void main(String[] args) throws InvalidKeyException, Exception{
		// Builds a default-loaded matrix and gives it a 7 and 7 window; the 15 weights match
		// 7+7+1, so a reread of the output parses all of them.
		ScoreMatrix scoreMatrix=new ScoreMatrix(true);
		scoreMatrix.setCluserId(1);
		scoreMatrix.setCode("*");
		scoreMatrix.setMotifLength(new MotifLength(7,7));
		scoreMatrix.setSn(0.0);
		scoreMatrix.setSp(0.0);
		scoreMatrix.setWeight(new Weight(new double[]{1.0,1.0,1.0,1.0,1.0,1.0,1.0, 1.0,1.0,1.0,1.0,1.0,1.0,1.0,1.0}));
		scoreMatrix.outputTextFile("D:/out.txt");
	}
}
