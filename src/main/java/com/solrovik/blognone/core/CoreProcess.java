/*
 * Declares one no-argument callback, settingProcess, for implementing classes to supply.
 */
package com.solrovik.blognone.core;

public interface CoreProcess {
	public void settingProcess();
}
