// Replacement for the old JaCoP 2 API class JaCoP.constraints.XlteqY: hands the work on to org.jacop 4.10.
package JaCoP.constraints;

import JaCoP.core.Variable;

/**
 * x <= y.
 */
public class XlteqY extends org.jacop.constraints.XlteqY {

    public XlteqY(Variable x, Variable y) {
        super(x, y);
    }
}
