/**
 * Example commands class: the build packs it alone into
 * target/parser-1.0-commands.jar, which the program loads by default.
 */
public class Commands {

	/**
	 * The int and float overloads let argument types select the method.
	 */
	public static int add(int a, int b){
		return a + b;
	}

	public static float add(float a, float b){
		return a + b;
	}

	public static String join(String a, String b){
		return a + b;
	}
}
