/* Stand-in for the platform plug-in's translating-project manager, with the members that the plug-in calls. */
package com.e1c.langtool.platform;

import org.eclipse.core.resources.IProject;

/**
 * Tells which workspace projects are translating.
 */
public interface ITranslatingProjectManager {

	/**
	 * @param project the workspace project
	 * @return the project as the platform sees it
	 */
	ITranslatingProject getProject(IProject project);

	/**
	 * A workspace project as the platform sees it.
	 */
	interface ITranslatingProject {

		/**
		 * @return {@code true} if the project is translating
		 */
		boolean isTranslating();

	}

}
