/*
 * Holds one modified site: its residue, its position in the protein, the peptide window and the
 * offset within it, scoring values (score, cutoff, percentage cutoff, sp), a cluster number and an
 * ignore flag. Each constructor fills a different subset of fields, and the rest keep Java
 * defaults (null, 0, false). SimilarityScore compares the peptide residue by residue and skips
 * flagged entries when averaging. compareTo orders by site alone, so sorting puts entries in
 * ascending position.
 */
package struts;

import java.io.Serializable;

public class MethylatedSite implements Serializable, Comparable<MethylatedSite>{
    
	/**
	 * A fixed serial id keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -5749392612784984144L;
	
	private String aminoAcid;
    private int site;
    private String protein;
    /**
     * Each character of this window must be a key in the ScoreMatrix amino acid index before it
     * can be scored.
     */
    private String peptide;
    private String methylateType;
    private int siteInPeptide;
    private String pmid;
    private double score;
    private double cutoff;
    private double percentageCutoff;
    /**
     * When true, getAverageSimilarity leaves this entry out of both the sum and the divisor.
     */
    private boolean ignore =false;
    private int cluster;
    private double sp;
    
    
	public MethylatedSite() {
	}

	/**
	 * Builds a peptide-only entry; site, protein and score keep their defaults.
	 */
	public MethylatedSite(String aminoAcid, String peptide, String methylateType,
			int siteInPeptide) {
		this.aminoAcid = aminoAcid;
		this.peptide = peptide;
		this.methylateType = methylateType;
		this.siteInPeptide = siteInPeptide;
	}

	public MethylatedSite(String aminoAcid, String peptide, String methylateType,
			int siteInPeptide, boolean ignore) {
		this.aminoAcid = aminoAcid;
		this.peptide = peptide;
		this.methylateType = methylateType;
		this.siteInPeptide = siteInPeptide;
		this.ignore = ignore;
	}

	/**
	 * This constructor and the next assign cluster through setCluster, which only stores the
	 * value.
	 */
	public MethylatedSite(String aminoAcid, int site, String protein,
			String peptide, String methylateType, int siteInPeptide, String pmid,int cluster) {
		this.aminoAcid = aminoAcid;
		this.site = site;
		this.protein = protein;
		this.peptide = peptide;
		this.methylateType = methylateType;
		this.siteInPeptide = siteInPeptide;
		this.pmid = pmid;
		this.setCluster(cluster);
	}

	public MethylatedSite(String aminoAcid, int site, String protein,
			String peptide, String methylateType, int siteInPeptide, String pmid,int cluster, double sp) {
		this.aminoAcid = aminoAcid;
		this.site = site;
		this.protein = protein;
		this.peptide = peptide;
		this.methylateType = methylateType;
		this.siteInPeptide = siteInPeptide;
		this.pmid = pmid;
		this.setCluster(cluster);
		this.sp = sp;
	}

	/**
	 * The cuttoff argument goes into cutoff; percentageCutoff is set only through its setter.
	 */
	public MethylatedSite(String aminoAcid, int site, String protein,
			String peptide, String methylateType, int siteInPeptide, String pmid,double score,double cuttoff) {
		this.aminoAcid = aminoAcid;
		this.site = site;
		this.protein = protein;
		this.peptide = peptide;
		this.methylateType = methylateType;
		this.siteInPeptide = siteInPeptide;
		this.pmid = pmid;
		this.score = score;
		this.cutoff = cuttoff;
	}

	/**
	 * The last argument sets ignore, so the entry can be left out of averaging from the moment it
	 * is created.
	 */
	public MethylatedSite(String aminoAcid, int site, String protein,
			String peptide, String methylateType, int siteInPeptide, String pmid,double score,boolean ingore){
		this.aminoAcid = aminoAcid;
		this.site = site;
		this.protein = protein;
		this.peptide = peptide;
		this.methylateType = methylateType;
		this.siteInPeptide = siteInPeptide;
		this.pmid = pmid;
		this.score = score;
		this.ignore = ingore;
	}

	public String getAminoAcid() {
		return aminoAcid;
	}

	public void setAminoAcid(String aminoAcid) {
		this.aminoAcid = aminoAcid;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public String getPeptide() {
		return peptide;
	}

	public void setPeptide(String peptide) {
		this.peptide = peptide;
	}

	public String getMethylateType() {
		return methylateType;
	}

	public void setMethylateType(String methylateType) {
		this.methylateType = methylateType;
	}

	public int getSiteInPeptide() {
		return siteInPeptide;
	}

	public void setSiteInPeptide(int siteInPeptide) {
		this.siteInPeptide = siteInPeptide;
	}

	public String getPmid() {
		return pmid;
	}

	public void setPmid(String pmid) {
		this.pmid = pmid;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getCutoff() {
		return cutoff;
	}

	public void setCutoff(double cuttoff) {
		this.cutoff = cuttoff;
	}

	public double getPercentageCutoff() {
		return percentageCutoff;
	}

	public void setPercentageCutoff(double percentageCutoff) {
		this.percentageCutoff = percentageCutoff;
	}

	public boolean isIgnore() {
		return ignore;
	}

	/**
	 * This is the only way to change ignore after construction.
	 */
	public void setIngore(boolean ignore) {
		this.ignore = ignore;
	}

	public int getCluster() {
		return cluster;
	}

	public void setCluster(int cluster) {
		this.cluster = cluster;
	}

	public double getSp() {
		return sp;
	}

	public void setSp(double sp) {
		this.sp = sp;
	}

	/**
	 * Compares site only, so two entries at the same position compare as equal even if their
	 * protein or peptide differ, and a sorted set would keep just one of them.
	 */
	@Override
	public int compareTo(MethylatedSite o) {
		if(o.getSite() == this.site)
			return 0;
		if(o.getSite() > this.site)
			return -1;
		return 1;
	}
    
    
}
