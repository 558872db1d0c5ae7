// Replacement for the old JaCoP 2 API class ExamplesJaCoP.Example: hands the work on to org.jacop 4.10.
package ExamplesJaCoP;

import JaCoP.core.Store;
import JaCoP.core.Variable;
import JaCoP.search.DepthFirstSearch;
import JaCoP.search.IndomainMin;
import JaCoP.search.SimpleSelect;
import JaCoP.search.SmallestDomain;

import java.util.ArrayList;

/**
 * A model over store whose variables are searched in vars. A subclass creates both and imposes
 * its constraints in model().
 */
public abstract class Example {

    public Store store;

    public ArrayList<Variable> vars;

    public abstract void model();

    public Store getStore() {
        return store;
    }

    /**
     * Labels vars depth first in list order, smallest value first. When a solution is found, the
     * variables are left holding it.
     */
    public boolean search() {
        SimpleSelect<Variable> select = new SimpleSelect<>(vars.toArray(new Variable[0]), null, new IndomainMin<>());
        return new DepthFirstSearch<Variable>().labeling(store, select);
    }

    /**
     * As search(), but labels the variable with the fewest values left first. optimal asks for a
     * best solution by a cost; the models here have no cost, so it changes nothing.
     */
    public boolean searchSmallestDomain(boolean optimal) {
        SimpleSelect<Variable> select = new SimpleSelect<>(vars.toArray(new Variable[0]), new SmallestDomain<>(), new IndomainMin<>());
        return new DepthFirstSearch<Variable>().labeling(store, select);
    }
}
