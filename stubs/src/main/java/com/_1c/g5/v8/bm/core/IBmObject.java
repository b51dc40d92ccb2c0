/* Stand-in for the host's BM object type: an EMF object. */
package com._1c.g5.v8.bm.core;

import org.eclipse.emf.ecore.EObject;

/**
 * An object of a BM engine.
 */
public interface IBmObject extends EObject {
}
