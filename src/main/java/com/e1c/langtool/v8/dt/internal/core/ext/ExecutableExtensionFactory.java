/*
 * Lets the Guice-aware extension factory base create this plugin's executable extensions,
 * supplying the bundle and injector taken from the ExtPlugin default instance.
 */
package com.e1c.langtool.v8.dt.internal.core.ext;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

/**
 * Guice-aware factory for executable extensions of this plugin.
 */
public class ExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {
	
	@Override
	protected Bundle getBundle() {
		return ExtPlugin.getDefault().getBundle();
	}

	@Override
	protected Injector getInjector() {
		return ExtPlugin.getDefault().getInjector();
	}

}
