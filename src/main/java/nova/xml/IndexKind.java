/*
 * Help index element kinds, matched by case-insensitive alias in IndexHandler.
 */
package nova.xml;

public enum IndexKind {
	PAGE      ("page"),
	COMPONENT ("component"),
	PRIMOP    ("primop");
	
	String[] aliases;
	IndexKind (String... aliases) {
		this.aliases = aliases;
	}
}
