package com.e1c.langtool.v8.dt.core.ext;

import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.v8.dt.internal.core.ext.ExtPlugin;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EClass;

/**
 * The extensions registry.
 */
@Singleton
public class ExtensionRegistry {
	
	/**
	 * The identifier of BM object exporter extension extension point.
	 */
	public static final String EXPORTER_EXTENSION_POIN_ID = "com.e1c.langtool.v8.dt.core.ext.bmContentExporterExtension"; //$NON-NLS-1$;
	
	/**
	 * The identifier of BM content importer extension extension point.
	 */
	public static final String IMPORTER_EXTENSION_POIN_ID = "com.e1c.langtool.v8.dt.core.ext.bmContentImporterExtension"; //$NON-NLS-1$;
	
	/**
	 * The name of "class" attribute of configuration element.
	 */
	private static final String ATT_CLASS = "class"; //$NON-NLS-1$
	
	/**
	 * The exporters.
	 * Maps EClass to collection of exporters. 
	 */
	private Map<EClass, Collection<IBmObjectExporterExtension>> exporters;
	
	/**
	 * The importers.
	 * Maps bm target type to collection of importers. 
	 */
	private Map<EClass, Collection<IBmContentImporterExtension>> importers;
	
	/**
	 * Returns all exporters.
	 * 
	 * @return collection of all exporters, never {@code null}
	 */
	public Collection<IBmObjectExporterExtension> allExporters() {
		// Duplicates collapse into a set, so an exporter registered for several EClasses appears
		// once. Result order is unspecified.
		checkLoadExporters();
		return exporters.entrySet().stream()
				.flatMap(e -> e.getValue().stream())
				.collect(Collectors.toSet());
	}
	
	/**
	 * Returns exporters for the specified BM object type.
	 * An exporter can be returned even for not exactly specified type, 
	 * but for its supertype (based on EClass inheritance).
	 * 
	 * @param eClass EClass, never {@code null}
	 * @return collection of exporters, never {@code null}
	 */
	public Collection<IBmObjectExporterExtension> getExporters(
			EClass eClass) {
		// Keys match by isSuperTypeOf, so an exporter targeting a base EClass also serves every
		// subclass. For example, with key A and a query for B that extends A, the A exporters are
		// returned.
		checkLoadExporters();
		return exporters.entrySet().stream()
		.filter(e -> e.getKey().isSuperTypeOf(eClass))
		.flatMap(e -> e.getValue().stream())
		.collect(Collectors.toSet());		
	}	
	
	/**
	 * Returns all importers.
	 * 
	 * @return collection of all importers, never {@code null}
	 */
	public Collection<IBmContentImporterExtension> allImporters() {
		checkLoadImporters();
		return importers.entrySet().stream()
				.flatMap(e -> e.getValue().stream())
				.collect(Collectors.toSet());
	}	
	
	/**
	 * Returns resource importers connected to target bm object type.
	 * 
	 * @param eClass target bm object type or it supertype
	 * @return collection of resource importers, never {@code null}
	 */
	public Collection<IResourceContentImporterExtension> getResourceImporters(
			EClass eClass) {
		// The result is a list without de-duplication; an importer registered for both a class and
		// its supertype can appear twice.
		checkLoadImporters();
		return importers.entrySet().stream()// all importers
		.filter(e -> e.getKey().isSuperTypeOf(eClass)) // if supports bm object type of it supertype
		.flatMap(e -> e.getValue().stream()) // collect all importers in one on stream
		.filter(IResourceContentImporterExtension.class::isInstance) // keep only resource importers
		.map(IResourceContentImporterExtension.class::cast) // map to resource importer
		.collect(Collectors.toList()); // collect to list
	}	
	
	/**
	 * Returns data importers connected to target bm object type.
	 * 
	 * @param eClass target bm object type or it supertype
	 * @return collection of data importers, never {@code null}
	 */
	public Collection<IDataContentImporterExtension> getDataImporters(
			EClass eClass) {
		checkLoadImporters();
		return importers.entrySet().stream()// all importers
		.filter(e -> e.getKey().isSuperTypeOf(eClass)) // if supports bm object type of it supertype
		.flatMap(e -> e.getValue().stream()) // collect all importers in one on stream
		.filter(IDataContentImporterExtension.class::isInstance) // keep only data importers
		.map(IDataContentImporterExtension.class::cast) // map to data importer
		.collect(Collectors.toList()); // collect to list
	}	
	
