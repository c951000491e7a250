/*
 * Tests the program end to end by starting it in a child JVM. Each test feeds scripted prompt
 * lines to the child's standard input, then checks its exit code, standard output and standard
 * error. Each test builds arguments and input text, calls run, and inspects the returned Run. The
 * child runs in target/classes, so relative paths such as JAR resolve from there.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Runs the program as a user does: java parser.Main from target/classes,
 * with the prompt lines on its standard input.
 */
public class MainTest {

	/**
	 * Relative to target/classes, the child's working directory, so this names
	 * target/parser-1.0-commands.jar.
	 */
	static final String JAR = "../parser-1.0-commands.jar";
	static final String SYNOPSIS = "Usage: java parser.Main";

	static class Run {
		String out, err;
		int code;
	}

	/**
	 * Standard input is written in full and closed before stdout is read, so a prompt loop ending
	 * at q or end of input can finish. Stderr goes to a temp file instead of a pipe, so only
	 * stdout needs draining.
	 */
	static Run run(String input, String... args) throws Exception {
		String[] cmd = new String[args.length + 2];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "parser.Main";
		System.arraycopy(args, 0, cmd, 2, args.length);
		File err = File.createTempFile("parser", ".err");
		err.deleteOnExit();
		Process p = new ProcessBuilder(cmd).directory(new File("target/classes"))
				.redirectError(err).start();
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		Run r = new Run();
		r.out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		r.code = p.waitFor();
		// Read only after waitFor, so the file holds everything the child wrote.
		r.err = Files.readString(err.toPath());
		return r;
	}

	@Test
	public void usageAndHelp() throws Exception {
		// With no arguments the program prints the short synopsis without the qualifier list and
		// exits 0. Either help flag adds text naming the default Commands class.
		Run r = run("");
		assertEquals(0, r.code);
		assertTrue(r.out.startsWith(SYNOPSIS));
		assertTrue(!r.out.contains("Qualifiers:"));
		for (String help : new String[] { "-?", "--help" }) {
			r = run("", help);
			assertEquals(0, r.code);
			assertTrue(r.out.startsWith(SYNOPSIS));
			assertTrue(r.out.contains("default Commands"));
		}
	}

	@Test
	public void badCommandLines() throws Exception {
		// Each row holds an exit code, a fragment of the stderr message and the arguments. Codes
		// 255 down to 252 tell the kinds of command-line error apart, and each error also prints
		// the synopsis.
		Object[][] cases = {
				{ 255, "Unrecognized qualifier 'x' in '-x'.", new String[] { "-x", JAR } },
				{ 255, "Unrecognized qualifier '--bogus'.", new String[] { "--bogus" } },
				{ 254, "at most two", new String[] { JAR, "Commands", "more" } },
				{ 253, "requires a jar file", new String[] { "commands.txt" } },
				{ 252, "should not appear", new String[] { "-h", JAR } } };
		for (Object[] c : cases) {
			Run r = run("q\n", (String[]) c[2]);
			assertEquals(c[0], r.code);
			assertTrue(r.err, r.err.contains((String) c[1]));
			assertTrue(r.err.contains(SYNOPSIS));
		}
	}

	@Test
	public void loadingTheCommands() throws Exception {
		Run r = run("(add 1 2)\nq\n", JAR);
		assertTrue(r.out.contains("> 3\n"));
		assertTrue(r.out.contains("q  quit"));
		r = run("(join \"a\" \"b\")\nq\n", JAR, "Commands");
		assertTrue(r.out.contains("> ab\n"));
		// Exit codes 251 and 250 distinguish a jar that cannot be loaded from a class missing in
		// it.
		r = run("q\n", "missing.jar");
		assertEquals(251, r.code);
		assertTrue(r.err.contains("Could not load jar file: missing.jar"));
		r = run("q\n", JAR, "Nope");
		assertEquals(250, r.code);
		assertTrue(r.err.contains("Could not find class: Nope"));
	}

	@Test
	public void evaluatingAtThePrompt() throws Exception {
		// Covers nested calls, extra spaces, float overload choice (1.5 plus 2.5 prints 4.0), a
		// quoted string with a space, and bare literals.
		Run r = run("(add 1 (add 2 3))\n( add  1.5   2.5 )\n(join \"a b\" \"c\")\n42\n\"hi\"\nq\n", JAR);
		assertEquals(0, r.code);
		assertTrue(r.out, r.out.contains("> 6\n> 4.0\n> a bc\n> 42\n> hi\n> bye.\n"));
	}

	@Test
	public void errorReports() throws Exception {
		// Errors go to stdout, with the input line and a caret under the offset. 99999999999
		// exceeds int range and is shown without an offset.
		Run r = run("(foo 1)\n99999999999\nhello\nq\n", JAR);
		assertTrue(r.out, r.out.contains(
				"> Matching function for '(foo Integer)' not found at offset 1\n(foo 1)\n-^\n"
				+ "> Input out of range\n"
				+ "> Expected expression at offset 0\nhello\n^\n"));
		assertEquals("", r.err);
	}

	@Test
	public void promptCommands() throws Exception {
		// The command list appears twice, once at start-up and once for ?. While v has verbose on,
		// a failed call also writes a stack trace to stderr.
		Run r = run("?\nf\nv\n(foo 1)\nv\nq\n", JAR);
		assertEquals(0, r.code);
		assertEquals(2, r.out.split("q  quit").length - 1);
		assertTrue(r.out.contains("(add int int) : int\n"));
		assertTrue(r.out.contains("(join String String) : String\n"));
		assertTrue(r.out.contains("> Verbose on.\n"));
		assertTrue(r.out.contains("> Verbose off.\n> bye.\n"));
		assertTrue(r.err.contains("java.text.ParseException: Matching function"));
	}
}
