/*
 * Marks a term as plain, incoming data or outgoing data. TermItem defaults to Plain.
 */
package nova.xml.script;

public enum TermRole {
    Plain,
    InData,
    OutData
}