	/**
	 * Returns resource importers for extension of file.
	 * 
	 * @param path to file, never {@code null}
	 * @return collection of resource importers, never {@code null}
	 */
	public Collection<IResourceContentImporterExtension> getResourceImporters(
			IPath path) {
		checkLoadImporters();
		// A path with no extension, or an empty one, can never match, so the map is not scanned.
		if (StringUtils.isNullOrEmpty(path.getFileExtension())) {
			return Collections.emptyList();
		}
		String fileExtension = path.getFileExtension();
		// This scan ignores target EClasses; only the declared file extensions decide, and the
		// comparison is exact and case-sensitive.
		return importers.entrySet().stream()
		.flatMap(e -> e.getValue().stream())
		.filter(IResourceContentImporterExtension.class::isInstance)
		.map(IResourceContentImporterExtension.class::cast)
		.filter(i -> i.beforeImportFileExtensions().contains(fileExtension))
		.collect(Collectors.toList());		
	}	
	
	/**
	 * Initialize {@link #exporters} if it is not done.
	 */
	private void checkLoadExporters() {
		// Lazy load on first use. The field is assigned only after the map is fully built and
		// wrapped immutable, so readers never see a partial map.
		if (exporters == null) {
			// There is no second null check inside the lock, so two threads racing past the outer
			// check can both build; the last assignment wins and each result is equivalent.
			synchronized (ExtensionRegistry.class) {
				Map<EClass, Collection<IBmObjectExporterExtension>> builder = 
						Maps.newHashMap();
				for (IBmObjectExporterExtension exporter : loadExporters()) {
					for (EClass eClass : exporter.targets()) {
						builder.computeIfAbsent(eClass, c -> Sets.newLinkedHashSet()).add(exporter);
					}
				}
				// An immutable copy makes later callers unable to alter the shared registry
				// through returned views.
				this.exporters = ImmutableMap.copyOf(builder);
			}
		}			
	}
	
	/**
	 * Initialize {@link #importers} if it is not done.
	 */
	private void checkLoadImporters() {
		if (importers == null) {
			synchronized (ExtensionRegistry.class) {
				Map<EClass, Collection<IBmContentImporterExtension>> builder = 
						Maps.newHashMap();
				// An importer with an empty targets() is loaded but never reachable through any
				// lookup.
				for (IBmContentImporterExtension importer : loadImporters()) {
					for (EClass eClass : importer.targets()) {
						builder.computeIfAbsent(eClass, c -> Sets.newLinkedHashSet()).add(importer);
					}
				}
				this.importers = ImmutableMap.copyOf(builder);
			}
		}		
	}
	
	/**
	 * Load importers from eclipse extensions.
	 * 
	 * @return collection of all importers, never {@code null}
	 */
	private Collection<IBmContentImporterExtension> loadImporters() {
		List<IBmContentImporterExtension> importers = Lists.newArrayList();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] elements = registry.getConfigurationElementsFor(
                ExtensionRegistry.IMPORTER_EXTENSION_POIN_ID);
        for (int i = 0; i < elements.length; i++) {
        	IConfigurationElement configElement = elements[i];
        	// A failure to instantiate one contribution is logged and skipped, so one broken
        	// plugin does not stop the others loading.
        	try {
    			importers.add((IBmContentImporterExtension)configElement
    					.createExecutableExtension(ATT_CLASS));
    		} catch (CoreException e) {
    			ExtPlugin.logError(e);
    		}
        }
        return importers;
	}
	
	/**
	 * Load exporters from eclipse extensions.
	 * 
	 * @return collection of all exporters, never {@code null}
	 */
	private Collection<IBmObjectExporterExtension> loadExporters() {
		List<IBmObjectExporterExtension> exporters = Lists.newArrayList();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] elements = registry.getConfigurationElementsFor(
                ExtensionRegistry.EXPORTER_EXTENSION_POIN_ID);
        // Same per-element isolation as for importers; only CoreException is swallowed.
        for (int i = 0; i < elements.length; i++) {
        	IConfigurationElement configElement = elements[i];
        	try {
    			exporters.add((IBmObjectExporterExtension)configElement
    					.createExecutableExtension(ATT_CLASS));
    		} catch (CoreException e) {
    			ExtPlugin.logError(e);
    		}
        }
        return exporters;
	}

}
