// Replacement for the old JaCoP 2 API class JaCoP.search.SimpleSolutionListener: hands the work on to org.jacop 4.10.
package JaCoP.search;

import JaCoP.core.Variable;

/**
 * Counts and, when asked, records the solutions of a search. searchAll, recordSolutions and
 * solutionsNo are those of org.jacop.
 */
public class SimpleSolutionListener<T extends Variable> extends org.jacop.search.SimpleSolutionListener<T> {
}
