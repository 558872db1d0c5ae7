// Replacement for the old JaCoP 2 API class JaCoP.core.FDV: hands the work on to org.jacop 4.10.
package JaCoP.core;

/**
 * A finite domain variable over min..max.
 */
public class FDV extends Variable {

    public FDV(Store store, String name, int min, int max) {
        super(store, name, min, max);
    }
}
