/*
 * Prints timing and warning messages to standard output, with each kind gated by a constant flag,
 * so as written only warnings print. addBenchmark adds up elapsed times per name in a shared
 * static map. reportBenchmark called with just a name removes and prints that sum, so the next
 * total starts again from zero.
 */
package com.pelletor.util;

import java.util.HashMap;

public class CAT_Benchmark 
{
	private static final boolean REPORT_BENCHMARK = false; // REMOVE FOR PRODUCTION VERSION
	private static final boolean REPORT_WARNING = true; // REMOVE FOR PRODUCTION VERSION
	
	private static HashMap BENCHMARK_TABLE = new HashMap(); 
	
	public static final void reportWarning( String sMessage )
	{
		report( sMessage, REPORT_WARNING );
	}
	
	public static final void reportBenchmark( String sFunction, long lStart, long lEnd )
	{
		report( sFunction + " " + (lEnd - lStart) + "ms", REPORT_BENCHMARK );
	}

	public static final void reportBenchmark( String sFunction )
	{
		Long cAccumulatedTime = (Long) BENCHMARK_TABLE.remove(sFunction);
		if ( cAccumulatedTime != null )
			report( sFunction + " " + cAccumulatedTime + "ms", REPORT_BENCHMARK );
		else
			report( sFunction + " NONE REPORTED", REPORT_BENCHMARK );
	}

	public static final void addBenchmark( String sFunction, long lStart, long lEnd )
	{
		long lAccumulatedTime = 0;
		Long cAccumulatedTime = (Long) BENCHMARK_TABLE.remove(sFunction);
		if ( cAccumulatedTime != null )
			lAccumulatedTime = cAccumulatedTime.longValue();
		// Adds to any earlier total, so spans of 100 and 40 under one name give 140.
		lAccumulatedTime += lEnd - lStart;
		BENCHMARK_TABLE.put( sFunction, new Long(lAccumulatedTime) );
	}
	
	private static final void report( String sMessage, boolean bReport )
	{
		if ( bReport )
			System.out.println(sMessage);
	}
}
