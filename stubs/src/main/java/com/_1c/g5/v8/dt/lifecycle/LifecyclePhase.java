/* Stand-in for the host's lifecycle phases: the one that the plug-in uses. */
package com._1c.g5.v8.dt.lifecycle;

/**
 * The phases of the host's lifecycle.
 */
public enum LifecyclePhase {

	/**
	 * Services register themselves with each other.
	 */
	LINKING

}
