package com.e1c.langtool.v8.dt.internal.core.ext;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator of this plugin.
 */
public class ExtPlugin extends Plugin {

	/**
	 * The identifier of this plugin.
	 */
	public static final String PLUGIN_ID = "com.e1c.langtool.v8.dt.core.ext"; //$NON-NLS-1$

	private static ExtPlugin plugin;

	private Injector injector;

	/**
	 * Returns the started plugin.
	 *
	 * @return the plugin, or {@code null} when it is not started
	 */
	public static ExtPlugin getDefault() {
		return plugin;
	}

	/**
	 * Logs an error to the log of this plugin.
	 *
	 * @param throwable the error, never {@code null}
	 */
	public static void logError(Throwable throwable) {
		// Valid only between start and stop; outside them plugin is null.
		plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, throwable.getMessage(), throwable));
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		// Set only after super.start has returned.
		plugin = this;
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		plugin = null;
		// Dropped so that the next getInjector, after a restart, builds one for the new plugin
		// instance.
		injector = null;
		super.stop(bundleContext);
	}

	/**
	 * Returns the injector of this plugin, which is created on first use.
	 *
	 * @return the injector, never {@code null}
	 */
	public synchronized Injector getInjector() {
		// Synchronized, so concurrent first calls still create only one injector.
		if (injector == null) {
			injector = Guice.createInjector(new ExternalDependenciesModule(this));
		}
		return injector;
	}

}
