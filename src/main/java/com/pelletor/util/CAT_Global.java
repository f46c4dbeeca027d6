/*
 * Stores named objects in one static map shared by all instances, warning through the benchmark
 * reporter when a lookup misses or a put replaces an entry.
 */
package com.pelletor.util;

import java.util.HashMap;

public class CAT_Global 
{
	private static HashMap GLOBAL_TABLE = new HashMap();

	public Object get( String sName )
	{
		Object cValue = GLOBAL_TABLE.get(sName);
		if ( cValue == null )
		{
			CAT_Benchmark.reportWarning("Global Object not found: " + sName);
		}
		return cValue;
	}

	public Object put( String sName, Object cValue )
	{
		Object cOldValue = GLOBAL_TABLE.put( sName, cValue );
		if ( cOldValue != null )
		{
			CAT_Benchmark.reportWarning("Global Object already exists: " + sName);
		}
		return cOldValue;
	}
}
