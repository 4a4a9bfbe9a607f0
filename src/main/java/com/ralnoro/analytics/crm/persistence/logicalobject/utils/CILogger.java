/*
 * Wraps a log4j logger looked up by name so callers can log debug and error messages without null
 * checks of their own. Each method checks the held logger for null before delegating, and answers
 * false or does nothing when it is absent.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import org.apache.log4j.Logger;

/**
 * Null-safe wrapper around a log4j logger.
 */
public class CILogger /* extends Logger via decoration */ {
	/**
	 * Set once in the constructor and never replaced.
	 */
	final Logger _log ; 

	private CILogger( String logName) {
		_log = Logger.getLogger(logName);
	}

	public static CILogger getLogger(String logName) {
		// Each call builds a new wrapper around whatever logger log4j returns for that name.
		return new CILogger(logName);
	}

	/**
	 * @see org.apache.log4j.Category#isDebugEnabled()
	 */
	public boolean isDebugEnabled() {
		return null == _log ? false : _log.isDebugEnabled();
	}

	/**
	 * @see org.apache.log4j.Category#debug(java.lang.Object)
	 */
	public void debug(Object message) {
		if (null != _log) {
			_log.debug(message);
		}
	}

	/**
	 * @see org.apache.log4j.Category#debug(java.lang.Object, java.lang.Throwable)
	 */
	public void debug(Object message, Throwable t) {
		if (null != _log) {
			_log.debug(message, t);
		}
	}

	/**
	 * @see org.apache.log4j.Category#error(java.lang.Object)
	 */
	public void error(Object message) {
		if (null != _log) {
			_log.error(message);
		}
	}

	/**
	 * @see org.apache.log4j.Category#error(java.lang.Object, java.lang.Throwable)
	 */
	public void error(Object message, Throwable t) {
		if (null != _log) {
			_log.error(message, t);
		}
	}
}
