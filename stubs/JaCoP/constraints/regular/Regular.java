// Replacement for the old JaCoP 2 API class JaCoP.constraints.regular.Regular: hands the work on to org.jacop 4.10.
package JaCoP.constraints.regular;

import JaCoP.core.Variable;
import JaCoP.util.fsm.FSM;

/**
 * The values of the list, in order, spell a word the automaton accepts.
 */
public class Regular extends org.jacop.constraints.regular.Regular {

    public Regular(FSM fsm, Variable[] list) {
        super(fsm, list);
    }
}
