package com.e1c.langtool.v8.dt.core.ext;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * The extension point for import object's content from external resource.
 * The extension have to be appointed only to resource.
 * {@link #beforeImport(IBmEngine, IBmTransaction, Resource, IPath)} and {@link #afterImport(IBmEngine, IBmTransaction, Resource, IPath, IBmObject)} are called from implementation
 * of the {@link IResourceContentImporterExtension} extension.
 * The imort framework calls {@link #beforeImport(IBmEngine, IBmTransaction, Resource, IPath)} or {@link #afterImport(IBmEngine, IBmTransaction, Resource, IPath, IBmObject)} 
 * during processing in READ-WRITE transaction of specific object of appointed type only.
 * 
 * Important! This interface is intended for importing the content of entire resource.
 * If only some specific objects from a resource must be imported, the {@link IDataContentImporterExtension} interface should be implemented instead.
 */
public interface IResourceContentImporterExtension extends IBmContentImporterExtension {
	
	/**
	 * Method is invoked during import, before read data from the file into produced object.
	 * Invoked in read-write transaction.
	 * 
	 * @param engine - bm engine, not then null
	 * @param transaction - bm engine read-write transaction, not then null
	 * @param resource - readonly resource with content of source file, but not appointed to any bm engine, not then null
	 * @param filePath - source file for resource with default root object, not then null
	 */
	default void beforeImport(IBmEngine engine, IBmTransaction transaction, Resource resource, IPath filePath) {	
	}
	
	/**
	 * Method is invoked during import, after read data from the file into produced object.
	 * Invoked in read-write transaction.
	 * 
	 * @param engine - bm engine, not then null
	 * @param transaction - bm engine read-write transaction, not then null
	 * @param resource - readonly resource with content of source file, but not appointed to any bm engine, not then null
	 * @param filePath - source file for resource with default root object, not then null
	 * @param importedObject - bm transaction related to imported object, not then null
	 */
	default void afterImport(IBmEngine engine, IBmTransaction transaction,  Resource resource, IPath filePath, IBmObject importedObject) {	
	}
	
}
