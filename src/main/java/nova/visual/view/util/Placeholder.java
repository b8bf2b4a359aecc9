/*
 * Declares an empty package-private class with no fields or methods.
 */
package nova.visual.view.util;

class Placeholder {

}
