/*
 * Carries a refusal with two texts: getCode() holds the text for the user, and the exception
 * message holds the server's code.
 */
package com.melvebex.weiqipeistockist.exception;

/**
 * A request the server refused. getCode() holds the text to show the user (the server's message);
 * the second argument, the server's numeric code, becomes the exception's message.
 */
public class BizFailure extends Exception {
	private static final long serialVersionUID = 1L;
	private final String code;

	public BizFailure(String code) {
		// With one argument the same text fills both, so getMessage() then equals getCode().
		this(code, code);
	}

	public BizFailure(String code, String serverCode) {
		super(serverCode);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
