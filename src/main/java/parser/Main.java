/*
 * Entry point: declares the help and verbose qualifiers, parses the command line, checks for a jar
 * and an optional class name, then wires a MethodHandler into Recognizer and starts the
 * interactive Parser loop. Each validation failure prints the synopsis and exits with its own
 * negative status.
 */
package parser;

public class Main {

	public static void main(String[] args) {
		
		HelpPrinter helper = new HelpPrinter();
		
		Qualifier[] qualifiers = new Qualifier[2];
		qualifiers[0] = new Qualifier("help", new char[]{'h', '?'});
		qualifiers[1] = new Qualifier("verbose", new char[]{'v'});
		
		try {
			CmdLnParser clp = new CmdLnParser(args, qualifiers);
			int length = clp.length();
			// With no plain arguments only the synopsis is printed, followed by the objective text
			// when --help was given.
			if(length == 0){
				System.out.println(helper.get("synopsis"));
				if(clp.hasQualifier("help"))
					System.out.println("\n\n" + helper.get("objective"));
			}
			else if(length > 2){
				System.err.println("This program takes at most two command"+
									" line arguments." );
				System.err.println(helper.get("synopsis"));
				System.exit(-2);
			}
			else{
				MethodHandler mh; 
				
				// This branch always has one or two arguments, so --help here is always rejected.
				if(clp.hasQualifier("help") && length != 0){
					System.err.println("Qualifier --help (-h, -?) should not"+
										" appear with any comand-line" +
										" arguments.");
					System.err.println(helper.get("synopsis"));
					System.exit(-4);
				}
				
				String jarFile = clp.getNext();
				if(!jarFile.endsWith(".jar")){
					System.err.println("This program requires a jar file as "+
										"the first command line argument "+
										"(after any qualifiers).");
					System.err.println(helper.get("synopsis"));
					System.exit(-3);
				} else{
					
					// Without a second argument the class named Commands is loaded from the jar.
					String className = "Commands";
					if(length == 2)
						className = clp.getNext();
					mh = new MethodHandler(jarFile, className);
					// Must be set before the Parser runs, because Recognizer.evaluateAST looks
					// methods up through this static field.
					Recognizer.methodHandler = mh;
					Parser p = new Parser(mh, clp.hasQualifier("verbose"));
					p.waits();
				}
			}

		} catch (InvalidQualifierException e) {
			System.err.println(e.getMessage());
			System.err.println(helper.get("synopsis"));
			System.exit(-1);
		}
	}
}
