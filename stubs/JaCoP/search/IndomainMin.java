// Replacement for the old JaCoP 2 API class JaCoP.search.IndomainMin: hands the work on to org.jacop 4.10.
package JaCoP.search;

import JaCoP.core.Variable;

/**
 * Tries the smallest value of a variable first.
 */
public class IndomainMin<T extends Variable> extends org.jacop.search.IndomainMin<T> {
}
