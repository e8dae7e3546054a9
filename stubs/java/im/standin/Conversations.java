/*
 * Stand-in for the instant-messaging service the chat screen belonged to, which cannot be reached
 * here. It keeps the conversation with each IM id on the device, in SharedPreferences; nothing
 * reaches the other side, so no reply ever arrives.
 */
package im.standin;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class Conversations {
	private static final String PREFS = "im_conversations";

	/** The messages sent to an IM id, oldest first. */
	public static List<String> messages(Context context, String imId) {
		List<String> messages = new ArrayList<String>();
		try {
			JSONArray stored = new JSONArray(prefs(context).getString(imId, "[]"));
			for (int i = 0; i < stored.length(); i++) {
				messages.add(stored.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messages;
	}

	public static void send(Context context, String imId, String text) {
		JSONArray stored = new JSONArray(messages(context, imId));
		stored.put(text);
		prefs(context).edit().putString(imId, stored.toString()).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
