// Replacement for the old JaCoP 2 API class JaCoP.constraints.In: hands the work on to org.jacop 4.10.
package JaCoP.constraints;

import JaCoP.core.Domain;
import JaCoP.core.Variable;

import org.jacop.core.IntDomain;

/**
 * x takes a value of dom.
 */
public class In extends org.jacop.constraints.In implements PrimitiveConstraint {

    public In(Variable x, Domain dom) {
        // Every Domain is an org.jacop IntDomain.
        super(x, (IntDomain) dom);
    }
}
