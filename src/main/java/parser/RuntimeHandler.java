package parser;

/**
 * A single-character command that can be entered at the prompt. The
 * {@link Parser} class keeps a list of these and runs the one whose command
 * matches the input.
 */
public abstract class RuntimeHandler {

	private String cmd;

	public RuntimeHandler(String cmd) {
		this.cmd = cmd;
	}

	/**
	 * An overload, not an override of Object.equals. It compares the whole input line,
	 * case-sensitively.
	 */
	public boolean equals(String cmd) {
		return this.cmd.equals(cmd);
	}

	public abstract void execute(Parser p);
}
