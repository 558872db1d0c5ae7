// Replacement for the old JaCoP 2 API type JaCoP.search.Search: hands the work on to org.jacop 4.10.
package JaCoP.search;

import JaCoP.core.Store;
import JaCoP.core.Variable;

import org.jacop.search.SolutionListener;

/**
 * A search over the variables of a SelectChoicePoint.
 */
public interface Search<T extends Variable> {

    /**
     * Searches the store, choosing with select. Returns whether a solution was found.
     */
    boolean labeling(Store store, SelectChoicePoint<T> select);

    void setSolutionListener(SolutionListener<T> listener);

    SolutionListener<T> getSolutionListener();

    /**
     * Whether the variables are left holding the (last) solution found.
     */
    void setAssignSolution(boolean assign);

    /**
     * Returns the values of recorded solution no, numbered from 1, in the order of the search
     * variables.
     */
    int[] getSolution(int no);
}
