/*
 * Stand-in for the host's exporter and importer extension managers, and for its export of a BM object to a file,
 * in EMF's binary form, and import of such a file into a resource, outside any transaction.
 */
package stubs.host;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.provider.IResourceContentExporterExtension;
import com._1c.g5.v8.dt.core.provider.IResourceContentExporterExtensionManager;
import com._1c.g5.v8.dt.core.provider.IResourceContentImporterExtension;
import com._1c.g5.v8.dt.core.provider.IResourceContentImporterExtensionManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.BinaryResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The stand-in exporter and importer.
 */
public class ContentManager
		implements IResourceContentExporterExtensionManager, IResourceContentImporterExtensionManager {

	private final List<IResourceContentExporterExtension> exporters = Lists.newCopyOnWriteArrayList();

	private final List<IResourceContentImporterExtension> importers = Lists.newCopyOnWriteArrayList();

	@Override
	public void registerExtension(IResourceContentExporterExtension extension) {
		exporters.add(extension);
		System.out.println("host: exporter extension registered: " + extension.getClass().getSimpleName()); //$NON-NLS-1$
	}

	@Override
	public void registerExtension(IResourceContentImporterExtension extension) {
		importers.add(extension);
		System.out.println("host: importer extension registered: " + extension.getClass().getSimpleName()); //$NON-NLS-1$
	}

	/**
	 * Exports the object of a project to the file.
	 */
	public void export(IDtProject project, IBmObject object, IFile file) throws Exception {
		IBmObject clone = EcoreUtil.copy(object);
		Map<IFile, byte[]> extraFiles = Maps.newLinkedHashMap();
		exporters.forEach(e -> e.beforeExport(project, object, clone, file, extraFiles));
		Resource resource = new BinaryResourceImpl(uri(file));
		resource.getContents().add(clone);
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		resource.save(content, null);
		write(file, content.toByteArray());
		exporters.forEach(e -> e.afterExport(project, object, clone, file, extraFiles));
		for (Map.Entry<IFile, byte[]> extraFile : extraFiles.entrySet()) {
			write(extraFile.getKey(), extraFile.getValue());
		}
	}

	/**
	 * Imports a file that {@link #export} wrote into the engine of its project.
	 */
	public void importFile(IFile file) throws Exception {
		IBmEngine engine = Host.MODELS.getEngine(file.getProject());
		Resource resource = new BinaryResourceImpl(uri(file));
		try (InputStream content = file.getContents()) {
			resource.load(content, null);
		}
		IBmObject object = (IBmObject)resource.getContents().get(0);
		importers.forEach(e -> e.beforeImport(engine, resource, file.getFullPath()));
		importers.forEach(e -> e.afterImport(object, engine, resource, file.getFullPath()));
	}

	private static void write(IFile file, byte[] content) throws CoreException {
		if (file.exists()) {
			file.setContents(new ByteArrayInputStream(content), true, false, null);
		} else {
			file.create(new ByteArrayInputStream(content), true, null);
		}
	}

	private static URI uri(IFile file) {
		return URI.createPlatformResourceURI(file.getFullPath().toString(), true);
	}

}
