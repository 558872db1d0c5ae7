// Replacement for the old JaCoP 2 API class JaCoP.core.IntervalDomain: hands the work on to org.jacop 4.10.
package JaCoP.core;

/**
 * A domain kept as a list of intervals by org.jacop.
 */
public class IntervalDomain extends org.jacop.core.IntervalDomain implements Domain {

    /**
     * Creates an empty domain.
     */
    public IntervalDomain() {
    }

    public IntervalDomain(int min, int max) {
        super(min, max);
    }

    /**
     * Adds the values min..max to the domain.
     */
    public void addDom(int min, int max) {
        unionAdapt(min, max);
    }

    /**
     * Returns a copy holding the same values, for a new variable.
     */
    @Override
    public IntervalDomain clone() {
        IntervalDomain copy = new IntervalDomain();
        copy.unionAdapt(this);
        return copy;
    }
}
