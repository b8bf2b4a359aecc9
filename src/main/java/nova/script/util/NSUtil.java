/*
 * Static helpers that move data between Java and the Rhino JavaScript runtime. Arrays, matrices
 * and maps are wrapped as script objects inside an entered Context, script arrays and objects are
 * unpacked into Java arrays and maps, and values such as undefined are normalised. toScenario
 * resolves names to schemas, and stringToArray parses bracketed list text into nested arrays of
 * strings.
 */
package nova.script.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import nova.script.Engine;
import nova.script.host.Project;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;


public class NSUtil {

    public static Scriptable javaToJSMatrix(Scriptable scope, Object[][] data) {
        // Enters a Context to create the script arrays and exits it before returning; row i
        // becomes a script array stored at index i of the outer array.
        Context ctx = Context.enter();
        Scriptable cells = ctx.newArray(scope, data.length);
        int i=0;

        for (Object[] subCells : data) {
            Object[] subObjs = new Object[subCells.length];
            for (int j=0; j<subCells.length; ++j)
                subObjs[j] = subCells[j];
            Scriptable subCellsJS = ctx.newArray(scope, subObjs);
            cells.put(i++, cells, subCellsJS);
        }

        Context.exit();
        return cells;
    }



    public static Object javaToJSArray(Scriptable scope, Object[] data) {
        Context ctx = Context.enter();
        Scriptable cellsJS = ctx.newArray(scope, data);
        Context.exit();
        return cellsJS;
    }


    public static Object[][] jsToJavaMatrix(NativeArray data) {
        // Every row must itself be a NativeArray or the cast fails; rows may differ in length.
        Object[] rows = data.toArray();
        Object[][] vals = new Object[rows.length][];
        for (int ri=0; ri<rows.length; ++ri) {
            NativeArray cols = (NativeArray)rows[ri];
            vals[ri] = cols.toArray();
        }
        return vals;
    }

    public static Scriptable javaToJSObject(Map data) {
        Context ctx = Context.enter();
        // The object is created in the engine's global scope, and every key must be a String.
        Scriptable obj = ctx.newObject(Engine.globalScope);
        for (String key : (Set<String>)data.keySet()) {
            Object val = data.get(key);
            obj.put(key, obj, val);
        }
        Context.exit();
        return obj;
    }

    public static Double wrap(Double x, Integer mod) {
        // Java's % keeps the sign of x, so negatives are lifted into [0, mod) and mod must be
        // positive. For example, -7.5 with mod 3 gives -1.5 and then 1.5; mod 0 yields NaN.
        Double ww = x % mod;
        while (ww<0) ww += mod;
        return ww;
    }

    public static Integer wrap(Integer x, Integer mod) {
        if (x == mod) return 0;
        // The same normalisation for integers: -7 with mod 3 gives -1 and then 2; mod 0 throws
        // ArithmeticException.
        Integer ww = x % mod;
        while (ww<0) ww += mod;
        return ww;
    }


    public static Object undefToNull(Object obj) {
        return nullValue(obj) ? null : obj;
    }

    /**
     * A String is looked up first as a project schema, then by evaluating getSchema in the project
     * console's global scope, or in the engine's global scope when proj is null; a null or
     * UniqueTag result throws. A List is converted element by element into an Object array, and
     * anything else is returned as is.
     */
    public static Object toScenario(Object data, Project proj) {
        if (data instanceof String) {

                if (proj!=null) {
                	Object schema = proj.getSchema((String) data);
                	if (schema != null)
                		return schema;
                }

            // escape the name so it stays a single string literal in the script
            String quoted = ((String) data).replace("\\", "\\\\").replace("\"", "\\\"");
            Object o = Engine.eval(String.format("getSchema(\"%s\")", quoted), proj == null ? Engine.globalScope : proj.getConsole().getGlobal());
            if (o!=null && !(o instanceof UniqueTag))
            	return o;
            else
                throw new RuntimeException(String.format("Error: %s is undefined", data.toString()));
        }
        else if (data instanceof List) {
            List lst = (List)data;
            Object[] objs = new Object[lst.size()];
            int i=0;
            for (Object o : lst)
                objs[i++] = toScenario(o,proj);
            return objs;
        }
        else
            return data;
    }

