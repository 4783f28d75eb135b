/*
 * Serializable wrapper for one boolean that starts false; it is read with getIsCheck and written
 * with setCheck.
 */
package com.dorvinor.health.android.entity.gridviewbean;

import java.io.Serializable;

public class Check  implements Serializable{

	
	private boolean IsCheck;
	
	public boolean getIsCheck() {
		return IsCheck;
	}

	public void setCheck(boolean check) {
		IsCheck = check;
	}

	public  Check(){  
	  
    }  

	 

}
