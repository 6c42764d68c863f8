/*
 * Reads bank angle, speed and turn angle from three fields and, on the calculate menu item,
 * derives turn radius, arc length, turn time, turn rate, load factor and, below 180°, lead
 * distance. It appends each value to a text report and sends it to Rez through the "Title" and
 * "Rez" extras. The other menu items open Vist for a speed value or Options, and onActivityResult
 * handles their results. The views must be bound in onCreate before any menu handler reads them.
 */
package ixsavio.ras;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import ixsavio.main.F;
import ixsavio.main.Options;
import ixsavio.main.R;

@SuppressLint("FloatMath")
public class Turn extends Activity{
	
	/**
	 * These ids are both menu item ids and, for MENU_GET_VIST and MENU_OPT, the request codes that
	 * onActivityResult switches on.
	 */
	private static final int MENU_RAS = 1;		//Расчёт
	private static final int MENU_GET_VIST = 2;	//Получить Vист
	private static final int MENU_OPT = 3;		//Настройки
	private static final int MENU_BACK = 4;		//Назад
	
	Intent intent;
	String st;
	/**
	 * w holds the turn rate first and is then reused for the load factor.
	 */
	Float K,V,UR,Ra,S,t,w;
	EditText etV,etK,etUR;
	TextView tvV;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_RAS, Menu.NONE, "Рассчитать");
		menu.add(Menu.NONE, MENU_GET_VIST, Menu.NONE, "Получить Vист");
		menu.add(Menu.NONE, MENU_OPT, Menu.NONE, "Настройки");
		menu.add(Menu.NONE, MENU_BACK, Menu.NONE, "Назад");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case MENU_RAS:
			try{
				// Reset first so that a failed parse does not append the error to the previous
				// report.
				st="";
				if (etUR.getText().toString().length()<1) etUR.setText("360");
				// Text with a minus goes to F.Solve, and a null result falls back to 360;
				// otherwise the absolute value goes through F.to360, and anything above 180, e.g.
				// 270, folds to 90.
				if (etUR.getText().toString().contains("-"))
				{
					UR = F.Solve(etUR.getText().toString());
					if (UR!=null)
					{
						UR = F.to360(Math.abs(UR));
						if (UR>180f) UR=360f-UR;
					}
					else UR=360f;
				}
				else UR = F.to360(Float.parseFloat(etUR.getText().toString()));
				etUR.setText(F.Round(UR).toString());
				
				st="Дано:\n" +
						"Крен = "+etK.getText().toString()+"°.\n"+
						"V = "+etV.getText().toString()+F.getV()+".\n"+
						"УР = "+etUR.getText().toString()+"°.\n\n"+
						"Решение:\n";
				
				K=Float.parseFloat(etK.getText().toString());
				V=Float.parseFloat(etV.getText().toString());
				V=F.toV(V, F.getV(), "км/ч");
				// The speed is converted to km/h and then divided by 3.6, so 360 km/h becomes 100.
				V=V/3.6f;
				Ra=V*V/1000f/F.G/(float)Math.tan(F.toRad(K));
				st=st+"R = "+F.Round(F.toS(Ra,"км",F.getS()),1000).toString()+F.getS()+".\n";
				
				// The arc is the circumference times UR/360, so UR 90 gives a quarter circle.
				S=2*(float)Math.PI*Ra*UR/360f;
				st=st+"S р-та = "+F.Round(F.toS(S,"км",F.getS()),1000).toString()+F.getS()+".\n";
				
				t=S/V/3.6f;
				st=st+"t р-та = "+F.TimeToStr(t,3)+".\n";
				
				w=UR/t/3600f;
				st=st+"w р-та = "+F.Round(w,10)+"°/сек = "+F.Round(F.toRad(w),10000)+"рад/сек.\n";
				
				// The load factor is 1/cos K, so K 60 gives 2.
				w=1f/FloatMath.cos(F.toRad(K));
				st=st+"ny = "+F.Round(w,100)+"g.\n";
				
				// The lead distance R·tan(UR/2) is computed only below 180; at UR 90 it equals R.
				if (UR<180f)
				{
					S=(float)(Ra*Math.tan(F.toRad(UR/2f)));
					st=st+"ЛУР = "+F.Round(F.toS(S,"км",F.getS()),1000).toString()+F.getS()+".\n";
					t=S/V/3.6f;
					st=st+"t ЛУР = "+F.TimeToStr(t,3)+".\n";
				}
			}
			catch(Exception e){
				st=st+"\nОшибка! Проверьте исходные данные для расчета!";
			}
			intent=new Intent(this,Rez.class);
			intent.putExtra("Title","Результат расчета разворота");
			intent.putExtra("Rez",st);			
			startActivity(intent);
			break;
		case MENU_GET_VIST:
			intent=new Intent(this,Vist.class);
			intent.putExtra("Mode","Get");
			startActivityForResult(intent, MENU_GET_VIST);
			break;
		case MENU_OPT:
			startActivityForResult(new Intent(getBaseContext(), Options.class), MENU_OPT);
			break;
		case MENU_BACK:
			finish();
			break;
		default:
			return false;
		}
		return true;
	}	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ras_turn);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("Данные для расчета разворота");

		etK=(EditText)findViewById(R.id.etTurn_K);
		etV=(EditText)findViewById(R.id.etTurn_V);
		etUR=(EditText)findViewById(R.id.etTurn_UR);
		tvV=(TextView)findViewById(R.id.tvTurn_V);
		tvV.setText(getString(R.string.st_tv_V)+", "+F.getV());
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode){
		case MENU_GET_VIST:
			if (resultCode == RESULT_OK){
				st=in.getStringExtra("Vist");
				etV.setText(st);
			}
			break;
		// Re-reads F.getV() so the speed label shows whatever unit it returns after Options
		// closes.
		case MENU_OPT: tvV.setText(getString(R.string.st_tv_V)+", "+F.getV());
			break;
		}
	}
	
}
