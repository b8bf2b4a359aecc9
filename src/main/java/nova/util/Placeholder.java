/*
 * Declares an empty package-private class with no members.
 */
package nova.util;

class Placeholder {
}
