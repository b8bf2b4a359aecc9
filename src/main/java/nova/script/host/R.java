package nova.script.host;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import nova.script.Engine;
import nova.script.NSScope;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;
import org.rosuda.JRI.REXP;
import org.rosuda.JRI.RFactor;
import org.rosuda.JRI.RVector;
import org.rosuda.JRI.Rengine;

/**
 * Communicate with R environment
 */
public class R extends NSComponent {

    public static Rengine rengine;
    private static NativeFunction newRFunction = null;
    public String varName; // R variable's name
    public REXP rexp = null;
    public Object jsValue = null;

    // Constructor
    public R() {
    }

    public R(Object name, Object jsValue) {
        super(JSToR(name));
        varName = this.name; // name becomes R variable
        if (jsValue == Context.getUndefinedValue()) { // no initial value
            // re-link to R environment
            rexp = eval(varName);
            this.jsValue = RexpToJS(rexp);
        } else { // create and set value
            String code = JSToR(jsValue);
            eval(varName + "<- (" + code + ")");
        }
        if (rengine == null) {
            throw Context.reportRuntimeError("Error: R Engine is not enabled.");
        }
    }

    @Override
    public boolean reset(Clock clock, NSScope mainScope) {
        return false;
    }

    @Override
    public String getClassName() {
        return "R";
    }

    public static REXP eval(String expr) {
        if (rengine == null) {
            throw Context.reportRuntimeError("Error: R Engine is not enabled.");
        }
        return rengine.eval(expr);
    }

    public static void init(Rengine e) {
        rengine = e;
        clear(); // clear R environment of variables
    }

    public static R newR(Object jsValue) {
        if (newRFunction == null) {
            newRFunction = (NativeFunction) Engine.evalGlobal("newR");
        }
        return (R) newRFunction.call(Context.getCurrentContext(),
                Engine.globalScope, Engine.globalScope,
                new Object[]{jsValue});
    }

    public Object apply(Object function) {
        String funcName = (String) Context.jsToJava(function, String.class);
        return newR(RexpToJS(eval(funcName + "(" + varName + ")")));
    }

    public Object op(Object function, Object jsValue) {
        String funcName = (String) Context.jsToJava(function, String.class);
        String jsValue2 = (jsValue instanceof R) ? ((R) jsValue).varName : JSToR(jsValue);
        return newR(RexpToJS(eval("(" + varName + ")" + funcName + "(" + jsValue2 + ")")));
    }

    public static Object evaluate(Object expr) {
        return RexpToJS(eval(JSToR(expr)));
    }

    public static void clear() {
        eval("rm(list=ls())");
    }

    public static void reset() { // does both clear and gc
        eval("rm(list=ls()); gc(reset=TRUE)");
    }

    public static R assign(Object n, Object jsValue) {
        String name = (String) Context.jsToJava(n, String.class);
        String code = JSToR(jsValue);
        eval(name + " <- (" + code + ")");
        return newR(name);
    }

