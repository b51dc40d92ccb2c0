/* Stand-in for the host's BM engine, with the members that the plug-in calls. */
package com._1c.g5.v8.bm.core;

/**
 * The BM engine of one project.
 */
public interface IBmEngine {

	/**
	 * @return the engine's identifier
	 */
	String getId();

	/**
	 * @return the transaction that runs in this engine now, or {@code null}
	 */
	IBmTransaction getCurrentTransaction();

}
