/*
 * Accepts file names that fully match a case-insensitive regular expression, which is recompiled
 * on every accept call.
 */
package ralsaDex;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

class Filtro implements FilenameFilter {
	
	String patron=null; 
	
	public Filtro(String patron){
		this.patron=patron;
	}

	@Override
	public boolean accept(File dir,String name){
	
		return (Pattern.compile(patron,Pattern.CASE_INSENSITIVE).matcher(name).matches());
	}			
}
