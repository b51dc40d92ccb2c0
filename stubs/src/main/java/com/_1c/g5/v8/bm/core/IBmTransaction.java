/* Stand-in for the host's BM transaction, with the members that the plug-in calls. */
package com._1c.g5.v8.bm.core;

/**
 * A transaction of a BM engine.
 */
public interface IBmTransaction {

	/**
	 * @param <T> the object's type
	 * @param object an object of the engine
	 * @return the object as this transaction sees it
	 */
	<T extends IBmObject> T toTransactionObject(T object);

}
