// Replacement for the old JaCoP 2 API class JaCoP.util.fsm.FSMTransition: hands the work on to org.jacop 4.10.
package JaCoP.util.fsm;

import JaCoP.core.Domain;

import org.jacop.core.IntDomain;

/**
 * A move to successor on any value of dom.
 */
public class FSMTransition extends org.jacop.util.fsm.FSMTransition {

    public FSMTransition(Domain dom, FSMState successor) {
        // Every Domain is an org.jacop IntDomain.
        super((IntDomain) dom, successor);
    }
}
