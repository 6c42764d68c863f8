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

/**
 * Screen for the drop calculation where the free-fall height loss, the calm drift Ao and the
 * canopy descent rate are entered. It builds the "Дано"/"Решение" text and hands it to Rez.
 */
public class Des_Gr extends Activity {
	//Пункты главного меню
	private static final int MENU_RAS = Menu.FIRST;
	/**
	 * FIRST+1 is left unused here; in Des_Par that id is MENU_GET_W.
	 */
	private static final int MENU_OPT = Menu.FIRST+2;
	private static final int MENU_BACK = Menu.FIRST+3;
	
	//Переменные для хранения состояния окна, их задание ...
	Intent intent;
	String st;
	Float x,Vy,Vet,H,U,Hp,MPU,z,Ao;
	EditText etH,etHp,etAo,etVy,etMPU,etVet,etU;
	TextView tvH,tvVet,tvU;
	
	//Создаем меню
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_RAS, 0, "Рассчитать");
        menu.add(0, MENU_OPT, 0, "Настройки");
        menu.add(0, MENU_BACK, 0, "Назад");
        return true;
    }
	//Обрабатываем нажатие пунктов меню
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
	    	   //Описание реакции на нажатие пунктов меню
	           case MENU_RAS:
	        	   //Вывод решения!
	        	   	try {
	        	   		//Задаем текст данных для расчетов
	        	   		if (etVet.getText().toString().length() < 1) 
	        	   			etVet.setText("0");
	        	   		// Empty wind fields are set to "0" before the text is built, so calm wind
	        	   		// parses without error and shows as 0 in the given data.
	        	   		if (etU.getText().toString().length() < 1) 
	        	   			etU.setText("0");
	        	   		// st must be assigned before any parsing, because the catch block appends
	        	   		// the error message to it.
	        	   		st = "Дано:\n" 
	        	   				+ "H дес. = " + etH.getText().toString() + F.getH() + "." 
	        	   				+ "\ndH св.пад.+стаб.+нап. = " + etHp.getText().toString() + "м." 
	        	   				+ "\nШтилевой относ (Ао) = " + etAo.getText().toString() + "м." 
	        	   				+ "\nVy снижения под куполом = " + etVy.getText().toString() + "м/с." 
	        	   				+ "\nЗБМПУ = " + etMPU.getText().toString() + "°." 
	        	   				+ "\nВетер средний = " + etVet.getText().toString() + "°" + F.getVeter() + "." 
	        	   				+ "\nU средняя = " + etU.getText().toString() + F.getU() + "." 
	        	   				+ "\n\nРешение:\n";
	        	   		//Вводим исходные данные
	        	   		//1 - Высота десантирования
	        	   		H = Float.parseFloat (etH.getText().toString());
	        	   		// From here on all values are in meters and km/h, whatever units the
	        	   		// options select.
	        	   		H = F.toH(H,F.getH(),"м");
	        	   		//Высота свободного падения
	        	   		Hp= Float.parseFloat(etHp.getText().toString());
	        	   		//Штилевой относ
	        	   			Ao = Float.parseFloat(etAo.getText().toString());
	        	   		//Скорость снижения под куполом
	        	   			Vy = Float.parseFloat(etVy.getText().toString());
	        	   		//Заданный МПУ
	        	   			MPU = Float.parseFloat(etMPU.getText().toString());
	        	   		//Направление ветра
		        	   		Vet = Float.parseFloat(etVet.getText().toString());
		        	   		Vet = F.toVeter(Vet,F.getVeter(),"нав");
	        	   		//Вводим скорость ветра
		        	   		U = Float.parseFloat(etU.getText().toString());
		        	   		U = F.toU(U,F.getU(),"км/ч");
	        	   			
	        	   		//Расчет условной точки приземления
	        	   		//1 - Высота под куполом
	        	   			H = H - Hp;
	        	   			st += "Н сниж. под куполом = " + F.Round(H).toString();
	        	   		//Время снижения под куполом
		        	   		z = H / Vy;
		        	   		st += "м.\nt сниж. под куполом = " + F.Round(z).toString();
		        	   		//уносит на
	        	   		z = U * H / Vy / 3.6F;
	        	   			st += "сек.\nZ боковое = " + F.Round(z).toString();
	        	   		//2 - Сноса
		        	   		Vet = Vet - MPU;
		        	   		//Целевой - приземление пробрасываем
		        	   		x = z * FloatMath.sin(F.toRad(Vet));
		        	   		// Vet now holds the wind angle relative to the track. A positive sine
		        	   		// part is reported as dropping left, a negative one as dropping right.
		        	   		st += "м.\nБросаем " + (x > 0.0F ? "левее " : "правее ") + F.Round(Math.abs(x)).toString() + "м, ";
		        	   	//под куполом унесло на	
	        	   		x = z * FloatMath.cos(F.toRad(Vet)) + Ao;
	        	   			// The along-track part of the drift plus Ao. A positive value means an
	        	   			// undershoot, a negative value an overshoot.
	        	   			st += "c " + (x > 0.0F ? "недолетом " : "перелетом ") + F.Round(Math.abs(x)).toString()
	        	   					+ "м, от желаемой точки приземления парашютиста.";
	        	   	} catch (Exception e) {
	        	   		// Any empty or unparsable field other than the wind fields ends up here.
	        	   		// The partial text plus the error line is still passed to Rez.
	        	   		st += "\nОшибка! Проверьте исходные данные для расчета!";
	        	   	}
            	//Передаем данные в активность результатов расчета
        	   	intent = new Intent(this, Rez.class);
        	   	intent.putExtra("Title", "Результат расчета НТС");
        	   	intent.putExtra("Rez", st);
        	   	startActivity(intent);
	           return true;
	           //Переходим в вкладку с настройками
	           case MENU_OPT:
	        	   //Начать активность к "Параметрам! возвращаюсь с параметрами и вводим их в поля
	        	   startActivityForResult(new Intent(getBaseContext(), Options.class), MENU_OPT);
	        	   return true;
	           //Возвращаемся к прошлому окну
	           case MENU_BACK:
	        	   finish();
	        	   return true;
	        }
	        return false;
	  }	
	//Настройки при создании активности
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        setContentView(R.layout.ras_des_gr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle("Данные для расчета десантирования");
        //Присваиваю ссылки полям ввода данных
        etH = (EditText) findViewById(R.id.etDGr_H);
	        etHp = (EditText) findViewById(R.id.etDGr_HPad);
	        etAo = (EditText) findViewById(R.id.etDGr_Ao);
	        etVy = (EditText) findViewById(R.id.etDGr_Vy);
	        etMPU = (EditText) findViewById(R.id.etDGr_MPU);
	        etVet = (EditText) findViewById(R.id.etDGr_Vet);
	        etU = (EditText) findViewById(R.id.etDGr_U);        
        //Устанавливаю единицы измерения
        tvH = (TextView) findViewById(R.id.tv_DGr_H);
        	tvH.setText(getString(R.string.st_tv_Des_H) + ", " + F.getH());
        tvVet = (TextView) findViewById(R.id.tv_DGr_Vet);
        	tvVet.setText(getString(R.string.st_tv_Des_Vet) + ", " + F.getVeter());
        tvU = (TextView) findViewById(R.id.tv_DGr_U);
        	tvU.setText(getString(R.string.st_tv_Des_U) + ", " + F.getU());
	}
  //При возврате из активности принимаем результаты и что-то делаем         
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
			// The unit labels are refreshed whatever the result code is. The numbers in the fields
			// stay as typed and are read in the new units at the next calculation.
			case MENU_OPT:
    	        //тут все настройки произошли
		  		tvH.setText(getString(R.string.st_tv_Des_H) + ", " + F.getH());
		    	tvVet.setText(getString(R.string.st_tv_Des_Vet) + ", " + F.getVeter());
		    	tvU.setText(getString(R.string.st_tv_Des_U) + ", " + F.getU());
		        break;
	   }
	}
}
