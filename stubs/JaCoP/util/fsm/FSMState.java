// Replacement for the old JaCoP 2 API class JaCoP.util.fsm.FSMState: hands the work on to org.jacop 4.10.
package JaCoP.util.fsm;

/**
 * A state of an automaton, with a new id. addTransition is that of org.jacop.
 */
public class FSMState extends org.jacop.util.fsm.FSMState {
}
