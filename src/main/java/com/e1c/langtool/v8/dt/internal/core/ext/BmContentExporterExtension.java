/*
 * Forwards the platform's export hooks to the exporters held in ExtensionRegistry, but only for
 * objects of translating projects. The LINKING lifecycle phase calls link, which registers this
 * instance with the resource content exporter manager. From then on, beforeExport and afterExport
 * each check the project, look up exporters whose target EClass equals the exported object's class
 * or is one of its supertypes, and call them in turn.
 */
package com.e1c.langtool.v8.dt.internal.core.ext;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.provider.IResourceContentExporterExtension;
import com._1c.g5.v8.dt.core.provider.IResourceContentExporterExtensionManager;
import com._1c.g5.v8.dt.lifecycle.LifecycleParticipant;
import com._1c.g5.v8.dt.lifecycle.LifecyclePhase;
import com._1c.g5.v8.dt.lifecycle.LifecycleService;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.core.ext.ExtensionRegistry;
import com.e1c.langtool.v8.dt.core.ext.IBmObjectExporterExtension;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.resources.IFile;

/**
 * The exporter extension listens to build using 1C resource provider framework.
 * Calls the {@link IBmObjectExporterExtension} extensions when resources of translating projects are produced.
 */
@LifecycleService(name="BmContentExporterExtension")
@Singleton
public class BmContentExporterExtension implements IResourceContentExporterExtension {
	
private final ITranslatingProjectManager translatingProjectManager;
	
	private final ExtensionRegistry extensionRegistry;
	
	private final IResourceContentExporterExtensionManager resourceContentExporterExtensionManager;
	
	/**
	 * Flag to control that this extension already registered to dispatch calls to extensions.
	 */
	private boolean initialized = false;
	
	@Inject
	public BmContentExporterExtension(ITranslatingProjectManager translatingProjectManager,
			ExtensionRegistry extensionRegistry, 
			IResourceContentExporterExtensionManager resourceContentExporterExtensionManager) {
		this.translatingProjectManager = translatingProjectManager;
		this.extensionRegistry = extensionRegistry;
		this.resourceContentExporterExtensionManager = resourceContentExporterExtensionManager;
	}

	@Override
	public void afterExport(IDtProject projectContext, IBmObject object, IBmObject clonedObject, IFile sourceFile,
			Map<IFile, byte[]> exportedExtraFiles) {
		// A project without a workspace project, or one that the translating project manager does
		// not mark as translating, gets no exporter calls at all.
		if (projectContext.getWorkspaceProject() == null
				|| !translatingProjectManager.getProject(projectContext.getWorkspaceProject()).isTranslating()) {
			return;
		}
		// getExporters matches by EClass supertype and collects into a set, so an exporter
		// registered for both a class and its supertype is called once, and the call order is not
		// defined.
		Collection<IBmObjectExporterExtension> exporters = extensionRegistry.getExporters(object.eClass());
		for (IBmObjectExporterExtension exporterExt : exporters) {
			// A failure in one exporter, including a CoreException thrown to cancel, is logged and
			// the loop goes on, so one exporter cannot stop the others or the platform's export.
			try {
				exporterExt.afterExport(projectContext, object, clonedObject, sourceFile, exportedExtraFiles);
			} catch (Exception e) {
				ExtPlugin.logError(e);
			}
		}
	}

	@Override
	public void beforeExport(IDtProject projectContext, IBmObject object, IBmObject clonedObject, IFile sourceFile,
			Map<IFile, byte[]> exportedExtraFiles) {
		if (projectContext.getWorkspaceProject() == null
				|| !translatingProjectManager.getProject(projectContext.getWorkspaceProject()).isTranslating()) {
			return;
		}
		// Same project check and lookup as afterExport; here exporters may add extra files to
		// exportedExtraFiles before the object is exported.
		Collection<IBmObjectExporterExtension> exporters = extensionRegistry.getExporters(object.eClass());
		for (IBmObjectExporterExtension exporterExt : exporters) {
			try {
				exporterExt.beforeExport(projectContext, object, clonedObject, sourceFile, exportedExtraFiles);
			} catch (Exception e) {
				ExtPlugin.logError(e);
			}
		}
				
	}
	
	@LifecycleParticipant(phase = LifecyclePhase.LINKING)
	public void link() {
		// The flag makes repeated LINKING calls register this instance only once.
		if (initialized) {
			return;
		}
		initialized = true;
		resourceContentExporterExtensionManager.registerExtension(this);	
	}

	
}
