package parser;

/**
 * The Qualifier class is used in conjunction with {@link CmdLnParser}.
 * 
 * It provides a variety of methods to facilitate use of the 
 * {@link CmdLnParser#CmdLnParser(String[], Qualifier[])} constructor and to get 
 * information about the Qualifiers supplied in it.
 *
 * @see CmdLnParser
 */
public class Qualifier {

	private String qualifier;
	private char[] abbrevs;

	public Qualifier(String qualifier, char[] abbrevs){
		// The name is stored lower-case so the long form matches case-insensitively. Abbreviations
		// stay as given and remain case-sensitive.
		this.qualifier = qualifier.toLowerCase();
		this.abbrevs = abbrevs;
	}
	
	/**
	 * Returns true if the argument is a short form match of the qualifier.
	 * Short forms are generally single characters processed by the CmdLnParser
	 * class when a single dash is encountered in a command line statement. The
	 * {@link CmdLnParser} class supports addition of abbreviations in the form
	 * of a char array when calling the constructor in {@link Qualifier}.
	 * @param q
	 * @return
	 */
	public boolean isMatch(char q){
		for(char c : this.abbrevs)
			if(c == q)
				return true;
		return false;
	}
	
	/**
	 * Returns true if the argument is a long form match of the qualifier.
	 * Long forms are generally full english words processed by the CmdLnParser
	 * class when dashes are encountered in a command line statement. 
	 * @param q
	 * @return
	 */
	public boolean isMatch(String q){
		// The length check is only a shortcut. equals decides the result.
		q = q.toLowerCase();
		if(q.length() != this.qualifier.length())
			return false;

		return q.equals(this.qualifier);
	}
	
	/**
	 * CmdLnParser compares this value with "help" to keep that qualifier from being toggled off.
	 */
	@Override
	/**
	 * Returns the qualifier in a string form.
	 */
	public String toString(){
		return this.qualifier;
	}
}
