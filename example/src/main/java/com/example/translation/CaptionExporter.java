/*
 * Exports a caption beside each exported named object or subtype. Before export it only logs;
 * after export it adds a UTF-8 strings file to the map of extra files, which the exporting host
 * writes along with the object's own file.
 */
package com.example.translation;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com.e1c.langtool.v8.dt.core.ext.IBmObjectExporterExtension;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EClass;

/**
 * Exports a caption of each named object to a strings file beside the object's file.
 */
public class CaptionExporter implements IBmObjectExporterExtension {

	@Override
	public Collection<EClass> targets() {
		return List.of(Model.NAMED);
	}

	@Override
	public void beforeExport(IDtProject projectContext, IBmObject object, IBmObject clonedObject, IFile sourceFile,
			Map<IFile, byte[]> exportedExtraFiles) {
		System.out.println("exporter: beforeExport " + object.eClass().getName() + " to " + sourceFile.getFullPath()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void afterExport(IDtProject projectContext, IBmObject object, IBmObject clonedObject, IFile sourceFile,
			Map<IFile, byte[]> exportedExtraFiles) {
		// Only the extension is swapped, so Chair.item in project translating gives
		// translating/Chair.strings, and a name with no extension, such as noext, just gets
		// noext.strings.
		IFile strings = sourceFile.getProject()
				.getFile(sourceFile.getProjectRelativePath().removeFileExtension().addFileExtension("strings")); //$NON-NLS-1$
		// The caption comes from the clone's EClass name, so a product gives caption=Product.
		String caption = "caption=" + clonedObject.eClass().getName(); //$NON-NLS-1$
		exportedExtraFiles.put(strings, caption.getBytes(StandardCharsets.UTF_8));
		System.out.println("exporter: afterExport " + object.eClass().getName() + ", extra file " //$NON-NLS-1$ //$NON-NLS-2$
				+ strings.getFullPath());
	}

}
