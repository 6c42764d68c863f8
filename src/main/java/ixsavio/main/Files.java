/*
 * Static helpers for files under external storage: they resolve the storage root, create the app's
 * base folder with Routes and Weather subfolders, read and write whole text files, copy or delete
 * directory trees recursively, and save an ini4j Ini object to a path. Only checkFolder uses the
 * shared static field, overwriting it on each step.
 */
package ixsavio.main;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ini4j.Ini;

public class Files {
	/**
	 * Scratch reference that checkFolder reassigns; after a call it points at the Weather folder.
	 */
	static File file;
	
	//Путь к SD-карте.
	public static String sdPath(){
		// The trailing slash lets callers append a relative name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
		
		//Проверка директорий на наличие
	public static void checkFolder(){
			
			// Paths are joined by plain concatenation, so IxsaVio.sDir must end with a separator
			// for Routes and Weather to land inside it. mkdirs also creates missing parents.
			file = new File(sdPath() + IxsaVio.sDir);
			if (!file.exists()){
				file.mkdirs();
			}
			file = new File(sdPath() + IxsaVio.sDir + "Routes");
			if (!file.exists()){
				file.mkdirs();
			}
			file = new File(sdPath() + IxsaVio.sDir + "Weather");
			if (!file.exists()){
				file.mkdirs();
			}
		
	}
		
		public static void writeFile(File file, String str) throws IOException {
		
			// FileWriter truncates an existing file, so the old content is replaced; the writer is
			// closed even if write throws.
			try (BufferedWriter in = new BufferedWriter(new FileWriter(file))) {
				in.write(str);
			}
		}
		
		public static String readFile(File file) throws IOException {
		      
		      String strLine = "";
		      String Doc = "";
		      // Each line is re-terminated with "\n", so "a\r\nb" comes back as "a\nb\n" and an
		      // empty file yields "".
		      try (BufferedReader br = new BufferedReader(new FileReader(file))) {
		    	  while( (strLine=br.readLine()) != null){
		    		  Doc += strLine + "\n";
		    	  }
		      }
		      return Doc;
		}
		
		public static void copyDirOrFile(File sourceLocation, File targetLocation)
			    throws IOException {
		if (sourceLocation.isDirectory()) { 
		    if (!targetLocation.exists()) {            
		       // mkdir creates one level only, so the target's parent must already exist.
		       targetLocation.mkdir(); 
		    } 
		    String[] children = sourceLocation.list();
		    for (int i=0; i<children.length; i++) {
		        copyDirOrFile(new File(sourceLocation, children[i]),
		               new File(targetLocation, children[i]));
		    }
		} else { 
		    try (InputStream in = new FileInputStream(sourceLocation);
		         OutputStream out = new FileOutputStream(targetLocation)) {
		        // Copy the bits from input stream to output stream
		        byte[] buf = new byte[1024];
		        int len;
		        // read returns -1 at end of stream, which ends the loop; len bytes may be fewer
		        // than the 1024 buffer.
		        while ((len = in.read(buf)) > 0) {
		            out.write(buf, 0, len);
		        }
		    }
		} 
		}
		//Удаление файла или каталога.
		
		public static void deleteDirOrFile(File dir){			    
			// Children go first because File.delete fails on a non-empty directory; failed deletes
			// are not reported.
			if (dir.isDirectory()){
	        	String[] files = dir.list();    			        
	        	for (int i = 0; i < files.length; i++){
	        		File f = new File(dir,files[i]);
	        		deleteDirOrFile(f);
	        	}
	        	dir.delete();
			}
			else{
				dir.delete();
			}
		}
		
		//Запись INI-файла.
		
		public static void writeIni(Ini mIni, String stPath){
			// Sections are separated by a blank line, and each key is written as key=value on its
			// own line, so sections A{x=1} and B{} give "[A]\nx=1\n\n[B]"; order follows the Ini
			// key sets, and an IOException is swallowed.
			try (BufferedWriter in = new BufferedWriter(new FileWriter(stPath))) {
				for (int i = 0; i < mIni.keySet().size(); i++){
					if (i > 0) {in.newLine();in.newLine();}
					in.write("[" + mIni.keySet().toArray()[i] + "]");
					for (int j = 0; j < mIni.get(mIni.keySet().toArray()[i]).size(); j++){
						in.newLine();
						in.write(mIni.get(mIni.keySet().toArray()[i]).keySet().toArray()[j] + "="
								+ mIni.get(mIni.keySet().toArray()[i], mIni.get(mIni.keySet().toArray()[i]).keySet().toArray()[j]));
					}
				}
			} catch (IOException e) {
			}
		}
		
	}
