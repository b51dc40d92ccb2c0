package com.e1c.langtool.v8.dt.core.ext;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.emf.ecore.EClass;

/**
 * The extension point for import object content (outside Resource hierarchy) from external resource.
 */
public interface IBmContentImporterExtension {
	
	/**
	 * Collection of target EClass for which this importer should work.
	 * Set of root EClasses.
	 *  
	 * @return collection of EClass, never {@code null}.
	 */
	Collection<EClass> targets();

	/**
	 * Returns file extensions for which this importer is called before import.
	 * 
	 * @return valid file extensions (not starting with dot), empty collection by default
	 */
	default Collection<String> beforeImportFileExtensions() {
		// With the default empty list, the importer is never chosen by file path, only by target
		// EClass.
		return Collections.emptyList();
	}
	
}
