package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import java.text.DecimalFormat;
import java.text.FieldPosition;

/**
 * Implements a basic Stop Watch for timing events.
 */
public class StopWatch {

	/**
	 * -1 marks a watch that was never started or was reset, and getElapsedTime returns 0 for it.
	 */
	private long startTime 			= -1;
	private long stopTime 			= -1;
	private long splitTime 			= -1;
	private long lastTime			= -1;
	private boolean running 		= false;

	/**
	 *  Constructor 
	 */
	public StopWatch() {
		super();
	}

	/**
	 * Start the stopwatch.
	 */
	public StopWatch start() {
		startTime = System.currentTimeMillis();
		lastTime = startTime;
		splitTime = startTime;
		running = true; 
		return this;
	}

	/**
	 * Stop the stopwatch.
	 */
	public StopWatch stop() {
		stopTime = System.currentTimeMillis();
		running = false;
		return this;
	}

	/**
	 * Split the stopwatch.
	 */
	public StopWatch split() {
		// A split while stopped is ignored, so the split values keep what they last held.
		if (running) {
			lastTime = splitTime;
			splitTime = System.currentTimeMillis();
		}
		return this;
	}
	
	/**
	 * Returns the elapsed stopwatch time.
	 */
	public long getElapsedTime() {
		if (startTime == -1) return 0;
		// After stop() this is the fixed stopTime minus startTime. While running it grows with the
		// clock.
		return running? System.currentTimeMillis() - startTime : stopTime - startTime;
	}

	/**
	 * Returns the split stopwatch time.
	 */
	public long getSplitTime() {
		// The first call after start() takes a split itself, so it reports time since start rather
		// than 0. Before any start() this yields -1 - -1 = 0.
		if (running && splitTime == startTime) {
			split();
		}
		return splitTime - startTime;
	}
	
	/**
	 * Return time since the last split timer step
	 */
	public long getSplitIncrementTime() {
		if (!running) return 0;
		
		// The first split leaves lastTime equal to startTime, so the first increment equals the
		// whole split time.
		if (splitTime == startTime) {
			split();
		}
		
		return splitTime - lastTime;
	}

	/**
	 * Reset the stopwatch time.
	 */
	public StopWatch reset() {
		startTime 			= -1;
		stopTime 			= -1;
		splitTime 			= -1;
		lastTime			= -1;
		running 			= false;
		
		return this;
	}

	/**
	 * Return stopwatch time as a string.
	 */
	public String toString() {
		return timeToString(getElapsedTime());
	}

	/**
	 * Return stopwatch split time as a string.
	 */
	public String splitToString() {
		StringBuffer result = new StringBuffer();
		result.append(timeToString(getSplitTime()));
		result.append(" (");
		result.append(timeToString(getSplitIncrementTime()));
		result.append(")");
		return result.toString();
	}
	
	public String splitIncrementToString() {
		return timeToString(getSplitIncrementTime());
	}

	/**
	 * Converts a time in milliseconds to a string.
	 */
	private String timeToString(long time) {
		StringBuffer result = new StringBuffer();
		FieldPosition fieldPos = new FieldPosition(0);

		// Get total time in seconds and minutes (to 3 decimal places).
		double elapsed = time / 1000.00d;
		DecimalFormat format = new DecimalFormat();
		// Under a minute only seconds are shown. For example, 75500 ms gives elapsed 75.5, minutes
		// 1 and seconds 15.5, which prints as "1 minutes 15.5 seconds" in a locale using '.'.
		if (elapsed < 60) {
			result = format.format(elapsed, result, fieldPos);
			result.append(" seconds");
		} else {
			double minutes = Math.floor(elapsed / 60.00d);
			double seconds = elapsed - (minutes * 60.00d);
			result = format.format(minutes, result, fieldPos);
			result.append(" minutes ");
			result = format.format(seconds, result, fieldPos);
			result.append(" seconds");
		}
		return result.toString();
	}
}
