/*
 * Base of the failures on the way. The screens here catch it after BizFailure, which does not
 * extend it, and only print its trace.
 */
package com.melvebex.weiqipeistockist.exception;

/**
 * A request that failed on the way (network, timeout, a reply that cannot be read).
 */
public class MelveBexException extends Exception {
	private static final long serialVersionUID = 1L;

	public MelveBexException(String message) {
		super(message);
	}

	public MelveBexException(Throwable cause) {
		super(cause);
	}
}
