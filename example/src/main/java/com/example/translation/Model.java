package com.example.translation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;

import stubs.host.BmObject;

/**
 * A small model, whose objects are BM objects: named objects, and products, which are named objects.
 */
public final class Model {

	/**
	 * The base class.
	 */
	public static final EClass NAMED = EcoreFactory.eINSTANCE.createEClass();

	/**
	 * A subclass of {@link #NAMED}.
	 */
	public static final EClass PRODUCT = EcoreFactory.eINSTANCE.createEClass();

	static {
		EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
		ePackage.setNsURI("http://example.com/catalog"); //$NON-NLS-1$
		// This factory makes EcoreUtil.create return BmObject instances, which the casts to
		// IBmObject rely on.
		ePackage.setEFactoryInstance(new BmObject.Factory());
		NAMED.setName("Named"); //$NON-NLS-1$
		PRODUCT.setName("Product"); //$NON-NLS-1$
		// Products are named objects, so extensions that list NAMED are meant to cover them too.
		PRODUCT.getESuperTypes().add(NAMED);
		ePackage.getEClassifiers().add(NAMED);
		ePackage.getEClassifiers().add(PRODUCT);
		// Registered by namespace URI, so the package can be found through EMF's global registry.
		EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
	}

	private Model() {
	}

}
