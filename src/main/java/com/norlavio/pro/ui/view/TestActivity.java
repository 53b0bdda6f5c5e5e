/*
 * Shows the drawable R.drawable.user blurred in test_img: onCreate inflates the layout, takes the
 * drawable's bitmap and sets the result of BlurBitmap.fastblur with radius 20.
 */
package com.norlavio.pro.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.norlavio.mivoide.R;
import com.norlavio.util.tools.image.BlurBitmap;

public class TestActivity extends Activity {
	private ImageView test_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		test_img=(ImageView)findViewById(R.id.test_img);
		
		//获取原图
		Bitmap bmp = ((BitmapDrawable)getResources().getDrawable(R.drawable.user)).getBitmap();
		
		//调用模糊处理方法
		test_img.setImageBitmap(BlurBitmap.fastblur(TestActivity.this, bmp, 20));
		
	}		

}
