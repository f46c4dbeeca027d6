package com.pelletor.res.icons;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class CAT_IconLoader 
{
	private static HashMap IMAGE_TABLE = new HashMap();
	
	static   Class  cachedClass;
	
	/**
	 * Loads an ImageIcon from a class resource path,
	 * caching the underlying Image per path.
	 *
	 *@return ImageIcon
	 */
	public static ImageIcon getImageIcon( String sPath ) 
	{
		Image cImage = (Image) IMAGE_TABLE.get(sPath);
		if ( cImage == null )
		{
			Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
			Class c = cachedClass; 
			if (c == null) 
			{
				try {
					c = Class.forName("com.pelletor.res.icons.CAT_IconLoader");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				cachedClass = c;
			}
			java.net.URL ico = c.getResource(sPath);
			cImage = defaultToolkit.getImage(ico);
			IMAGE_TABLE.put( sPath, cImage );
		}
		ImageIcon cIcon = new ImageIcon(cImage);
		return cIcon;
	}
}
