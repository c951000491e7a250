/*
 * A node of the parse tree: a call token holds the function name as its value and its arguments as
 * children, while literal tokens convert their text to a String, Float or Integer on demand.
 */
package parser;

import java.util.ArrayList;

public class Token {
	
	private String type;
	private String value;
	private int exprPosn;
	private ArrayList<Token> subtree;
	
	public Token(String type, String value, int exprPosn){
		this.type = type;
		this.value = value;
		this.exprPosn = exprPosn;
		this.subtree = new ArrayList<Token>();
	}
	
	public ArrayList<Token> getSubtree(){
		return this.subtree;
	}
	
	public int getPosn(){
		return this.exprPosn;
	}
	
	public String getValue(){
		return this.value;
	}
	
	public Object getParsedValue(){
		switch(this.type){
		case Recognizer.STRING:
			return this.value.substring(1, this.value.length() - 1);
		case Recognizer.FLOAT:
			return Float.parseFloat(this.value);
		case Recognizer.INTEGER:
			return Integer.parseInt(this.value);
		// Null marks a nested call, which Recognizer.evaluateAST then evaluates recursively.
		default:
			return null;
		}
	}
	
	public String getType(){
		return this.type;
	}
	
	public void tokenize(String name, int exprPosn){
		String fixedName = name.trim();

		String type = Recognizer.getType(fixedName);
		
		// For "(add 1 2)", the word add renames this token and sets its type to FUNCTION, while 1
		// and 2 become INTEGER children.
		if(type.equals(Recognizer.FUNCTION)){
			this.value = fixedName;
			this.type = type;
		}
		else{
			this.addToken(new Token(type, fixedName, exprPosn));
		}
	}
	
	public void addToken(Token t){
		this.subtree.add(t);
	}
}
