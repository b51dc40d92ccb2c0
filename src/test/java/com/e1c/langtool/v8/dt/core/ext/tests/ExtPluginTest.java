package com.e1c.langtool.v8.dt.core.ext.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com.e1c.langtool.v8.dt.core.ext.ExtensionRegistry;
import com.e1c.langtool.v8.dt.core.ext.IBmObjectExporterExtension;
import com.e1c.langtool.v8.dt.core.ext.IDataContentImporterExtension;
import com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension;
import com.e1c.langtool.v8.dt.internal.core.ext.ExtPlugin;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.launch.Framework;

import stubs.host.BmObject;
import stubs.host.Host;
import stubs.host.Launcher;
import stubs.host.Lifecycle;

/**
 * The plug-in's jobs, then the rules that they rest on, as Equinox and the stand-in host start the plug-in. The
 * nested classes are this bundle's contributions (see its plugin.xml), which record their calls.
 */
@RunWith(ExtPluginTest.InBundle.class)
public class ExtPluginTest {

	/**
	 * Holds every EClass of the test; eClass adds each one here.
	 */
	private static final EPackage PACKAGE = EcoreFactory.eINSTANCE.createEPackage();

	private static final EClass BASE = eClass("Base", null);

	/**
	 * SUB has BASE as its supertype, while the contributions list only BASE; OTHER is unrelated
	 * and matches none.
	 */
	private static final EClass SUB = eClass("Sub", BASE);

	private static final EClass OTHER = eClass("Other", null);

	/**
	 * Static because the extension registry creates the contributions, not the test; copy-on-write
	 * lets the test read the list while entries are added.
	 */
	private static final List<String> CALLS = Lists.newCopyOnWriteArrayList();

	private static final List<IBmTransaction> TRANSACTIONS = Lists.newCopyOnWriteArrayList();

	private static final List<IStatus> ERRORS = Lists.newCopyOnWriteArrayList();

	/**
	 * Read by Failing on each afterImport; setUp resets it to null.
	 */
	private static RuntimeException importFailure;

	static {
		PACKAGE.setNsURI("http://tests/ext");
		PACKAGE.setEFactoryInstance(new BmObject.Factory());
		EPackage.Registry.INSTANCE.put(PACKAGE.getNsURI(), PACKAGE);
		// Collects statuses logged by any plugin for the test's lifetime; clear() empties it.
		Platform.addLogListener((status, plugin) -> ERRORS.add(status));
	}

	private IProject translating;

	private IProject plain;

	/** Makes the projects, and clears what was recorded. */
	@Before
	public void setUp() throws Exception {
		// project() creates each project only once, so the projects and their files last across
		// tests.
		translating = project("translating", true);
		plain = project("plain", false);
		importFailure = null;
		clear();
	}

	/** Job 1: the started plug-in's injector resolves the host's services. */
	@Test
	public void start() {
		assertSame(Host.MODELS, ExtPlugin.getDefault().getInjector().getInstance(IBmModelManager.class));
	}

	/** Job 2: the dispatchers registered at start, and another LINKING phase registers neither again. */
	@Test
	public void linkingRegistersOnce() throws Exception {
		// A second LINKING phase; a repeated registration would show up as doubled entries below.
		new Lifecycle().run();
		Host.CONTENT.importFile(export(translating, SUB, "a.tst"));
		assertEquals(List.of("beforeExport a.tst", "afterExport a.tst", "beforeImport a.tst", "afterImport Sub true"),
				CALLS);
	}

	/** Job 3: an exporter of a supertype runs before and after export, and its extra file is written. */
	@Test
	public void export() throws Exception {
		export(translating, SUB, "a.obj");
		assertEquals(List.of("beforeExport a.obj", "afterExport a.obj"), CALLS);
		// Recorder's extra file is written, even though Failing throws after the same export.
		assertTrue(translating.getFile("a.obj.extra").exists());
	}

	/** Job 4: a resource importer runs before import, by file extension, and after it, by EClass in a transaction. */
	@Test
	public void importFile() throws Exception {
		IFile file = export(translating, SUB, "b.tst");
		// Drops the export calls, so only the import calls are checked.
		clear();
		Host.CONTENT.importFile(file);
		assertEquals(List.of("beforeImport b.tst", "afterImport Sub true"), CALLS);
	}

