package com.melvebex.weiqipeistockist.utils.http;

import java.io.InputStream;

/**
 * One file of a multipart form: its content, file name, form field name and content type.
 */
public class FormFile {
	private final InputStream data;
	private final String fileName;
	private final String formFieldName;
	private final String contentType;

	public FormFile(InputStream data, String fileName, String formFieldName, String contentType) {
		this.data = data;
		this.fileName = fileName;
		this.formFieldName = formFieldName;
		this.contentType = contentType;
	}

	public InputStream getData() {
		return data;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFormFieldName() {
		return formFieldName;
	}

	public String getContentType() {
		return contentType;
	}
}
