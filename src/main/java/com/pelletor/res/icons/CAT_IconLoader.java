package com.pelletor.res.icons;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class CAT_IconLoader 
{
	private static HashMap IMAGE_TABLE = new HashMap();
	
	/**
	 * Loads an ImageIcon from a class resource path,
	 * caching the underlying Image per path.
	 *
	 *@return ImageIcon
	 */
	public static ImageIcon getImageIcon( String sPath ) 
	{
		// Paths are cached as given, so differently spelled paths to the same resource load
		// separately.
		Image cImage = (Image) IMAGE_TABLE.get(sPath);
		if ( cImage == null )
		{
			cImage = Toolkit.getDefaultToolkit().getImage(CAT_IconLoader.class.getResource(sPath));
			IMAGE_TABLE.put( sPath, cImage );
		}
		// Each call wraps the cached Image in a fresh ImageIcon, so callers never share one icon
		// object.
		return new ImageIcon(cImage);
	}
}
