package parser;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * This class provides a collection of functions that will generate a proper 
 * AST for processing input. It also provides the evaluation of the AST as 
 * input.
 */
public class Recognizer {

	public static final String EXPR = "EXPR";
	public static final String FUNCTION = "FUNCTION";
	public static final String INTEGER = "INTEGER";
	public static final String FLOAT = "FLOAT";
	public static final String STRING = "STRING";
	
	/**
	 * A MethodHandler object that is used to look up and invoke the loaded 
	 * methods. It is necessary to set this attribute prior to the 
	 * evaluateAST method in the Recognizer class.
	 */
	public static MethodHandler methodHandler;
	
	public static Token generateAST(String expr) throws ParseException{
		return generateAST(expr, 0);
	}
	
	/**
	 * The input must be non-empty. The order of checks is EXPR, STRING, int, float, then FUNCTION.
	 * An integer beyond the int range throws rather than falling back to FLOAT, e.g. "3000000000".
	 */
	public static String getType(String str){
		if(str.charAt(0) == '(')
			return EXPR;
		
		else if(str.charAt(0) == '"' && str.charAt(str.length()-1) == '"')
			return STRING;
		try {
			Integer.parseInt(str);
			return INTEGER;
		} 
		catch (NumberFormatException ne) {
			try{
				// BigInteger accepts only integer text, so getting past this point means an
				// integer too large for int.
				new BigInteger(str);
			} catch (Exception e){
				
				try {
					Float.parseFloat(str);
					return FLOAT;
				} catch (NumberFormatException nf) {
					return FUNCTION;
				}
				
			}
			
			//an integer too large for int
			throw new NumberFormatException();
		}		
	}

	/**
	 * Evaluates bottom-up. Literal children give their values directly, and child expressions
	 * (parsed value null) are evaluated first. The callee is found by the token's value and the
	 * runtime classes of its arguments.
	 */
	public static Object evaluateAST(Token tk) throws ParseException{
		
		ArrayList<Token> args = tk.getSubtree();
		
		Class[] argTypes = new Class[args.size()];
		Object[] argValues = new Object[args.size()];
		
		for(int i = 0; i < args.size(); i++){
			Token currentArgToken = args.get(i);
			Object currentValue = currentArgToken.getParsedValue();
			
			//if the value is not a basic data type then parse further
			if(currentValue == null)
				currentValue = evaluateAST(currentArgToken);
			
			argValues[i] = currentValue;
			argTypes[i] = currentValue.getClass();

		}
		
		//find the appropriate function
		Method m;
		
		try {
			m = methodHandler.getMethod(tk.getValue(), argTypes);
		} 
		catch (ParseException e) {
			//+1 for the LPAREN
			throw new ParseException(e.getMessage(), tk.getPosn() + 1);
		}
		
		return methodHandler.invokeMethod(m, argValues);
	}
	
	/**
	 * Normalizes the text before building the root. Tabs become spaces, spaces after "(" and
	 * before ")" are dropped, and runs of spaces collapse. Example: "( add  1 2 )" becomes "(add 1
	 * 2)". This also applies inside quoted text.
	 */
	private static Token generateAST(String expr, int posn) throws ParseException{

		//strip all extra spaces and tabs from expr
		String stripped = expr.replaceAll("\t", " ");
		stripped = stripped.replaceAll("([(])\\s*", "$1");
		stripped = stripped.replaceAll("\\s*([)])", "$1");
		
		//remove spaces at start and end of expr and collapse repeated spaces
		stripped = stripped.replaceAll("^ +| +$|( )+", "$1" );
		
		
		
		// The root starts as EXPR holding the whole text. tokenize later replaces its value with
		// the function name.
		Token head = new Token(EXPR, stripped, posn);
		
		generateAST(expr,  head, posn);

		return head;
	}
	
