package com.garrato;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 登录后的主界面
 */

public class MainActivity extends Activity {
	public static TextView accountText , coinsText , pointsText;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.main_activity);
		KaKa.appContext=this;
		KaKa.activity=this;
		KaKa.rootView=findViewById (R.id.main_root);
		accountText=(TextView)findViewById (R.id.main_account);
		coinsText=(TextView)findViewById (R.id.main_coins);
		pointsText=(TextView)findViewById (R.id.main_points);
		accountText.setText (KaKa.userInfo.account);
		coinsText.setText (String.valueOf (KaKa.userInfo.coins));
		pointsText.setText (String.valueOf (KaKa.userInfo.points));
	}
}