	/** Job 5: the queries tell resource from data importers; a broken contribution is logged and skipped. */
	@Test
	public void registryQueries() {
		ExtensionRegistry registry = new ExtensionRegistry();
		// Compared by simple class name in a Set, so order and duplicates are not checked.
		assertEquals(Set.of("Recorder", "Failing"), names(registry.allExporters()));
		assertEquals(Set.of("Recorder", "Failing"), names(registry.getExporters(SUB)));
		assertEquals(Set.of(), names(registry.getExporters(OTHER)));
		assertEquals(Set.of("Recorder", "Failing", "DataImporter"), names(registry.allImporters()));
		// The first logged status is expected to carry a CoreException from a contribution that
		// cannot be created.
		assertTrue(ERRORS.get(0).getException() instanceof CoreException);
		assertEquals(Set.of("Recorder", "Failing"), names(registry.getResourceImporters(SUB)));
		assertEquals(Set.of("DataImporter"), names(registry.getDataImporters(SUB)));
		// Only Recorder lists tst; Failing lists no extensions of its own.
		assertEquals(Set.of("Recorder"), names(registry.getResourceImporters(new Path("a/b.tst"))));
		assertEquals(Set.of(), names(registry.getResourceImporters(new Path("a/b.obj"))));
	}

	/** Job 6: the plug-in declares both extension points, and this bundle's contributions are found. */
	@Test
	public void extensionPoints() {
		for (String id : List.of(ExtensionRegistry.EXPORTER_EXTENSION_POIN_ID, ExtensionRegistry.IMPORTER_EXTENSION_POIN_ID)) {
			assertEquals(ExtPlugin.PLUGIN_ID, Platform.getExtensionRegistry().getExtensionPoint(id).getContributor().getName());
		}
		Object exporter = new ExtensionRegistry().allExporters().iterator().next();
		// The first exporter must come from the test bundle, so its statics are the ones this
		// class reads.
		assertEquals(FrameworkUtil.getBundle(getClass()), FrameworkUtil.getBundle(exporter.getClass()));
	}

	/** Export calls nothing outside translating projects; an exporter that throws is logged, and the other runs. */
	@Test
	public void exportRules() throws Exception {
		export(plain, SUB, "a.obj");
		// An IDtProject whose workspace project is null; export must still call nothing and log
		// nothing.
		Host.CONTENT.export(() -> null, (IBmObject)EcoreUtil.create(SUB), plain.getFile("b.obj"));
		assertEquals(List.of(), CALLS);
		// Failing would throw if it were called, so no error proves it was not.
		assertEquals(List.of(), ERRORS);
		export(translating, SUB, "c.obj");
		assertEquals(List.of("beforeExport c.obj", "afterExport c.obj"), CALLS);
		// Failing's error is logged under the plug-in's id, and Recorder's calls above still ran.
		assertEquals(ExtPlugin.PLUGIN_ID, ERRORS.get(0).getPlugin());
		assertEquals("failing exporter", ERRORS.get(0).getException().getMessage());
	}

	/** Import calls nothing in a plain project; before import needs a file extension, after import a target EClass. */
	@Test
	public void importChoosesByExtensionAndEClass() throws Exception {
		IFile plainFile = export(plain, SUB, "c.tst");
		IFile noExtension = export(translating, SUB, "noext");
		IFile other = export(translating, OTHER, "other.tst");
		clear();
		Host.CONTENT.importFile(plainFile);
		Host.CONTENT.importFile(noExtension);
		Host.CONTENT.importFile(other);
		// The plain file calls nothing; noext gets no beforeImport but does get afterImport;
		// other.tst gets beforeImport, but OTHER is no target, so it gets no afterImport.
		assertEquals(List.of("afterImport Sub true", "beforeImport other.tst"), CALLS);
	}

	/** After import runs in the engine's current transaction, or in a new read-write task when there is none. */
	@Test
	public void importUsesTheCurrentTransactionOrANewTask() throws Exception {
		IFile file = export(translating, SUB, "d.tst");
		IBmTransaction current = Host.MODELS.executeReadWriteTask(Host.MODELS.getEngine(translating), tr -> {
			try {
				Host.CONTENT.importFile(file);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Returns the task's transaction so that it can be compared after the task ends.
			return tr;
		});
		// Runs outside any task, so afterImport must get a new transaction.
		Host.CONTENT.importFile(file);
		assertSame(current, TRANSACTIONS.get(0));
		assertNotSame(current, TRANSACTIONS.get(1));
		assertEquals("afterImport Sub true", CALLS.get(CALLS.size() - 1));
	}

	/** A cancelled importer is not logged, another failure is, and the other importers still run. */
	@Test
	public void importLogsFailuresButNotCancellation() throws Exception {
		IFile file = export(translating, SUB, "e.tst");
		clear();
		// Failing throws this; a cancellation is expected to be left out of the log.
		importFailure = new CancellationException();
		Host.CONTENT.importFile(file);
		assertEquals(List.of(), ERRORS);
		importFailure = new IllegalStateException("failing importer");
		Host.CONTENT.importFile(file);
		assertEquals("failing importer", ERRORS.get(0).getException().getMessage());
		// Recorder's afterImport ran on both imports, despite Failing throwing each time.
		assertEquals(2, CALLS.stream().filter(call -> call.startsWith("afterImport")).count());
	}

	/**
	 * superType is null for a class with no supertype.
	 */
	private static EClass eClass(String name, EClass superType) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		if (superType != null) {
			eClass.getESuperTypes().add(superType);
		}
		PACKAGE.getEClassifiers().add(eClass);
		return eClass;
	}

