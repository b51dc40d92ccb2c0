/* Stand-in for the host's exporter extension manager, with the members that the plug-in calls. */
package com._1c.g5.v8.dt.core.provider;

/**
 * Holds the exporter extensions that the host calls.
 */
public interface IResourceContentExporterExtensionManager {

	/**
	 * @param extension the extension to call on each export
	 */
	void registerExtension(IResourceContentExporterExtension extension);

}
