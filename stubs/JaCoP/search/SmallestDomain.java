// Replacement for the old JaCoP 2 API class JaCoP.search.SmallestDomain: hands the work on to org.jacop 4.10.
package JaCoP.search;

import JaCoP.core.Variable;

/**
 * Prefers the variable with the fewest values left.
 */
public class SmallestDomain<T extends Variable> extends org.jacop.search.SmallestDomain<T> {
}
