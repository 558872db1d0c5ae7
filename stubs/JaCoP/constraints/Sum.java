// Replacement for the old JaCoP 2 API class JaCoP.constraints.Sum: hands the work on to org.jacop 4.10.
package JaCoP.constraints;

import JaCoP.core.Variable;

import java.util.ArrayList;

/**
 * The variables of the list add up to sum.
 */
public class Sum extends org.jacop.constraints.Sum {

    public Sum(ArrayList<? extends Variable> list, Variable sum) {
        super(list, sum);
    }
}
