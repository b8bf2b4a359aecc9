/*
 * Constants naming the help file, the resource directory, and the base web locations for general,
 * component and primitive-operation help pages.
 */
package nova.common;

public interface HelpSettings {
	public static final String HELP_FILE = "help.xml";
	public static final String RESOURCE_DIR = "resources/";
	public static final String HELP_URL = "http://www.modeling-tool.example/wiki/help/";
	public static final String COMPONENT_HELP_URL = "http://www.modeling-tool.example/wiki/help/comp/atomic/";
	public static final String PRIMOPS_HELP_URL = "http://www.modeling-tool.example/wiki/help/ns/ref/primops/";
}
