/*
 * Prints to standard output each data import of a named object or a subtype, with the file's
 * workspace path and whether a transaction came with it.
 */
package com.example.translation;

import com._1c.g5.v8.bm.core.IBmTransaction;
import com.e1c.langtool.v8.dt.core.ext.IDataContentImporterExtension;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EClass;

/**
 * Imports the data of named objects.
 */
public class CaptionDataImporter implements IDataContentImporterExtension {

	@Override
	public Collection<EClass> targets() {
		return List.of(Model.NAMED);
	}

	@Override
	public void afterImport(IBmTransaction transaction, IFile file) {
		// A null transaction prints false; nothing is changed, so the call works with or without
		// one.
		System.out.println("data importer: afterImport " + file.getFullPath() + ", in a transaction: " //$NON-NLS-1$ //$NON-NLS-2$
				+ (transaction != null));
	}

}
