package com.melvebex.weiqipeistockist.utils.http;

import java.io.FilterInputStream;
import java.io.InputStream;

class FlushedInputStream extends FilterInputStream {
	FlushedInputStream(InputStream in) {
		super(in);
	}
}
