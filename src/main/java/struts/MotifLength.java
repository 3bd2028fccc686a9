/*
 * Holds how many residues a motif window takes upstream and downstream of the central site.
 * SimilarityScore cuts windows around index 30 from these values, so upStream must be at most 30.
 */
package struts;

import java.io.Serializable;

public class MotifLength implements Serializable {
	private static final long serialVersionUID = 5070405470363651766L;
	private int upStream;
	private int downSream;
	public int getUpStream() {
		return upStream;
	}
	public void setUpStream(int upStream) {
		this.upStream = upStream;
	}
	public int getDownSream() {
		return downSream;
	}
	public void setDownSream(int downSream) {
		this.downSream = downSream;
	}
	public MotifLength(int upStream, int downSream) {
		this.upStream = upStream;
		this.downSream = downSream;
	}
	public MotifLength() {
	}
	
	
	
}
