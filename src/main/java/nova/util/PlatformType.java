/*
 * Lists six platform kinds: three OS families, each in 32- and 64-bit form.
 */
package nova.util;

public enum PlatformType {
    WIN32, WIN64, MAC32, MAC64, LINUX32, LINUX64
}
