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
			CAT_Benchmark.reportWarning(new StringBuffer("Global Object not found: ").append(sName).toString());
		}
		return cValue;
	}

	public Object put( String sName, Object cValue )
	{
		Object vOldValue = GLOBAL_TABLE.put( sName, cValue );
		if ( vOldValue != null )
		{
			CAT_Benchmark.reportWarning(new StringBuffer("Global Object already exists: ").append(sName).toString());
		}
		return vOldValue;
	}
}
