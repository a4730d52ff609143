/*
 * Declares a factory contract whose single method returns a Logger for a given name string.
 */
package com.google.android.gms.internal;

public interface ILoggerFactory {
	public Logger getLogger(String name);
}
