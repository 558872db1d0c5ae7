// Replacement for the old JaCoP 2 API class JaCoP.core.Store: hands the work on to org.jacop 4.10.
package JaCoP.core;

/**
 * The constraint store. Levels, impose and consistency are those of org.jacop.
 */
public class Store extends org.jacop.core.Store {
}
