/*
 * Turns one node of the plain-Java tree built from esprima's output into a HashMap subclass,
 * pulling "type" and the start and end positions from "loc" into fields. fill copies every other
 * key into the map itself. A nested map that has a "type" key becomes its own AstNode; any other
 * map is stored as it is. Arrays go through convertArray, so nodes inside lists are converted as
 * well.
 */
package nova.js;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.Context;

public class AstNode extends HashMap {
  
  String type;
  int startLine;
  int endLine;
  int startColumn;
  int endColumn;
  
  public AstNode(Map map){
    this.type = (String)map.get("type");
   
    // the location numbers are still javascript values;
    // Context.jsToJava converts them
    
    Map loc = (Map)map.get("loc");
    // The map must carry "loc" with both "start" and "end" maps; a missing one fails here with a
    // NullPointerException.
    Map start = (Map)loc.get("start");
    Map end = (Map)loc.get("end");
    startLine = (Integer) Context.jsToJava(start.get("line"), java.lang.Integer.class);
    endLine = (Integer) Context.jsToJava(end.get("line"), java.lang.Integer.class);
    startColumn = (Integer) Context.jsToJava(start.get("column"), java.lang.Integer.class);
    endColumn = (Integer) Context.jsToJava(end.get("column"), java.lang.Integer.class);
    fill(map);    
  }
  
  public void fill(Map map){
    Iterator iter = map.keySet().iterator();
    while(iter.hasNext()){
      Object symaccess = iter.next();
      String key = (String)symaccess;

      // skip the processed elements: type and loc
      if (key.equals("type") || key.equals("loc")){
        continue;
      }
      
      Object value = map.get(key);
      if (value instanceof Map){
        Map map2 = (Map)value;
        // key should not be "type" or "loc" here
        if (map2.keySet().contains("type")){
          this.put(key,new AstNode((Map)value));
        } else {
          this.put(key, map2);
        }
      } else if (value instanceof Object[]){
        this.put(key,convertArray((Object[])value));
      } else {
        this.put(key, value);
      }
    }
  }
  
  /**
   * Returns a new array of the same length, so an empty input gives an empty result; nested arrays
   * are converted recursively.
   */
  public Object[] convertArray(Object[] obj){
    Object[] a = new Object[obj.length];
    for (int i=0;i<obj.length;i++){
      Object element = obj[i];
      if (element instanceof Map){
        Map elementmap = (Map)element;
        if (elementmap.keySet().contains("type")){
          a[i] = new AstNode(elementmap);
        } else {
          a[i] = elementmap;
        }
      } else if (element instanceof Object[]){
        a[i] = convertArray((Object[])element);
      } else {
        a[i] = element;
      }
    }
    return a;
  }
}
