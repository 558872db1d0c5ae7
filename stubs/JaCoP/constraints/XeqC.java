// Replacement for the old JaCoP 2 API class JaCoP.constraints.XeqC: hands the work on to org.jacop 4.10.
package JaCoP.constraints;

import JaCoP.core.Variable;

/**
 * x = c.
 */
public class XeqC extends org.jacop.constraints.XeqC implements PrimitiveConstraint {

    public XeqC(Variable x, int c) {
        super(x, c);
    }
}
