// Replacement for the old JaCoP 2 API class JaCoP.constraints.XgteqY: hands the work on to org.jacop 4.10.
package JaCoP.constraints;

import JaCoP.core.Variable;

/**
 * x >= y.
 */
public class XgteqY extends org.jacop.constraints.XgteqY {

    public XgteqY(Variable x, Variable y) {
        super(x, y);
    }
}
