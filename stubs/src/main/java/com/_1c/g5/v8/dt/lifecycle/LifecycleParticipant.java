/* Stand-in for the host's lifecycle annotation of a participant method. */
package com._1c.g5.v8.dt.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a lifecycle service that the lifecycle calls in its phase.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LifecycleParticipant {

	/**
	 * @return the phase in which the method is called
	 */
	LifecyclePhase phase();

}
