/*
 * Handles imports of item files of named objects. The host calls beforeImport only for files whose
 * extension is listed below, and afterImport for objects of Model.NAMED or a subtype. afterImport
 * logs, then walks the resource's top-level objects and calls every data importer found for each
 * object's EClass, passing on the same transaction.
 */
package com.example.translation;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com.e1c.langtool.v8.dt.core.ext.ExtensionRegistry;
import com.e1c.langtool.v8.dt.core.ext.IDataContentImporterExtension;
import com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Imports *.item files of named objects, and hands each object of the resource to its data importers.
 */
public class CaptionImporter implements IResourceContentImporterExtension {

	private final ExtensionRegistry registry = new ExtensionRegistry();

	@Override
	public Collection<EClass> targets() {
		return List.of(Model.NAMED);
	}

	@Override
	public Collection<String> beforeImportFileExtensions() {
		// Given without the leading dot; a file with no extension gets no beforeImport call.
		return List.of("item"); //$NON-NLS-1$
	}

	@Override
	public void beforeImport(IBmEngine engine, IBmTransaction transaction, Resource resource, IPath filePath) {
		System.out.println("resource importer: beforeImport " + filePath); //$NON-NLS-1$
	}

	@Override
	public void afterImport(IBmEngine engine, IBmTransaction transaction, Resource resource, IPath filePath,
			IBmObject importedObject) {
		System.out.println("resource importer: afterImport " + importedObject.eClass().getName() + " from " //$NON-NLS-1$ //$NON-NLS-2$
				+ filePath + ", in the engine's transaction: " + (engine.getCurrentTransaction() == transaction)); //$NON-NLS-1$
		// filePath is taken as a full workspace path; the one handle is shared by every data
		// importer called below.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(filePath);
		for (EObject object : resource.getContents()) {
			for (IDataContentImporterExtension importer : registry.getDataImporters(object.eClass())) {
				try {
					importer.afterImport(transaction, file);
				} catch (CoreException e) {
					// A CoreException from any data importer ends both loops and escapes
					// unchecked, so later importers for this resource are not called.
					throw new IllegalStateException(e);
				}
			}
		}
	}

}
