/*
 * Stand-in for the host development environment: its activator registers in OSGi the services that the plug-in
 * binds. The translating-project manager stands in for the platform plug-in's: a workspace project is translating
 * while it holds the file TRANSLATING_MARKER.
 */
package stubs.host;

import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.provider.IResourceContentExporterExtensionManager;
import com._1c.g5.v8.dt.core.provider.IResourceContentImporterExtensionManager;
import com.e1c.langtool.platform.ITranslatingProjectManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The stand-in host's activator, and its services.
 */
public class Host implements BundleActivator {

	/**
	 * The file whose presence makes a workspace project translating.
	 */
	public static final String TRANSLATING_MARKER = ".translating"; //$NON-NLS-1$

	/**
	 * The model manager.
	 */
	public static final BmModelManager MODELS = new BmModelManager();

	/**
	 * The exporter and importer extension manager.
	 */
	public static final ContentManager CONTENT = new ContentManager();

	@Override
	public void start(BundleContext context) {
		context.registerService(ITranslatingProjectManager.class,
				project -> () -> project.getFile(TRANSLATING_MARKER).exists(), null);
		context.registerService(IBmModelManager.class, MODELS, null);
		context.registerService(IResourceContentExporterExtensionManager.class, CONTENT, null);
		context.registerService(IResourceContentImporterExtensionManager.class, CONTENT, null);
	}

	@Override
	public void stop(BundleContext context) {
		// The services go with the bundle.
	}

}
