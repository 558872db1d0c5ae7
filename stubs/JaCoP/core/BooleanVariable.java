// Replacement for the old JaCoP 2 API class JaCoP.core.BooleanVariable: hands the work on to org.jacop 4.10.
package JaCoP.core;

/**
 * A variable over 0..1. It is an org.jacop IntVar, like every Variable, so it can stand in arrays
 * and lists of Variable.
 */
public class BooleanVariable extends Variable {

    public BooleanVariable(Store store, String name) {
        super(store, name, 0, 1);
    }
}
