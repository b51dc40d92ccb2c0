/* Stand-in for the host's Guice-aware executable extension factory. */
package com._1c.g5.wiring;

import com.google.inject.Injector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Creates the class named after the ':' of {@code Factory:some.Class} in plugin.xml through the injector.
 */
public abstract class AbstractGuiceAwareExecutableExtensionFactory
		implements IExecutableExtensionFactory, IExecutableExtension {

	private String className;

	/**
	 * @return the bundle that loads the created class
	 */
	protected abstract Bundle getBundle();

	/**
	 * @return the injector that creates the class
	 */
	protected abstract Injector getInjector();

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		className = (String)data;
	}

	@Override
	public Object create() throws CoreException {
		try {
			return getInjector().getInstance(getBundle().loadClass(className));
		} catch (ClassNotFoundException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

}
