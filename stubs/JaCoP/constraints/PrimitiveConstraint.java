// Replacement for the old JaCoP 2 API type JaCoP.constraints.PrimitiveConstraint: hands the work on to org.jacop 4.10.
package JaCoP.constraints;

/**
 * A constraint that can be nested in Or and Eq. Every implementation is an org.jacop
 * PrimitiveConstraint, so it can be cast to one when it is handed on.
 */
public interface PrimitiveConstraint {
}
