/*
 * Forwards the platform's import hooks to this plugin's resource importers from ExtensionRegistry,
 * for translating projects only. Once link registers it during the LINKING phase, each hook maps
 * the engine to its project and skips projects that are not translating. It then runs the dispatch
 * in the engine's current transaction or, if there is none, in a new read-write task. beforeImport
 * selects importers by the file extension of the path, while afterImport selects them by the
 * imported object's EClass or its supertypes.
 */
package com.e1c.langtool.v8.dt.internal.core.ext;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.provider.IResourceContentImporterExtension;
import com._1c.g5.v8.dt.core.provider.IResourceContentImporterExtensionManager;
import com._1c.g5.v8.dt.lifecycle.LifecycleParticipant;
import com._1c.g5.v8.dt.lifecycle.LifecyclePhase;
import com._1c.g5.v8.dt.lifecycle.LifecycleService;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.core.ext.ExtensionRegistry;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.concurrent.CancellationException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * The extension listens to import for resource produced files using 1C resource provider framework.
 * Calls the {@link IBmContentImporterExtension} extensions.
 */
@LifecycleService(name="BmContentImporterExtension")
@Singleton
public class BmContentImporterExtension implements IResourceContentImporterExtension {
	
	private final ITranslatingProjectManager translatingProjectManager;
	
	private final IBmModelManager bmModelManager;
	
	private final ExtensionRegistry extensionRegistry;
	
	private final IResourceContentImporterExtensionManager resourceContentImporterExtensionManager;
	
	/**
	 * Flag to control that this extension already registered to dispatch calls to extensions.
	 */
	private boolean initialized = false;
	
	@Inject
	public BmContentImporterExtension(ITranslatingProjectManager translatingProjectManager,
			IBmModelManager bmModelManager, ExtensionRegistry extensionRegistry, 
			IResourceContentImporterExtensionManager resourceContentImporterExtensionManager) {
		this.translatingProjectManager = translatingProjectManager;
		this.bmModelManager = bmModelManager;
		this.extensionRegistry = extensionRegistry;
		this.resourceContentImporterExtensionManager = resourceContentImporterExtensionManager;
	}

	@Override
	public void afterImport(IBmObject importedObject, IBmEngine engine, Resource resource, IPath filePath) {
		// The engine id leads back to the DT project; an engine with no project, no workspace
		// project or a non-translating project is ignored.
		IDtProject project = bmModelManager.getDtProject(engine.getId());
		if (project == null
				|| project.getWorkspaceProject() == null
				|| !translatingProjectManager.getProject(project.getWorkspaceProject()).isTranslating()) {
			return;
		}
		IBmTransaction transaction = engine.getCurrentTransaction();
		// With no transaction open, a read-write task is started so that importers always receive
		// a transaction, and the imported object is rebound to that task's transaction through
		// toTransactionObject before it is handed on.
		if (transaction == null) {
			bmModelManager.executeReadWriteTask(project, tr -> {
				doAfterImport(tr.toTransactionObject(importedObject), engine, tr, resource, filePath);
				return null;
			});
		} else {
			doAfterImport(transaction.toTransactionObject(importedObject), engine, transaction, resource, filePath);
		}
	}

	@Override
	public void beforeImport(IBmEngine engine, Resource resource, IPath filePath) {
		IDtProject project = bmModelManager.getDtProject(engine.getId());
		if (project == null
				|| project.getWorkspaceProject() == null
				|| !translatingProjectManager.getProject(project.getWorkspaceProject()).isTranslating()) {
			return;
		}
		IBmTransaction transaction = engine.getCurrentTransaction();
		// Same transaction rule as afterImport, but there is no object to rebind.
		if (transaction == null) {
			bmModelManager.executeReadWriteTask(project, tr -> {
				doBeforeImport(engine, tr, resource, filePath);
				return null;
			});
		} else {
			doBeforeImport(engine, transaction, resource, filePath);
		}
	}
	
	@LifecycleParticipant(phase = LifecyclePhase.LINKING)
	public void link() {
		// Guards against registering this instance twice when LINKING reaches it again.
		if (initialized) {
			return;
		}
		initialized = true;
		resourceContentImporterExtensionManager.registerExtension(this);	
	}
	
	/**
	 * Actually dispatches the {@link #afterImport(IBmObject, IBmEngine, Resource, IPath)} calls to extensions.
	 */
	private void doAfterImport(IBmObject importedObject, IBmEngine engine, IBmTransaction transaction, Resource resource, IPath filePath) {
		// The fully qualified name keeps this plugin's importer interface apart from the platform
		// interface of the same simple name that this class implements; only importers of that
		// type targeting the object's class or a supertype are returned.
		Collection<com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension> importers = extensionRegistry
				.getResourceImporters(importedObject.eClass());
		for (com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension importer : importers) {
			try {
				importer.afterImport(engine, transaction, resource, filePath, importedObject);
			} catch (Exception e) {
				// A CancellationException from an importer is dropped without logging, any other
				// exception is logged, and in both cases the remaining importers still run.
				if (!(e instanceof CancellationException)) {
					ExtPlugin.logError(e);
				}
			}
		}
	}
	
	/**
	 * Actually dispatches the {@link #beforeImport(IBmEngine, Resource, IPath)} calls to extensions.
	 */
	private void doBeforeImport(IBmEngine engine, IBmTransaction transaction, Resource resource, IPath filePath) {
		// Selection here is by file extension: a path such as a/b.xml picks importers whose
		// beforeImportFileExtensions contain "xml", and a path without an extension gets none.
		Collection<com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension> importers = extensionRegistry
				.getResourceImporters(filePath);
		for (com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension importer : importers) {
			try {
				importer.beforeImport(engine, transaction, resource, filePath);
			} catch (Exception e) {
				ExtPlugin.logError(e);
			}
		}
	}
		
}
