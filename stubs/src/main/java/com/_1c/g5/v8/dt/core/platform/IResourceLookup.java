/* Stand-in for the host's resource lookup service: the plug-in only binds it, and nothing resolves it. */
package com._1c.g5.v8.dt.core.platform;

/**
 * The host's resource lookup.
 */
public interface IResourceLookup {
}
