/*
 * A stock's derivative: its inflow values summed, minus its outflow values.
 */
package nova.script.host;

import java.util.Collection;

import nova.script.NSScope;

class Derivative$Flows extends Derivative {
Flow[] inflows, outflows;
	Derivative$Flows(Stock stock, Collection in, Collection out){
		super(stock);
		inflows = (Flow[]) in.toArray(new Flow[0]);
		outflows = (Flow[]) out.toArray(new Flow[0]);
	}
	/**
	 * With inflows 3.0 and 2.0 and one outflow 1.5, the result is 3.5.
	 */
	Object evaluate(NSScope scope){ Double sum = 0.0;
	for(Flow in: inflows){ sum += (Double) in.valueAt(scope);}
	for(Flow out: outflows){ sum -= (Double) out.valueAt(scope);}
	return sum;
	}
}
