/*
 * Checked exception carrying the message for an unrecognized command-line qualifier.
 */
package parser;

public class InvalidQualifierException extends Exception {

	public InvalidQualifierException(String message){
		super(message);
	}
}
