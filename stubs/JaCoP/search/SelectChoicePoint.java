// Replacement for the old JaCoP 2 API type JaCoP.search.SelectChoicePoint: hands the work on to org.jacop 4.10.
package JaCoP.search;

import JaCoP.core.Variable;

/**
 * Chooses the variable and value of each search node, as org.jacop's SelectChoicePoint does.
 */
public interface SelectChoicePoint<T extends Variable> extends org.jacop.search.SelectChoicePoint<T> {
}
