/*
 * Stand-in for the host's BM objects: a dynamic EMF object. An EPackage whose factory is a BmObject.Factory
 * creates them, and so do EcoreUtil's copy and the loading of a resource.
 */
package stubs.host;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * A BM object of a dynamic EClass.
 */
public class BmObject extends DynamicEObjectImpl implements IBmObject {

	/**
	 * @param eClass the object's class
	 */
	public BmObject(EClass eClass) {
		super(eClass);
	}

	/**
	 * The factory of an EPackage whose objects are BM objects.
	 */
	public static final class Factory extends EFactoryImpl {

		@Override
		protected EObject basicCreate(EClass eClass) {
			return new BmObject(eClass);
		}

	}

}