	/**
	 * A single scan over the normalized text. The first plain word names the function, later words
	 * and quoted strings become children, and nested parentheses recurse. Offsets passed down are
	 * relative to the root.
	 */
	private static void generateAST(String expr, Token prevToken, 
			int offsetFromRoot) throws ParseException{
			
		String token = "";
		boolean firstRun = true;
	
		String stripped = prevToken.getValue();
				
		
		//check for even number of quotation marks first
		if(countQuotes(stripped) % 2 != 0){
			throw new ParseException("Missing closing quotation mark", 
					expr.lastIndexOf('"'));
			}
		
		// Only excess ")" is caught here. A missing ")" is found per "(" below.
		if(countMatch(stripped, '(') < countMatch(stripped, ')')){
			throw new ParseException("Mismatching open and close parenthesis",
					expr.lastIndexOf(')'));
		}
		

		// Index of the outermost closing parenthesis. Any character after it is an error, e.g. "(f
		// 1) 2".
		int charUpTo = -1;
		
		for(int i = 0; i < stripped.length(); i++){
			char next = stripped.charAt(i);
						
			//nothing may follow the outermost closing parenthesis
			if(i > charUpTo && charUpTo != -1)
				throw new ParseException("Unexpected character encountered",
						findOffset(expr, stripped, i));
			
			if(next == '('){
				int rparPosn = getRPARPosn(stripped, i);
				
				if(rparPosn > charUpTo)
					charUpTo = rparPosn;
				//Check that the expression has a matching rparen
				if(rparPosn == -1){
					throw new ParseException("Expecting a matching closing " +
							"parenthesis", expr.indexOf('(', i+1));
				}
				else{
					boolean spaceFound = true;
					
					// The first non-space after "(" must start an identifier (a letter or
					// underscore), so "(1 2)" is rejected.
					while(spaceFound)
						if(stripped.charAt(i+1) == ' ' || stripped.charAt(i+1) == '\t')
							i++;
						else
							spaceFound = false;
					if(!isAlpha(stripped.charAt(i+1)))
						throw  new ParseException("Expecting identifier", i+1);
				}
				
				//escape recursion on the first expression
				if(i == 0){}
				
				else if(stripped.charAt(i) == '('){

					// The nested expression becomes one child, and scanning resumes past its ")".
					prevToken.addToken(generateAST(stripped.substring(i,
							rparPosn + 1), offsetFromRoot + i));
					
					i = rparPosn + 1;
				}
			}
			else if(next == ')'){
				
				//dont tokenize an empty token
				if(!token.equals("")){
					//throw a syntax error if an identifier contains a space 
					//but is not the first one found
						if(getType(token).equals(FUNCTION) &&
								firstRun == false){
							throw new ParseException("Unexpected value " + 
									"encountered", 
									findOffset(expr, stripped, i-token.length() + 
									offsetFromRoot));
						}
					
					prevToken.tokenize(token, offsetFromRoot + i);
					token = "";
				}
			}

			//beginning of a string
			else if(next == '"'){
				// A string runs to the next quote. There is no escaping.
				int rquotePosn = stripped.indexOf('"', i + 1);
				
				prevToken.tokenize(stripped.substring(i, rquotePosn + 1), i + offsetFromRoot);
				
				i = rquotePosn + 1;
				token = "";
			}
			else if((next == ' ' || next == '\t') && !token.equals("")){
					
					//throw a syntax error if an identifier contains a space.
					//An identifier should be the first term in the statementss
					if(getType(token).equals(FUNCTION) && firstRun == false 
							&& i + offsetFromRoot > i){
						throw new ParseException("Unexpected value " + 
								"encountered", offsetFromRoot + findOffset(expr, stripped, i-token.length()));
					}
					//throw a syntax error if an elemcent with a space is not in 
					//the first position.
					else if(getType(token).equals(FUNCTION) && firstRun == false 
							&& i + offsetFromRoot <= i){
						throw new ParseException("Unexpected value " + 
								"encountered", 
								findOffset(expr, stripped, i-token.length()));
					}

					// After the first word, every later word must be a literal.
					firstRun = false;
					prevToken.tokenize(token, i + offsetFromRoot);
					token = "";
			}
			//accumulate characters here until '(', later on save them as well
			else{
				token += next;
			}
		}
	}
	
	//counts the quotation marks in expr
	private static int countQuotes(String expr){
		return expr.length() - expr.replace(String.valueOf('"'), "").length();
	}
	/**
	 * Counts the occurrences of a character in the expression. Text inside
	 * of quotation marks is not counted.
	 * @param expr Expression to count matches in.
	 * @param ch Character to match against
	 * @return The number of matches found.
	 */
	private static int countMatch(String expr, char ch){
		boolean instring = false;
		int count = 0;
		for(int i = 0; i < expr.length(); i++){
			char a = expr.charAt(i);
			if(a == '"')
				instring = !instring;
			if(!instring && a == ch)
				count++;
		}
		
		return count;
	}

	/**
	 * Returns the index of the ")" matching the "(" at middle, ignoring parentheses inside
	 * strings, or -1. Example: "(f (g) 1)" from 0 gives 8.
	 */
	private static int getRPARPosn(String expr, int middle){
		
		int count = 0;
		boolean inString = false;
		for(int i = middle; i < expr.length(); i++){
			
			if(expr.charAt(i) == '"')
				inString = !inString;
			
			else{
				if(!inString){
					if(expr.charAt(i)  == '(')
						count++;
					
					if(expr.charAt(i) == ')'){
						count--;
					if(count == 0)
						return i;
					}
				}
			}
		}
		return -1;
	}

	private static boolean isAlpha(char c){
		return ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '_');
	}
	
	/**
	 * Maps an index in the normalized text back to the original by skipping spaces that were
	 * removed. Example: index 1 of "(f 1)" against "( f 1)" gives 2.
	 */
	private static int findOffset(String original, String processed, int desired){
		int add = 0;
		
		for(int i = 0; i < processed.length(); i++){
			//need to go through the original string and find the differences
			//then add the appopriate offset to the index
			char ch1 = original.charAt(i + add);
			char ch2 = processed.charAt(i);

			boolean keepGoing = true;
			while(keepGoing){
				if(ch1 != ' ' || ch2 == ch1){
					keepGoing = false;
				}
				
				else{
					add++;
					ch1 = original.charAt(i + add);
					if(i == desired && ch1 == ch2){
						return i + add;
					}
				}
			}
		}
		return desired + add;
	}
}
