/*
 * Computes wind from two angles Z1 and Z2, their corrections US1 and US2, and a speed. For each
 * angle it places a point 100 units from the origin and draws through it a line whose slope is
 * tan(angle + correction). It intersects the two lines and reads wind direction and speed from the
 * intersection point. The report goes to Rez, while the other menu items open Vist or Options,
 * whose results onActivityResult handles.
 */
package ixsavio.ras;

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

public class Vet_2US extends Activity{
	
	private static final int MENU_RAS = 1;		//Расчёт
	private static final int MENU_GET_VIST = 2;	//Получить Vист
	private static final int MENU_OPT = 3;		//Настройки
	private static final int MENU_BACK = 4;		//Назад
	
	Intent intent;
	String st;
	
	EditText etV,etZ1,etZ2,etUS1,etUS2;
	TextView tvV;
	
	/**
	 * Z1 and Z2 are overwritten with slopes once the start points are computed, so the order of
	 * those steps matters.
	 */
	Float US1,US2,Z1,Z2,V,x,y,U,Vet;
	Float x01,x02,y01,y02;
	
	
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
				// The header is built before parsing, so on a parse error the warning still
				// follows the given values.
				st="Дано:\n" +
						"ФМПУ-1="+etZ1.getText().toString()+"°, УС-1 факт="+etUS1.getText().toString()+
						"°, ФМПУ-2="+etZ2.getText().toString()+"°, УС-2 факт="+etUS2.getText().toString()+
						"°, Vист="+etV.getText().toString()+F.getV()+".\n\n"+
						"Решение:\n";
				
				Z1=Float.parseFloat(etZ1.getText().toString());
				Z2=Float.parseFloat(etZ2.getText().toString());
				US1=Float.parseFloat(etUS1.getText().toString());
				US2=Float.parseFloat(etUS2.getText().toString());
				V=Float.parseFloat(etV.getText().toString());
				V=F.toV(V, F.getV(), "км/ч");
				// The start points lie opposite each angle, at cos and sin scaled by -100, so Z1 0
				// gives (-100, 0).
				x01=FloatMath.cos(F.toRad(Z1))*-100f;
				x02=FloatMath.cos(F.toRad(Z2))*-100f;
				y01=FloatMath.sin(F.toRad(Z1))*-100f;
				y02=FloatMath.sin(F.toRad(Z2))*-100f;
				Z1=(float)Math.tan(F.toRad(Z1+US1));
				Z2=(float)Math.tan(F.toRad(Z2+US2));
				
				// Sets y01 + (x - x01)·Z1 equal to y02 + (x - x02)·Z2, solves for x, then
				// substitutes x to get y.
				x=(y02-y01+x01*Z1-x02*Z2)/(Z1-Z2);
				y=y01+(x-x01)*Z1;
				
				// atan2 gives the direction of the intersection in any quadrant; it is rounded and
				// passed to F.to360, and 180 is added for the meteorological value.
				Float temp=(float)Math.atan2(y, x);
				temp=F.toDeg(temp);
				temp=F.Round(temp, 0);
				Vet=F.to360(temp);
				st=st+"Ветер (нав) = "+F.Round(Vet).toString()+"°.\n"+
						"Ветер (мет) = "+F.to360(F.Round(Vet+180f).intValue()).toString();
				
				// V is scaled by the intersection's distance from the origin over the 100-unit
				// base, so a distance of 10 gives a tenth of V.
				U=V*FloatMath.sqrt(x*x+y*y)/100f;
				
				st=st+"°.\n"+
						"U = "+F.Round(F.toU(U, "км/ч", F.getU())).toString()+F.getU()+".";

			}
			catch(Exception e){
				st=st+"\nОшибка! Проверьте исходные данные для расчета!";
			}
			intent=new Intent(this,Rez.class);
			intent.putExtra("Title","Результат расчета ветра");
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
		setContentView(R.layout.ras_vet_2us);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle("Данные для расчета ветра");

		etZ1=(EditText)findViewById(R.id.etVet2US_Z1);
		etZ2=(EditText)findViewById(R.id.etVet2US_Z2);
		etUS1=(EditText)findViewById(R.id.etVet2US_US1);
		etUS2=(EditText)findViewById(R.id.etVet2US_US2);
		etV=(EditText)findViewById(R.id.etVet2US_V);		
		tvV=(TextView)findViewById(R.id.tv_Vet2US_V);
		tvV.setText(getString(R.string.st_tvNTS_V)+", "+F.getV());		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode){
		case MENU_GET_VIST:
			if (resultCode == RESULT_OK){
				// Copies the "Vist" string into the speed field only on RESULT_OK; otherwise the
				// field is left as it was.
				st=in.getStringExtra("Vist");
				etV.setText(st);
			}
			break;
		case MENU_OPT: tvV.setText(getString(R.string.st_tvNTS_V)+", "+F.getV());
			break;
		}
	}
	
}
