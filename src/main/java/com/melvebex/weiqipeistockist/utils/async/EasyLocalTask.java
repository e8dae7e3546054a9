package com.melvebex.weiqipeistockist.utils.async;

import android.os.AsyncTask;

/**
 * A background task: doInBackground runs off the UI thread, onPostExecute on it.
 */
public abstract class EasyLocalTask<Params, Result> extends AsyncTask<Params, Void, Result> {
}
