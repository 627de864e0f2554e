package com.elrinex.school;

import android.app.Activity;
import android.os.Bundle;

/**
 * The conversation with another user, opened from UserinfoActivity2 with the extras isuser,
 * yourid, name and pic. It shows the other user's name as its title.
 */
public class ConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("name"));
	}
}
