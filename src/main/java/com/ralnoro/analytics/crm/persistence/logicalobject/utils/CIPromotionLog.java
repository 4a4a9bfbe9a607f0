/*
 * Forwards info, warning and error messages to a promotion log while counting each kind and
 * tracking the highest severity seen. Counters and severity change only after a message has been
 * handed to a non-null log, so a wrapper built around null stays at severity 0. Every level query
 * also answers false when there is no log.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import com.ralnoro.metadata.promotion.Log;

/**
 * Null-safe wrapper around a promotion log that counts messages and tracks
 * the highest severity logged.
 */
public class CIPromotionLog {
	/**
	 * Each counter counts only messages that were actually passed to the wrapped log.
	 */
	int _numInfo = 0;
	int _numWarns = 0;
	int _numErrors = 0;
	/**
	 * Only ever rises, through 0 (nothing worse than info), 4 (at least one warning) and 8 (at
	 * least one error).
	 */
	int _severity = 0;

	/**
	 * May be null; every method checks it before use.
	 */
	final Log _promotionLog;

	private CIPromotionLog(Log promotionLog) {
		this._promotionLog = promotionLog;
	}

	public static CIPromotionLog getLogger(Log promotionLog) {
		return new CIPromotionLog(promotionLog);
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#info(Object)
	 */
	public void info(Object message) {
		if (null != _promotionLog) {
			_promotionLog.info(message);
			// The counter is bumped after delegation, so an exception thrown by the log leaves the
			// count unchanged.
			incrementInfo();
		}
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#info(Object, Throwable)
	 */
	public void info(Object message, Throwable cause) {
		if (null != _promotionLog) {
			_promotionLog.info(message, cause);
			incrementInfo();
		}
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#warn(Object)
	 */
	public void warn(Object message) {
		if (null != _promotionLog) {
			_promotionLog.warn(message);
			incrementWarns();
		}
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#warn(Object, Throwable)
	 */
	public void warn(Object message, Throwable cause) {
		if (null != _promotionLog) {
			_promotionLog.warn(message, cause);
			incrementWarns();
		}

	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#error(Object)
	 */
	public void error(Object message) {
		if (null != _promotionLog) {
			_promotionLog.error(message);
			incrementErrors();
		}
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#error(Object, Throwable)
	 */
	public void error(Object message, Throwable cause) {
		if (null != _promotionLog) {
			_promotionLog.error(message, cause);
			incrementErrors();
		}
	}

	private void incrementInfo() {
		_numInfo++;
	}

	private void incrementWarns() {
		_numWarns++;
		// The guard keeps a warning that follows an error from lowering severity: an error sets 8,
		// then a warning leaves it at 8 while the warning count still rises.
		if (_severity < 4) {
			_severity = 4;
		}
	}

	private void incrementErrors() {
		_numErrors++;
		// An error always lifts severity to 8, whether it was 0 or 4 before.
		if (_severity < 8) {
			_severity = 8;
		}
	}

	/**
	 * Returns 0, 4 or 8, reflecting the worst message logged so far rather than the latest one.
	 */
	public int getSeverity() {
		return _severity;
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#isDebugEnabled()
	 */
	public boolean isDebugEnabled() {
		boolean rv = false;
		if (null != _promotionLog) {
			rv = _promotionLog.isDebugEnabled();
		}
		return rv;
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#isInfoEnabled()
	 */
	public boolean isInfoEnabled() {
		boolean rv = false;
		if (null != _promotionLog) {
			rv = _promotionLog.isInfoEnabled();
		}
		return rv;
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#isErrorEnabled()
	 */
	public boolean isErrorEnabled() {
		boolean rv = false;
		if (null != _promotionLog) {
			rv = _promotionLog.isErrorEnabled();
		}
		return rv;
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#isWarnEnabled()
	 */
	public boolean isWarnEnabled() {
		boolean rv = false;
		if (null != _promotionLog) {
			rv = _promotionLog.isWarnEnabled();
		}
		return rv;
	}

	/**
	 * @see com.ralnoro.metadata.promotion.Log#isEnabled(int)
	 */
	public boolean isEnabled(int currentLevel) {
		// The level number is passed through unchanged, with no mapping to this class's severity
		// values.
		boolean rv = false;
		if (null != _promotionLog) {
			rv = _promotionLog.isEnabled(currentLevel);
		}
		return rv;
	}
}
