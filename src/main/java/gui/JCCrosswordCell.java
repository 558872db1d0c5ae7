package gui;

/**
 * A cell of the crossword grid. The state is 0 (OFF - shouldn't be painted), 1 (ON - painted),
 * 2 (EMPTY - not decided yet, the default) or 3 (DONTCARE).
 */
public class JCCrosswordCell {

	private int state = 2;

	public JCCrosswordCell() {
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isON() {
		return state == 1;
	}

	public boolean isOFF() {
		return state == 0;
	}

	public void setON() {
		state = 1;
	}

	public void setOFF() {
		state = 0;
	}

	public void setEMPTY() {
		state = 2;
	}

	public void setDONTCARE() {
		state = 3;
	}

	/**
	 * An ON cell becomes OFF; a cell in any other state becomes ON.
	 */
	public void switchOnOff() {
		if (state == 1) {
			state = 0;
		} else {
			state = 1;
		}
	}

	/**
	 * An EMPTY cell becomes DONTCARE; a cell in any other state becomes EMPTY.
	 */
	public void switchEmptyDontcare() {
		if (state == 2) {
			state = 3;
		} else {
			state = 2;
		}
	}

	/**
	 * Two cells are equal when their states are equal, so a cell can be compared with a new
	 * (empty) one.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof JCCrosswordCell) {
			return state == ((JCCrosswordCell) obj).state;
		}
		return false;
	}

	public int hashCode() {
		return state;
	}
}
