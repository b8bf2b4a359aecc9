/*
 * Constant expression that evaluates to 0.0 at any time and never reports an error.
 */
package nova.visual.util;

import nova.common.Evaluable;

final class ZeroValue implements Evaluable {
		
		@Override
		public Object evaluate(double targetTime) {	return 0.0; }
	  
	  @Override
	  public String toString() { return "0.0"; }
	  @Override
	  public boolean isError() { return false; }
	}
