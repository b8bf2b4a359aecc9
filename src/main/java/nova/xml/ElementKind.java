/*
 * Maps project element names, by case-insensitive alias, to kinds ProjectHandler handles.
 */
package nova.xml;

public enum ElementKind {
	PROJECT    ("project"),
	MODEL      ("model"),
	INFO       ("info");
	
	String[] aliases;
	ElementKind (String... aliases) {
		this.aliases = aliases;
	}
}