	private static void clear() {
		CALLS.clear();
		TRANSACTIONS.clear();
		ERRORS.clear();
	}

	/**
	 * The marker is made only when the project is created; a project that already exists is
	 * returned as it is.
	 */
	private static IProject project(String name, boolean translating) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			if (translating) {
				project.getFile(Host.TRANSLATING_MARKER).create(new ByteArrayInputStream(new byte[0]), true, null);
			}
		}
		return project;
	}

	private static IFile export(IProject project, EClass eClass, String fileName) throws Exception {
		IFile file = project.getFile(fileName);
		Host.CONTENT.export(Host.MODELS.getEngine(project), (IBmObject)EcoreUtil.create(eClass), file);
		return file;
	}

	private static Set<String> names(Collection<?> extensions) {
		return extensions.stream().map(e -> e.getClass().getSimpleName()).collect(Collectors.toSet());
	}

	/** Exports and imports objects of BASE and *.tst files, recording its calls; adds an extra file after export. */
	public static class Recorder implements IBmObjectExporterExtension, IResourceContentImporterExtension {

		@Override
		public Collection<EClass> targets() {
			return List.of(BASE);
		}

		@Override
		public Collection<String> beforeImportFileExtensions() {
			return List.of("tst");
		}

		@Override
		public void beforeExport(IDtProject project, IBmObject object, IBmObject clone, IFile file,
				Map<IFile, byte[]> extraFiles) {
			CALLS.add("beforeExport " + file.getName());
		}

		@Override
		public void afterExport(IDtProject project, IBmObject object, IBmObject clone, IFile file,
				Map<IFile, byte[]> extraFiles) {
			CALLS.add("afterExport " + file.getName());
			// a.obj gives a.obj.extra in the same project, holding one zero byte.
			extraFiles.put(file.getProject().getFile(file.getName() + ".extra"), new byte[1]);
		}

		@Override
		public void beforeImport(IBmEngine engine, IBmTransaction transaction, Resource resource, IPath filePath) {
			CALLS.add("beforeImport " + filePath.lastSegment());
		}

		@Override
		public void afterImport(IBmEngine engine, IBmTransaction transaction, Resource resource, IPath filePath,
				IBmObject importedObject) {
			TRANSACTIONS.add(transaction);
			// Records whether the transaction given is the engine's current one.
			CALLS.add("afterImport " + importedObject.eClass().getName() + " "
					+ (engine.getCurrentTransaction() == transaction));
		}

	}

	/** Fails after each export of an object of BASE, and after its import when {@link #importFailure} is set. */
	public static class Failing implements IBmObjectExporterExtension, IResourceContentImporterExtension {

		@Override
		public Collection<EClass> targets() {
			return List.of(BASE);
		}

		@Override
		public void afterExport(IDtProject project, IBmObject object, IBmObject clone, IFile file,
				Map<IFile, byte[]> extraFiles) {
			// Throws on every export, to check that the error is logged and the other exporter
			// still runs.
			throw new IllegalStateException("failing exporter");
		}

		@Override
		public void afterImport(IBmEngine engine, IBmTransaction transaction, Resource resource, IPath filePath,
				IBmObject importedObject) {
			if (importFailure != null) {
				throw importFailure;
			}
		}

	}

	/** Runs this class as the test bundle loads it, in the framework that the stand-in launcher starts once. */
	public static class InBundle extends BlockJUnit4ClassRunner {

		private static Framework framework;

		/** Runs the test class of the bundle that has the name of the given one. */
		public InBundle(Class<?> testClass) throws Exception {
			// The class is loaded again through the test bundle, so its statics are shared with
			// the contributions; the class loaded by the application is a different class with
			// separate statics.
			super(testBundle().loadClass(testClass.getName()));
		}

		private static synchronized Bundle testBundle() throws Exception {
			// The framework is started once and reused by every runner; synchronized so that two
			// runners cannot both start it.
			if (framework == null) {
				// The bundles share JUnit with the runner; the log stays in the workspace.
				framework = Launcher.start(Paths.get("target", "test-run"), Map.of("eclipse.consoleLog", "false",
						Constants.FRAMEWORK_BOOTDELEGATION, "org.junit,org.junit.*,org.hamcrest",
						"osgi.parentClassloader", "app"));
			}
			return Launcher.bundle(framework, "com.e1c.langtool.v8.dt.core.ext.tests");
		}

	}

	/** Imports the data of objects of BASE. */
	public static class DataImporter implements IDataContentImporterExtension {

		/**
		 * Overrides only targets; the registry is expected to list it among the data importers,
		 * not the resource importers.
		 */
		@Override
		public Collection<EClass> targets() {
			return List.of(BASE);
		}

	}

}
