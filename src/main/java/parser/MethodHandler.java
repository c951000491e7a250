/*
 * Loads one class from a jar and exposes its declared methods for lookup by name and argument
 * types, for reflective invocation, and for listing. Recognizer calls getMethod with the runtime
 * classes of the evaluated arguments, then invokeMethod with their values.
 */
package parser;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.ParseException;

public class MethodHandler {
	
	private Class methodsClass;
	private Method[] methods;
	
	public MethodHandler(String jarPath, String classname){
		
		try {
			File jar = new File(jarPath);
			// A missing path or a directory exits with status -5 before any class loading.
			if(!jar.exists() || jar.isDirectory()){
				System.err.println("Could not load jar file: " + jarPath);
				System.exit(-5);
			}
			// The jar: URL ending in "!/" addresses the archive root, so classname is resolved
			// inside the jar, e.g. "Commands".
			URLClassLoader classloader = 
					URLClassLoader.newInstance(
							new URL[] { new URL("jar:file:" + jarPath + "!/")}
						);
			
			methodsClass = classloader.loadClass(classname);
			// Only methods declared by this class itself are kept, not inherited ones.
			methods = methodsClass.getDeclaredMethods();
			
		} 
		catch(ClassNotFoundException e){
			System.err.println("Could not find class: " + classname);
			System.exit(-6);
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	
	public Method getMethod(String name, Class[] args) throws ParseException{
		
		Method match = null;
		
		// The first method with the same name, the same parameter count and pairwise compatible
		// types wins.
		for(Method m: methods){
			
			if(m.getName().equals(name)){
				
				Class[] mClasses = m.getParameterTypes();
				
				if(args.length == mClasses.length){
					
					boolean methodFound = true;
					for(int i = 0; i < args.length; i++){
						
						if(!sameType(mClasses[i], args[i])){
							methodFound = false;
							break;
						}
					}
					if(methodFound){
						match = m;
						break;
					}
					
				}
			}
		}
		if(match == null){
			String strArgs = "";
			for(Class c : args)
				strArgs += " " + c.getSimpleName();
			// The message lists the name and argument type names, e.g. "(add Integer Float)";
			// Recognizer replaces offset 1 with the call's own position.
			throw new ParseException(
					"Matching function for '(" + name + strArgs + ")' not found" , 1);
		}
		return match;
	}
	
	public Object invokeMethod(Method method, Object[] args){
		try {
			// The class object is passed as receiver, which Method.invoke ignores for static
			// methods; any failure prints a trace and yields null.
			return method.invoke(methodsClass, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	public void printMethods(){
		
		for(Method m: methods){
			String methodDesc = "(" + m.getName();
			for(Class c : m.getParameterTypes())
				methodDesc += " " + c.getSimpleName();

			methodDesc += ") : " +m.getReturnType().getSimpleName();
			System.out.println(methodDesc);
		}
	}
	
	/**
	 * Arguments arrive as boxed Integer, Float or String, so an int parameter still matches an
	 * Integer argument.
	 */
	private boolean sameType(Class mClass, Class argClass){
		if(mClass.equals(argClass))
			return true;
		
		//boxed and primitive int/float count as the same type
		String mc = mClass.getSimpleName();
		String ac = argClass.getSimpleName();
		
		if((mc.equals("Integer") && ac.equals("int")) ||
			(mc.equals("int") && ac.equals("Integer")))
			return true;

		else if((mc.equals("Float") && ac.equals("float")) ||
				(mc.equals("Float") && ac.equals("Float")) || 
				(mc.equals("float") && ac.equals("Float")))
			return true;
		
		return false;
	}
}
