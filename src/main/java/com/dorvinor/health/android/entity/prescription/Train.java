/*
 * Holds a sport picture and a sport name as two String fields behind getters and setters.
 */
package com.dorvinor.health.android.entity.prescription;

import java.io.Serializable;

public class Train implements Serializable{
	private String Sportpic;
	private String Sportname;
	public String getSportpic() {
		return Sportpic;
	}
	public void setSportpic(String sportpic) {
		// No this. is needed here: the parameter sportpic differs in case from the field Sportpic,
		// and Java names are case-sensitive.
		Sportpic = sportpic;
	}
	public String getSportname() {
		return Sportname;
	}
	public void setSportname(String sportname) {
		Sportname = sportname;
	}
	
}
