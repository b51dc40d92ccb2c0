/*
 * Stand-in for the host's BM model manager: one engine for each workspace project, which is also the project's
 * host project. A read-write task runs in a new transaction, which is the engine's current one while it runs.
 */
package stubs.host;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.function.Function;

import org.eclipse.core.resources.IProject;

/**
 * The stand-in model manager.
 */
public class BmModelManager implements IBmModelManager {

	private final Map<String, Engine> engines = Maps.newConcurrentMap();

	/**
	 * Returns the engine of the workspace project, which is also its host project.
	 */
	public Engine getEngine(IProject project) {
		return engines.computeIfAbsent(project.getName(), name -> new Engine(project));
	}

	@Override
	public IDtProject getDtProject(String engineId) {
		return engines.get(engineId);
	}

	@Override
	public <T> T executeReadWriteTask(IDtProject project, Function<IBmTransaction, T> task) {
		Engine engine = getEngine(project.getWorkspaceProject());
		engine.transaction = new IBmTransaction() {
			@Override
			public <O extends IBmObject> O toTransactionObject(O object) {
				// The stand-in keeps one copy of each object.
				return object;
			}
		};
		try {
			return task.apply(engine.transaction);
		} finally {
			engine.transaction = null;
		}
	}

	/**
	 * The engine of one workspace project, named after it.
	 */
	public static final class Engine implements IBmEngine, IDtProject {

		private final IProject project;

		private volatile IBmTransaction transaction;

		private Engine(IProject project) {
			this.project = project;
		}

		@Override
		public String getId() {
			return project.getName();
		}

		@Override
		public IBmTransaction getCurrentTransaction() {
			return transaction;
		}

		@Override
		public IProject getWorkspaceProject() {
			return project;
		}

	}

}
