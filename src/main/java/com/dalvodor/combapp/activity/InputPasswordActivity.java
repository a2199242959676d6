/*
 * Collects a payment password on a sliding PasswordInput pad. The pay button resets the pad and
 * slides it up, the pad's cancel callback slides it back down and hides its area, and its commit
 * callback opens MainActivity. The activity registers itself as the pad's listener, so both
 * callbacks arrive from the PasswordInput view.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvodor.combapp.ui.PasswordInput;

public class InputPasswordActivity extends Activity implements PasswordInput.PasswordInputInterface{

	private Button payBtn;
	private RelativeLayout rl_payarea;
	
	private PasswordInput pi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_password);
		pi = (PasswordInput) findViewById(R.id.pi_aip);
		payBtn = (Button) findViewById(R.id.btn_pay);
		rl_payarea= (RelativeLayout) findViewById(R.id.rl_payarea);
		
		pi.setInputInterface(this);
		payBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payAction();
			}
		});
		
		// An empty listener makes the pay area clickable, so taps on it stop there rather than
		// reaching views beneath it.
		rl_payarea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	
	//弹起
	private void payAction() {
		pi.reBuild();
		AnimationSet animationSet = new AnimationSet(true);
		// The pad moves over 500 ms from one full height of itself below its resting place up to
		// it; cancleAction runs the reverse.
		TranslateAnimation tranAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		tranAnimation.setDuration(500);
		animationSet.addAnimation(tranAnimation);
		pi.startAnimation(animationSet);
		rl_payarea.setVisibility(View.VISIBLE);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The pay area starts hidden each time the screen resumes, including on return from
		// MainActivity.
		rl_payarea.setVisibility(View.GONE);
	}
	

	@Override
	public void cancleAction() {
		
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation tranAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		tranAnimation.setDuration(500);
		animationSet.addAnimation(tranAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The area is hidden only after the slide-down ends, so the motion can be seen.
				rl_payarea.setVisibility(View.GONE);
			}
		});
		pi.startAnimation(animationSet);
		
	}


	@Override
	public void commit() {
		Intent i = new Intent(InputPasswordActivity.this, MainActivity.class);
		// This screen is not finished here, so it stays on the back stack beneath MainActivity.
		startActivity(i);
	}
}
