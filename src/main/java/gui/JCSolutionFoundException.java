/*
 * Checked exception that keeps its message both as the exception message and in a field read by
 * getError.
 */
package gui;

public class JCSolutionFoundException extends Exception {
	private String error;
	public JCSolutionFoundException(String error){
		super(error);
		this.error = error;
	}
	
	public String getError(){
		return error;
	}
}
