/*
 * Unit tests for qualifier parsing in CmdLnParser, token typing and AST evaluation in Recognizer,
 * and overload lookup in MethodHandler. The last two load Commands from the jar under target, so
 * the build must have produced it first.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

public class RulesTest {

	static final Qualifier[] QUALIFIERS = {
			new Qualifier("help", new char[] { 'h', '?' }),
			new Qualifier("verbose", new char[] { 'v' }) };

	@Test
	public void qualifierRules() throws Exception {
		// Only a.jar and B remain as positional arguments; the empty string is not counted.
		CmdLnParser clp = new CmdLnParser(new String[] { "-v", "a.jar", "--VERBOSE", "", "B" }, QUALIFIERS);
		assertFalse(clp.hasQualifier("verbose"));
		assertEquals(2, clp.length());
		assertEquals("a.jar", clp.getNext());
		assertEquals("B", clp.getNext());
		assertFalse(clp.hasNext());
		// Short qualifiers can be bundled after one dash, and a qualifier given twice, as h and
		// --help, is accepted.
		clp = new CmdLnParser(new String[] { "-h?v", "--help" }, QUALIFIERS);
		assertTrue(clp.hasQualifier("help"));
		assertTrue(clp.hasQualifier("verbose"));
		// An unknown letter, a bare dash or double dash, and a long name with extra letters each
		// throw InvalidQualifierException.
		for (String bad : new String[] { "-vx", "-", "--", "--helps" }) {
			try {
				new CmdLnParser(new String[] { bad }, QUALIFIERS);
				fail(bad);
			} catch (InvalidQualifierException e) {
			}
		}
	}

	@Test
	public void recognizerTyping() {
		assertEquals(Recognizer.EXPR, Recognizer.getType("(add 1 2)"));
		assertEquals(Recognizer.INTEGER, Recognizer.getType("-12"));
		assertEquals(Recognizer.FLOAT, Recognizer.getType("1.5"));
		assertEquals(Recognizer.STRING, Recognizer.getType("\"a b\""));
		assertEquals(Recognizer.FUNCTION, Recognizer.getType("add"));
		// One past Integer.MAX_VALUE makes getType throw instead of typing the token.
		try {
			Recognizer.getType("2147483648");
			fail();
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Offsets are zero-based character positions in expr; only the message prefix is compared.
	 */
	static void assertOffset(int offset, String message, String expr) {
		try {
			Recognizer.evaluateAST(Recognizer.generateAST(expr));
			fail(expr);
		} catch (ParseException e) {
			assertEquals(expr, offset, e.getErrorOffset());
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	@Test
	public void recognizerErrorOffsets() {
		// Evaluation resolves function names through this static handler, so it must be set before
		// any assertOffset call.
		Recognizer.methodHandler = new MethodHandler("target/parser-1.0-commands.jar", "Commands");
		assertOffset(9, "Mismatching open and close parenthesis", "(add 1 2))");
		assertOffset(7, "Missing closing quotation mark", "(add 1 \"x)");
		assertOffset(7, "Unexpected value encountered", "(add 1 x)");
		// A list headed by the number 1 is rejected at index 6, where 1 stands.
		assertOffset(6, "Expecting identifier", "(add (1 2))");
		assertOffset(9, "Unexpected character encountered", "(add 1 2)x");
		// The failed lookup points at the inner name foo, index 8, not at the outer call.
		assertOffset(8, "Matching function for '(foo Integer)'", "(add 1 (foo 2))");
	}

	@Test
	public void methodMatching() throws Exception {
		MethodHandler mh = new MethodHandler("target/parser-1.0-commands.jar", "Commands");
		// Boxed argument classes match primitive parameters; the return type shows which overload
		// was chosen.
		assertEquals(int.class, mh.getMethod("add", new Class[] { Integer.class, Integer.class }).getReturnType());
		assertEquals(float.class, mh.getMethod("add", new Class[] { Float.class, Float.class }).getReturnType());
		try {
			// Mixed Integer and Float match no overload; offset 1 is where the name starts after
			// the opening parenthesis.
			mh.getMethod("add", new Class[] { Integer.class, Float.class });
			fail();
		} catch (ParseException e) {
			assertEquals("Matching function for '(add Integer Float)' not found", e.getMessage());
			assertEquals(1, e.getErrorOffset());
		}
	}
}
