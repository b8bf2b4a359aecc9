/*
 * Constant evaluable that yields 0.0 at any time, prints as "0.0" and never reports an error.
 */
package nova.visual.util;

import nova.common.Evaluable;

final class ZeroExpression implements Evaluable {
    @Override
    public Object evaluate(double t) {
        return 0.0;
    }
    
    @Override
    public String toString() {
        return "0.0";
    }
    
    @Override
    public boolean isError() {
        return false;
    }
    

}
