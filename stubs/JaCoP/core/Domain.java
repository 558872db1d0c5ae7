// Replacement for the old JaCoP 2 API type JaCoP.core.Domain: hands the work on to org.jacop 4.10.
package JaCoP.core;

/**
 * A set of integer values. Every implementation is an org.jacop IntDomain, so a Domain can be cast
 * to one when it is handed on.
 */
public interface Domain {
}
