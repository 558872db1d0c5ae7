// Replacement for the old JaCoP 2 API class JaCoP.constraints.Or: hands the work on to org.jacop 4.10.
package JaCoP.constraints;

import java.util.ArrayList;

/**
 * At least one of the constraints holds.
 */
public class Or extends org.jacop.constraints.Or implements PrimitiveConstraint {

    public Or(ArrayList<PrimitiveConstraint> constraints) {
        // Every PrimitiveConstraint is an org.jacop one, so the list copies into an org.jacop
        // array.
        super(constraints.toArray(new org.jacop.constraints.PrimitiveConstraint[0]));
    }
}