    /**
     * Description: Convert Javascript value to R code or string
     */
    public static String JSToR(Object jsValue) {
        // an R object is referenced by its variable name
        if (jsValue instanceof R) {
            return ((R) jsValue).varName;
        }

        if (jsValue instanceof NativeArray) {
            boolean first = true;
            NativeArray nanArray = (NativeArray) jsValue;
            StringBuffer buffer = new StringBuffer("c(");
            // recursively generating string (can cause stack overflow!)
            for (Object x : nanArray) {
                String s = JSToR(x);
                if (first) {
                    first = false;
                } else {
                    buffer.append(",");
                }
                buffer.append(s);
            }
            buffer.append(")");
            return buffer.toString();
        } else if (jsValue instanceof NativeObject) {
            boolean first = true;
            Map map = new NSUtil().toMap((NativeObject) jsValue);
            StringBuffer buffer = new StringBuffer("list(");

            for (String key : (Set<String>) map.keySet()) {
                String s2 = JSToR(map.get(key));
                String pair = String.format("%s=%s", key, s2);
                if (first) {
                    first = false;
                } else {
                    buffer.append(",");
                }
                buffer.append(pair);
            }
            buffer.append(")");
            return buffer.toString();
        } else {
            String s = (String) Context.jsToJava(jsValue, String.class);
            if (s == null) {
                return "NULL";
            }
            // R booleans are written TRUE and FALSE
            if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
                s = s.toUpperCase();
            }
            return s;
        }
    }

    /**
     * Convert R expression (REXP) to Javascript or Java type
     */
    public static Object RexpToJS(final REXP rexp) {
        if (rexp == null) {
            return null;
        }
        switch (rexp.getType()) {
            case 3: // string
                return rexp.asString();
            case 32: { // integer array
                int[] array = rexp.asIntArray();
                if (array.length == 1) // primitive
                {
                    return array[0];
                }
                Object[] jarray = new Object[array.length];
                for (int i = 0; i < array.length; i++) {
                    jarray[i] = new Double(array[i]);
                }
                return NSUtil.javaToJSArray(Engine.globalScope, jarray);
            }
            case 33: { // double array
                double[] array = rexp.asDoubleArray();
                if (array.length == 1) // primitive
                {
                    return array[0];
                }
                Object[] jarray = new Object[array.length];
                for (int i = 0; i < array.length; i++) {
                    jarray[i] = new Double(array[i]);
                }
                return NSUtil.javaToJSArray(Engine.globalScope, jarray);
            }
            case 36: // boolean arrays
            case 37: {
                int[] array = rexp.asIntArray();
                if (array.length == 1) // primitive
                {
                    return new Boolean(array[0] == 1); // reduce to primitive
                }
                Object[] jarray = new Object[array.length];
                for (int i = 0; i < array.length; i++) {
                    jarray[i] = new Boolean(array[i] == 1);
                }
                return NSUtil.javaToJSArray(Engine.globalScope, jarray);
            }
            case 34: { // string array
                String[] array = rexp.asStringArray();
                if (array.length == 1) // primitive
                {
                    return array[0];
                }
                Object[] jarray = Arrays.copyOfRange(array, 0, array.length, Object[].class);
                return NSUtil.javaToJSArray(Engine.globalScope, jarray);
            }
            case 16: { // generic vector
                RVector vector = rexp.asVector();

                if (vector.getNames() == null) { // no names
                    Vector list = new Vector();
                    for (Object r : vector) {
                        // recursive function
                        Object subRexp = (r instanceof REXP) ? RexpToJS((REXP) r) : r;
                        list.add(subRexp);
                    }
                    return NSUtil.javaToJSArray(Engine.globalScope, list.toArray());
                } else { // with names, make it an object

                    HashMap map = new HashMap(); // first create map
                    int num = 1;
                    Enumeration vnames = vector.getNames().elements();
                    for (Object r : vector) {
                        String key;
                        if (vnames.hasMoreElements()) {
                            key = (String) vnames.nextElement();
                        } else {
                            key = "$$" + num + "$$"; // number all names
                        }
                        if (key.length() == 0) // unnamed element
                        {
                            key = "$$" + num + "$$";
                        }
                        // recursive function to sub-element
                        Object subRexp = (r instanceof REXP) ? RexpToJS((REXP) r) : r;
                        map.put(key, subRexp);
                        num++;
                    }
                    // convert map to a Javascript object
                    return NSUtil.javaToJSObject(map);
                }
            } // end vector case
            case 127: { // factor
                RFactor factor = rexp.asFactor();
                Object[] array = new Object[factor.size()];

                for (int i = 0; i < factor.size(); i++) {
                    array[i] = factor.at(i);
                }
                return NSUtil.javaToJSArray(Engine.globalScope, array);
            }
        }
        // other types are not handled
        return null;
    }

    @Override
    public Double currentValue() {
        return 0.0; // any value
    }

    // Javascript interface methods
    public Object jsFunction_value() {
        return jsValue == null ? RexpToJS(eval(varName)) : jsValue;
    }

    public Object jsFunction_apply(Object function) {
        return apply(function);
    }

    public Object jsFunction_op(Object function, Object jsValue) {
        return op(function, jsValue);
    }

    public static Object jsStaticFunction_assign(Object name, Object jsValue) {
        return assign(name, jsValue);
    }

    public static Object jsStaticFunction_evaluate(Object expr) {
        return evaluate(expr);
    }

    public static Object jsStaticFunction_eval(Object eval) {
        return eval(JSToR(eval));
    }

    public static Object jsStaticFunction_toJS(Object eval) {
        return (eval instanceof REXP) ? RexpToJS((REXP) eval) : eval;
    }

    public static void jsStaticFunction_clear() {
        R.clear();
    }

    public static void jsStaticFunction_reset() {
        R.reset();
    }
}
