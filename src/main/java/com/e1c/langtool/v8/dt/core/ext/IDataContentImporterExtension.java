package com.e1c.langtool.v8.dt.core.ext;

import com._1c.g5.v8.bm.core.IBmTransaction;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * The extension point for import object's content from external resource.
 * The extension have to be appointed to specific object type contained by {@link IResourceContentImporterExtension} resource.
 * {@link #beforeImport(IBmTransaction, IFile)} and {@link #afterImport(IBmTransaction, IFile)} are called from implementation
 * of the {@link IBmContentImporterExtension} extension.
 * The imort framework calls {@link #beforeImport(IBmTransaction, IFile)} or {@link #afterImport(IBmTransaction, IFile)} 
 * during processing in READ-WRITE transaction of specific object of appointed type only.
 * 
 * Important! This interface is intended for importing the content of specific objects, not the entire resource.
 * This interface should be used when importing only some specific objects from a resource is required.
 * If the entire resource must be imported, the {@link IResourceContentImporterExtension} interface should be implemented instead. 
 */
public interface IDataContentImporterExtension extends IBmContentImporterExtension {
	
	/**
	 * Method is invoked during import, before read data from the file into produced object.
	 * Invoked in read-write transaction.
	 * 
	 * @param transaction - bm engine transaction, not then null
	 * @param file - source file for data are importing to model, not then null
	 * @throws CoreException
	 */
	default void beforeImport(IBmTransaction transaction, IFile file)
			throws CoreException {	
	}
	
	/**
	 * Method is invoked during import, after read data from the file into produced object.
	 * Invoked in read-write transaction.
	 * 
	 * @param transaction - bm engine transaction, not then null
	 * @param file - source file for data are importing to model, not then null
	 * @throws CoreException
	 */
	default void afterImport(IBmTransaction transaction, IFile file)
			throws CoreException {	
	}

}
