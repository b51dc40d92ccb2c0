/* Stand-in for the host's Guice module whose bindings resolve to OSGi services. */
package com._1c.g5.wiring;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Provider;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * A module that binds types to the OSGi services of the plug-in's bundle context.
 */
public abstract class AbstractServiceAwareModule implements Module {

	private final Plugin plugin;

	private Binder binder;

	/**
	 * @param plugin the plug-in whose bundle context gives the services
	 */
	protected AbstractServiceAwareModule(Plugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void configure(Binder binder) {
		this.binder = binder;
		doConfigure();
	}

	/**
	 * Makes the bindings.
	 */
	protected abstract void doConfigure();

	/**
	 * Starts a binding of the type.
	 */
	protected <T> ServiceBinding bind(Class<T> type) {
		return () -> binder.bind(type).toProvider((Provider<T>)() -> {
			BundleContext context = plugin.getBundle().getBundleContext();
			return context.getService(context.getServiceReference(type));
		});
	}

	/**
	 * A binding of a type.
	 */
	protected interface ServiceBinding {

		/**
		 * Binds the type to its OSGi service, looked up when it is injected.
		 */
		void toService();

	}

}
