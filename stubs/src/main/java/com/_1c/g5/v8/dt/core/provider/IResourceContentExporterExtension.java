/* Stand-in for the host's exporter extension, with the members that the plug-in overrides. */
package com._1c.g5.v8.dt.core.provider;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.platform.IDtProject;

import java.util.Map;

import org.eclipse.core.resources.IFile;

/**
 * Called by the host before and after it exports a BM object, or its copy, to a file; the extension may add
 * extra files to write.
 */
public interface IResourceContentExporterExtension {

	/**
	 * Called before the copy is written.
	 */
	void beforeExport(IDtProject projectContext, IBmObject object, IBmObject clonedObject, IFile sourceFile,
			Map<IFile, byte[]> exportedExtraFiles);

	/**
	 * Called after the copy is written.
	 */
	void afterExport(IDtProject projectContext, IBmObject object, IBmObject clonedObject, IFile sourceFile,
			Map<IFile, byte[]> exportedExtraFiles);

}
