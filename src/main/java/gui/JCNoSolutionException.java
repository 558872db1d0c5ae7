package gui;

/**
 * The message is kept both in Exception and in a field read by getError.
 */
public class JCNoSolutionException extends Exception {
	
	private String error;
	
	public JCNoSolutionException(String error) {
		super(error);     // call super class constructor
		this.error = error;  // save message
	}
	
	public String getError() {
		return error;
	} 
}
