// Replacement for the old JaCoP 2 API class JaCoP.core.Variable: hands the work on to org.jacop 4.10.
package JaCoP.core;

import org.jacop.core.IntDomain;
import org.jacop.core.IntVar;

/**
 * A finite domain variable, kept as an org.jacop IntVar, so value(), singleton() and dom() are
 * those of org.jacop.
 */
public class Variable extends IntVar {

    public Variable(Store store, String name, int min, int max) {
        super(store, name, min, max);
    }

    public Variable(Store store, String name, Domain dom) {
        // Every Domain is an org.jacop IntDomain.
        super(store, name, (IntDomain) dom);
    }
}
