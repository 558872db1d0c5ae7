/*
 * Enumerates GRVector values for an n by m board with k cells and sums a weighted probability that
 * the conjugate of one vector is bigger or equal to another. findVecWeight gives each vector's
 * share of the chooseFrom(n*m, k) boards. Each loop uses initVec, isLastVec and nextVec, and
 * handles the last vector after the loop, because the loop test stops before it.
 */
package testTools;

public class TestGaleRyser {
	public static int n = 5;
	public static int m = 5;
	public static int k = 12;
	
	private static int numOfBoards;
	
	public static void main(String[] args) {
		// For n=m=5 and k=12, this is 25 choose 12, computed through double factorials and cast to
		// int.
		numOfBoards = chooseFrom(n * m, k);
		int numOfVecs = findNumberOfPossibleVectors();
		
		if(!probTest()) {
			return;
		}
		
		GRVector vec = new GRVector(n, m, k);
		GRVector tempVec = new GRVector(n, m, k);
		double biggerProbability = 0;
		
		vec.initVec();
		while(!vec.isLastVec()) {
			double biggerVecsProb = 0;
			tempVec.initVec();
			while(!tempVec.isLastVec()) {
				if(tempVec.makeConjugateGRVector().isBiggerOrEqual(vec)) {
					biggerVecsProb += findVecWeight(tempVec);
				}
				
				tempVec.nextVec();
			}
			
			// The last tempVec is added here without the conjugate comparison.
			biggerVecsProb += findVecWeight(tempVec);
			
			double vecProb = findVecWeight(vec);
			
			biggerProbability += biggerVecsProb * vecProb;
			
			vec.nextVec();
		}
		
		// The final vec is paired only with the weight of its own conjugate.
		double vecProb = findVecWeight(vec);
		biggerProbability += findVecWeight((vec.makeConjugateGRVector())) * vecProb;
		
		System.out.println("The probability that a vector is bigger then another vecotr is: ");
		System.out.println(biggerProbability);
		System.out.println("For n = " + n + ", m = " + m + ", k = " + k);
		System.out.println("Num of boards = " + numOfBoards + ", Num of vecs: " + numOfVecs);
	}

	
	private static boolean probTest() {
		GRVector vec = new GRVector(n, m, k);
		vec.initVec();
		
		double sumProb = 0;
		
		while(!vec.isLastVec()) {
			sumProb += findVecWeight(vec);
			vec.nextVec();
		}
		
		sumProb += findVecWeight(vec);
		System.out.println("The total weight is: " + sumProb);
		
		// Always returns true, so main never stops at this check.
		return true;
	}
	
	/**
	 * Computes the product of C(m, row sum) over all rows, times n!, divided by the factorial of
	 * each repeated sum count. For {3,3,2,2,2}: 10^5 = 100000, times 120, divided by 2! and by 3!,
	 * gives 1000000, which is then divided by numOfBoards.
	 */
	private static double findVecWeight(GRVector vec) {
		int weight = 1;
		
		//multiplies by the fitting binomial coefficient
		for(int i = 0; i < n; i++) {
			weight *= chooseFrom(m, vec.itemAt(i));
		}
		
		//multiplies by n!
		weight *= factorial(n);
		
		//divides by the denominator
		for(int i = 0; i <= m; i++) {
			int repeated = 0;
			for(int j = 0; j < n; j++) {
				if(vec.itemAt(j) == i) {
					repeated++;
				}
			}
			
			weight /= factorial(repeated);
		}
		
		return (weight / (double)numOfBoards);
		
	}
	
	/**
	 * chooseFrom(5,4) returns 5 through the second shortcut; other cases divide factorials and
	 * truncate the result to int.
	 */
	private static int chooseFrom(int from, int amount) {
		if(amount == 0 || from == amount) {
			return 1;
		}
		
		if(amount == 1 || from == amount + 1) {
			return from;
		}
		
		return (int)(factorial(from) / (factorial(amount) * factorial(from - amount)));
	}
	
	private static double factorial(double from) {
		double fact = 1;
		for(int i = 1; i <= from; i++) {
			fact *= i;
		}
		
		return fact;
	}
	
	private static int findNumberOfPossibleVectors() {
		GRVector vec = new GRVector(n, m, k);
		int numOfVecs = 1;
		
		vec.initVec(k, 0);
		while(!vec.isLastVec()) {
			numOfVecs++;
			vec.nextVec();
		}
		
		return numOfVecs;
	}
}
