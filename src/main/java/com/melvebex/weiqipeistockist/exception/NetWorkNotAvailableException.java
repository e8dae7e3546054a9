/*
 * A MelveBexException built from a message alone, so any catch of MelveBexException also takes it.
 */
package com.melvebex.weiqipeistockist.exception;

public class NetWorkNotAvailableException extends MelveBexException {
	private static final long serialVersionUID = 1L;

	public NetWorkNotAvailableException(String message) {
		super(message);
	}
}
