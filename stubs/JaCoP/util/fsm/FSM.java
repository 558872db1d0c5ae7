// Replacement for the old JaCoP 2 API class JaCoP.util.fsm.FSM: hands the work on to org.jacop 4.10.
package JaCoP.util.fsm;

import java.util.Set;

/**
 * A finite state automaton. initState and finalStates are those of org.jacop.
 */
public class FSM extends org.jacop.util.fsm.FSM {

    /**
     * All states of the automaton. It is the same set as org.jacop's allStates.
     */
    public Set<org.jacop.util.fsm.FSMState> states = allStates;
}
