// Replacement for the old JaCoP 2 API class JaCoP.constraints.Eq: hands the work on to org.jacop 4.10.
package JaCoP.constraints;

/**
 * c1 holds exactly when c2 holds.
 */
public class Eq extends org.jacop.constraints.Eq implements PrimitiveConstraint {

    public Eq(PrimitiveConstraint c1, PrimitiveConstraint c2) {
        // Every PrimitiveConstraint is an org.jacop one.
        super((org.jacop.constraints.PrimitiveConstraint) c1, (org.jacop.constraints.PrimitiveConstraint) c2);
    }
}
