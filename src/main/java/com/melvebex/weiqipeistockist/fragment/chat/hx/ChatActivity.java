/*
 * Reads the peer's id, name and phone from the launching intent, lists the stored messages for
 * that id, and routes every tap through one onClick switch. Sending hands the text to
 * Conversations and then appends it to the adapter, so the list grows without a new query. The
 * more button opens CreateOrderAct with the same id, and the call button opens CallDialog with the
 * phone.
 */
package com.melvebex.weiqipeistockist.fragment.chat.hx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.base.BaseReceiverAct;
import com.melvebex.weiqipeistockist.fragment.personalcenter.CreateOrderAct;
import com.melvebex.weiqipeistockist.utils.StringUtil;
import com.melvebex.weiqipeistockist.view.CallDialog;

import im.standin.Conversations;

/**
 * 聊天: the conversation with one IM id ("userId"), shown as "userName"; a call is offered when
 * "userPhone" is given, and an order for the customer can be created from here.
 */
public class ChatActivity extends BaseReceiverAct implements View.OnClickListener {
	private String mUserId;
	private String mUserPhone;
	private EditText mEtMessage;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		mUserId = getIntent().getStringExtra("userId");
		mUserPhone = getIntent().getStringExtra("userPhone");
		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("userName"));
		mEtMessage = (EditText) findViewById(R.id.et_sendmessage);
		// The adapter starts from Conversations.messages for this id and afterwards grows only by
		// the texts sent from this screen.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				Conversations.messages(this, mUserId));
		((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		View call = findViewById(R.id.make_call);
		// When StringUtil.isEmpty finds no phone, the button is gone, so the make_call case runs
		// only when there is a phone to dial.
		call.setVisibility(StringUtil.isEmpty(mUserPhone) ? View.GONE : View.VISIBLE);
		call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_send:
			// The trimmed text is both checked and sent, so " hi " goes out as "hi" and a field of
			// spaces only is refused with a toast.
			String text = mEtMessage.getText().toString().trim();
			if (StringUtil.isEmpty(text)) {
				Toast.makeText(this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
				return;
			}
			Conversations.send(this, mUserId, text);
			mAdapter.add(text);
			mEtMessage.setText("");
			break;
		case R.id.btn_more:
			// CreateOrderAct looks the customer up by this IM id.
			startActivity(new Intent(this, CreateOrderAct.class).putExtra("userId", mUserId));
			break;
		case R.id.make_call:
			CallDialog callDialog = new CallDialog(this, R.style.Dialog_Fullscreen);
			callDialog.setPhoneNum(mUserPhone);
			callDialog.show();
			break;
		default:
			break;
		}
	}
}
