/*
 * Declares an interface with no methods for implementers to provide.
 */
package nova.script.host;

public interface SimManagers$CellManager {
}
