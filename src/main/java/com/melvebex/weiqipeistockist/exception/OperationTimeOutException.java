/*
 * A MelveBexException that wraps its cause; as with Throwable, its message is then the cause's
 * toString().
 */
package com.melvebex.weiqipeistockist.exception;

public class OperationTimeOutException extends MelveBexException {
	private static final long serialVersionUID = 1L;

	public OperationTimeOutException(Throwable cause) {
		super(cause);
	}
}
