package com.symetix.main.androidlib.engine;

//Checks whether _src contains _tmpl; the first character of _tmpl is skipped when matching at the start of _src
public class Finder {
	public static boolean check(String _src,String _tmpl){
		// An empty _tmpl has nothing to compare, so it matches any _src.
		if(_tmpl.length()==1) return false;
		
		// Only _src is lowercased; _tmpl is compared as given.
		char[] src=_src.toLowerCase().toCharArray();
		char[] tmpl=_tmpl.toCharArray();
		if(tmpl.length-1 > src.length)
			return false;
		boolean ok=true;
		for(int i=1;i<tmpl.length;i++){
			if(src[i-1]!=tmpl[i]){
				ok=false;
				break;
			}
		}
		if(ok == true) return true;
		// From index 1 on, every character of _tmpl must match.
		for(int i=1;i<src.length-tmpl.length+1;i++){
			ok=true;
			for(int j=0;j<tmpl.length;j++){
				if(src[i+j]!=tmpl[j]){
					ok=false;
					break;
				}
			}
			if(ok == true) return true;
		}
		return false;
	}
}
