/* Stand-in for the host's importer extension, with the members that the plug-in overrides. */
package com._1c.g5.v8.dt.core.provider;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Called by the host before and after it imports a file, read into a resource, into a BM engine.
 */
public interface IResourceContentImporterExtension {

	/**
	 * Called before the file's object is imported.
	 */
	void beforeImport(IBmEngine engine, Resource resource, IPath filePath);

	/**
	 * Called after the file's object is imported.
	 */
	void afterImport(IBmObject importedObject, IBmEngine engine, Resource resource, IPath filePath);

}
