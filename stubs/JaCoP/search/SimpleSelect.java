// Replacement for the old JaCoP 2 API class JaCoP.search.SimpleSelect: hands the work on to org.jacop 4.10.
package JaCoP.search;

import JaCoP.core.Variable;

import org.jacop.search.ComparatorVariable;
import org.jacop.search.Indomain;

/**
 * Picks the variables in the order of varSelect, or in array order when it is null, and their
 * values in the order of indomain.
 */
public class SimpleSelect<T extends Variable> extends org.jacop.search.SimpleSelect<T> implements SelectChoicePoint<T> {

    public SimpleSelect(T[] vars, ComparatorVariable<T> varSelect, Indomain<T> indomain) {
        super(vars, varSelect, indomain);
    }
}
