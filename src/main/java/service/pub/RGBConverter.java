/*
 * Converts pixels between AWT and SWT. Methylation draws a peptide with AWT and copies it pixel by
 * pixel into an SWT ImageData whose palette keeps red in bits 8-15, green in 16-23 and blue in 24-31.
 */
package service.pub;

public class RGBConverter {

	/**
	 * Turns an AWT ARGB pixel into the pixel value of PaletteData(0xff00, 0xff0000, 0xff000000)
	 * @param rgb
	 * @return SWT pixel
	 */
	public static int converFromAwt(int rgb) {
		int red = (rgb >> 16) & 0xff;
		int green = (rgb >> 8) & 0xff;
		int blue = rgb & 0xff;
		return (red << 8) | (green << 16) | (blue << 24);
	}
}
