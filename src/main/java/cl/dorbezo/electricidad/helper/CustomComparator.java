/*
 * Reports whether the first issue's date is strictly earlier than the second's.
 */
package cl.dorbezo.electricidad.helper;

import cl.dorbezo.electricidad.tdi.TdiIssue;

public class CustomComparator {
	public boolean compare(TdiIssue object1, TdiIssue object2) {
		
		return object1.date.before(object2.date) ;
		}
}
