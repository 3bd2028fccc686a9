/*
 * Loads images and text bundled on the classpath under /resource/ and returns them as SWT images,
 * an AWT splash image or raw streams.
 */
package service.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.eclipse.swt.graphics.Image;

public class ResourceManager {
	public Image getLogoIcon(){
		return getImageByName("icon.png");
	}
	
	public java.awt.Image getSplash(){
		try (InputStream stream=this.getClass().getResourceAsStream("/resource/splash.png")) {
			return ImageIO.read(stream);
		} catch (IOException e) {
			// A read failure returns null instead of throwing, so callers must check for null.
			return null;
		}
	}
	
	/**
	 * The caller owns the returned stream and must close it.
	 */
	public InputStream getAcknowledgement(){
		return this.getClass().getResourceAsStream("/resource/Acknowledgement.txt");
	}
	
	public InputStream getAbout(){
		return this.getClass().getResourceAsStream("/resource/about.txt");
	}
	
	public Image getUpdaterImage(){
		return getImageByName("updater.png");
	}
	
	/**
	 * name is a path relative to /resource/.
	 */
	public Image getImageByName(String name){
		try (InputStream stream=this.getClass().getResourceAsStream("/resource/"+name)) {
			return new Image(null,stream);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
