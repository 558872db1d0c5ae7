/*
 * Declares an empty public class in testTools with no members.
 */
package testTools;

public class LineRankingTester {

}
