/*
 * An empty package-private class with no members.
 */
package nova.util;

class Placeholder2 {}
