/*
 * Stand-in for the GUI builder's generated SWTResourceManager, which no registry serves. It has
 * only the members the windows call, and keeps each font, colour and image it makes for reuse.
 */
package org.eclipse.wb.swt;

import java.io.InputStream;
import java.util.HashMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {
	private static HashMap<String, Font> fonts = new HashMap<String, Font>();
	private static HashMap<String, Image> images = new HashMap<String, Image>();

	/**
	 * get the font of that name, height and style
	 */
	public static Font getFont(String name, int height, int style) {
		String fontKey = name + '|' + height + '|' + style;
		Font font = fonts.get(fontKey);
		if (font == null) {
			font = new Font(Display.getCurrent(), new FontData(name, height, style));
			fonts.put(fontKey, font);
		}
		return font;
	}

	/**
	 * get a system colour
	 */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	/**
	 * get the image at that path of the class's resources, or null when there is none
	 */
	public static Image getImage(Class<?> clazz, String path) {
		String imageKey = clazz.getName() + '|' + path;
		Image image = images.get(imageKey);
		if (image == null) {
			InputStream stream = clazz.getResourceAsStream(path);
			if (stream == null)
				return null;
			image = new Image(Display.getCurrent(), stream);
			images.put(imageKey, image);
		}
		return image;
	}
}
