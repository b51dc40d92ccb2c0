/* Stand-in for the host's importer extension manager, with the members that the plug-in calls. */
package com._1c.g5.v8.dt.core.provider;

/**
 * Holds the importer extensions that the host calls.
 */
public interface IResourceContentImporterExtensionManager {

	/**
	 * @param extension the extension to call on each import
	 */
	void registerExtension(IResourceContentImporterExtension extension);

}
