/*
 * Runs the read-evaluate-print loop: each line is either a one-character runtime command or is
 * classified by Recognizer and printed as a literal value or as the result of a reflective method
 * call. Parse errors print the message, the input and a caret under the error offset, and verbose
 * mode adds stack traces. The commands registered at construction list methods, toggle verbose,
 * show help or quit.
 */
package parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Scanner;

public class Parser {

	
	private Scanner input;
	private boolean verbose;
	
	private MethodHandler methodHandler;
	private ArrayList<RuntimeHandler> runtimeCommands;
	private HelpPrinter helper = new HelpPrinter();
	
	public Parser(MethodHandler methodHandler, boolean verbose){
		this.methodHandler = methodHandler;
		this.verbose = verbose;
		System.out.println(helper.get("startup"));
		input = new Scanner(System.in);
		this.runtimeCommands = new ArrayList<RuntimeHandler>();
		loadCommands();
	}	
	
	public void toggleVerbose(){
		this.verbose = !this.verbose;
	}
	
	public boolean getVerbose(){
		return this.verbose;
	}
	
	public void waits(){
		
		// Loops until the q command exits the process.
		while(true){
			System.out.print("> ");
			evaluate(this.input.nextLine());
		}
	}
	
	
	private void evaluate(String str){
		
		if(str.equals(""))
			return;
		
		// A single character that matches no command falls through to evaluation, so "5" still
		// prints 5.
		if(str.length() == 1){
			for(RuntimeHandler r : runtimeCommands){
				if(r.equals(str)){
					r.execute(this);
					return;
				}
			}
		}

			try {
				//Reject input with spaces at starts of lines (otherwise offset 
				//errors would occur in between the line markers and lines
				//themselves)
				if(str.charAt(0) == ' ')
					throw new ParseException("Unexpected character encountered",0);
				
				// getType throws NumberFormatException for integers beyond int range, which is
				// caught below as out of range.
				String type = Recognizer.getType(str);
				if(type.equals(Recognizer.EXPR)){
					Token tk = Recognizer.generateAST(str);
					Object value = Recognizer.evaluateAST(tk);

					System.out.println(value);
				} else {
					// A bare identifier such as add is not a call; calls need parentheses.
					if(type.equals(Recognizer.FUNCTION)){
						throw new ParseException("Expected expression", 0);
					}
					else{
						Token tk = new Token(type, str, 0);
						System.out.println(tk.getParsedValue());
					}
				}
			
			} catch (ParseException e) {
	
				System.out.println(e.getMessage() + " at offset " + e.getErrorOffset());
				System.out.println(str);
				// An offset of 3 prints "---^", placing the caret under the fourth character of
				// the echoed input.
				System.out.println(offsetDash(e.getErrorOffset()) + "^");
				if(this.verbose) e.printStackTrace();
			} catch (NumberFormatException e){
				
				System.out.println("Input out of range");
				if(verbose) e.printStackTrace();
			}
	}
	
	private void loadCommands(){
		
		runtimeCommands.add(new RuntimeHandler("?"){
			public void execute(Parser p) {
				System.out.println(helper.get("startup"));
			}
		});
		
		runtimeCommands.add(new RuntimeHandler("f"){
			public void execute(Parser p) {
				p.methodHandler.printMethods();
			}
		});
		
		runtimeCommands.add(new RuntimeHandler("v"){
			public void execute(Parser p) {
				p.toggleVerbose();
				System.out.printf("Verbose %s.\n", p.getVerbose() ? "on" : "off");
			}
		});
		
		// The only command that leaves the endless loop in waits.
		runtimeCommands.add(new RuntimeHandler("q"){
			public void execute(Parser p) {
				System.out.println("bye.");
				System.exit(0);
			}
		});
	}
	
	private String offsetDash(int offset){
		
		String ret = "";
		for(int i = 0; i < offset; i++)
			ret += "-";
		return ret;
	}
}
