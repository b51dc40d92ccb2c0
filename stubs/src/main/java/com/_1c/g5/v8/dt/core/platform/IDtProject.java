/* Stand-in for the host's project, with the members that the plug-in calls. */
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * A project of the host.
 */
public interface IDtProject {

	/**
	 * @return the workspace project, or {@code null}
	 */
	IProject getWorkspaceProject();

}
