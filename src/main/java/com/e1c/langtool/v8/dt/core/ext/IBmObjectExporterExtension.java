package com.e1c.langtool.v8.dt.core.ext;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.platform.IDtProject;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EClass;

/**
 * The extension point for export object content (outside Resource hierarchy) from external resource.
 */
public interface IBmObjectExporterExtension {
	
	/**
	 * Collection of target EClass for which this importer should work.
	 * Set of root EClasses.
	 *  
	 * @return collection of EClass, never {@code null}.
	 */
	Collection<EClass> targets();

	/**
	 * Method is invoked before export of BM object to the file.
	 * 
	 * @param projectContext the project context, not null
	 * @param object extracted object, bound to the read-only transaction of the object engine, not null
	 * @param clonedObject cloned object after {@code IEObjectCopier} invocation and before {@code IEObjectResolver} invocation, 
	 * not bound to any transaction, readonly e.a. not null
	 * @param sourceFile Source file where we export to, not null
	 * @param exportedExtraFiles Read-write collection which must be filled with all the extra files of root object, if they are required. 
	 * File paths will be relative paths to source file, not null
	 * @throws CoreException if implementors need to invoke EMF operations and it wants to cancel export
	 */
	default void beforeExport(IDtProject projectContext, 
			IBmObject object, 
			IBmObject clonedObject, 
			IFile sourceFile, 
			Map<IFile, byte[]> exportedExtraFiles) 
					throws CoreException { }
	
	/**
	 * Method is invoked after export of BM object to the file.
	 * 
	 * @param projectContext the project context, not null
	 * @param object extracted object, bound to the read-only transaction of the object engine, not null
	 * @param clonedObject cloned object after {@code IEObjectCopier} invocation and before {@code IEObjectResolver} invocation, 
	 * not bound to any transaction, readonly e.a. not null
	 * @param sourceFile Source file where we export to, not null
	 * @param exportedExtraFiles Read-write collection which must be filled with all the extra files of root object, if they are required. 
	 * File paths will be relative paths to source file, not null
	 * @throws CoreException if implementors need to invoke EMF operations and it wants to cancel export
	 */
	default void afterExport(IDtProject projectContext, 
			IBmObject object,
		    IBmObject clonedObject,
			IFile sourceFile,
			Map<IFile, byte[]> exportedExtraFiles) 
					throws CoreException { }	
	
}
