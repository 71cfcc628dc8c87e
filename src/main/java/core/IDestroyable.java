/*
 * Shutdown hook; Session's destroy() sets its exit flag.
 */
package core;

public interface IDestroyable {
	void destroy();
}
