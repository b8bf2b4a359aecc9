/*
 * Declares a public class with no fields or methods besides the default constructor.
 */
package nova.script.host;

public class SimManagers {
}