    public static Object toScenario(NativeFunction fn, int i, int j, Project proj) {
        // Calls the script function with indices i and j in the global scope and resolves its
        // result as a scenario.
        return toScenario(fn.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope,
                new Object[] {i,j}),
                proj);
    }

    public static Object toScenario(NativeFunction fn, int i, Project proj) {
        return toScenario(fn.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope,
                new Object[] {i}),
                proj);
    }


    public static String[] listify(Object arg) {
        return listify(arg, new String[0]);
    }

    public static String[] listify(Object arg, String[] ary) {
        // A null arg returns ary itself. Otherwise a new array holds ary's items followed by arg,
        // which is either one String or each String of a List.
        if (arg==null) return ary;
        Vector v = new Vector();
        v.addAll(Arrays.asList(ary));

        if (arg instanceof List) 
            for (String s : (List<String>)arg)
                v.add(s);
        else v.add((String)arg);
        return (String[])v.toArray(new String[0]);
    }
    
    public static Vector objToEqns(Map objsRhs) {
    	Vector eqns = new Vector();
    	if (objsRhs == null) return eqns; 
        // Produces one line per entry, such as "x = y + 1" plus a newline, in the map's key order;
        // each value must be a String.
        for (String k : (Set<String>)objsRhs.keySet()) {
            Object rhs = objsRhs.get(k);
            eqns.add(String.format("%s = %s\n",
                    k,
                    (String)rhs
                    ));
        }
        return eqns;
    }

    public Map toMap(Object arg) {
        Map m = new HashMap();
        // undefined gives an empty map, a script object is copied property by property, and any
        // other value must already be a Map.
        if (arg == Context.getUndefinedValue())
            return m;
        else if (arg instanceof Scriptable) {
            Scriptable s = (Scriptable)arg;
            Object[] argKeys = s.getIds();
            for (Object k : argKeys)
                m.put((String)k, s.get((String)k, s));
            return m;
        } else
            return (Map)arg;
    }

    public Vector toVector(Object arg) {
        Vector v = new Vector();
        // Null or any non-List value gives an empty vector.
        if (arg==null)
            return v;
        else if (arg instanceof List)
            for (Object a : (List)arg)
                v.add(a);
        return v;
    }

    public static String argsToList(Collection args) {
        StringBuffer sb = new StringBuffer();
        int ai=0;
        for (String arg : (Collection<String>)args) {
            sb.append(arg);
            // A comma follows each item except the last, so a, b, c becomes a,b,c.
            if (ai++ < args.size()-1) sb.append(",");
        }
        return sb.toString();
    }

    public static Integer toInteger(Object arg) {
    	return (Integer) Context.jsToJava(arg, Integer.class);
    }

    public static Double toDouble(Object arg) {
    	return (Double) Context.jsToJava(arg, Double.class);    	
    }

    public static boolean nullValue(Object arg) {
        // Counts null, undefined and UniqueTag markers such as NOT_FOUND as no value.
        return (arg==null || (arg == Context.getUndefinedValue()) ||
                arg instanceof UniqueTag);
    }


    // Parses a bracketed list literal into nested Object arrays; other text is returned trimmed
    public static Object stringToArray(String jsStr) {
        jsStr = jsStr.trim();
        if ((jsStr.indexOf('[') != -1) && (jsStr.indexOf(']') != -1)) {
            StringTokenizer st = new StringTokenizer(jsStr, "[], ", true);
            // The stack holds the lists that are still open, innermost on top; each leading [
            // token opens one.
            Stack stack = new Stack();
            String lexeme = st.nextToken();
            lexeme.trim();
            Vector curlist = null;
            while (lexeme.equals("[")) {
                curlist = new Vector();
                stack.push(curlist);
                lexeme = st.nextToken(); lexeme.trim();
            }

            Object rv = null;
            while (st.hasMoreElements()) {
                String token = null;
                // A pending lexeme is either a delimiter held over to be handled as a token below,
                // or a leaf that is added to the current list as a string.
                if (lexeme != null && "], ".indexOf(lexeme) != -1) {
                    token = lexeme;
                    lexeme = null;
                } else if (lexeme != null) {
                    curlist.add(lexeme);
                    lexeme = null;
                }

                if (token == null) token = st.nextToken();
                if (token.equals(" ") || token.equals(","))
                {
                    lexeme = null;
                    continue;
                }

                if (token.equals("[")) {
                    curlist = new Vector();
                    stack.push(curlist);
                } else if (token.equals("]")) {
                    rv = curlist.toArray();
                    stack.pop();
                    if (stack.empty())
                        break;
                    else {
                        curlist = (Vector) stack.peek();
                        curlist.add(rv);
                    }
                }
                else {
                    lexeme = token;
                    lexeme.trim();
                }
            }
            return rv;
        }
        return jsStr;
    }
}
