// Replacement for the old JaCoP 2 API class JaCoP.constraints.XplusClteqZ: hands the work on to org.jacop 4.10.
package JaCoP.constraints;

import JaCoP.core.Variable;

/**
 * x + c <= z.
 */
public class XplusClteqZ extends org.jacop.constraints.XplusClteqZ {

    public XplusClteqZ(Variable x, int c, Variable z) {
        super(x, c, z);
    }
}
