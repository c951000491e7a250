package parser;

import java.util.ArrayList;

/**
 * Provides a convenient parsing system for handling command line arguments.
 * <p>
 * One of the main features of this class is the generic parsing of command
 * qualifiers such as <code>--help</code> (<code>-h</code>, <code>-?</code>).
 * A qualifier that is given a second time is removed again (except for the
 * help qualifier). Unknown qualifiers cause an
 * {@link InvalidQualifierException}.
 * <p>
 * Note: qualifier abbreviations and {@link CmdLnParser#arguments arguments}
 * are case sensitive in this implementation.
 */
public class CmdLnParser {

	/**
	 * Classification codes returned by getType. Negative codes are rejected forms, and INVALID (an
	 * empty string) is skipped without error.
	 */
	private static final int INVALID = -99;
	private static final int INV_DBL_QUALIFIER = -2; //-- not a command
	private static final int INV_SNG_QUALIFIER = -1; //-
	private static final int DBL_QUALIFIER = 2; //--help
	private static final int SNG_QUALIFIER = 1; // -abcdef
	private static final int ARGUMENT = 0; // argument
	
	private ArrayList<Qualifier> qualifiers = new ArrayList<Qualifier>();
	private ArrayList<String> arguments = new ArrayList<String>();
	private int argIndex = 0;
	
	public CmdLnParser(String[] args, Qualifier[] qualifiers) 
			throws InvalidQualifierException{
		
		// Arguments keep their command-line order. Qualifiers may appear anywhere among them and
		// do not count as arguments.
		for(String cmd : args){
			switch(getType(cmd)){
			
				case INVALID: 
					break;
				
				case ARGUMENT: 
					this.arguments.add(cmd);
					break;
				
				case INV_DBL_QUALIFIER: 
					throw new InvalidQualifierException(
							String.format("Unrecognized qualifier '%s'.", cmd));
							
				case INV_SNG_QUALIFIER: 
					throw new InvalidQualifierException(
							String.format("Unrecognized qualifier '%s' in '%s'.",
							"", cmd));	
							
				// Each letter after a single dash is looked up on its own, so "-vh" sets both
				// verbose and help.
				case SNG_QUALIFIER:
					//split up the different letters here and look them up individually
					//-d should become d
					char[] cmds = new char[cmd.length() - 1];
					
					//skip the dash
					for(int i = 0; i < cmd.length() - 1; i++)
						cmds[i] = cmd.charAt(i + 1);
					
					for(char inp : cmds){
						boolean matchFound = false;
						// Every qualifier that accepts this letter is toggled, not only the first
						// one found.
						for(Qualifier q: qualifiers){
							
							if(q.isMatch(inp)){
								
								// A repeated qualifier is removed again, so "-v -v" leaves verbose
								// unset. Only the one named "help" is never removed.
								if(!this.qualifiers.contains(q)){
									this.qualifiers.add(q);
									matchFound = true;}
								else {
									if(!q.toString().equals("help"))
										this.qualifiers.remove(q);
									matchFound = true;
								}
							}
						}
						// A single unknown letter aborts the whole parse, even if the other
						// letters in the group were valid.
						if(!matchFound)
							throw new InvalidQualifierException(
									String.format(
											"Unrecognized qualifier '%s' in '%s'.",inp, cmd));
						//else continue processing next qualifier
					}
	
					break;
				
				// The long form is matched by name, case-insensitively, through
				// Qualifier.isMatch(String). A bare "--" was already rejected by getType.
				case DBL_QUALIFIER:
					//expects a qualifier without spaces
					//skip the two dashes
					String q = cmd.substring(2);
					
					boolean match = false;
					for(Qualifier qual : qualifiers){
						
						if(qual.isMatch(q)){
							
							if(!this.qualifiers.contains(qual)){
								this.qualifiers.add(qual);
								match = true;}
							else {
								if(!qual.toString().equals("help"))
									this.qualifiers.remove(qual);
								match = true;
							}
						}
					}
					if(!match)
						throw new InvalidQualifierException(
								String.format("Unrecognized qualifier '%s'.", cmd));
					//else continue processing next command line
					
					break;
			}
		}
	}
	
	/**
	 * Returns the next command line argument. Used with the 
	 * {@link CmdLnParser#hasNext() hasNext} method. Should generally be called
	 * inside of a while loop and checked for matching cases.
	 * @return Command line argument string
	 */
	public String getNext(){
		// No bounds check. Calling this when hasNext is false throws IndexOutOfBoundsException,
		// and the index is never reset.
		return this.arguments.get(this.argIndex++);
	}
	
	/**
	 * Returns the length of the array of command line arguments.
	 * @return Length of array of command line arguments.
	 */
	public int length(){
		return this.arguments.size();
	}
	
	/**
	 * Returns true if there are more elements to be returned by calling 
	 * {@link CmdLnParser#getNext()  getNext}. False otherwise.
	 * @return
	 */
	public boolean hasNext(){
		return this.argIndex < this.arguments.size();
	}

	/** 
	 * Returns true if the command line arguments contain the supplied qualifier.
	 * The qualifier argument is the <em>name</em> of the qualifier, <b>not</b> 
	 * its abbreviation.
	 * @param q Name of the qualifier.
	 * @return true if qualifier was found, false otherwise.
	 */
	public boolean hasQualifier(String q){
		
		// Compares by name, case-insensitively. Abbreviations do not match here.
		for(Qualifier qual : this.qualifiers){
			if(qual.isMatch(q))
				
				return true;
		}
		return false;
	}
	
	/**
	 * The input must not be null. Anything starting with a dash is a qualifier, so "-5" is read as
	 * the letter '5', not as an argument.
	 */
	private int getType(String cmd){
		if(cmd.length() == 0)
			return INVALID;
		
		if(cmd.length() > 1 && cmd.charAt(0) == '-' && cmd.charAt(1) == '-'){
			if(cmd.length() == 2)
				return INV_DBL_QUALIFIER;
			else 
				return DBL_QUALIFIER;
		} else if(cmd.charAt(0) == '-'){
			if(cmd.length() == 1)
				return INV_SNG_QUALIFIER;
			else
				return SNG_QUALIFIER;
			
		} else return ARGUMENT;
	}
}
