/*
 * Two user levels; their order matches the dialog's radio buttons by ordinal.
 */
package nova.pref;

public enum UserLevel {
  NOVICE, EXPERIENCED;
}
