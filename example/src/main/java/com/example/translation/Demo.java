/*
 * Runs the extensions end to end: it makes a translating and a plain project, exports a new
 * product to Chair.item in each and imports it back, lists the files that appeared, and saves the
 * workspace. Only the project given the marker file is translating, so the printed calls show the
 * difference.
 */
package com.example.translation;

import com._1c.g5.v8.bm.core.IBmObject;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.util.EcoreUtil;

import stubs.host.Host;

/**
 * Exports and imports a product in a translating and in a plain project, and prints what happened.
 */
public class Demo implements Runnable {

	@Override
	public void run() {
		try {
			for (String name : List.of("translating", "plain")) { //$NON-NLS-1$ //$NON-NLS-2$
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
				// create fails when the project already exists, and that failure comes out as an
				// IllegalStateException, so run succeeds once per workspace.
				project.create(null);
				project.open(null);
				if (name.equals("translating")) { //$NON-NLS-1$
					project.getFile(Host.TRANSLATING_MARKER).create(new ByteArrayInputStream(new byte[0]), true, null);
				}
				System.out.println("== project " + name); //$NON-NLS-1$
				IBmObject product = (IBmObject)EcoreUtil.create(Model.PRODUCT);
				IFile file = project.getFile("Chair.item"); //$NON-NLS-1$
				Host.CONTENT.export(Host.MODELS.getEngine(project), product, file);
				Host.CONTENT.importFile(file);
				for (IResource member : project.members()) {
					// Skips names starting with a dot, such as the project's description file.
					if (!member.getName().startsWith(".")) { //$NON-NLS-1$
						System.out.println("written: " + member.getLocation()); //$NON-NLS-1$
					}
				}
			}
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
