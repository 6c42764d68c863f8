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
 * Drop calculation where the calm drift and the height lost before the canopy opens are estimated
 * from aircraft speed W, drop height and stabilization time instead of being entered.
 */
public class Des_Par extends Activity {
	//Пункты главного меню
	private static final int MENU_RAS = Menu.FIRST;
	/**
	 * This item opens NTS to get W. The answer comes back under the same request code.
	 */
	private static final int MENU_GET_W = Menu.FIRST+1;
	private static final int MENU_OPT = Menu.FIRST+2;
	private static final int MENU_BACK = Menu.FIRST+3;
		
	//Переменные для хранения состояния окна, их задание ...
	Intent intent;
	String st;
	Float x,MPU,W,A,t,z,H,Vet,U;
	EditText etH,etW,etMPU,etVet,etU,ett;
	TextView tvH,tvW,tvVet,tvU;
	
	//Создаем меню
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        menu.add(0, MENU_RAS, 0, "Рассчитать");
        menu.add(0, MENU_GET_W, 0, "Получить W");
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
	        	   	try {
	        	   		//Задаем текст данных для расчетов
	        	   		if (etVet.getText().toString().length() < 1) 
	        	   			etVet.setText("0");
	        	   		if (etU.getText().toString().length() < 1) 
	        	   			etU.setText("0");
	        	   		// An empty stabilization time is taken as 0. That gives the smallest drift
	        	   		// factor, 0.25, and a 50 m loss before the canopy opens.
	        	   		if (ett.getText().toString().length() < 1) 
	        	   			ett.setText("0");
	        	   		st = "Дано:\n" 
	        	   				+ "H дес. =" + etH.getText().toString() + F.getH() + "." 
	        	   				+ "\nW дес. = " + etW.getText().toString() + F.getV() + "." 
	        	   				+ "\nЗБМПУ = " + etMPU.getText().toString() + "°." 
	        	   				+ "\nВетер средний = " + etVet.getText().toString() + "°" + F.getVeter() + "."
	        	   				+ "\nU средняя = " + etU.getText().toString() + F.getU() + "." 
	        	   				//Время стабилизации
	        	   				+ "\nt стаб. = " + ett.getText().toString() + "сек." 
	        	   				+ "\n\nРешение:\n";
	        	   		//Вводим исходные данные
	        	   		//1 - Высота десантирования
	        	   		H = Float.parseFloat (etH.getText().toString());
	        	   		H = F.toH(H,F.getH(),"м");
	        	   		
	        	   		//Вводим скорость самолета!
	        	   			W = Float.parseFloat(etW.getText().toString());
	        	   			// W is in km/h from here on. Right after this, A first holds 420 - W
	        	   			// as an intermediate value.
	        	   			W = F.toV(W,F.getV(),"км/ч");
	        	   		//Ao
	        	   			A = 420.0F - W;
	        	   		//1 - Заданный МПУ
	        	   			MPU = Float.parseFloat(etMPU.getText().toString());
	        	   		//Вводим направление ветра
		        	   	Vet = Float.parseFloat(etVet.getText().toString());
		        	   	Vet = F.toVeter(Vet,F.getVeter(),"нав");
	        	   		//Вводим скорость ветра
		        	   	U = Float.parseFloat(etU.getText().toString());
		        	   	U = F.toU(U,F.getU(),"км/ч");
		        	   	//Вводим время стабилизации
		        	   	t = Float.parseFloat(ett.getText().toString());		        	   	
		        	   		//Штилевой относ с учетом времени стабилизации
		        	   		A = 208.0F - (A * A) / 848.0F + FloatMath.sqrt(H * 2.7F);
		        	   		// The calm drift is scaled by the stabilization time. Example: W =
		        	   		// 300, H = 1000 gives A = 120, then 208 - 14400/848 + sqrt(2700) ≈
		        	   		// 243. With t = 0 that becomes ≈ 61 m; with t = 5 it stays ≈ 243 m.
		        	   		A = A * (0.25F + 0.15F * t);
		        	   		st += "Штилевой относ (Ao) = " + F.Round(A).toString();
	        	   		
	        	   		//Рассчитываем условную точку приземления	        	   	
	        	   		//Высота под куполом
	        	   			H = H - (t * 35.0F + 50.0F);
	        	   			// Height lost before the canopy opens is 50 m plus 35 m per second of
	        	   			// stabilization, so t = 3 removes 155 m.
	        	   			st += "м.\nН сниж. под куполом = " + F.Round(H).toString();
	        	   		//Время снижения под куполом
		        	   		t = H / 5.0F;
		        	   		// t is reused here: it now holds the canopy descent time at a fixed 5
		        	   		// m/s.
		        	   		st += "м.\nt сниж. под куполом = " + F.Round(t).toString();
		        	   		//Боковое смещение под куполом
	        	   		z = U * H / 18.0F;
	        	   		// This equals U / 3.6 × H / 5, so 36 km/h over 900 m gives 1800 m.
	        	   		st += "сек.\nZ боковое = " + F.Round(z).toString();
	        	   		
	        	   	//2 - Сноса
		        	   		Vet = Vet - MPU;
		        	   		//Целевой - приземление пробрасываем
		        	   		x = z * FloatMath.sin(F.toRad(Vet));
		        	   		// A positive cross-track part means dropping left, a negative one
		        	   		// means dropping right.
		        	   		st += "м.\nБросаем " + (x > 0.0F ? "левее " : "правее ") + F.Round(Math.abs(x)).toString() + "м, ";
		        	   	//під куполом унесло на	
	        	   		x = z * FloatMath.cos(F.toRad(Vet)) + A;
	        	   			// The along-track drift plus the calm drift A. A positive value means
	        	   			// an undershoot, a negative value an overshoot.
	        	   			st += "c " + (x > 0.0F ? "недолетом " : "перелетом ") + F.Round(Math.abs(x)).toString()
	        	   					+ "м, от желаемой точки приземления парашютиста.";
	        	   	} catch (Exception e) {
	        	   		// Any empty or unparsable H, W or MPU lands here. The partial text plus
	        	   		// the error line is still passed to Rez.
	        	   		st += "\nОшибка! Проверьте исходные данные для расчета!";
	        	   	}
        	    //Передаем данные в активность результатов расчета
           	    intent = new Intent(this, Rez.class);
           	    intent.putExtra("Title", "Результат расчета НТС");
           	    intent.putExtra("Rez", st);
           	    startActivity(intent);
	           return true;
	           case MENU_GET_W:
	        		 //Переходим в активноть через метод startActivityForResult
	        		 	intent = new Intent(this, NTS.class);
	        		 	intent.putExtra("Mode", "W");
	        		 	startActivityForResult(intent, MENU_GET_W);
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
        setContentView(R.layout.ras_des_par);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle("Данные для расчета десантирования");
      //Присваиваю ссылки полям ввода данных
        etH = (EditText) findViewById(R.id.etDPar_H);
	        etW = (EditText) findViewById(R.id.etDPar_W);
	        etMPU = (EditText) findViewById(R.id.etDPar_MPU);
	        etVet = (EditText) findViewById(R.id.etDPar_Vet);
	        etU = (EditText) findViewById(R.id.etDPar_U);   
	        ett = (EditText) findViewById(R.id.etDPar_t);         
        //Устанавливаю единицы измерения
	        tvH = (TextView) findViewById(R.id.tv_DPar_H);
	        tvH.setText(getString(R.string.st_tv_Des_H) + ", " + F.getH());
	        tvW = (TextView) findViewById(R.id.tv_DPar_W);
	        tvW.setText(getString(R.string.st_tv_Des_W) + ", " + F.getV());
	        tvVet = (TextView) findViewById(R.id.tv_DPar_Vet);
	        tvVet.setText(getString(R.string.st_tv_Des_Vet) + ", " + F.getVeter());
	        tvU = (TextView) findViewById(R.id.tv_DPar_U);
	        tvU.setText(getString(R.string.st_tv_Des_U) + ", " + F.getU());
	}
    //При возврате из активности принимаем результаты и что-то делаем         
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent in) {
		switch (requestCode) {
	        case MENU_GET_W:
	    	   // The field is changed only on RESULT_OK; otherwise the W already typed stays.
	    	   if (resultCode == RESULT_OK) {
	    		   st = in.getStringExtra("W");
	    		   etW.setText(st);
	           	}
	           break;
			// All four unit labels, including W, are refreshed whatever the result code is.
			case MENU_OPT:
    	        //тут все настройки произошли
	        	tvH.setText(getString(R.string.st_tv_Des_H) + ", " + F.getH());
	        	tvW.setText(getString(R.string.st_tv_Des_W) + ", " + F.getV());
	        	tvVet.setText(getString(R.string.st_tv_Des_Vet) + ", " + F.getVeter());
	        	tvU.setText(getString(R.string.st_tv_Des_U) + ", " + F.getU());
		        break;
	   }
	}    
}
