/*
 * Declares the external services that this plugin's injected classes depend on, binding each
 * interface with toService.
 */
package com.e1c.langtool.v8.dt.internal.core.ext;

import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.provider.IResourceContentExporterExtensionManager;
import com._1c.g5.v8.dt.core.provider.IResourceContentImporterExtensionManager;
import com._1c.g5.wiring.AbstractServiceAwareModule;
import com.e1c.langtool.platform.ITranslatingProjectManager;

import org.eclipse.core.runtime.Plugin;

/**
 * Module for binding services which use from this plugin.
 */
public class ExternalDependenciesModule extends AbstractServiceAwareModule {

	/**
	 * Takes the plugin these bindings belong to and passes it to the base module.
	 */
	public ExternalDependenciesModule(Plugin plugin) {
		super(plugin);
	}
	
	@Override
	protected void doConfigure() {
		// These bindings feed the constructor injection of BmContentExporterExtension and
		// BmContentImporterExtension, which ask for the translating project manager, the BM model
		// manager and the two extension managers.
		bind(ITranslatingProjectManager.class).toService();
		bind(IBmModelManager.class).toService();
		bind(IResourceContentExporterExtensionManager.class).toService();
		bind(IResourceContentImporterExtensionManager.class).toService();
		bind(IResourceLookup.class).toService();
	}

}
