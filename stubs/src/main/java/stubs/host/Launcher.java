/*
 * Stand-in for the host's launcher: boots Equinox with every bundle on java.class.path, runs the host's lifecycle,
 * then a Runnable of a bundle, and stops the framework. It touches only org.osgi.* classes, since the class-path
 * copies of the other classes are not the bundles' ones.
 */
package stubs.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Boots the framework.
 */
public final class Launcher {

	private Launcher() {
	}

	/**
	 * Runs a Runnable class (args[1]) of a bundle (args[0]) in a new framework whose files are under target/run.
	 */
	public static void main(String[] args) throws Exception {
		Framework framework = start(Paths.get("target", "run"), Map.of()); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			run(bundle(framework, args[0]), args[1]);
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}

	/**
	 * Starts a framework with the bundles of the class path, and runs the LINKING phase of the host's lifecycle.
	 * The framework's configuration and workspace are in the directory, emptied first; the settings add to or
	 * replace the launcher's own.
	 */
	public static Framework start(Path directory, Map<String, String> settings) throws Exception {
		if (Files.exists(directory)) {
			try (Stream<Path> files = Files.walk(directory)) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
		Map<String, String> configuration = new HashMap<>();
		configuration.put(Constants.FRAMEWORK_STORAGE, directory.resolve("configuration").toString()); //$NON-NLS-1$
		configuration.put("osgi.instance.area", directory.resolve("workspace").toUri().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.put("eclipse.consoleLog", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.putAll(settings);
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(configuration);
		framework.start();
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) { //$NON-NLS-1$
			File entry = new File(path);
			String name = symbolicName(entry);
			// The framework itself is on the class path too.
			if (name != null && !name.split(";")[0].trim().equals("org.eclipse.osgi")) { //$NON-NLS-1$ //$NON-NLS-2$
				framework.getBundleContext().installBundle("reference:" + entry.toURI()); //$NON-NLS-1$
			}
		}
		framework.adapt(FrameworkWiring.class).resolveBundles(null);
		bundle(framework, "org.apache.felix.scr").start(); //$NON-NLS-1$
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (bundle.getBundleId() != 0 && bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				bundle.start(Bundle.START_ACTIVATION_POLICY);
			}
		}
		run(bundle(framework, "stubs.host"), "stubs.host.Lifecycle"); //$NON-NLS-1$ //$NON-NLS-2$
		return framework;
	}

	/**
	 * Returns the installed bundle of the symbolic name.
	 */
	public static Bundle bundle(Framework framework, String symbolicName) {
		return Arrays.stream(framework.getBundleContext().getBundles())
				.filter(bundle -> symbolicName.equals(bundle.getSymbolicName())).findFirst().orElseThrow();
	}

	private static void run(Bundle bundle, String className) throws ReflectiveOperationException {
		((Runnable)bundle.loadClass(className).getConstructor().newInstance()).run();
	}

	private static String symbolicName(File entry) throws MalformedURLException {
		URL manifest = entry.isDirectory() ? new URL(entry.toURI().toURL(), JarFile.MANIFEST_NAME)
				: new URL("jar:" + entry.toURI() + "!/" + JarFile.MANIFEST_NAME); //$NON-NLS-1$ //$NON-NLS-2$
		try (InputStream in = manifest.openStream()) {
			return new Manifest(in).getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
		} catch (IOException e) {
			// No manifest: no bundle.
			return null;
		}
	}

}
