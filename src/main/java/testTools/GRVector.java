/*
 * Holds n non-negative counts whose total is tracked in k, with m as the cap on each entry.
 * initVec spreads a total as evenly as possible. nextVec steps to the next vector, and isLastVec
 * stops when the vector matches the static lastVec. makeConjugateGRVector and isBiggerOrEqual
 * support comparing a vector with a conjugate through prefix sums.
 */
package testTools;

import java.util.Arrays;

public class GRVector {

	/**
	 * Built once at class load from the TestGaleRyser fields, so every instance is compared
	 * against those sizes.
	 */
	private static GRVector lastVec = new GRVector(TestGaleRyser.n,
			TestGaleRyser.m, TestGaleRyser.k).initAsLastVec();
	private int[] vec;
	private int n;
	private int m;
	private int k;

	public GRVector(int n, int m, int k) {
		this.n = n;
		this.m = m;
		this.k = k;
		this.vec = new int[n];
	}

	public GRVector(int n, int m) {
		this.n = n;
		this.m = m;
		this.k = 0;
		this.vec = new int[n];
	}

	public void initVec() {
		initVec(k, 0);
	}

	public void initVec(int amount, int fromNdx) {
		int tempAmount = amount;
		// spread the amount as evenly as possible from fromNdx to the last item
		for (int i = fromNdx; i < vec.length; i++) {
			// E.g. amount 7 over 3 items from index 0: ceil(7/3)=3, ceil(4/2)=2, ceil(2/1)=2,
			// giving 3 2 2.
			vec[i] = (int) Math.ceil((float) tempAmount / (n - i));
			tempAmount -= vec[i];
		}
	}

	public GRVector initAsLastVec() {
		int tempK = k;
		for (int i = 0; i < vec.length; i++) {
			// E.g. k=7, m=3, n=3 fills 3, 3, then the remainder 1.
			if (tempK < m) {
				vec[i] = tempK;
				break;
			}

			vec[i] = m;
			tempK -= m;
		}
		return this;
	}

	public boolean isLastVec() {
		for (int i = 0; i < vec.length; i++) {
			if (vec[i] != lastVec.itemAt(i))
				return false;
		}
		return true;
	}

	public int itemAt(int i) {
		return vec[i];
	}

	public void setItem(int i, int val) {
		// k changes only here; initVec and nextVec write vec directly and leave k as it was.
		k -= vec[i];
		vec[i] = val;
		k += vec[i];
	}

	public void sortVec() {
		Arrays.sort(vec, 0, vec.length);

		// reverse array
		for (int i = 0; i < vec.length / 2; i++) {
			int temp = vec[i];
			vec[i] = vec[vec.length - i - 1];
			vec[vec.length - i - 1] = temp;
		}

	}

	public GRVector makeConjugateGRVector() {
		GRVector conjugate = new GRVector(m, n);
		for (int i = 1; i <= m; i++) {
			int num = 0;
			for (int j = 0; j < n; j++) {
				// Entry i-1 counts items of at least i; e.g. 3 2 2 with m=3 gives 3 3 1.
				if (itemAt(j) >= i) {
					num++;
				}
			}
			conjugate.setItem(i - 1, num);
		}
		return conjugate;
	}

	public void nextVec() {
		boolean needToAdd = false;
		// From the right, the first non-zero entry loses one cell. The next non-zero entry to its
		// left that stays no larger than its left neighbour gains it. E.g. 3 2 2 becomes 3 3 1.
		int addedCellNdx = n - 1;
		for (int i = vec.length - 1; i >= 0; i--) {
			if (vec[i] != 0) {
				if (!needToAdd) {
					vec[i]--;
					needToAdd = true;
				} else {
					if (i == 0 || vec[i] < vec[i - 1]) {
						addedCellNdx = i;
						vec[i]++;
						break;
					}
				}
			}
		}

		// fill right side of vector with least filling vector for amount of k -
		// cells held in left side.
		int amount = 0;
		for (int i = addedCellNdx + 1; i < vec.length; i++) {
			amount += vec[i];
		}

		// The suffix after the grown entry is re-spread evenly; in the 3 3 1 example the amount 1
		// is placed at index 2.
		initVec(amount, addedCellNdx + 1);
	}

	public boolean isBiggerOrEqual(GRVector otherVec) {
		int sum = 0;
		int otherSum = 0;
		for (int i = 0; i < vec.length; i++) {
			sum += itemAt(i);
			otherSum += otherVec.itemAt(i);
			// Fails as soon as a prefix sum of otherVec exceeds this vector's prefix sum, so
			// otherVec must be at least this long.
			if (otherSum > sum) {
				return false;
			}
		}
		return true;
	}

	public void printVec() {
		System.out.println(this.toString());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < vec.length; i++) {
			sb.append(vec[i] + " ");
		}

		return sb.toString();
	}

	public int length() {
		return vec.length;
	}

	public int getVecSumCells() {
		return k;
	}
}
