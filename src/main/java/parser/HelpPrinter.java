/*
 * Loads three named help texts from files once, at construction, and hands them out by name; a
 * missing or unreadable file stops the program.
 */
package parser;

import java.io.File;
import java.util.HashMap;
import java.util.Scanner;

public class HelpPrinter {
	
	private HashMap<String, String> texts = new HashMap<String, String>();
	
	public HelpPrinter(){
		loadText("synopsis");
		loadText("objective");
		loadText("startup");
	}
	
	private void loadText(String text){
		String value = "";
		Scanner s;
		try {
			
			// The path is relative to the working directory, e.g. "startup" reads
			// parser/startup.txt.
			s = new Scanner(new File("parser/" + text + ".txt"));
			
			while(s.hasNextLine()){
				// Lines are joined with newlines, with none added after the last line.
				value += s.nextLine() + (s.hasNextLine() ? "\n" : "");
			}
			s.close();
			texts.put(text, value);
		} catch (Exception e) {
			
			e.printStackTrace();
			// Any failure ends the process with status 0.
			System.exit(0);
		}
	}
	
	public String get(String text){
		return this.texts.get(text);
	}
}
