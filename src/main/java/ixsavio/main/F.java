/*
 * Converts aviation quantities between display units, formats decimal hours and degrees as clock
 * or degree-minute-second text, computes sun rise, set, twilight and azimuth-crossing times, and
 * evaluates typed arithmetic expressions. Each getX method reads a unit label from IxsaVio.Opt and
 * cuts it down to the bracketed abbreviation. The matching toX method takes those exact
 * abbreviations as its from and to units. The sun searches call sunAltitude or sunAzimuth many
 * times, first hour by hour, then minute by minute, then second by second, and pass the time found
 * to TimeToStr. Solve reduces bracketed groups through SolveVir, which reads each number with
 * parseDeg.
 */
package ixsavio.main;

import android.annotation.SuppressLint;
import android.util.FloatMath;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("FloatMath")
public class F {
	static final public Float G=9.80665f;
	// скорость
	static public String getV(){
		// The stored label is expected to end with the abbreviation in brackets: "Километры в час
		// (км/ч)" is cut from just after "(" to one before the last character, giving "км/ч". A
		// label without "(" is returned whole, and unless it equals an abbreviation, toV gives the
		// value back unchanged.
		String st=IxsaVio.Opt.getString("V", "Километры в час (км/ч)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;
	}
	/**
	 * The outer check picks the source unit and the inner one the target; the abbreviations must
	 * match getV output exactly, Cyrillic letters included. A pair that matches nothing falls
	 * through to the last return and gives x unchanged. Rates use 1.852 km/h per knot and
	 * 1.6093472 km/h per mph, so 36 км/ч to м/с is 36/3.6 = 10, and 10 knots to км/ч is 18.52.
	 */
	static public Float toV(Float x,String stFr,String stTo){
		//km/h, m/s, mph, knots
		if (stFr.equals("км/ч")){
			if (stTo.equals("км/ч")) return x;//km/h
			if (stTo.equals("м/с")) return (float)(x/3.6);//m/s
			if (stTo.equals("mph")) return (float)(x/1.6093472);//miles/h
			if (stTo.equals("knots")) return (float)(x/1.852);//knots
		}
		if (stFr.equals("м/с")){
			if (stTo.equals("км/ч")) return (float)(x*3.6);//km/h
			if (stTo.equals("м/с")) return x;//m/s
			if (stTo.equals("mph")) return (float)(x*3.6/1.6093472);//miles/h
			if (stTo.equals("knots")) return (float)(x*3.6/1.852);//knots
		}
		if (stFr.equals("mph")){
			if (stTo.equals("км/ч")) return (float)(x*1.6093472);//km/h
			if (stTo.equals("м/с")) return (float)(x*1.6093472/3.6);//m/s
			if (stTo.equals("mph")) return x;//miles/h
			if (stTo.equals("knots")) return (float)(x*1.6093472/1.852);//knots
		}
		if (stFr.equals("knots")){
			if (stTo.equals("км/ч")) return (float)(x*1.852);//km/h
			if (stTo.equals("м/с")) return (float)(x*1.852/3.6);//m/s
			if (stTo.equals("mph")) return (float)(x*1.852/1.6093472);//miles/h
			if (stTo.equals("knots")) return x;//knots			
		}
		return x;
	}
	// расстояние
	static public String getS(){
		String st=IxsaVio.Opt.getString("S", "Километры (км)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;		
	}
	/**
	 * Same two-level match as toV, for distances; metres to miles divides by 1609.3472 directly
	 * instead of going through km. Example: 2 nm to км gives 2*1.852 = 3.704, and 5000 м to nm
	 * gives 5000/1852 ≈ 2.70.
	 */
	static public Float toS(Float x,String stFr,String stTo){
		//km, m, statute miles, nautical miles
		if (stFr.equals("км")){
			if (stTo.equals("км")) return x;//km
			if (stTo.equals("м")) return x*1000f;//m
			if (stTo.equals("mi")) return (float)(x/1.6093472);//statute miles
			if (stTo.equals("nm")) return (float)(x/1.852);//морские мили
		}
		if (stFr.equals("м")){
			if (stTo.equals("км")) return x/1000f;//km
			if (stTo.equals("м")) return x;//m
			if (stTo.equals("mi")) return (float)(x/1609.3472);//statute miles
			if (stTo.equals("nm")) return x/1852f;//морские мили
		}
		if (stFr.equals("mi")){
			if (stTo.equals("км")) return (float)(x*1.6093472);//km
			if (stTo.equals("м")) return (float)(x*1609.3472);//m
			if (stTo.equals("mi")) return x;//statute miles
			if (stTo.equals("nm")) return (float)(x*1.6093472/1.852);//морские мили
			
		}
		if (stFr.equals("nm")){
			if (stTo.equals("км")) return (float)(x*1.852);//km
			if (stTo.equals("м")) return x*1852f;//m
			if (stTo.equals("mi")) return (float)(x*1.852/1.6093472);//statute miles
			if (stTo.equals("nm")) return x;//морские мили			
		}
		return x;
	}
	// высота
	static public String getH(){
		String st=IxsaVio.Opt.getString("H", "Метры (м)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;		
	}
	/**
	 * Only м and ft are known, at 0.3048 m per foot, so 1000 ft gives 304.8 м.
	 */
	static public Float toH(Float x,String stFr,String stTo){
		//m, ft
		if (stFr.equals("м")){
			if (stTo.equals("м")) return x;//m
			if (stTo.equals("ft")) return (float)(x/0.3048);//feet			
		}
		if (stFr.equals("ft")){
			if (stTo.equals("м")) return (float)(x*0.3048);//m
			if (stTo.equals("ft")) return x;//feet
		}
		return x;
	}
	// вертикальная скорость
	static public String getVy(){
		String st=IxsaVio.Opt.getString("Vy", "Метры в секунду (м/с)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;		
	}
	static public Float toVy(Float x,String stFr,String stTo){
		//m/s, ft/m
		if (stFr.equals("м/с")){
			if (stTo.equals("м/с")) return x;//m/s
			// 196.850393701 equals 60/0.3048, seconds per minute over metres per foot, so 5 м/с
			// gives about 984.25 ft/m.
			if (stTo.equals("ft/m")) return (float)(x*196.850393701);//feet per minute
		}
		if (stFr.equals("ft/m")){
			if (stTo.equals("м/с")) return (float)(x/196.850393701);//m/s
			if (stTo.equals("ft/m")) return x;//feet per minute		
		}
		return x;
	}
	// направление ветра
	static public String getVeter(){
		String st=IxsaVio.Opt.getString("Veter", "Навигационный (нав)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;		
	}
	/**
	 * The two direction conventions differ by 180°, so any differing pair adds 180 and wraps: 350
	 * becomes 530, then 170. Equal labels pass x through to360, which leaves values already within
	 * 0..360 as they are.
	 */
	static public Float toVeter(Float x,String stFr,String stTo){
		//Навигационный", "Метеорологический
		return to360((stFr.equals(stTo))?x:x+180);
	}
	// скорость U
	static public String getU(){
		String st=IxsaVio.Opt.getString("U", "Метры в секунду (м/с)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;		
	}
	/**
	 * Same scheme as toV, limited to м/с, км/ч and knots; 10 м/с gives 36 км/ч or about 19.44
	 * knots.
	 */
	static public Float toU(Float x,String stFr,String stTo){
		//м/с, км/ч, knots
		
		if (stFr.equals("м/с")){
			if (stTo.equals("м/с")) return x;
			if (stTo.equals("км/ч")) return (float)(x*3.6);
			if (stTo.equals("knots")) return (float)(x*3.6/1.852);
		}
		if (stFr.equals("км/ч")){
			if (stTo.equals("м/с")) return (float)(x/3.6);
			if (stTo.equals("км/ч")) return x;
			if (stTo.equals("knots")) return (float)(x/1.852);
		}
		if (stFr.equals("knots")){
			if (stTo.equals("м/с")) return (float)(x*1.852/3.6);
			if (stTo.equals("км/ч")) return (float)(x*1.852);
			if (stTo.equals("knots")) return x;
		}
		
		return x;		
	}
	// масса
	static public String getG(){
		String st=IxsaVio.Opt.getString("G", "Килограммы (кг)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;		
	}
	/**
	 * Uses 0.45359237 kg per lb, with т as 1000 kg and klb as 1000 lb, so 1 т gives
	 * 1/0.00045359237 ≈ 2204.6 lb and 1 klb gives 0.45359237 т.
	 */
	static public Float toG(Float x,String stFr,String stTo){
		//kg, t, lb, klb
		if (stFr.equals("кг")){
			if (stTo.equals("кг")) return x;//kg
			if (stTo.equals("т")) return x/1000f;//t
			if (stTo.equals("lb")) return (float)(x/0.45359237);//lb
			if (stTo.equals("klb")) return (float)(x/453.59237);//klb
		}
		if (stFr.equals("т")){
			if (stTo.equals("кг")) return x*1000f;//kg
			if (stTo.equals("т")) return x;//t
			if (stTo.equals("lb")) return (float)(x/0.00045359237);//lb
			if (stTo.equals("klb")) return (float)(x/0.45359237);//klb
		}
		if (stFr.equals("lb")){
			if (stTo.equals("кг")) return (float)(x*0.45359237);//kg
			if (stTo.equals("т")) return (float)(x*0.00045359237);//t
			if (stTo.equals("lb")) return x;//lb
			if (stTo.equals("klb")) return x/1000f;//klb
		}
		if (stFr.equals("klb")){
			if (stTo.equals("кг")) return (float)(x*453.59237);//kg
			if (stTo.equals("т")) return (float)(x*0.45359237);//t
			if (stTo.equals("lb")) return x*1000f;//lb
			if (stTo.equals("klb")) return x;//klb
		}
		return x;
	}	
	// расход топлива в час
	static public String getGt(){
		String st=IxsaVio.Opt.getString("Gt", "Килограммы в час (кг/ч)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;		
	}
	/**
	 * Same factors as toG, applied per hour; the abbreviations mix Cyrillic "кг/ч" and "т/ч" with
	 * Latin "lb/h" and "klb/h", and each must match getGt output exactly.
	 */
	static public Float toGt(Float x,String stFr,String stTo){
		//kg/h, t/h, lb/h, klb/h
		if (stFr.equals("кг/ч")){
			if (stTo.equals("кг/ч")) return x;//kg/ч
			if (stTo.equals("т/ч")) return x/1000f;//t/ч
			if (stTo.equals("lb/h")) return (float)(x/0.45359237);//lb/h
			if (stTo.equals("klb/h")) return (float)(x/453.59237);//klb/h
		}
		if (stFr.equals("т/ч")){
			if (stTo.equals("кг/ч")) return x*1000f;//kg/h
			if (stTo.equals("т/ч")) return x;//t/h
			if (stTo.equals("lb/h")) return (float)(x/0.00045359237);//lb/h
			if (stTo.equals("klb/h")) return (float)(x/0.45359237);//klb/h
		}
		if (stFr.equals("lb/h")){
			if (stTo.equals("кг/ч")) return (float)(x*0.45359237);//kg/h
			if (stTo.equals("т/ч")) return (float)(x*0.00045359237);//t/h
			if (stTo.equals("lb/h")) return x;//lb/h
			if (stTo.equals("klb/h")) return x/1000f;//klb/h
		}
		if (stFr.equals("klb/h")){
			if (stTo.equals("кг/ч")) return (float)(x*453.59237);//kg/h
			if (stTo.equals("т/ч")) return (float)(x*0.45359237);//t/h
			if (stTo.equals("lb/h")) return x*1000f;//lb/h
			if (stTo.equals("klb/h")) return x;//klb/h
		}
		return x;
	}

	// температура 
	static public String getT(){
		String st=IxsaVio.Opt.getString("T", "Цельсий (С)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;		
	}
	/**
	 * Uses F = C*9/5 + 32, so 100 gives 212; the reverse, (F-32)*5/9, turns 212 back into 100.
	 */
	static public Float toT(Float x,String stFr,String stTo){
		//c, f		
		if (stFr.equals("С")){
			if (stTo.equals("С")) return x;
			if (stTo.equals("F")) return (x*9f/5f)+32f;
		}
		if (stFr.equals("F")){
			if (stTo.equals("С")) return (x-32f)*5f/9f;
			if (stTo.equals("F")) return x;
		}
		return x;
	}	
	// давление
	static public String getP(){
		String st=IxsaVio.Opt.getString("P", "Миллиметры ртутного столба (мм.рт.ст.)");
		if (st.contains("(")) st=st.substring(st.indexOf("(")+1,st.length()-1);
		return st;		
	}
	/**
	 * Built on 760 мм.рт.ст. = 1013.25 гПа and 25.4 mm per inch: 760 мм.рт.ст. gives 1013.25 гПа,
	 * or 760/25.4 ≈ 29.92 inHg.
	 */
	static public Float toP(Float x,String stFr,String stTo){
		//hPa, mm.hg, in.hg
		if (stFr.equals("мм.рт.ст.")){
			if (stTo.equals("мм.рт.ст.")) return x;
			if (stTo.equals("гПа")) return (x*1013.25f/760f);
			if (stTo.equals("inHg")) return (x/25.4f);
		}
		if (stFr.equals("гПа")){
			if (stTo.equals("мм.рт.ст.")) return (x*760f/1013.25f);
			if (stTo.equals("гПа")) return x;
			if (stTo.equals("inHg")) return (x*760f/1013.25f/25.4f);
		}
		if (stFr.equals("inHg")){
			if (stTo.equals("мм.рт.ст.")) return (x*25.4f);
			if (stTo.equals("гПа")) return (x*25.4f*1013.25f/760f);
			if (stTo.equals("inHg")) return x;			
		}
		return x;
	}
	
	// поправка по скорости и высоте
	static public Float dVsj(Float V,Float H){
		Float k1,k2,k3,alt=H/1000,spd=V/100;
		k1=0.0107f*alt*alt+0.0593f*alt+0.0481f;
		k2=0.0322f*alt*alt+0.1041f*alt+0.1813f;
		k3=0.0050f*alt*alt*alt-0.0587f*alt*alt+0.4006f*alt+0.9789f;
		return k1*spd*spd-k2*spd+k3;
		}
	
	/**
	 * Adds or subtracts one whole turn at a time until x lies within 0..360; both ends stay as
	 * they are, so 360 is not turned into 0. Example: -30 gives 330 and 725 gives 5. Each pass
	 * moves x by 360, so the number of passes grows with the size of x.
	 */
	static public Float to360(Float x){		
		while(x<0) x+=360;
		while(x>360) x-=360;
		return x;
	}
	/**
	 * Integer twin of the Float version, with the same 0..360 range; -90 gives 270.
	 */
	static public Integer to360(int x){		
		while(x<0) x+=360;
		while(x>360) x-=360;
		return x;
	}

	/**
	 * Keeps the sign of x by flooring positive values and taking the ceiling of the rest: 2.75
	 * gives 0.75 and -2.75 gives -0.75.
	 */
	static public Float Frac(Float x){
		return (x>0)?x-FloatMath.floor(x):x-FloatMath.ceil(x);
		}
	
	/**
	 * n is a scale factor, not a count of digits: Round(3.14159, 100) is floor(314.159 + 0.5)/100
	 * = 3.14. n == 0 is handled apart so that it rounds to a whole number instead of dividing by
	 * zero. Halves go upward, so -2.5 gives -2.
	 */
	static public Float Round(Float x,int n){
		if (n==0) return FloatMath.floor(x+0.5f);
		else return FloatMath.floor(x*n+0.5f)/n;
	}
	
	/**
	 * Rounds half up to an int, so 2.5 gives 3 and -2.5 gives -2; TimeToStr and DegToStr use it to
	 * print their fields.
	 */
	static public Integer Round(Float x){
		return (int)FloatMath.floor(x+0.5f);		
	}
	
	// в радианы
	static public Float toRad(Float x){
		return x*(float)Math.PI/180f;		
	}
	// в радианы
	static public Float toRad(long x){
		return toRad(Float.valueOf(x));
	}	
	// в радианы
	static public Float toRad(int x){
		return toRad(Float.valueOf(x));
	}	
	
	// в градусы
	static public Float toDeg(Float x){
		return x*180f/(float)Math.PI;		
	}
	
	// преобразовует градусы вида 00:00:00 в числовой формат XXX.XXXXXXX суммируя ввод
	static public Float parseDeg(String s){
		Float x=0f,sig=1f;
		if (s.length()==0) return x;
		// отрицательный ли это угол?
		if (s.startsWith("-")) sig=-1f;
		// в массив
		String[] stSplit=s.split(":");
		for (int j=0;j<stSplit.length;j++){
			x+=(Math.abs(Float.parseFloat(stSplit[j]))/(float)Math.pow(60, j))*sig;
		}
		return x;
	}
	// преобразовует время вида 00:00 в числовой формат XXX.XXXXXXX
	static public Float parseTime(String s){
		return parseDeg(s);
	}
	
	// время [00:00:00] из решения
	static public String TimeToStr(Float x,int n){
		String s;
		if (n<2) s=Round(x).toString();
		else {
			Float h,m,sec;
			h=FloatMath.floor(Math.abs(x));
			m=(Math.abs(x)-h)*60f;
			sec=(m-FloatMath.floor(m))*60f;
			if (n==2){//чч:мм
				m=Round(m,0);
				if (m==60){
					h+=1;
					m=0f;
				}
				s=((x<0)?"-":"")
						+Round(h).toString()+":"+((m<10)?"0":"")+Round(m).toString();
			}
			else{//чч:мм:cc
				// Minutes are floored here because the leftover seconds already hold their
				// fraction; rounding both would count it twice. A seconds carry can push minutes
				// to 60, so the minute check comes after it.
				sec=Round(sec,0);
				m=FloatMath.floor(m);
				if (sec==60){
					m+=1;
					sec=0f;
				}
				if (m==60){
					h+=1;
					m=0f;
				}
				s=((x<0)?"-":"")
						+Round(h).toString()+":"+((m<10)?"0":"")+Round(m).toString()+":"+((sec<10)?"0":"")+Round(sec).toString();
			}
		}
		return s;
	}
	// градусы из решения
	static public String DegToStr(Float x,int n){
		String s;
		if (n<2) s=Round(x).toString();
		else {
			Float h,m,sec;
			h=FloatMath.floor(Math.abs(x));
			m=(Math.abs(x)-h)*60f;
			sec=(m-FloatMath.floor(m))*60f;
			if (n==2){//гг°мм'
				m=Round(m,0);
				if (m==60){
					h+=1;
					m=0f;
				}
				s=
						((x<0)?"-":"")
						+Round(h).toString()+"°"+((m<10)?"0":"")+Round(m).toString()+"'";
			}
			else{//гг°мм'сс''
				sec=Round(sec,0);
				m=FloatMath.floor(m);
				if (sec==60){
					m+=1;
					sec=0f;
				}
				if (m==60){
					h+=1;
					m=0f;
				}
				s=
						((x<0)?"-":"")
						+Round(h).toString()+"°"+((m<10)?"0":"")+Round(m).toString()+"'"
						+((sec<10)?"0":"")+Round(sec).toString()+"''";
			}
		}
		return s;
	}
	
	/**
	 * n*100/3.28084 turns hundreds of feet into metres. Dividing by 50, rounding and multiplying
	 * back snaps that to the nearest 50 m. Example: 350 gives 35000/3.28084 ≈ 10668, which is
	 * 213.36 fifties, rounded to 213, so 10650.
	 */
	static public Integer FL(int n){
		// округление до 50
		return Round(n*100f/3.28084f/50)*50;
	}

	// универсальное время
	static private Float universalTime(Float h,Float m,Float s,Float z){
		return h-z+m/60f+s/3600f;
	}

	// юлианский день
	static public Float jd(Float y,Float m,Float d,Float u){
		return 367*y-FloatMath.floor(1.75f*FloatMath.floor(((m+9f)/12f+y)))+FloatMath.floor(275f*m/9f)+d-730531.5f+u/24f;
	}

	// азимут солнца
	static private Float sunAzimuth(Float lg,Float la,Float ye,Float mo,Float da,Float ho,Float mi,Float se,Float zo){
		Float uu,jj,T,M,Lo,DL,L,eps,delta,RA,GMST,LMST,H,azm;
		// юлианский день
		uu=universalTime(ho,mi,se,zo);
		jj=jd(ye,mo,da,uu);

		T=jj/36525f;
		M=357.5291f+35999.05f*T-0.0001559f*T*T-0.00000045f*T*T*T;
		// Java % keeps the sign of the dividend, so M or Lo may stay negative. M only feeds sin,
		// and L is used only through sin and cos, which give the same result for a value a full
		// turn away.
		M=M%360f;
		Lo=280.46646f+36000.77f*T+0.0003032f*T*T;
		Lo=Lo%360f;
		DL=(1.9146f-0.004817f*T-0.000014f*T*T)*FloatMath.sin(F.toRad(M))+(0.019993f-0.000101f*T)*FloatMath.sin(2*F.toRad(M))+0.00029f*FloatMath.sin(3*F.toRad(M));
		L=Lo+DL;
		// наклон
		eps=23.43999f-0.0130f*T;
		// расчет координат
		delta=F.toDeg((float)Math.asin(FloatMath.sin(F.toRad(L))*FloatMath.sin(F.toRad(eps))));
		RA=F.toDeg((float)Math.atan2(FloatMath.cos(F.toRad(eps))*FloatMath.sin(F.toRad(L)),FloatMath.cos(F.toRad(L))));
		// atan2 returns -180..180 degrees; adding 360 before % maps the value into 0..360, so -90
		// becomes 270.
		RA=(RA+360f)%360;
		GMST=280.46063f+360.98566f*jj+0.000387933f*T*T-(T*T*T)/38710000f;
		LMST=((GMST+360f)%360f)+lg;
		H=LMST-RA;
		azm=F.toDeg((float)Math.atan2(-FloatMath.sin(F.toRad(H)),FloatMath.cos(F.toRad(la))*(float)Math.tan(F.toRad(delta))-FloatMath.sin(F.toRad(la))*FloatMath.cos(F.toRad(H))));
		azm=(azm+360f)%360;
		return azm;
	}

	// высота солнца
	static private Float sunAltitude(Float lg,Float la,Float ye,Float mo,Float da,Float ho,Float mi,Float se,Float zo){
		Float uu,jj,T,M,Lo,DL,L,eps,delta,RA,GMST,LMST,H,alt;
		// юлианский день
		uu=universalTime(ho,mi,se,zo);
		jj=jd(ye,mo,da,uu);

		T=jj/36525f;
		M=357.5291f+35999.05f*T-0.0001559f*T*T-0.00000045f*T*T*T;
		M=M%360f;
		Lo=280.46646f+36000.77f*T+0.0003032f*T*T;
		Lo=Lo%360f;
		DL=(1.9146f-0.004817f*T-0.000014f*T*T)*FloatMath.sin(F.toRad(M))+(0.019993f-0.000101f*T)*FloatMath.sin(2*F.toRad(M))+0.00029f*FloatMath.sin(3*F.toRad(M));
		L=Lo+DL;
		// наклон
		eps=23.43999f-0.0130f*T;
		// расчет координат
		delta=F.toDeg((float)Math.asin(FloatMath.sin(F.toRad(L))*FloatMath.sin(F.toRad(eps))));
		RA=F.toDeg((float)Math.atan2(FloatMath.cos(F.toRad(eps))*FloatMath.sin(F.toRad(L)),FloatMath.cos(F.toRad(L))));
		RA=(RA+360f)%360;
		GMST=280.46063f+360.98566f*jj+0.000387933f*T*T-(T*T*T)/38710000f;
		LMST=((GMST+360f)%360f)+lg;
		H=LMST-RA;
		// пересчитать в градусы
		alt=(float)Math.asin(FloatMath.sin(F.toRad(la))*FloatMath.sin(F.toRad(delta))+FloatMath.cos(F.toRad(la))*FloatMath.cos(F.toRad(delta))*FloatMath.cos(F.toRad(H)));
		alt=F.toDeg(alt);
		return alt;
	}

	// восход солнца
	static public String Voshod(Float lon,Float lat,Float day,Float month,Float year,Float po){
		int h,m,s;
		Float d,al1,al2;
		d=parseDeg(IxsaVio.Options.getString("Ref_Atm", "0:35:24"));
		d+=parseDeg(IxsaVio.Options.getString("Razm_Sun", "0:31:50"))/2f;
		al2=sunAltitude(lon,lat,year,month,day,0f,0f,0f,po)+d;
		al1=al2;
		// When the sum is already above zero at 0:00, the upward crossing must lie before it, so
		// the hourly scan starts 13 hours earlier. h is then negative until it is wrapped into
		// 0..23 at the end.
		h=(al1>0)?-13:0;
		for (;h<24;h++){
			al1=sunAltitude(lon,lat,year,month,day,(float)h,0f,0f,po)+d;
			if (Math.signum(al1)>Math.signum(al2)) break;
			al2=al1;
		}
		if (h<24){
			// The break leaves h on the first hour after the crossing, so stepping back one gives
			// the hour that contains it; the same holds for m before the seconds scan.
			h--;
			al2=sunAltitude(lon,lat,year,month,day,(float)h,0f,0f,po)+d;
			for (m=0;m<60;m++){
				al1=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,0f,po)+d;
				if (Math.signum(al1)>Math.signum(al2)) break;
				al2=al1;
			}
			m--;
			al2=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,0f,po)+d;
			for (s=0;s<60;s++){
				al1=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,(float)s,po)+d;
				if (Math.signum(al1)>Math.signum(al2)) break;
				al2=al1;
			}
			// A crossing not found in the seconds scan leaves s at 60, which carries into the
			// minute and then the hour. Hours are wrapped into 0..23, so h = -2 from the early
			// start becomes 22.
			if (s>59){ s=0; m++;}
			if (m>59){m=0; h++;}
			if (h>23) h-=24;
			if (h<0) h+=24;
			return TimeToStr(h+m/60f+s/3600f, 
					(IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм"))?2:3)
					+","+Round(sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,(float)s,po)).toString()+"°";
		}
		else
			return ((al1>0)?"полярный день":"полярная ночь")+",нет";
	}
	
	// заход солнца
	static public String Zahod(Float lon,Float lat,Float day,Float month,Float year,Float po){
		int h,m,s;
		Float d,al1,al2;
		d=parseDeg(IxsaVio.Options.getString("Ref_Atm", "0:35:24"));
		d+=parseDeg(IxsaVio.Options.getString("Razm_Sun", "0:31:50"))/2f;
		al1=sunAltitude(lon,lat,year,month,day,0f,0f,0f,po)+d;
		al2=al1;
		h=0;
		for (;h<37;h++){
			al1=sunAltitude(lon,lat,year,month,day,(float)h,0f,0f,po)+d;
			if (Math.signum(al1)<Math.signum(al2)) break;
			al2=al1;
		}
		if (h<37){
			h--;
			al2=sunAltitude(lon,lat,year,month,day,(float)h,0f,0f,po)+d;
			for (m=0;m<60;m++){
				al1=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,0f,po)+d;
				if (Math.signum(al1)<Math.signum(al2)) break;
				al2=al1;
			}
			m--;
			al2=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,0f,po)+d;
			for (s=0;s<60;s++){
				al1=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,(float)s,po)+d;
				if (Math.signum(al1)<Math.signum(al2)) break;
				al2=al1;
			}
			if (s>59){ s=0; m++;}
			if (m>59){m=0; h++;}
			if (h>23) h-=24;
			if (h<0) h+=24;
			return TimeToStr(h+m/60f+s/3600f,
					(IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм"))?2:3)
					+","+Round(sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,(float)s,po)).toString()+"°";
		}
		else
			return ((al1>0)?"полярный день":"полярная ночь")+",нет";
	}
	
	// рассвет
	static public String Rassvet(Float lon,Float lat,Float day,Float month,Float year,Float po){
		int h,m,s;
		Float d,al1,al2;
		d=parseDeg(IxsaVio.Options.getString("Ugol_S", "6"));
		al2=sunAltitude(lon,lat,year,month,day,0f,0f,0f,po)+d;
		al1=al2;
		h=(al1>0)?-13:0;
		for (;h<24;h++){
			al1=sunAltitude(lon,lat,year,month,day,(float)h,0f,0f,po)+d;
			if (Math.signum(al1)>Math.signum(al2)) break;
			al2=al1;
		}
		if (h<24){
			h--;
			al2=sunAltitude(lon,lat,year,month,day,(float)h,0f,0f,po)+d;
			for (m=0;m<60;m++){
				al1=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,0f,po)+d;
				if (Math.signum(al1)>Math.signum(al2)) break;
				al2=al1;
			}
			m--;
			al2=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,0f,po)+d;
			for (s=0;s<60;s++){
				al1=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,(float)s,po)+d;
				if (Math.signum(al1)>Math.signum(al2)) break;
				al2=al1;
			}
			if (s>59){ s=0; m++;}
			if (m>59){m=0; h++;}
			if (h>23) h-=24;
			if (h<0) h+=24;
			return TimeToStr(h+m/60f+s/3600f,
					(IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм"))?2:3)
					+","+Round(sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,(float)s,po)).toString()+"°";
		}
		else
			return ((al1>0)?"полярный день":"полярная ночь")+",нет";
	}
	
	// темнота
	static public String Temnota(Float lon,Float lat,Float day,Float month,Float year,Float po){
		int h,m,s;
		Float d,al1,al2;
		d=parseDeg(IxsaVio.Options.getString("Ugol_S", "6"));
		al1=sunAltitude(lon,lat,year,month,day,0f,0f,0f,po)+d;
		al2=al1;
		h=0;
		for (;h<37;h++){
			al1=sunAltitude(lon,lat,year,month,day,(float)h,0f,0f,po)+d;
			if (Math.signum(al1)<Math.signum(al2)) break;
			al2=al1;
		}
		if (h<37){
			h--;
			al2=sunAltitude(lon,lat,year,month,day,(float)h,0f,0f,po)+d;
			for (m=0;m<60;m++){
				al1=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,0f,po)+d;
				if (Math.signum(al1)<Math.signum(al2)) break;
				al2=al1;
			}
			m--;
			al2=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,0f,po)+d;
			for (s=0;s<60;s++){
				al1=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,(float)s,po)+d;
				if (Math.signum(al1)<Math.signum(al2)) break;
				al2=al1;
			}
			if (s>59){ s=0; m++;}
			if (m>59){m=0; h++;}
			if (h>23) h-=24;
			if (h<0) h+=24;
			return TimeToStr(h+m/60f+s/3600f,
					(IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм"))?2:3)
					+","+Round(sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,(float)s,po)).toString()+"°";
		}
		else
			return ((al1>0)?"полярный день":"полярная ночь")+",нет";
	}
	
	// створение
	static public String Stvor(Float lon,Float lat,Float day,Float month,Float year,Float po,Float IK){
		int h,m,s;
		Float al1,az1,az2,al;
		Float ik1=F.to360(IK-15);
		az2=sunAzimuth(lon,lat,year,month,day,0f,0f,0f,po);
		for (h=0;h<37;h++){
			az1=sunAzimuth(lon,lat,year,month,day,(float)h,0f,0f,po);
			// A crossing is either a rise in azimuth past ik1 between two samples or a pass
			// through north. For example, 355 then 8 crosses ik1 = 5 by the second clause, and 345
			// then 2 crosses ik1 = 350 by the third, since the plain comparison fails across the
			// wrap.
			if (
					(az1>ik1 && az2<ik1) ||
					(az1<90 && ik1<90 && az2>270 && az1>ik1) ||
					(az1<90 && ik1>270 && az2>270 && az2<ik1)
					)
				break;
			az2=az1;
		}
		h--;
		az2=sunAzimuth(lon,lat,year,month,day,(float)h,0f,0f,po);
		for (m=0;m<60;m++){
			az1=sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,0f,po);
			if (
					(az1>ik1 && az2<ik1) ||
					(az1<90 && ik1<90 && az2>270 && az1>ik1) ||
					(az1<90 && ik1>270 && az2>270 && az2<ik1)
					)
				break;
			az2=az1;
		}
		m--;
		az2=sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,0f,po);
		for (s=0;s<60;s++){
			az1=sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,(float)s,po);
			if (
					(az1>ik1 && az2<ik1) ||
					(az1<90 && ik1<90 && az2>270 && az1>ik1) ||
					(az1<90 && ik1>270 && az2>270 && az2<ik1)
					)
				break;
			az2=az1;
		}
		if (s>59){ s=0; m++;}
		if (m>59){m=0; h++;}
		if (h>23) h-=24;
		if (h<0) h+=24;
		al1=sunAltitude(lon,lat,year,month,day,(float)h,(float)m,(float)s,po);
		String s1=TimeToStr(h+m/60f+s/3600f, 
				(IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм"))?2:3);
		// ik1 is already wrapped, so ik2 lies 30 past it, which is IK+15 after wrapping: IK = 350
		// gives ik1 = 335 and ik2 = 5.
		Float ik2=F.to360(ik1+30);
		az2=sunAzimuth(lon,lat,year,month,day,0f,0f,0f,po);
		for (h=0;h<37;h++){
			az1=sunAzimuth(lon,lat,year,month,day,(float)h,0f,0f,po);
			if (
					(az1>ik2 && az2<ik2) ||
					(az1<90 && ik2<90 && az2>270 && az1>ik2) ||
					(az1<90 && ik2>270 && az2>270 && az2<ik2)
					)
				break;
			az2=az1;
		}
		h--;
		az2=sunAzimuth(lon,lat,year,month,day,(float)h,0f,0f,po);
		for (m=0;m<60;m++){
			az1=sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,0f,po);
			if (
					(az1>ik2 && az2<ik2) ||
					(az1<90 && ik2<90 && az2>270 && az1>ik2) ||
					(az1<90 && ik2>270 && az2>270 && az2<ik2)
					)
				break;
			az2=az1;
		}
		m--;
		az2=sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,0f,po);
		for (s=0;s<60;s++){
			az1=sunAzimuth(lon,lat,year,month,day,(float)h,(float)m,(float)s,po);
			if (
					(az1>ik2 && az2<ik2) ||
					(az1<90 && ik2<90 && az2>270 && az1>ik2) ||
					(az1<90 && ik2>270 && az2>270 && az2<ik2)
					)
				break;
			az2=az1;
		}
		if (s>59){ s=0; m++;}
		if (m>59){m=0; h++;}
		if (h>23) h-=24;
		if (h<0) h+=24;		
		al=(al1+sunAltitude(lon,lat,year,month,day,(float)h,(float)m,(float)s,po))/2;
		return s1
				+","+TimeToStr(h+m/60f+s/3600f,
						(IxsaVio.Opt.getString("Time", "чч:мм").equals("чч:мм"))?2:3)
				+","+Round(al).toString();
	}
	

	// решение нич/суст-выражений
	static public Float Solve(String sVir){
		Float rez=null;
		
		// проверить скобки -- их количество
		int k1=0,k2=0;
		// Only the totals are compared here; bracket order is left to the group search below,
		// which finds no group in ")(" and so returns null.
		for (char el:sVir.toCharArray()){
			if (el=='(') k1++;
			if (el==')') k2++;
		}
		// если скобки корректны
		if (k1==k2){
			String sVirTmp;
			sVirTmp=sVir;
			while(sVirTmp.contains(" ")){
				sVirTmp=sVirTmp.replace(" ", "");
			}
			// The class holds no brackets, so each match is an innermost group, and group(1) is
			// its content. The "*-/" in the class is a range that also takes "+", ",", "-", "."
			// and "/".
			Pattern p=Pattern.compile("\\(([\\d:\\.\\^\\+\\*-/]*)\\)");
			Matcher m;
			while(sVirTmp.contains("(")){
				m=p.matcher(sVirTmp);
				if(m.find()){
					rez=SolveVir(m.group(1));
					if (rez==null) return null;
					// replace swaps every copy of the group's text at once, which gives the same
					// result as doing them one at a time, since equal text has equal value.
					sVirTmp=sVirTmp.replace(m.group(0),rez.toString());
				}
				else return null;
			}
			// когда уже всё внутри скобок посчитано
			rez=SolveVir(sVirTmp);			
		}
		return rez;
	}

	// решение нич/суст-выражений (без скобок), без сложностей
	static private Float SolveVir(String sVir){
		Float rez=0f;
		Pattern p;Matcher m;
		try{
			// возведение в степень
			p=Pattern
					.compile("((?<![\\d\\.:])-?\\d{1,}\\.?:?\\d{0,}:?\\d{0,2})([\\^])(-?\\d{1,}\\.?:?\\d{0,}:?\\d{0,2})");
			// Powers are folded first, then products and quotients, then sums, so "2+3*2^2"
			// becomes "2+3*4.0", then "2+12.0", then 14. Each step puts the result in place of the
			// first match alone; a minus right after a number is a subtraction, not the sign of the
			// left operand, and an operator without an operand gives null.
			while(sVir.contains("^")){
				m=p.matcher(sVir);
				if(m.find()){
					rez=(float)Math.pow(parseDeg(m.group(1)),
							parseDeg(m.group(3)));
					sVir=sVir.substring(0, m.start())+rez.toString()+sVir.substring(m.end());
				}
				else return null;
			}
			// умножение или деление
			p=Pattern.compile("((?<![\\d\\.:])-?\\d{1,}\\.?:?\\d{0,}:?\\d{0,2})([/\\*])(-?\\d{1,}\\.?:?\\d{0,}:?\\d{0,2})");
			while(sVir.contains("*") || sVir.contains("/")){
				m=p.matcher(sVir);
				if(m.find()){
					// group(2) is a single character, so exactly one of the two branches runs.
					if (m.group(2).contains("*"))
						rez=parseDeg(m.group(1))*parseDeg(m.group(3));
					if (m.group(2).contains("/"))
						rez=parseDeg(m.group(1))/parseDeg(m.group(3));
					sVir=sVir.substring(0, m.start())+rez.toString()+sVir.substring(m.end());
				}
				else return null;
			}
			// первое число
			m=Pattern.compile("-?\\d{1,}\\.?:?\\d{0,}:?\\d{0,2}")
					.matcher(sVir);
			// A leading unsigned number seeds rez, because the loop below only picks up numbers
			// that follow a sign.
			if (m.find()) rez=parseDeg(m.group());
			// When the text starts with "-", the loop below already reads the first number as a
			// subtraction, so rez starts at 0: "-5+2" gives 0 - 5 + 2 = -3 instead of counting -5
			// twice.
			if (sVir.startsWith("-")) rez=0f;
			// сложение или вычитание
			m=Pattern.compile("([\\+-])(-?\\d{1,}\\.?:?\\d{0,}:?\\d{0,2})")
					.matcher(sVir);
			// Each match takes a sign and the number after it, left to right: "2+3-1" gives 2 + 3
			// - 1 = 4, and "2--3" reads "-" then "-3", giving 5.
			while(m.find()){
				if (m.group(1).contains("+"))
					rez+=parseDeg(m.group(2));
				if (m.group(1).contains("-"))
					rez-=parseDeg(m.group(2));
			}

		}
		catch (Exception e){rez=null;}
		return rez;
	}
}// end class
