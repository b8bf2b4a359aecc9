/*
 * Enumerates the component kinds a definition file can contain.
 */
package nova.xml.script;

enum ComponentType 
{
    model,codechip,stock,variable,sequence,command,flow,
    term,chip,cellmatrix,cellnetwork,agentvector,simworld,
    plugin,slider,spinner,table,graph;
}
