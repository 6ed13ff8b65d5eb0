package com.zalnodex.instabeauty.picmakeover.jd12;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnodex.photoactivity.PhotoActivity;
import com.zalnodex.receiver.ConnectivityChangeReceiver;

/** The home screen: the hub that opens the editors. */
public class MainActivity extends AppCompatActivity {
	
	public static Activity localActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		localActivity = this;
		findViewById(R.id.btn_warp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, PhotoActivity.class).putExtra(PhotoActivity.EDITOR,
						com.zenbemex.wrapface.MainActivity.class.getName()));
			}
		});
		// Online, the house ads and the sticker catalogue come from the data server.
		if (ConnectivityChangeReceiver.isConnected())
			RequestUtils.requestAppData(this);
	}
}
