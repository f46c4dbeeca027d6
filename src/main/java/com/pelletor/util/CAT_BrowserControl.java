package com.pelletor.util;

import java.io.IOException;

public class CAT_BrowserControl 
{
	/**
	 * Hands the address to the system's browser: on Windows through the 
	 * shell's URL handler, elsewhere through xdg-open.
	 */
	public static void displayURL( String sURL )
	{
		String[] sCommand;
		if ( System.getProperty("os.name").startsWith("Windows") )
			sCommand = new String[] { "rundll32", "url.dll,FileProtocolHandler", sURL };
		else
			sCommand = new String[] { "xdg-open", sURL };
		try
		{
			// The array form passes the address as one argument to the command, so spaces in it
			// are not split apart.
			Runtime.getRuntime().exec( sCommand );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}
}
