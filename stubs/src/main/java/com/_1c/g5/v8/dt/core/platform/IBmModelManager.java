/* Stand-in for the host's BM model manager, with the members that the plug-in calls. */
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.bm.core.IBmTransaction;

import java.util.function.Function;

/**
 * Gives the projects of the BM engines and runs tasks in them.
 */
public interface IBmModelManager {

	/**
	 * @param engineId the engine's identifier
	 * @return the engine's project, or {@code null}
	 */
	IDtProject getDtProject(String engineId);

	/**
	 * Runs a task in a new read-write transaction of the project's engine.
	 *
	 * @param <T> the task's result type
	 * @param project the project
	 * @param task the task
	 * @return the task's result
	 */
	<T> T executeReadWriteTask(IDtProject project, Function<IBmTransaction, T> task);

}
