// Replacement for the old JaCoP 2 API class JaCoP.search.DepthFirstSearch: hands the work on to org.jacop 4.10.
package JaCoP.search;

import JaCoP.core.Store;
import JaCoP.core.Variable;

import org.jacop.core.Domain;
import org.jacop.core.IntDomain;
import org.jacop.search.SolutionListener;

/**
 * Depth first search, done by an org.jacop DepthFirstSearch. It is wrapped, not extended, because
 * getSolution here returns values where org.jacop returns domains.
 */
public class DepthFirstSearch<T extends Variable> implements Search<T> {

    private final org.jacop.search.DepthFirstSearch<T> search = new org.jacop.search.DepthFirstSearch<>();

    @Override
    public boolean labeling(Store store, SelectChoicePoint<T> select) {
        return search.labeling(store, select);
    }

    @Override
    public void setSolutionListener(SolutionListener<T> listener) {
        search.setSolutionListener(listener);
    }

    @Override
    public SolutionListener<T> getSolutionListener() {
        return search.getSolutionListener();
    }

    @Override
    public void setAssignSolution(boolean assign) {
        search.setAssignSolution(assign);
    }

    @Override
    public int[] getSolution(int no) {
        // org.jacop numbers the recorded solutions from 1 too, and keeps each value as a
        // singleton domain.
        Domain[] solution = search.getSolution(no);
        int[] values = new int[solution.length];
        for (int i = 0; i < solution.length; i++) {
            values[i] = ((IntDomain) solution[i]).value();
        }
        return values;
    }
}
