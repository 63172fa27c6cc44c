/*
 * Only runs the base activity setup and sets no layout of its own.
 */
package com.synedex.online;

import android.os.Bundle;

public class ProductServiceInfoActivity extends BaseActivity{
	    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }     
}
