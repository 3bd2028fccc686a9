/*
 * Holds one record: its accession, position, reference ids, code, classification and source sets,
 * free text, and a sequence added later through setSeq. The constructor stores the caller's sets
 * by reference, so later changes made through either reference affect both.
 */
package struts;

import java.util.HashSet;

public class OriginalData {
	private String uniAcc;
	private int position;
	private HashSet<String> pmids; 
	private String Code;
	private HashSet<String> classification;
	private HashSet<String> source; 
	private String others;
	/**
	 * The constructor does not set this; it stays null until setSeq is called.
	 */
	private String seq;
	
	public OriginalData(String uniAcc, int position, HashSet<String> pmids,
			String code, HashSet<String> classification,
			HashSet<String> source , String others) {
		super();
		this.uniAcc = uniAcc;
		this.position = position;
		this.pmids = pmids;
		Code = code;
		this.classification = classification;
		// Adds "4" to the caller's own set, so the caller sees it too. A null set throws
		// NullPointerException, and a "4" already present is not duplicated.
		this.classification.add("4");
		this.source = source;
		this.others = others;
	}
	public String getUniAcc() {
		return uniAcc;
	}
	public void setUniAcc(String uniAcc) {
		this.uniAcc = uniAcc;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public HashSet<String> getPmids() {
		return pmids;
	}
	public void setPmids(HashSet<String> pmids) {
		this.pmids = pmids;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public HashSet<String> getClassification() {
		return classification;
	}
	/**
	 * Replacing the set here drops the "4" that the constructor added.
	 */
	public void setClassification(HashSet<String> classification) {
		this.classification = classification;
	}
	public HashSet<String> getSource() {
		return source;
	}
	public void setSource(HashSet<String> source) {
		this.source = source;
	}
	public String getOthers() {
		return others;
	}
	public void setOthers(String others) {
		this.others = others;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	
	
	

}
