/*
 * Scores how alike two peptide windows are by looking up each aligned residue pair in the
 * ScoreMatrix distance table. It also averages those scores over a cluster or a list of known
 * sites. getClusterScore counts the pairs with a positive value, while getScore sums pair values
 * times per-position weights and clamps the result at zero. Each averaging method calls one of
 * these for every member.
 */
package service.pub;

import java.util.ArrayList;
import java.util.HashMap;

import struts.MethylatedSite;
import struts.ScoreMatrix;

public class SimilarityScore {

	/**
	 * Divides the count of positive pairs by length minus one, so 3 positive of 5 gives 3/4 =
	 * 0.75. Every residue must be a key in the index, and peptide2 must be at least as long as
	 * peptide1.
	 */
	public double getClusterScore (MethylatedSite peptide1,MethylatedSite peptide2, ScoreMatrix scoreMatrix){
		double similarity = 0;
		double [][] matrix = scoreMatrix.getDistance();
		HashMap<String, Integer> index = scoreMatrix.getAminoAcidIndex();
		for(int i = 0; i < peptide1.getPeptide().length(); i++) {
			if( matrix[index.get(peptide1.getPeptide().charAt(i)+"")][index.get(peptide2.getPeptide().charAt(i)+"")]  > 0) {
				similarity ++;
			}
		}
		
		return similarity/(peptide1.getPeptide().length() -1);
	}
	
	public double getClusterAverageSimilarity (MethylatedSite methylatedSite,ArrayList<MethylatedSite> cluster, ScoreMatrix scoreMatrix){
		double score = 0;
		for (MethylatedSite methylatedSite2: cluster){
			score += getClusterScore(methylatedSite, methylatedSite2, scoreMatrix);
		}
		
		// The divisor is size minus one, so 3 members summing to 1.5 give 0.75.
		score = score / (cluster.size()-1);
		if(score < 0) {
			score = 0;
		}
		return score;
		
	}

	public double getScore(MethylatedSite peptide1,MethylatedSite peptide2, ScoreMatrix scoreMatrix){
		double similarity = 0;
		double [][] matrix = scoreMatrix.getDistance();
		HashMap<String, Integer> index = scoreMatrix.getAminoAcidIndex();
		for(int i = 0; i < peptide1.getPeptide().length(); i++) {
			// The weight array needs at least as many entries as the peptide has residues.
			similarity += matrix[index.get(peptide1.getPeptide().charAt(i)+"")][index.get(peptide2.getPeptide().charAt(i)+"")] * scoreMatrix.getWeight().getWeightArray()[i];
		}
		if(similarity < 0) {
			similarity = 0;
		}
		
		return similarity;
	}
	
	public double getAverageSimilarity(MethylatedSite methylatedSite,ArrayList<MethylatedSite> cluster, ScoreMatrix scoreMatrix){
		double score = 0;
		int ignoredNum = 0;
		for (MethylatedSite methylatedSite2: cluster){
			if(methylatedSite2.isIgnore()) {
				ignoredNum++;
				continue;
			}
			score += getScore(methylatedSite, methylatedSite2, scoreMatrix);
		}
		// Ignored members count in neither the sum nor the divisor. If all are ignored, 0.0/0.0
		// gives NaN, which the clamp below passes through.
		score = score / (cluster.size()-ignoredNum);
		if(score < 0) {
			score = 0;
		}
		return score;
		
	}

	public double getScore(String subject1,String subject2, ScoreMatrix scoreMatrix){
		double similarity = 0;
		double [][] matrix = scoreMatrix.getDistance();
		HashMap<String, Integer> index = scoreMatrix.getAminoAcidIndex();
		for(int i = 0; i < subject1.length(); i++) {
			similarity += matrix[index.get(subject1.charAt(i)+"")][index.get(subject2.charAt(i)+"")] * scoreMatrix.getWeight().getWeightArray()[i];
		}
		if(similarity < 0) {
			similarity = 0;
		}
		
		return similarity;
	}
	
	
	/**
	 * Cuts a window around index 30. With upStream 5 and downSream 5 it takes indices 25 to 35,
	 * eleven characters. The appended "*" lets the window end one character past the input.
	 */
	private String getPepetide(ScoreMatrix scoreMatrix,String peptide){
		peptide = peptide +"*";
		return peptide.substring(30-scoreMatrix.getMotifLength().getUpStream(),31+scoreMatrix.getMotifLength().getDownSream());
	}
	
	public double getAverageSimilarity (String subject,ArrayList<String> knewSites, ScoreMatrix scoreMatrix){
		double score = 0;
		for (int i=0;i < knewSites.size();i++){
			score += getScore(getPepetide(scoreMatrix,subject), getPepetide(scoreMatrix,knewSites.get(i)), scoreMatrix);
		}
		// An empty list gives NaN.
		score = score / knewSites.size();
		if(score < 0) {
			score = 0;
		}
		return score;
	
		
	}
}
