/*
 * Stand-in for the host's lifecycle: it creates the services that plug-ins register to EXTENSION_POINT_ID and
 * calls their LINKING participants.
 */
package stubs.host;

import com._1c.g5.v8.dt.lifecycle.LifecycleParticipant;
import com._1c.g5.v8.dt.lifecycle.LifecyclePhase;

import java.lang.reflect.Method;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Runs the LINKING phase of the host's lifecycle.
 */
public class Lifecycle implements Runnable {

	/**
	 * The extension point where plug-ins register their lifecycle services.
	 */
	public static final String EXTENSION_POINT_ID = "com._1c.g5.v8.dt.lifecycle.lifecycleServices"; //$NON-NLS-1$

	@Override
	public void run() {
		try {
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor(EXTENSION_POINT_ID)) {
				Object service = element.createExecutableExtension("class"); //$NON-NLS-1$
				for (Method method : service.getClass().getMethods()) {
					LifecycleParticipant participant = method.getAnnotation(LifecycleParticipant.class);
					if (participant != null && participant.phase() == LifecyclePhase.LINKING) {
						method.invoke(service);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
